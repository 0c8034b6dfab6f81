// Stand-in for Minecraft 26.1's MutableComponent: a literal text whose style can be changed.
package net.minecraft.network.chat;

import java.util.Optional;
import java.util.function.UnaryOperator;

public final class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(final String text) { this.text = text; }

    public MutableComponent withStyle(final UnaryOperator<Style> update) { style = update.apply(style); return this; }

    @Override
    public <T> Optional<T> visit(final StyledContentConsumer<T> consumer, final Style parent) { return consumer.accept(style, text); }
}
