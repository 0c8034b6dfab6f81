/*
 * On client start, copies the saved enabled flag, font and exclusions into the shared toggle and
 * service, and reloads transcription on every client resource reload. It also polls two key
 * bindings each tick: one flips and persists the toggle, and the other opens the font menu over
 * the current screen.
 */
package org.Talbelor.tengwarreplacer.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only entry point. Loads the config, wires resource reloads, and registers the hotkeys that flip the shared
 * toggle and open the font menu.
 */
public class TengwarreplacerClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
        final TalbelorConfig.Snapshot config = TalbelorConfig.load();
        TalbelorToggle.setEnabled(config.enabled());
        // The service reloads here only when the saved font differs from the default ANNATAR
        // already held by the toggle.
        TalbelorToggle.selectFont(config.font());
        TalbelorToggle.transcription().configureExclusions(config.exclusions());
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                Identifier.fromNamespaceAndPath("tengwarreplacer", "transcription"),
                (ResourceManagerReloadListener) resourceManager -> TalbelorToggle.transcription().reload());

        final KeyMapping toggle = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.tengwarreplacer.toggle", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F8, KeyMapping.Category.MISC));
        final KeyMapping fontMenu = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.tengwarreplacer.font_menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F9, KeyMapping.Category.MISC));
        // Each while loop drains every press queued since the last tick, so several presses of the
        // toggle key in one tick each flip and save the state, and the menu's Done button returns
        // to whatever screen was open.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (toggle.consumeClick()) TalbelorConfig.saveEnabled(TalbelorToggle.toggle());
            while (fontMenu.consumeClick()) client.gui.setScreen(new FontSelectionScreen(client.gui.screen()));
        });
	}
}
