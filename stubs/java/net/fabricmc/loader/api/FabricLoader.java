// Stand-in for Fabric Loader's FabricLoader: the config folder (the fabric.configDir setting, else ./config)
// and the entrypoints that the fabric.mod.json files on the class path name.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.impl.MixinAgent;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "config")); }

    public <T> List<T> getEntrypoints(final String key, final Class<T> type) {
        final List<T> entrypoints = new ArrayList<>();
        for (final JsonObject mod : MixinAgent.mods()) {
            final JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) continue;
            // Each entry must be a class-name string with a no-argument constructor; Fabric also
            // accepts objects naming an adapter, and field or method references.
            for (final JsonElement name : declared.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (final ReflectiveOperationException error) {
                    throw new IllegalStateException("Could not create entrypoint " + name, error);
                }
            }
        }
        return entrypoints;
    }
}
