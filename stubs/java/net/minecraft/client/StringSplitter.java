// Stand-in for Minecraft 26.1's StringSplitter: measures with Font's fixed advance and word-wraps at spaces.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class StringSplitter {
    @FunctionalInterface
    public interface LinePosConsumer {
        void accept(Style style, int start, int end);
    }

    public int stringWidth(final String text) { return stringWidth((FormattedCharSequence) sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink)); }
    public int stringWidth(final FormattedText text) { return stringWidth((FormattedCharSequence) sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink)); }
    /**
     * Width here is the code point count times Font.ADVANCE, while Minecraft sums each glyph's own
     * advance, with bold adding to it.
     */
    public int stringWidth(final FormattedCharSequence text) {
        final int[] codePoints = {0};
        text.accept((index, style, codePoint) -> {
            codePoints[0]++;
            return true;
        });
        return codePoints[0] * Font.ADVANCE;
    }

    /** Each line is as long as fits, cut back to its last space; a newline always ends a line. */
    public void splitLines(final String text, final int maxWidth, final Style style, final boolean withNewLines, final LinePosConsumer consumer) {
        int start = 0;
        while (start < text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != '\n'
                    && stringWidth(text.substring(start, text.offsetByCodePoints(end, 1))) <= maxWidth) {
                end = text.offsetByCodePoints(end, 1);
            }
            final int space = text.lastIndexOf(' ', end);
            if (end == text.length() || text.charAt(end) == '\n') {
                consumer.accept(style, start, end);
                start = end + 1;
            } else if (space > start) {
                consumer.accept(style, start, space);
                start = space + 1;
            } else {
                end = Math.max(end, text.offsetByCodePoints(start, 1));
                consumer.accept(style, start, end);
                start = end;
            }
        }
    }

    public List<FormattedText> splitLines(final FormattedText text, final int maxWidth, final Style style) {
        final List<Style> styles = new ArrayList<>();
        final StringBuilder plain = new StringBuilder();
        text.visit((partStyle, part) -> {
            part.chars().forEach(ignored -> styles.add(partStyle));
            plain.append(part);
            return Optional.empty();
        }, style);
        final List<FormattedText> lines = new ArrayList<>();
        splitLines(plain.toString(), maxWidth, style, false, (lineStyle, start, end) -> {
            final List<FormattedText> parts = new ArrayList<>();
            for (int from = start, to = start; from < end; from = to) {
                while (to < end && styles.get(to).equals(styles.get(from))) to++;
                parts.add(FormattedText.of(plain.substring(from, to), styles.get(from)));
            }
            lines.add(FormattedText.composite(parts));
        });
        return lines;
    }
}
