// The stand-in client's main class: starts the client (and so the mod), then reads commands, one a line, and
// prints what the game would show. Drawn text is printed run by run with its font.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final String USAGE = "commands: key F<n> | click <n> | screen | text <line> | count <n> | field <width> <line> | reload";

    private Main() {}

    /**
     * The arguments are ignored, while Minecraft's main parses launch options from them before
     * starting the game.
     */
    public static void main(final String[] args) throws IOException {
        final Minecraft client = new Minecraft();
        System.out.println("client started; " + USAGE);
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            final String[] words = line.strip().split(" ", 2);
            final String rest = words.length > 1 ? words[1] : "";
            final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            try {
                switch (words[0]) {
                    case "key" -> {
                        client.pressKey(GLFW.GLFW_KEY_F1 + Integer.parseInt(rest.substring(1)) - 1);
                        client.tick();
                        printScreen(client.gui.screen());
                    }
                    case "click" -> {
                        client.gui.screen().children().get(Integer.parseInt(rest)).onClick();
                        printScreen(client.gui.screen());
                    }
                    case "screen" -> {
                        if (client.gui.screen() == null) printScreen(null);
                        else client.gui.screen().extractRenderState(graphics, 0, 0, 0);
                    }
                    case "text" -> graphics.text(client.font, rest, 0, 0, 0xFFFFFFFF, false);
                    case "count" -> graphics.itemCount(client.font, new ItemStack(Integer.parseInt(rest)), 0, 0, null);
                    case "field" -> {
                        final String[] field = rest.split(" ", 2);
                        final MultilineTextField text = new MultilineTextField(client.font, Integer.parseInt(field[0]));
                        text.setValue(field[1]);
                        text.iterateLines().forEach(view -> System.out.println(view.beginIndex() + "-" + view.endIndex() + " |"
                                + field[1].substring(view.beginIndex(), view.endIndex()) + "|"));
                    }
                    case "reload" -> {
                        client.reloadResourcePacks();
                        System.out.println("resources reloaded");
                    }
                    default -> System.out.println(USAGE);
                }
            } catch (final RuntimeException error) {
                System.out.println(error + "; " + USAGE);
            }
            for (final GuiGraphicsExtractor.Drawn drawn : graphics.drawn()) print(drawn);
        }
    }

    private static void printScreen(final Screen screen) {
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    private static void print(final GuiGraphicsExtractor.Drawn drawn) {
        final StringBuilder line = new StringBuilder(String.format("at %.1f,%.1f x%.1f #%08X:", drawn.x(), drawn.y(), drawn.scale(), drawn.text().color()));
        for (final Font.Run run : drawn.text().runs()) {
            line.append(" [").append(run.font()).append("] ");
            run.text().codePoints().forEach(codePoint -> line.append(Character.getType(codePoint) == Character.PRIVATE_USE
                    ? String.format("\\u%04X", codePoint) : Character.toString(codePoint)));
        }
        System.out.println(line);
    }
}
