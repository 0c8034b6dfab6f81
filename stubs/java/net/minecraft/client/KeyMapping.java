// Stand-in for Minecraft 26.1's KeyMapping: counts the presses of its key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    public enum Category { MISC }

    public KeyMapping(final String name, final InputConstants.Type type, final int key, final Category category) { this.name = name; this.key = key; }

    public String getName() { return name; }
    public int key() { return key; }
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
