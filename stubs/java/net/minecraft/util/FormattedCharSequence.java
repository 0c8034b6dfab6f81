// Stand-in for Minecraft 26.1's FormattedCharSequence: styled code points handed to a sink.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(final String text, final Style style) { return sink -> StringDecomposer.iterate(text, style, sink); }

    static FormattedCharSequence fromList(final List<FormattedCharSequence> parts) {
        return sink -> {
            for (final FormattedCharSequence part : parts) if (!part.accept(sink)) return false;
            return true;
        };
    }
}
