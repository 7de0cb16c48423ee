// Stand-in for the game: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = of("amethyst_block_break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = of("amethyst_block_hit");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("amethyst_block_resonate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = of("amethyst_cluster_break");
    public static final SoundEvent AMETHYST_CLUSTER_STEP = of("amethyst_cluster_step");
    public static final SoundEvent ANVIL_USE = of("anvil_use");
    public static final SoundEvent BEACON_ACTIVATE = of("beacon_activate");
    public static final SoundEvent BEACON_AMBIENT = of("beacon_ambient");
    public static final SoundEvent BEACON_DEACTIVATE = of("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = of("beacon_power_select");
    public static final SoundEvent BLAZE_SHOOT = of("blaze_shoot");
    public static final SoundEvent CONDUIT_DEACTIVATE = of("conduit_deactivate");
    public static final SoundEvent CREAKING_HEART_FALL = of("creaking_heart_fall");
    public static final SoundEvent ILLUSIONER_PREPARE_BLINDNESS = of("illusioner_prepare_blindness");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("lightning_bolt_thunder");
    public static final SoundEvent PLAYER_LEVELUP = of("player_levelup");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = of("respawn_anchor_charge");
    public static final SoundEvent TNT_PRIMED = of("tnt_primed");
    public static final SoundEvent WARDEN_HEARTBEAT = of("warden_heartbeat");
    public static final SoundEvent WARDEN_NEARBY_CLOSEST = of("warden_nearby_closest");
    public static final SoundEvent WITHER_SPAWN = of("wither_spawn");
    /**
     * Sounds here are plain records kept in no registry, unlike the game, which registers each in
     * its sound-event registry.
     */
    public static final Holder<SoundEvent> TRIDENT_THUNDER = Holder.reference(null, of("trident_thunder"));

    private SoundEvents() {}

    private static SoundEvent of(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
