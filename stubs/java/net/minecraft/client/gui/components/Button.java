// Stand-in for Minecraft 26.1's Button: a label in a box; a click runs its action while it is active.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(final Component message, final OnPress onPress, final int x, final int y, final int width, final int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static Builder builder(final Component message, final OnPress onPress) { return new Builder(message, onPress); }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        private Builder(final Component message, final OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(final int x, final int y, final int width, final int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(message, onPress, x, y, width, height); }
    }

    public void onClick() { if (active) onPress.onPress(this); }

    /**
     * Only the centred label is drawn in this stub, while Minecraft's button also draws its
     * background sprite.
     */
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.centeredText(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
