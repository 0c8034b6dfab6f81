/*
 * When the toggle is on, replaces the line splitting of a multiline text field so that lines break
 * where the rendered text fills the field width. The source string is walked one paragraph at a
 * time, using each newline as a boundary. Each paragraph is cut into lines whose end comes from
 * EditableTextLayout.fittingEnd, measured with the field's font. Each line goes to the field's
 * consumer as a pair of source offsets with the given style.
 */
package org.Talbelor.tengwarreplacer.mixin.client;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.network.chat.Style;

import org.Talbelor.tengwarreplacer.client.EditableTextLayout;
import org.Talbelor.tengwarreplacer.client.TalbelorToggle;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(MultilineTextField.class)
abstract class MultilineTextFieldMixin {
    @Shadow @Final private Font font;

    @Redirect(
            method = "reflowDisplayLines",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/StringSplitter;splitLines(Ljava/lang/String;ILnet/minecraft/network/chat/Style;ZLnet/minecraft/client/StringSplitter$LinePosConsumer;)V")
    )
    private void tengwarreplacer$splitSourceAtVisualWidths(StringSplitter splitter, String text, int width, Style style,
                                                           boolean includeBaseStyle, StringSplitter.LinePosConsumer consumer) {
        if (!TalbelorToggle.enabled()) {
            splitter.splitLines(text, width, style, includeBaseStyle, consumer);
            return;
        }

        int paragraphStart = 0;
        while (paragraphStart < text.length()) {
            int newline = text.indexOf('\n', paragraphStart);
            int paragraphEnd = newline < 0 ? text.length() : newline;
            // An empty paragraph, for example between two consecutive newlines in "a\n\nb", still
            // reports one zero-length line so it keeps its row.
            if (paragraphEnd == paragraphStart) {
                consumer.accept(style, paragraphStart, paragraphStart);
            }

            int lineStart = paragraphStart;
            while (lineStart < paragraphEnd) {
                int visualEnd = EditableTextLayout.fittingEnd(text, lineStart, paragraphEnd, width, font::width);
                // If not even one code point fits, one is taken anyway so lineStart always
                // advances and the loop cannot spin.
                if (visualEnd <= lineStart) {
                    visualEnd = text.offsetByCodePoints(lineStart, 1);
                }

                int lineEnd = visualEnd;
                // Only a line that stops short of the paragraph end is pulled back to a word
                // break; the last line of a paragraph keeps its full extent.
                if (lineEnd < paragraphEnd) {
                    int wordBreak = lastWhitespace(text, lineStart, lineEnd);
                    if (wordBreak > lineStart) {
                        lineEnd = wordBreak;
                    }
                }
                consumer.accept(style, lineStart, lineEnd);
                lineStart = lineEnd;
            }

            // With no further newline the last paragraph ran to the end of the text.
            if (newline < 0) {
                break;
            }
            paragraphStart = newline + 1;
        }
    }

    /**
     * Scans backward one code point at a time and returns the offset just after the last
     * whitespace in the range, or -1 if there is none; for "ab cd" with start 0 and end 5 it
     * returns 3, so the space stays on the first line.
     */
    private static int lastWhitespace(String text, int start, int end) {
        int index = end;
        while (index > start) {
            int codePoint = text.codePointBefore(index);
            index -= Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint)) {
                return index + Character.charCount(codePoint);
            }
        }
        return -1;
    }
}
