/*
 * Keeps one mutable Data object in memory, fills it from a JSON file in the Fabric config
 * directory, and writes it back on every change. load normalizes whatever it read and rewrites the
 * file, while each save method changes a single field and then rewrites the file. Callers receive
 * an immutable Snapshot rather than the live Data. All public methods share the class lock, so
 * field updates and file writes do not interleave.
 */
package org.Talbelor.tengwarreplacer.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.Talbelor.tengwarreplacer.transcription.TranscriptionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads and atomically persists the client's user-selected preferences. */
public final class TalbelorConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("TalbelorReplacer/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("tengwarreplacer.json");
    private static Data current = Data.defaults();

    private static final class Data {
        /**
         * Fields are boxed so that a key absent from the JSON stays null, which withDefaults can
         * tell apart from an explicit false.
         */
        private Boolean enabled;
        private String font;
        private Boolean excludeCommands, excludeUrls, excludeTechnicalIdentifiers, excludeNumbers;
        private List<String> excludedPlayerNames;

        private static Data defaults() {
            final Data data = new Data();
            data.enabled = true;
            data.font = TalbelorFont.ANNATAR.id();
            data.excludeCommands = true;
            data.excludeUrls = true;
            data.excludeTechnicalIdentifiers = true;
            data.excludeNumbers = true;
            data.excludedPlayerNames = List.of();
            return data;
        }

        private Data withDefaults() {
            final Data defaults = defaults();
            enabled = enabled == null ? defaults.enabled : enabled;
            // Unknown or missing font ids fall back to the Annatar font through fromId.
            font = TalbelorFont.fromId(font).id();
            excludeCommands = excludeCommands == null ? defaults.excludeCommands : excludeCommands;
            excludeUrls = excludeUrls == null ? defaults.excludeUrls : excludeUrls;
            excludeTechnicalIdentifiers = excludeTechnicalIdentifiers == null ? defaults.excludeTechnicalIdentifiers : excludeTechnicalIdentifiers;
            excludeNumbers = excludeNumbers == null ? defaults.excludeNumbers : excludeNumbers;
            // List.copyOf rejects null entries, and the resulting exception is caught in load and
            // answered with defaults.
            excludedPlayerNames = excludedPlayerNames == null ? defaults.excludedPlayerNames : List.copyOf(excludedPlayerNames);
            return this;
        }
        /**
         * Unboxing needs every flag to be non-null, which defaults() and withDefaults() ensure.
         */
        private Snapshot snapshot() { return new Snapshot(enabled, TalbelorFont.fromId(font), new TranscriptionService.Exclusions(excludeCommands, excludeUrls, excludeTechnicalIdentifiers, excludeNumbers, excludedPlayerNames)); }
    }

    public record Snapshot(boolean enabled, TalbelorFont font, TranscriptionService.Exclusions exclusions) {}
    private TalbelorConfig() {}

    public static synchronized Snapshot load() {
        // A missing file is created with the defaults straight away.
        if (!Files.exists(PATH)) { current = Data.defaults(); save(current); return current.snapshot(); }
        try (final Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
            final Data data = GSON.fromJson(reader, Data.class);
            // An empty file makes Gson return null, which is treated the same as a missing file.
            current = data == null ? Data.defaults() : data.withDefaults();
            // Writing back fills in absent keys and normalizes the font id on disk.
            save(current);
            return current.snapshot();
        } catch (final IOException | RuntimeException error) {
            LOGGER.warn("Could not read {}; using enabled=true", PATH, error);
            // A failed read leaves the file unwritten here, but the next saveEnabled or saveFont
            // replaces it with these defaults plus that one change.
            current = Data.defaults();
            return current.snapshot();
        }
    }
    public static synchronized void saveEnabled(final boolean enabled) { current.enabled = enabled; save(current); }
    public static synchronized void saveFont(final TalbelorFont font) { current.font = font.id(); save(current); }

    private static void save(final Data data) {
        // Writing to a sibling temporary file first means a crash mid-write leaves the previous
        // file intact.
        final Path temporary = PATH.resolveSibling(PATH.getFileName() + ".tmp");
        try {
            Files.createDirectories(PATH.getParent());
            try (final Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) { GSON.toJson(data, writer); }
            try {
                Files.move(temporary, PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (final AtomicMoveNotSupportedException ignored) {
                // Where the file system cannot move atomically, a plain replacing move is used
                // instead.
                Files.move(temporary, PATH, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (final IOException error) {
            // Failures are only logged, and the in-memory values stay changed.
            LOGGER.warn("Could not save {}", PATH, error);
        }
    }
}
