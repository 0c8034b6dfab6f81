// Stand-in for Fabric Loader's start (a java agent here): reads every fabric.mod.json on the class path, applies
// their mixin configs with the real Mixin library to the game's classes as they load.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(final String arguments, final Instrumentation instrumentation) {
        MixinBootstrap.init();
        for (final JsonObject mod : mods()) {
            if (mod.has("mixins")) for (final JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        final IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(final ClassLoader loader, final String name, final Class<?> redefined, final ProtectionDomain domain, final byte[] bytes) {
                // Only classes under net/minecraft/ from the system class loader get mixins here;
                // Fabric's loader transforms mod classes too.
                if (loader != ClassLoader.getSystemClassLoader() || !name.startsWith("net/minecraft/")) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (final Throwable error) {
                    // The JVM drops what a transformer throws without a word.
                    error.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** Every fabric.mod.json on the class path. */
    public static List<JsonObject> mods() {
        final List<JsonObject> mods = new ArrayList<>();
        try {
            // Parses the files anew on each call and finds none inside nested jars, whereas Fabric
            // reads its mods once at start.
            for (final URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (final IOException error) {
            throw new IllegalStateException("Could not read fabric.mod.json", error);
        }
        return mods;
    }
}
