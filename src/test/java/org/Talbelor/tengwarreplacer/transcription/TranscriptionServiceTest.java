/*
 * Runs TranscriptionService with made-up engines that wrap each span in angle brackets, echo it,
 * emit unknown characters or throw. This shows which spans reach the engine, what the cache keeps
 * and how failures fall back to Latin. The Glaemscribe tests use the real adapter and its scripts
 * from the resources.
 */
package org.Talbelor.tengwarreplacer.transcription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.Talbelor.tengwarreplacer.transcription.TranscriptionService.Exclusions;
import org.Talbelor.tengwarreplacer.transcription.TranscriptionService.TranscribedRun;
import org.junit.jupiter.api.Test;

class TranscriptionServiceTest {
    /** Marks each span that reaches the engine. */
    private static TranscriptionService marking(final Exclusions exclusions) {
        // The first argument bounds the cache, as the size-2 test shows.
        final TranscriptionService service = new TranscriptionService(16, () -> text -> "<" + text + ">");
        service.configureExclusions(exclusions);
        return service;
    }

    private static boolean tengwar(final String text) {
        return text.codePoints().allMatch(codePoint -> codePoint == ' ' || Character.getType(codePoint) == Character.PRIVATE_USE);
    }

    @Test
    void glaemscribeTranscribesLatinIntoTengwarForEachCharset() {
        // The no-argument service uses Glaemscribe and returns the whole phrase as one generated
        // run.
        final List<TranscribedRun> runs = new TranscriptionService().transcribeWithRuns("Hello world").runs();
        assertEquals(1, runs.size());
        assertTrue(runs.getFirst().generated() && tengwar(runs.getFirst().text()), runs::toString);
        for (final String charset : GlaemscribeTranscriptionAdapter.SUPPORTED_CHARSETS) {
            assertTrue(tengwar(new GlaemscribeTranscriptionAdapter(charset).transcribe("Hello")), charset);
        }
    }

    @Test
    void adapterRejectsUnsupportedCharsetsAndReportsMissingScripts() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> new GlaemscribeTranscriptionAdapter("tengwar_ds_annatar"));
        // Moves the mode script aside in the resource folder so the default adapter can't load it,
        // then puts it back in finally for the other tests.
        final Path mode = Path.of(GlaemscribeTranscriptionAdapter.class.getResource("/glaemscribe/1.3.1/modes/raw-tengwar.glaem.js").toURI());
        final Path aside = mode.resolveSibling("raw-tengwar.aside");
        Files.move(mode, aside);
        try {
            assertThrows(TranscriptionException.class, GlaemscribeTranscriptionAdapter::new);
        } finally {
            Files.move(aside, mode);
        }
    }

    @Test
    void protectedSpansStayLatin() {
        // § codes, format specifiers, the key placeholder and "€" stay outside the brackets, while
        // "é" is sent along with its neighbours.
        assertEquals("<Hi >§a<Bob >%1$s< >%%< >§l<key:key.jump>< >€< é>", marking(Exclusions.DEFAULT).transcribe("Hi §aBob %1$s %% §l<key:key.jump> € é"));
    }

    @Test
    void eachExclusionSwitchKeepsItsSpansLatinOnlyWhenOn() {
        final String text = "see https://a.b/c minecraft:stone -5 12,000 a1 steve! Steve2";
        final Exclusions none = new Exclusions(false, false, false, false, List.of());
        assertEquals("<" + text + ">", marking(none).transcribe(text));
        // Names match as whole words without regard to case, so "steve" is kept and "Steve2" is
        // not; the " " entry protects nothing and "a1" isn't taken as a number.
        assertEquals("<see >https://a.b/c< >minecraft:stone< >-5< >12,000< a1 >steve<! Steve2>",
                marking(new Exclusions(true, true, true, true, List.of("Steve", " "))).transcribe(text));
        // By default a line that starts with "/" after spaces stays wholly Latin.
        assertEquals("  /give @p", marking(Exclusions.DEFAULT).transcribe("  /give @p"));
        assertEquals("<  /give @p>", marking(none).transcribe("  /give @p"));
    }

    @Test
    void unknownOutputAndEngineFailuresKeepLatinAndAreCached() {
        final TranscriptionService unknown = new TranscriptionService(16, () -> text -> "x\u2620");
        // An output character outside the private-use area makes the span fall back to its source,
        // marked as not generated.
        assertEquals(List.of(new TranscribedRun("Hi", false)), unknown.transcribeWithRuns("Hi").runs());

        final AtomicInteger calls = new AtomicInteger();
        final TranscriptionService failing = new TranscriptionService(16, () -> text -> {
            calls.incrementAndGet();
            throw new IllegalStateException("engine down");
        });
        assertEquals("Hi", failing.transcribe("Hi"));
        assertEquals("Hi", failing.transcribe("Hi"));
        // Two calls but one engine call: the failure is cached like a result.
        assertEquals(1, calls.get());
        // A supplier that can't build an engine also leaves the text Latin.
        assertEquals("Hi", new TranscriptionService(16, () -> { throw new TranscriptionException("no engine", null); }).transcribe("Hi"));
    }

    @Test
    void cacheKeepsTheMostRecentEntriesUpToItsSize() {
        final TranscriptionService service = new TranscriptionService(2, () -> text -> text);
        List.of("a", "b", "c", "").forEach(service::transcribe);
        // Four inputs into a size-2 cache leave 2 entries.
        assertEquals(2, service.cachedEntryCount());
    }

    @Test
    void numbersAreTranscribedWholeAndNegativesRejected() {
        // A number comes back as one generated run, though the default exclusions keep numbers
        // inside text Latin.
        assertEquals(List.of(new TranscribedRun("<12>", true)), marking(Exclusions.DEFAULT).transcribeNumber(12).runs());
        assertThrows(IllegalArgumentException.class, () -> marking(Exclusions.DEFAULT).transcribeNumber(-1));
    }
}
