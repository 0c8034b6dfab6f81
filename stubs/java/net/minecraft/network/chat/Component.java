// Stand-in for Minecraft 26.1's Component: a literal text in one style.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(final String text) { return new MutableComponent(text); }
}
