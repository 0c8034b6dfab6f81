// Stand-in for Minecraft 26.1's Style: a colour (from a § code) and a font.
package net.minecraft.network.chat;

public record Style(Integer color, FontDescription font) {
    public static final Style EMPTY = new Style(null, FontDescription.DEFAULT);

    public Style withColor(final int color) { return new Style(color, font); }
    public Style withFont(final FontDescription font) { return new Style(color, font); }
}
