// Stand-in for the game: damage type keys.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only five keys here, where the game defines many more damage types.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = of("generic");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = of("lightning_bolt");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = of("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = of("mob_attack");
    public static final ResourceKey<DamageType> EXPLOSION = of("explosion");

    private DamageTypes() {}

    private static ResourceKey<DamageType> of(String name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("damage_type"), Identifier.withDefaultNamespace(name));
    }
}
