/*
 * Transcribes display text while keeping protected spans in their Latin form: formatting codes,
 * placeholders, key tokens, non-Latin characters and the configured exclusions. Input is split by
 * one combined pattern. The gaps between matches go to the engine, the matches are copied through,
 * and the pieces are stored as runs flagged generated or not. Results are cached per string in a
 * bounded least-recently-used map and per integer in a separate map. An engine failure is logged
 * once and the original text is returned. All public methods lock on the instance.
 */
package org.Talbelor.tengwarreplacer.transcription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TranscriptionService {
    public static final int DEFAULT_CACHE_SIZE = 2048;

    private static final Logger LOGGER = LoggerFactory.getLogger("TalbelorReplacer/Transcription");
    /**
     * If the engine's output for a piece contains this character, that piece is kept in its Latin
     * source form instead.
     */
    private static final char UNKNOWN_OUTPUT = '\u2620';
    /**
     * Always kept: a section sign plus one code character, printf-style specifiers such as %s or
     * %1$d, <key:...> tokens, and any single character that is not Latin, a mark, a digit,
     * punctuation, a separator, tab or line break.
     */
    private static final Pattern ALWAYS_PROTECTED = Pattern.compile(
            "§[0-9a-fk-orx]"
                    + "|%(?:\\d+\\$)?[a-z%]"
                    + "|<key:[^>\\r\\n]+>"
                    + "|[^\\p{IsLatin}\\p{M}\\p{N}\\p{P}\\p{Z}\\t\\r\\n]"
    );
    private static final Pattern URL = Pattern.compile("(?i:https?://\\S+|www\\.\\S+)");
    /**
     * Matches namespaced ids such as minecraft:stone or a:b/c that are not preceded by a letter,
     * digit, underscore or hyphen.
     */
    private static final Pattern TECHNICAL_IDENTIFIER = Pattern.compile(
            "(?i:(?<![\\p{L}\\p{N}_-])[a-z0-9_.-]+:[a-z0-9_./-]+)");
    /**
     * Standalone numbers with an optional sign and separators, for example 1,024, -3.5 or 12:30,
     * that do not touch letters or digits.
     */
    private static final Pattern NUMBER = Pattern.compile(
            "(?<![\\p{L}\\p{N}])[-+]?\\d[\\d,.:/-]*(?![\\p{L}\\p{N}])");

    private final int maximumCacheSize;
    private final Supplier<? extends TranscriptionEngine> engineFactory;
    private final AtomicBoolean failureLogged = new AtomicBoolean();
    private final Map<String, TranscriptionResult> cache;
    /**
     * Has no size bound; it grows by one entry per distinct number until cleared.
     */
    private final Map<Integer, TranscriptionResult> numeralCache = new LinkedHashMap<>();
    /**
     * Replaced on reload; after a failed creation it is an identity function.
     */
    private TranscriptionEngine engine;
    private Exclusions exclusions = Exclusions.DEFAULT;

    public TranscriptionService() {
        this(DEFAULT_CACHE_SIZE, GlaemscribeTranscriptionAdapter::new);
    }

    public TranscriptionService(int maximumCacheSize, Supplier<? extends TranscriptionEngine> engineFactory) {
        if (maximumCacheSize < 1) {
            throw new IllegalArgumentException("maximumCacheSize must be positive");
        }
        this.maximumCacheSize = maximumCacheSize;
        this.engineFactory = Objects.requireNonNull(engineFactory, "engineFactory");
        // Access order makes get() refresh an entry, so removeEldestEntry drops the least recently
        // used entry once the size exceeds the limit. The initial capacity is capped, so a limit
        // of 2048 starts at 256.
        cache = new LinkedHashMap<>(Math.min(maximumCacheSize, 256), 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, TranscriptionResult> eldest) {
                return size() > TranscriptionService.this.maximumCacheSize;
            }
        };
        engine = createEngineFailOpen();
    }

    public synchronized String transcribe(String latinText) {
        Objects.requireNonNull(latinText, "latinText");
        // Empty text skips both the cache and the engine.
        if (latinText.isEmpty()) {
            return latinText;
        }
        TranscriptionResult cached = cache.get(latinText);
        if (cached != null) {
            return cached.text();
        }

        TranscriptionResult result;
        try {
            result = transcribePreservingProtectedText(latinText);
        } catch (RuntimeException error) {
            logFailureOnce(error);
            result = TranscriptionResult.original(latinText);
        }
        cache.put(latinText, result);
        return result.text();
    }

    public synchronized TranscriptionResult transcribeWithRuns(String latinText) {
        // The entry just put survives because the limit is at least 1 and the same lock is held;
        // empty input is never cached, so it yields null here.
        transcribe(latinText);
        return cache.get(latinText);
    }

    public synchronized TranscriptionResult transcribeNumber(int number) {
        if (number < 0) {
            throw new IllegalArgumentException("number must not be negative");
        }
        TranscriptionResult cached = numeralCache.get(number);
        if (cached != null) {
            return cached;
        }
        String decimal = Integer.toString(number);
        List<TranscribedRun> runs = new ArrayList<>();
        TranscriptionResult result;
        try {
            // The digits go straight to the engine without protected-text splitting, so the number
            // exclusion has no effect here.
            appendTranscribed(runs, decimal);
            result = new TranscriptionResult(List.copyOf(runs));
        } catch (RuntimeException error) {
            logFailureOnce(error);
            result = TranscriptionResult.original(decimal);
        }
        numeralCache.put(number, result);
        return result;
    }

    public synchronized void configureExclusions(Exclusions exclusions) {
        Objects.requireNonNull(exclusions, "exclusions");
        // Record equality compares every flag and the name list; only a real change clears the
        // string cache, and numeralCache is left alone because numbers bypass exclusions.
        if (!this.exclusions.equals(exclusions)) {
            this.exclusions = exclusions;
            cache.clear();
        }
    }

    public synchronized void reload() {
        cache.clear();
        numeralCache.clear();
        // Lets a failure of the newly created engine be logged again.
        failureLogged.set(false);
        engine = createEngineFailOpen();
    }

    public synchronized void clearCache() {
        cache.clear();
        numeralCache.clear();
    }

    int cachedEntryCount() {
        synchronized (this) {
            return cache.size();
        }
    }

    private TranscriptionResult transcribePreservingProtectedText(String input) {
        // With the command exclusion on, text whose first non-blank character is a slash, such as
        // "  /give", comes back as one non-generated run.
        if (exclusions.commands() && input.stripLeading().startsWith("/")) {
            return TranscriptionResult.original(input);
        }

        Pattern protectedText = protectedTextPattern();
        Matcher matcher = protectedText.matcher(input);
        List<TranscribedRun> runs = new ArrayList<>();
        int position = 0;
        // Each gap before a match is transcribed and each match is copied, then the tail after the
        // last match is transcribed; for "§aHello" this gives a Latin run "§a" followed by a
        // generated run for "Hello".
        while (matcher.find()) {
            appendTranscribed(runs, input.substring(position, matcher.start()));
            appendRun(runs, matcher.group(), false);
            position = matcher.end();
        }
        appendTranscribed(runs, input.substring(position));
        return new TranscriptionResult(List.copyOf(runs));
    }

    private void appendTranscribed(List<TranscribedRun> output, String text) {
        if (text.isEmpty()) {
            return;
        }
        String transcribed = engine.transcribe(text);
        // A marker anywhere discards the whole transcription of this piece, not just the unknown
        // part.
        if (transcribed.indexOf(UNKNOWN_OUTPUT) >= 0) {
            appendRun(output, text, false);
        } else {
            appendRun(output, transcribed, true);
        }
    }

    /**
     * Rebuilt from the current exclusions on every uncached call. Case-insensitive Unicode
     * matching covers every part, including player names. At any one position the earlier
     * alternatives win, so an always-protected match beats the optional ones.
     */
    private Pattern protectedTextPattern() {
        List<String> parts = new ArrayList<>();
        parts.add("(?:" + ALWAYS_PROTECTED.pattern() + ")");
        if (exclusions.urls()) {
            parts.add("(?:" + URL.pattern() + ")");
        }
        if (exclusions.technicalIdentifiers()) {
            parts.add("(?:" + TECHNICAL_IDENTIFIER.pattern() + ")");
        }
        if (exclusions.numbers()) {
            parts.add("(?:" + NUMBER.pattern() + ")");
        }
        for (String term : exclusions.playerNames()) {
            if (!term.isBlank()) {
                // \Q and \E quote the name literally, and the lookarounds keep it from matching
                // inside a longer word, so "Al" is not protected within "Alan".
                parts.add("(?<![\\p{L}\\p{N}_])\\Q" + term + "\\E(?![\\p{L}\\p{N}_])");
            }
        }
        return Pattern.compile(String.join("|", parts),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    private static void appendRun(List<TranscribedRun> output, String text, boolean generated) {
        if (text.isEmpty()) {
            return;
        }
        // Adjacent pieces with the same flag are merged, so the list alternates between generated
        // and non-generated runs.
        if (!output.isEmpty() && output.getLast().generated() == generated) {
            TranscribedRun previous = output.removeLast();
            output.add(new TranscribedRun(previous.text() + text, generated));
        } else {
            output.add(new TranscribedRun(text, generated));
        }
    }

    private void logFailureOnce(RuntimeException error) {
        // Only the first failure after construction or reload is logged.
        if (failureLogged.compareAndSet(false, true)) {
            LOGGER.error("Gl\u01fdmscribe failed; affected display text will remain in Latin", error);
        }
    }

    private TranscriptionEngine createEngineFailOpen() {
        try {
            return Objects.requireNonNull(engineFactory.get(), "engineFactory result");
        } catch (RuntimeException error) {
            logFailureOnce(error);
            // An identity engine lets text pass through unchanged instead of failing every call.
            return text -> text;
        }
    }

    /**
     * The runs concatenate to the display text in order and are held as an unmodifiable copy.
     */
    public record TranscriptionResult(List<TranscribedRun> runs) {
        public TranscriptionResult {
            runs = List.copyOf(runs);
        }

        public String text() {
            StringBuilder joined = new StringBuilder();
            runs.forEach(run -> joined.append(run.text()));
            return joined.toString();
        }

        private static TranscriptionResult original(String text) {
            return new TranscriptionResult(List.of(new TranscribedRun(text, false)));
        }
    }

    public record TranscribedRun(String text, boolean generated) {
        public TranscribedRun {
            Objects.requireNonNull(text, "text");
        }
    }

    public record Exclusions(
            boolean commands,
            boolean urls,
            boolean technicalIdentifiers,
            boolean numbers,
            List<String> playerNames
    ) {
        public static final Exclusions DEFAULT = new Exclusions(true, true, true, true, List.of());

        /**
         * A null name list becomes empty, and any list is copied so later changes to the caller's
         * list affect neither equality nor the pattern.
         */
        public Exclusions {
            playerNames = playerNames == null ? List.of() : List.copyOf(playerNames);
        }
    }
}
