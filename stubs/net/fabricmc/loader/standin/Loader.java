// Stand-in for the mod loader: reads fabric.mod.json and calls the mod's entrypoints, once per JVM.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Loader {
    private static boolean started;

    private Loader() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        JsonObject entrypoints;
        try (InputStream in = classLoader.getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json not found on the classpath");
            }
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Each entry must be a plain class name string, and both the main and client arrays must
        // exist; Fabric Loader also accepts entrypoint objects and a missing key.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(classLoader, name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(classLoader, name)).onInitializeClient();
        }
    }

    private static Object create(ClassLoader classLoader, JsonElement name) {
        try {
            return Class.forName(name.getAsString(), true, classLoader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + name.getAsString(), e);
        }
    }
}
