// Stand-in for Minecraft 26.1's Identifier (namespace:path), with only what the mod and the stand-in host call.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(final String namespace, final String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(final String path) { return new Identifier("minecraft", path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
