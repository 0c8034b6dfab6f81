/*
 * Holds process-wide state shared by the display and menu code: whether transcription is on, which
 * font is selected, and one transcription service. That service's adapter factory reads the
 * selected font's charset each time it builds an adapter.
 */
package org.Talbelor.tengwarreplacer.client;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.Talbelor.tengwarreplacer.transcription.GlaemscribeTranscriptionAdapter;
import org.Talbelor.tengwarreplacer.transcription.TranscriptionService;

/** Atomically holds the toggle state and selected font, and creates Glaemscribe adapters for the font's charset. */
public final class TalbelorToggle {
    private static final AtomicBoolean ENABLED = new AtomicBoolean(true);
    private static final AtomicReference<TalbelorFont> FONT = new AtomicReference<>(TalbelorFont.ANNATAR);
    /**
     * Because the factory reads FONT when it is called, a reload after a font change builds an
     * adapter for the new charset.
     */
    private static final TranscriptionService TRANSCRIPTION = new TranscriptionService(TranscriptionService.DEFAULT_CACHE_SIZE, () -> new GlaemscribeTranscriptionAdapter(FONT.get().charset()));

    private TalbelorToggle() {}

    public static boolean enabled() { return ENABLED.get(); }
    public static void setEnabled(final boolean enabled) { ENABLED.set(enabled); }

    /** Flips the state once and returns the newly active value. */
    public static boolean toggle() {
        for (;;) {
            final boolean current = ENABLED.get();
            // If another thread flipped the flag between the read and the swap, the loop retries,
            // so each call inverts the flag exactly once.
            if (ENABLED.compareAndSet(current, !current)) return !current;
        }
    }

    public static TranscriptionService transcription() { return TRANSCRIPTION; }
    public static TalbelorFont font() { return FONT.get(); }
    /**
     * Reselecting the current font skips the reload.
     */
    public static void selectFont(final TalbelorFont font) { if (FONT.getAndSet(font) != font) TRANSCRIPTION.reload(); }
}
