/*
 * Writes the config file in various shapes, then checks the Snapshot that TalbelorConfig.load
 * returns and that load writes the file back complete. After each test the file is deleted and
 * loaded again, so the next test starts from freshly written defaults.
 */
package org.Talbelor.tengwarreplacer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.Talbelor.tengwarreplacer.transcription.TranscriptionService.Exclusions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TalbelorConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("tengwarreplacer.json");
    private static final TalbelorConfig.Snapshot DEFAULTS = new TalbelorConfig.Snapshot(true, TalbelorFont.ANNATAR, Exclusions.DEFAULT);

    private static void write(final String json) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
    }

    @AfterEach
    void restoreDefaults() throws IOException {
        Files.deleteIfExists(FILE);
        TalbelorConfig.load();
    }

    @Test
    void absentFileGivesDefaultsAndIsWritten() throws IOException {
        Files.deleteIfExists(FILE);
        assertEquals(DEFAULTS, TalbelorConfig.load());
        assertTrue(Files.readString(FILE).contains("\"excludeTechnicalIdentifiers\": true"));
    }

    @Test
    void partialFileIsFilledAndRewritten() throws IOException {
        write("{\"enabled\": false, \"font\": \"sindarin\", \"excludeUrls\": false, \"excludedPlayerNames\": [\"Steve\"]}");
        // Keys present in the file win and the missing exclusion switches take their default,
        // true; the rewrite adds the missing keys.
        assertEquals(new TalbelorConfig.Snapshot(false, TalbelorFont.SINDARIN, new Exclusions(true, false, true, true, List.of("Steve"))), TalbelorConfig.load());
        assertTrue(Files.readString(FILE).contains("\"excludeNumbers\": true"));
    }

    @Test
    void unknownFontGivesAnnatarAndUnreadableFileGivesDefaults() throws IOException {
        // An unknown font name falls back to Annatar; every other key is missing here too, so the
        // whole snapshot is the default.
        write("{\"font\": \"comic_sans\"}");
        assertEquals(DEFAULTS, TalbelorConfig.load());
        // Cut-off JSON gives the defaults rather than an error.
        write("{\"enabled\": false,");
        assertEquals(DEFAULTS, TalbelorConfig.load());
    }
}
