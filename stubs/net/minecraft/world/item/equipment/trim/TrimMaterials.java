// Stand-in for the game: the trim materials, as holders keyed in their registry.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TrimMaterials {
    public static final Holder<TrimMaterial> AMETHYST = of("amethyst");
    public static final Holder<TrimMaterial> COPPER = of("copper");
    public static final Holder<TrimMaterial> DIAMOND = of("diamond");
    public static final Holder<TrimMaterial> EMERALD = of("emerald");
    public static final Holder<TrimMaterial> GOLD = of("gold");
    public static final Holder<TrimMaterial> IRON = of("iron");
    public static final Holder<TrimMaterial> LAPIS = of("lapis");
    public static final Holder<TrimMaterial> NETHERITE = of("netherite");
    public static final Holder<TrimMaterial> QUARTZ = of("quartz");
    public static final Holder<TrimMaterial> REDSTONE = of("redstone");
    public static final Holder<TrimMaterial> RESIN = of("resin");
    public static final Holder<TrimMaterial>[] ALL = new Holder[] {AMETHYST, COPPER, DIAMOND, EMERALD, GOLD, IRON, LAPIS, NETHERITE, QUARTZ, REDSTONE, RESIN};

    private TrimMaterials() {}

    /**
     * In the game these constants are registry keys and materials come from the registry; here
     * each holder wraps a value built on the spot.
     */
    private static Holder<TrimMaterial> of(String name) {
        return Holder.reference(ResourceKey.create(Registries.TRIM_MATERIAL, Identifier.withDefaultNamespace(name)), new TrimMaterial(name));
    }

    /** The material whose key path is the given name, or null. */
    public static Holder<TrimMaterial> byName(String name) {
        for (Holder<TrimMaterial> holder : ALL) {
            if (holder.value().assetName().equals(name)) return holder;
        }
        return null;
    }
}
