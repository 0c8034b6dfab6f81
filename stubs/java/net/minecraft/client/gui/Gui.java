// Stand-in for Minecraft 26.1's Gui: keeps the open screen and initialises a screen when it is opened.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(final Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    public void setScreen(final Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }
}
