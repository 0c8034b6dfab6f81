// Stand-in for Minecraft 26.1's Font: every code point advances ADVANCE pixels (formatting codes none), and a
// prepared text holds the runs that would be drawn, each in one font, in place of glyphs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class Font {
    /**
     * Every code point advances this many pixels in this stub, while Minecraft's font takes each
     * glyph's own advance, so an "i" is narrower than an "m" there.
     */
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter();

    public record PreparedText(float x, float y, int color, List<Run> runs) {}
    public record Run(String text, FontDescription font) {}

    public StringSplitter getSplitter() { return splitter; }

    public int width(final String text) { return splitter.stringWidth(text); }
    public int width(final FormattedText text) { return splitter.stringWidth(text); }
    public int width(final FormattedCharSequence text) { return splitter.stringWidth(text); }

    public String plainSubstrByWidth(final String text, final int maxWidth, final boolean tail) {
        final int count = Math.min(Math.max(maxWidth, 0) / ADVANCE, text.codePointCount(0, text.length()));
        return tail ? text.substring(text.offsetByCodePoints(text.length(), -count)) : text.substring(0, text.offsetByCodePoints(0, count));
    }

    public int wordWrapHeight(final String text, final int maxWidth) {
        final int[] lines = {0};
        splitter.splitLines(text, maxWidth, Style.EMPTY, false, (style, start, end) -> lines[0]++);
        return lineHeight * lines[0];
    }
    public int wordWrapHeight(final FormattedText text, final int maxWidth) { return lineHeight * splitter.splitLines(text, maxWidth, Style.EMPTY).size(); }

    public List<FormattedCharSequence> split(final FormattedText text, final int maxWidth) {
        return splitter.splitLines(text, maxWidth, Style.EMPTY).stream()
                .map(line -> (FormattedCharSequence) sink -> StringDecomposer.iterateFormatted(line, Style.EMPTY, sink)).toList();
    }

    public PreparedText prepareText(final String text, final float x, final float y, final int color, final boolean dropShadow, final int backgroundColor) {
        return prepareText((FormattedCharSequence) sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink), x, y, color, dropShadow, backgroundColor);
    }
    /**
     * The dropShadow and backgroundColor arguments are ignored here, while Minecraft's font uses
     * them to add a shadow copy and a background behind the text.
     */
    public PreparedText prepareText(final FormattedCharSequence text, final float x, final float y, final int color, final boolean dropShadow, final int backgroundColor) {
        final List<Run> runs = new ArrayList<>();
        final StringBuilder current = new StringBuilder();
        final FontDescription[] font = {null};
        text.accept((index, style, codePoint) -> {
            if (!Objects.equals(font[0], style.font()) && !current.isEmpty()) {
                runs.add(new Run(current.toString(), font[0]));
                current.setLength(0);
            }
            font[0] = style.font();
            current.appendCodePoint(codePoint);
            return true;
        });
        if (!current.isEmpty()) runs.add(new Run(current.toString(), font[0]));
        return new PreparedText(x, y, color, List.copyOf(runs));
    }
}
