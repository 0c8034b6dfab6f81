/*
 * Drives the mod end to end in one Minecraft client built when the class loads, covering key
 * presses, the font menu, item count labels, multiline wrapping, resource reloads and Font's entry
 * points. Results are checked against the saved config file and the draws that
 * GuiGraphicsExtractor records. Every test shares that client, the config file and
 * TalbelorToggle's state. A test that turns the transcription off or picks another font therefore
 * turns it back, through a finally block, a second F8 press or another button. Tengwar is
 * recognised by its characters: only spaces and private-use code points may appear.
 */
package org.Talbelor.tengwarreplacer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.Talbelor.tengwarreplacer.transcription.TranscriptionService;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The jobs, through the mod as the stand-in loader starts it in the stand-in client. */
class ClientJobsTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("tengwarreplacer.json");
    /**
     * Must come after CONFIG, which start() uses; the file is deleted before the client is built,
     * so the mod's start finds no file and writes the defaults that the first test reads back.
     */
    private static final Minecraft CLIENT = start();

    private static Minecraft start() {
        try {
            Files.deleteIfExists(CONFIG);
        } catch (final IOException error) {
            // A static initializer can't throw the checked IOException, hence the wrap.
            throw new UncheckedIOException(error);
        }
        return new Minecraft();
    }

    /**
     * Reads the file anew on each call, so every assertion sees what was last saved.
     */
    private static JsonObject config() throws IOException { return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject(); }

    private static void press(final int key) {
        CLIENT.pressKey(key);
        // One tick after the key, so the press has been handled before the caller checks its
        // effects.
        CLIENT.tick();
    }

    private static List<GuiGraphicsExtractor.Drawn> draw(final Consumer<GuiGraphicsExtractor> drawing) {
        // A fresh extractor per call keeps earlier draws out of the returned list.
        final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        drawing.accept(graphics);
        return graphics.drawn();
    }

    private static GuiGraphicsExtractor.Drawn count(final int count, final String label) {
        // A null label leaves the count to be shown as the mod draws it; the label is taken as the
        // first draw recorded.
        return draw(graphics -> graphics.itemCount(CLIENT.font, new ItemStack(count), 0, 0, label)).getFirst();
    }

    private static void assertTengwar(final Font.Run run, final TalbelorFont font) {
        assertEquals(font.description(), run.font());
        assertTrue(run.text().codePoints().allMatch(codePoint -> codePoint == ' ' || Character.getType(codePoint) == Character.PRIVATE_USE), run.text());
    }

    @Test
    void startLoadsTheConfigAndRegistersKeysAndTheReloadListener() throws IOException {
        assertTrue(config().get("enabled").getAsBoolean());
        assertEquals("annatar", config().get("font").getAsString());
        // Map.of equality means exactly these two mappings with these default keys and nothing
        // else registered.
        assertEquals(Map.of("key.tengwarreplacer.toggle", GLFW.GLFW_KEY_F8, "key.tengwarreplacer.font_menu", GLFW.GLFW_KEY_F9),
                KeyMappingHelper.REGISTERED.stream().collect(Collectors.toMap(KeyMapping::getName, KeyMapping::key)));
        assertTrue(ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners.containsKey(Identifier.fromNamespaceAndPath("tengwarreplacer", "transcription")));
    }

    @Test
    void f8FlipsTheTranscriptionAndSavesIt() throws IOException {
        press(GLFW.GLFW_KEY_F8);
        assertFalse(config().get("enabled").getAsBoolean());
        // Turned off, the count is plain digits in the default font.
        assertEquals(List.of(new Font.Run("12", FontDescription.DEFAULT)), count(12, null).text().runs());
        press(GLFW.GLFW_KEY_F8);
        assertTrue(config().get("enabled").getAsBoolean());
        assertTengwar(count(12, null).text().runs().getFirst(), TalbelorFont.ANNATAR);
    }

    @Test
    void f9OpensTheFontMenuWhoseButtonsSelectAndSaveAFont() throws IOException {
        final Screen before = new Screen(Component.literal("")) {};
        CLIENT.gui.setScreen(before);
        press(GLFW.GLFW_KEY_F9);
        final Screen menu = CLIENT.gui.screen();
        assertInstanceOf(FontSelectionScreen.class, menu);
        // Eight buttons: the inactive one marks the chosen font, here Annatar at index 0, and
        // index 7 closes the menu.
        assertEquals(List.of(false, true, true, true, true, true, true, true), menu.children().stream().map(button -> button.active).toList());
        assertEquals(9, draw(graphics -> menu.extractRenderState(graphics, 0, 0, 0)).size());

        // Index 3 picks Eldamar: it is saved at once, its button goes inactive, Annatar's comes
        // back, and counts switch font.
        menu.children().get(3).onClick();
        assertEquals("eldamar", config().get("font").getAsString());
        assertEquals(List.of(true, true, true, false, true, true, true, true), menu.children().stream().map(button -> button.active).toList());
        assertTengwar(count(5, null).text().runs().getFirst(), TalbelorFont.ELDAMAR);
        // Going back to Annatar leaves the default font for the later tests.
        menu.children().get(0).onClick();
        assertEquals(TalbelorFont.ANNATAR, TalbelorToggle.font());
        menu.children().get(7).onClick();
        assertSame(before, CLIENT.gui.screen());
    }

    @Test
    void itemCountsAreTengwarNumeralsAtHalfSizeRightAligned() {
        final GuiGraphicsExtractor.Drawn count = count(12, null);
        assertTengwar(count.text().runs().getFirst(), TalbelorFont.ANNATAR);
        assertEquals(0.5F, count.scale());
        final String numerals = count.text().runs().getFirst().text();
        // Adding the scaled width of the numerals to x gives the label's right edge, which must
        // sit at 17 whatever the number of numerals.
        assertEquals(17F, count.x() + count.scale() * Font.ADVANCE * numerals.codePointCount(0, numerals.length()));
        final GuiGraphicsExtractor.Drawn custom = count(12, "10");
        // A custom label is drawn as given, in the default font and at full size.
        assertEquals(List.of(new Font.Run("10", FontDescription.DEFAULT)), custom.text().runs());
        assertEquals(1F, custom.scale());
    }

    @Test
    void multilineFieldsWrapByTheTranscribedWidthAtSourceOffsets() {
        // Widths come from the transcribed text but line bounds are offsets in the typed string;
        // once transcribed, the space ends up on a line of its own.
        assertEquals(List.of("0-3", "3-4", "4-7"), lines("xxx xxx", 40));
        TalbelorToggle.setEnabled(false);
        try {
            // Turned off, the text no longer fits in 40, so it breaks at the space, which belongs
            // to neither line.
            assertEquals(List.of("0-3", "4-7"), lines("xxx xxx", 40));
        } finally {
            TalbelorToggle.setEnabled(true);
        }
    }

    private static List<String> lines(final String value, final int width) {
        final MultilineTextField field = new MultilineTextField(CLIENT.font, width);
        field.setValue(value);
        final List<String> lines = new ArrayList<>();
        field.iterateLines().forEach(view -> lines.add(view.beginIndex() + "-" + view.endIndex()));
        return lines;
    }

    @Test
    void reloadRenewsTheEngineAndEmptiesTheCaches() {
        final TranscriptionService transcription = TalbelorToggle.transcription();
        final TranscriptionService.TranscriptionResult text = transcription.transcribeWithRuns("Hello");
        final TranscriptionService.TranscriptionResult number = transcription.transcribeNumber(7);
        // The reload must empty both caches: the same inputs then give new result objects, yet
        // equal ones, since the renewed engine gives the same text.
        CLIENT.reloadResourcePacks();
        assertNotSame(number, transcription.transcribeNumber(7));
        assertNotSame(text, transcription.transcribeWithRuns("Hello"));
        assertEquals(text, transcription.transcribeWithRuns("Hello"));
    }

    @Test
    void fontMeasuresSplitsAndDrawsTextInTengwarWithProtectedPartsLatin() {
        final Font font = CLIENT.font;
        // §a is a formatting code and the URL a protected span, so the first run is Tengwar and
        // the last keeps the URL in the default font.
        final List<Font.Run> runs = draw(graphics -> graphics.text(font, "Hi §aworld https://a.b/c", 0, 0, -1, false)).getFirst().text().runs();
        assertTengwar(runs.getFirst(), TalbelorFont.ANNATAR);
        assertEquals(new Font.Run("https://a.b/c", FontDescription.DEFAULT), runs.getLast());
        assertTengwar(draw(graphics -> graphics.text(font, Component.literal("Hello"), 0, 0, -1, false)).getFirst().text().runs().getFirst(), TalbelorFont.ANNATAR);
        assertTengwar(draw(graphics -> graphics.text(font, FormattedCharSequence.forward("Hello", Style.EMPTY), 0, 0, -1, false)).getFirst().text().runs().getFirst(), TalbelorFont.ANNATAR);

        // "xxxxxx" is twelve glyphs in Tengwar.
        assertEquals(72, font.width("xxxxxx"));
        assertEquals(72, font.width(Component.literal("xxxxxx")));
        assertEquals(2, font.split(Component.literal("xxxxxx"), 40).size());
        // Two lines of 9 each give 18, for the raw string and for the component alike.
        assertEquals(18, font.wordWrapHeight("xxxxxx", 40));
        assertEquals(18, font.wordWrapHeight(Component.literal("xxxxxx"), 40));
        // This is the longest prefix that fits: "xxx" transcribes to 36, within 40, while "xxxx"
        // would be 48; the answer is still source text.
        assertEquals("xxx", font.plainSubstrByWidth("xxxxxx", 40, false));
        // With tail set, the longest fitting suffix is kept, here "xxx".
        assertEquals("xxx", font.plainSubstrByWidth("Hi xxx", 40, true));

        TalbelorToggle.setEnabled(false);
        try {
            // Turned off, § codes are still parsed away, but nothing is transcribed or split off.
            assertEquals(List.of(new Font.Run("Hi world https://a.b/c", FontDescription.DEFAULT)),
                    draw(graphics -> graphics.text(font, "Hi §aworld https://a.b/c", 0, 0, -1, false)).getFirst().text().runs());
            assertEquals(36, font.width("xxxxxx"));
            assertEquals(9, font.wordWrapHeight(Component.literal("xxxxxx"), 40));
            assertEquals("xxxxxx", font.plainSubstrByWidth("xxxxxx", 40, false));
        } finally {
            TalbelorToggle.setEnabled(true);
        }
    }
}
