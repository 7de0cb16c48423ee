// Stand-in for the game: a registry of values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Registration works at any time here; the game's built-in registries refuse new entries once
     * frozen.
     */
    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        if (registry.entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        Holder.Reference<T> holder = Holder.reference(ResourceKey.create(registry.key, id), value);
        registry.entries.put(id, holder);
        return holder;
    }

    /**
     * An unknown id gives null here, where the game's get returns an empty Optional.
     */
    public Holder<T> get(Identifier id) {
        return entries.get(id);
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }
}
