// Stand-in for Minecraft 26.1's MultilineTextField: its value, reflowed into lines (offsets into the value)
// by the font's splitter whenever it changes.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;

public class MultilineTextField {
    private final Font font;
    private final int width;
    private final List<StringView> displayLines = new ArrayList<>();
    private String value = "";

    public record StringView(int beginIndex, int endIndex) {}

    public MultilineTextField(final Font font, final int width) { this.font = font; this.width = width; }

    public void setValue(final String value) { this.value = value; reflowDisplayLines(); }
    public Iterable<StringView> iterateLines() { return displayLines; }

    private void reflowDisplayLines() {
        displayLines.clear();
        font.getSplitter().splitLines(value, width, Style.EMPTY, false, (style, start, end) -> displayLines.add(new StringView(start, end)));
    }
}
