// Stand-in for Minecraft 26.1's client: its font and GUI; starting it runs the mods' "client" entrypoints, as
// Fabric Loader does; a tick runs END_CLIENT_TICK, a key press reaches the registered key mappings.
package net.minecraft.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);

    public Minecraft() {
        instance = this;
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static Minecraft getInstance() { return instance; }

    public void pressKey(final int key) {
        for (final KeyMapping mapping : KeyMappingHelper.REGISTERED) if (mapping.key() == key) mapping.click();
    }

    public void tick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this); }

    public void reloadResourcePacks() { ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(new ResourceManager() {}); }
}
