// Stand-in for Minecraft 26.1's FormattedText: styled parts, each handed to the visitor, empty ones included.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    /**
     * The parent style given to visit is ignored, while Minecraft's version lays this style over
     * the parent.
     */
    static FormattedText of(final String text, final Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style parent) { return consumer.accept(style, text); }
        };
    }

    static FormattedText composite(final List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style parent) {
                for (final FormattedText part : parts) {
                    final Optional<T> result = part.visit(consumer, parent);
                    if (result.isPresent()) return result;
                }
                return Optional.empty();
            }
        };
    }
}
