// Stand-in for Minecraft 26.1's ResourceManager: the packs a reload reads (none here).
package net.minecraft.server.packs.resources;

public interface ResourceManager {}
