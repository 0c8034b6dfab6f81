// Stand-in for Minecraft 26.1's ResourceManagerReloadListener: told when resources are reloaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
