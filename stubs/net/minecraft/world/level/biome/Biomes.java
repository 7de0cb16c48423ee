// Stand-in for the game: a few biomes, as holders keyed in their registry.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;

public final class Biomes {
    public static final Holder<Biome> PLAINS = of("plains", 0.8f);
    public static final Holder<Biome> DESERT = of("desert", 2.0f);
    public static final Holder<Biome> SNOWY_PLAINS = of("snowy_plains", 0.0f);
    public static final Holder<Biome> NETHER_WASTES = of("nether_wastes", 2.0f);

    static {
        ((Holder.Reference<Biome>) NETHER_WASTES).tags.add(BiomeTags.IS_NETHER);
    }

    private Biomes() {}

    /**
     * In the game these are registry keys; here each holder carries a fixed temperature.
     */
    private static Holder<Biome> of(String name, float temperature) {
        return Holder.reference(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name)), new Biome(temperature));
    }
}
