// Stand-in for Minecraft 26.1's PackType.
package net.minecraft.server.packs;

public enum PackType { CLIENT_RESOURCES }
