/*
 * Shows one button per font in a two-column grid, with each label drawn in its own font, plus a
 * button that returns to the screen that opened this one. Picking a font updates the shared
 * toggle, saves the choice to the config, and rebuilds the widgets so the new choice shows as the
 * inactive button.
 */
package org.Talbelor.tengwarreplacer.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Centered menu for choosing the Talbelor display font. */
public final class FontSelectionScreen extends Screen {
    private static final Component TITLE = Component.literal("");
    private static final Component DONE = Component.literal("");
    private static final Map<TalbelorFont, Component> LABELS = createLabels();

    private final Screen previous;

    public FontSelectionScreen(final Screen previous) { super(TITLE); this.previous = previous; }

    @Override
    protected void init() {
        final int buttonWidth = 150;
        // Columns are 150 wide with a 6-pixel gap, so starting 153 left of center keeps the grid
        // symmetric; for example, index 5 lands in column 1, row 2, at left + 156 and top + 48.
        final int left = width / 2 - buttonWidth - 3;
        final int top = Math.max(48, height / 2 - 72);
        final TalbelorFont[] fonts = TalbelorFont.values();
        for (int index = 0; index < fonts.length; index++) {
            final TalbelorFont option = fonts[index];
            final int x = left + (index % 2) * (buttonWidth + 6);
            final int y = top + (index / 2) * 24;
            final Button button = Button.builder(LABELS.get(option), ignored -> select(option)).bounds(x, y, buttonWidth, 20).build();
            // The current font's button is inactive, which marks it as the selection.
            button.active = option != TalbelorToggle.font();
            addRenderableWidget(button);
        }
        // With seven fonts the last row ends at top + 92, leaving a gap above this button.
        addRenderableWidget(Button.builder(DONE, ignored -> onClose()).bounds(width / 2 - 100, top + 104, 200, 20).build());
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        extractMenuBackground(graphics);
        // The background is drawn before the widgets and the title after them, so the title stays
        // on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, TITLE, width / 2, 24, 0xFFFFFFFF);
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(previous); }

    private void select(final TalbelorFont option) {
        TalbelorToggle.selectFont(option);
        TalbelorConfig.saveFont(option);
        // Rebuilding runs init again, which refreshes every button's active state.
        rebuildWidgets();
    }

    private static Map<TalbelorFont, Component> createLabels() {
        final Map<TalbelorFont, Component> labels = new EnumMap<>(TalbelorFont.class);
        for (final TalbelorFont font : TalbelorFont.values()) {
            // A switch expression over the enum must be exhaustive, so a new font constant fails
            // to compile until it has a case here.
            final String talbelorName = switch (font) {
                case ANNATAR -> "";
                case ANNATAR_BOLD -> "";
                case ANNATAR_ITALIC -> "";
                case ELDAMAR -> "";
                case ELFICA -> "";
                case PARMAITE -> "";
                case SINDARIN -> "";
            };
            labels.put(font, Component.literal(talbelorName).withStyle(style -> style.withFont(font.description())));
        }
        return Map.copyOf(labels);
    }
}
