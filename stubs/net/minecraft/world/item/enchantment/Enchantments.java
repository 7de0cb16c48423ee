// Stand-in for the game: a few enchantments, as holders keyed in the enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    /**
     * The game keeps registry keys here, resolved to holders through a registry.
     */
    public static final Holder<Enchantment> PROTECTION = of("protection", 4);
    public static final Holder<Enchantment> UNBREAKING = of("unbreaking", 3);
    public static final Holder<Enchantment> SHARPNESS = of("sharpness", 5);

    private Enchantments() {}

    private static Holder<Enchantment> of(String name, int maxLevel) {
        return Holder.reference(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)), new Enchantment(maxLevel));
    }
}
