// Stand-in for Fabric API's ResourceLoader: the reload listeners of a pack type, run on each reload.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);
    public final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public static synchronized ResourceLoader get(final PackType type) { return LOADERS.computeIfAbsent(type, ignored -> new ResourceLoader()); }

    public void registerReloadListener(final Identifier id, final ResourceManagerReloadListener listener) { listeners.put(id, listener); }

    /**
     * Runs the listeners at once, in registration order, on the caller's thread; the game's own
     * reloads run asynchronously.
     */
    public void reload(final ResourceManager resourceManager) { listeners.values().forEach(listener -> listener.onResourceManagerReload(resourceManager)); }
}
