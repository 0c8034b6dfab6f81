// Stand-in for Fabric API's KeyMappingHelper: the registered key mappings are the ones the game's keys reach.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    public static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(final KeyMapping mapping) { REGISTERED.add(mapping); return mapping; }
}
