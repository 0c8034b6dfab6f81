// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: records each text it is asked to draw, at the position
// and scale that the pose gives, in place of rendering.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(Font.PreparedText text, float x, float y, float scale) {}

    public List<Drawn> drawn() { return drawn; }

    public void text(final Font font, final String text, final int x, final int y, final int color, final boolean shadow) { record(font.prepareText(text, x, y, color, shadow, 0)); }
    public void text(final Font font, final FormattedCharSequence text, final int x, final int y, final int color, final boolean shadow) { record(font.prepareText(text, x, y, color, shadow, 0)); }
    public void text(final Font font, final Component text, final int x, final int y, final int color, final boolean shadow) {
        text(font, sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink), x, y, color, shadow);
    }
    public void centeredText(final Font font, final Component text, final int x, final int y, final int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    /**
     * Here the count is drawn even when it is 1 and no custom count is given, while Minecraft
     * skips the count in that case.
     */
    public void itemCount(final Font font, final ItemStack stack, final int x, final int y, final String customCount) {
        final String count = customCount == null ? String.valueOf(stack.getCount()) : customCount;
        pose.pushMatrix();
        text(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
        pose.popMatrix();
    }

    private void record(final Font.PreparedText text) {
        final Vector2f position = pose.transformPosition(text.x(), text.y(), new Vector2f());
        drawn.add(new Drawn(text, position.x, position.y, pose.m00()));
    }
}
