// Stand-in for the game: a reference to a registered value, with its key and tags.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    static <T> Reference<T> reference(ResourceKey<T> key, T value) {
        return new Reference<>(key, value);
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            // An empty tag set here just gives false; the game throws when a reference's tags were
            // never bound.
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return key == null ? String.valueOf(value) : key.identifier().toString();
        }
    }
}
