// Stand-in for Minecraft 26.1's StringDecomposer: "§" plus a code changes the style (0-f a colour, r the base
// style, others nothing here) and is not handed on; every other code point is.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {}

    public static boolean iterate(final String text, final Style style, final FormattedCharSink sink) {
        for (int index = 0; index < text.length(); index += Character.charCount(text.codePointAt(index))) {
            if (!sink.accept(index, style, text.codePointAt(index))) return false;
        }
        return true;
    }

    public static boolean iterateFormatted(final String text, final Style base, final FormattedCharSink sink) {
        Style style = base;
        for (int index = 0; index < text.length(); index += Character.charCount(text.codePointAt(index))) {
            if (text.charAt(index) == '§' && index + 1 < text.length()) {
                final char code = Character.toLowerCase(text.charAt(++index));
                final int color = Character.digit(code, 16);
                style = code == 'r' ? base : color >= 0 ? style.withColor(color) : style;
            } else if (!sink.accept(index, style, text.codePointAt(index))) {
                return false;
            }
        }
        return true;
    }

    public static boolean iterateFormatted(final FormattedText text, final Style base, final FormattedCharSink sink) {
        return text.visit((style, part) -> iterateFormatted(part, style, sink) ? Optional.empty() : Optional.of(false), base).isEmpty();
    }
}
