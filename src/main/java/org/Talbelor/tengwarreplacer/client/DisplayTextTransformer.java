/*
 * Routes displayed text through the shared transcription service whenever the toggle is on, and
 * returns the input untouched when it is off. Plain strings go straight to transcribe. Styled text
 * is first split into runs of a single style, and each run is transcribed with runs. Generated
 * runs are restyled with the selected font, while kept runs keep their source style. The toggle,
 * the service and the font are all read from TalbelorToggle at call time, so a font switch affects
 * the next call.
 */
package org.Talbelor.tengwarreplacer.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

import org.Talbelor.tengwarreplacer.transcription.TranscriptionService;

/** Applies the shared transcription service at every displayed-string boundary. */
public final class DisplayTextTransformer {
    private DisplayTextTransformer() {}

    public static String transformPlain(final String text) {
        // Empty text skips the service entirely, so an empty string comes back as is even when the
        // toggle is on.
        return TalbelorToggle.enabled() && !text.isEmpty() ? TalbelorToggle.transcription().transcribe(text) : text;
    }
    public static FormattedCharSequence transformRaw(final String text) {
        // Legacy formatting codes in the raw string are parsed lazily, starting from an empty
        // style; when the toggle is on, the parsed sequence is transcribed one style run at a
        // time.
        return TalbelorToggle.enabled() && !text.isEmpty() ? transform(sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink)) : sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
    }
    public static FormattedText transformRawText(final String text) {
        final FormattedCharSequence parsed = sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
        final List<FormattedText> parts = new ArrayList<>();
        for (final StyledRun run : collectRuns(parsed)) {
            // The toggle is checked for each run, and even when it is off the raw codes are still
            // resolved into styled parts, so the result holds styles rather than raw formatting
            // codes.
            if (TalbelorToggle.enabled()) appendFormattedParts(parts, TalbelorToggle.transcription().transcribeWithRuns(run.text.toString()), run.style);
            else parts.add(FormattedText.of(run.text.toString(), run.style));
        }
        return FormattedText.composite(parts);
    }

    public static FormattedText transform(final FormattedText text) {
        if (!TalbelorToggle.enabled()) return text;
        final List<FormattedText> parts = new ArrayList<>();
        text.visit((style, value) -> {
            if (!value.isEmpty()) appendFormattedParts(parts, TalbelorToggle.transcription().transcribeWithRuns(value), style);
            // An empty Optional tells visit to keep going, so every segment is reached.
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedText.composite(parts);
    }
    public static FormattedCharSequence transform(final FormattedCharSequence text) {
        if (!TalbelorToggle.enabled()) return text;
        final List<FormattedCharSequence> transformed = new ArrayList<>();
        for (final StyledRun source : collectRuns(text)) appendSequenceParts(transformed, TalbelorToggle.transcription().transcribeWithRuns(source.text.toString()), source.style);
        return FormattedCharSequence.fromList(transformed);
    }

    public static FormattedCharSequence transformItemCount(final int count) {
        final String decimal = Integer.toString(count);
        // The decimal string is used only when the toggle is off; when it is on, the count goes
        // through transcribeNumber instead of having its digits transcribed as text.
        if (!TalbelorToggle.enabled()) return FormattedCharSequence.forward(decimal, Style.EMPTY);
        final List<FormattedCharSequence> transformed = new ArrayList<>();
        appendSequenceParts(transformed, TalbelorToggle.transcription().transcribeNumber(count), Style.EMPTY);
        return FormattedCharSequence.fromList(transformed);
    }

    private static List<StyledRun> collectRuns(final FormattedCharSequence text) {
        final List<StyledRun> runs = new ArrayList<>();
        // Consecutive code points with equal styles are merged, and a style change starts a new
        // run. So red "ab" then blue "c" gives the runs "ab" and "c", and a style that comes back
        // after another one starts a fresh run.
        text.accept((index, style, codePoint) -> {
            StyledRun current = runs.isEmpty() ? null : runs.getLast();
            if (current == null || !current.style.equals(style)) {
                current = new StyledRun(style);
                runs.add(current);
            }
            current.text.appendCodePoint(codePoint);
            return true;
        });
        return runs;
    }

    private static void appendFormattedParts(final List<FormattedText> output, final TranscriptionService.TranscriptionResult result, final Style style) {
        // Only runs marked generated switch to the selected font, which is read again for each
        // such run.
        for (final TranscriptionService.TranscribedRun run : result.runs()) output.add(FormattedText.of(run.text(), run.generated() ? style.withFont(TalbelorToggle.font().description()) : style));
    }
    private static void appendSequenceParts(final List<FormattedCharSequence> output, final TranscriptionService.TranscriptionResult result, final Style style) {
        for (final TranscriptionService.TranscribedRun run : result.runs()) output.add(FormattedCharSequence.forward(run.text(), run.generated() ? style.withFont(TalbelorToggle.font().description()) : style));
    }

    private static final class StyledRun {
        private final Style style;
        private final StringBuilder text = new StringBuilder();
        private StyledRun(final Style style) { this.style = style; }
    }
}
