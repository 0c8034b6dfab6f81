// Stand-in for Minecraft 26.1's Screen: its widgets, built by init() when the screen is opened.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(final Component title) { this.title = title; }

    public final void init(final Minecraft minecraft, final int width, final int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        children.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(final T widget) { children.add(widget); return widget; }
    public List<Button> children() { return children; }

    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        for (final Button child : children) child.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    /**
     * Nothing is drawn here, while Minecraft's screen paints its menu background.
     */
    public void extractMenuBackground(final GuiGraphicsExtractor graphics) {}

    public void onClose() { minecraft.gui.setScreen(null); }
}
