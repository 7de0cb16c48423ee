/*
 * Grants armor-trim set bonuses on a Fabric server. Each server tick, updatePlayerStatus checks
 * whether all four worn armor pieces carry the same trim material and puts the player in that
 * material's set. The tick handlers, damage listeners and block-break listener then read those
 * sets to apply effects. Per-player state lives in static sets and maps keyed by the ServerPlayer
 * object, or by UUID for the resin system, and forgetPlayer drops it on disconnect and respawn.
 * Redstone remembers every block it changes so it can put it back, copper runs an empower,
 * overload and cooldown timeline on game time, and resin tracks stares, marks stared-at mobs as
 * creakbound and keeps one invulnerable Creaking companion per player.
 */
package com.example.supertrims;

import com.example.supertrims.network.ExampleModNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

/**
 * Mod entry point. All of its state is static, so the listeners registered by onInitialize share
 * that state with the public static query methods.
 */
public class SuperTrimsMod implements ModInitializer {
    public static final String MOD_ID = "supertrims";

    /**
     * The slots updatePlayerStatus checks. A set bonus needs a trimmed item in each of these four,
     * so items held in either hand never count.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * The copper timeline in game ticks from the lightning hit. Empowerment lasts 2400 ticks, and
     * the 3600-tick cooldown starts at the same moment. The last 1200 ticks of the cooldown are
     * exactly covered by the 1200-tick overloaded debuff.
     */
    private static final int COPPER_EMPOWER_DURATION_TICKS = 2400;
    private static final int COPPER_OVERLOADED_DURATION_TICKS = 1200;
    private static final int COPPER_COOLDOWN_DURATION_TICKS = 3600;
    /**
     * Per material, a full-set activation sound plays at most once per 600 ticks, even if the set
     * is taken off and put back on.
     */
    private static final long FULL_SET_SOUND_COOLDOWN_TICKS = 600;
    /**
     * Each hit adds 60 ticks of level-one regeneration, up to 600 in total, so about ten quick
     * hits reach the cap.
     */
    private static final int DIAMOND_REGEN_PER_HIT_TICKS = 60;
    private static final int DIAMOND_REGEN_MAX_TICKS = 600;
    /**
     * Hits of at least 5 damage add one resistance level lasting 100 ticks, up to amplifier 9,
     * which is level ten.
     */
    private static final int DIAMOND_RESIST_DURATION_TICKS = 100;
    private static final int DIAMOND_RESIST_MAX_AMPLIFIER = 9;
    private static final float DIAMOND_RESIST_DAMAGE_THRESHOLD = 5.0f;
    /**
     * Resin stare: a target within 32 blocks must be looked at for 60 consecutive ticks. The dot
     * product of the look and target directions must exceed 0.93, which is roughly within 21.6
     * degrees of center.
     */
    private static final int RESIN_STARE_RANGE = 32;
    private static final int RESIN_STARE_TRIGGER_TICKS = 60;
    private static final double RESIN_STARE_ALIGNMENT_THRESHOLD = 0.93;
    /**
     * A creakbound mark lasts 2400 ticks, and glowing is given for the same length.
     */
    private static final int RESIN_CREAKBOUND_DURATION_TICKS = 2400;
    /**
     * Creakings within 24 blocks of a resin player are redirected. Companions look for creakbound
     * targets within 32 blocks, and when they find none they stay within 8 blocks of a spot ahead
     * of the owner.
     */
    private static final int RESIN_AGGRO_RANGE = 24;
    private static final int RESIN_COMPANION_TARGET_RANGE = 32;
    private static final double RESIN_COMPANION_IDLE_LEASH_BLOCKS = 8.0;
    /**
     * The tag and scoreboard team given to creakbound mobs. The team's gold color tints their
     * glowing outline.
     */
    private static final String RESIN_CREAKBOUND_TAG = "supertrims_creakbound";
    private static final String RESIN_CREAKBOUND_TEAM = "supertrims_resin_creakbound";
    /**
     * Marks companions, and stays on one saved or left behind after the mod stopped tracking it.
     */
    private static final String RESIN_COMPANION_TAG = "supertrims_resin_companion";
    /**
     * Orange dust color for the particle line drawn from a player to a newly creakbound target.
     */
    private static final int RESIN_ORANGE_RGB = 0xFF7A00;
    /**
     * Registered when the class loads, so the effect exists before the copper timer applies it to
     * any player.
     */
    public static final Holder<MobEffect> OVERLOADED_EFFECT = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, 
            Identifier.fromNamespaceAndPath(MOD_ID, "overloaded"), new OverloadedStatusEffect());

    public static final Set<ResourceKey<Enchantment>> LAPIS_BOOST_ENCHANTS = Set.of(
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "protection")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "fire_protection")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "blast_protection")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "projectile_protection")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "feather_falling")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "respiration")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "thorns")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "depth_strider")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "frost_walker")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "soul_speed")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "swift_sneak")),
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", "unbreaking"))
    );

    /**
     * Fixed ids let updatePlayerStatus find and remove the exact modifier it added, and let it
     * skip adding one that is already present. Diamond gives +4 max health, which is two hearts,
     * and netherite gives +2 armor.
     */
    private static final Identifier HEALTH_MODIFIER_ID = Identifier.fromNamespaceAndPath(MOD_ID, "trim_health_bonus");
    private static final Identifier NETHERITE_ARMOR_MODIFIER_ID = Identifier.fromNamespaceAndPath(MOD_ID, "trim_netherite_armor_bonus");
    private static final AttributeModifier HEALTH_MODIFIER = new AttributeModifier(HEALTH_MODIFIER_ID, 4.0, AttributeModifier.Operation.ADD_VALUE);
    private static final AttributeModifier NETHERITE_ARMOR_MODIFIER = new AttributeModifier(NETHERITE_ARMOR_MODIFIER_ID, 2.0, AttributeModifier.Operation.ADD_VALUE);

    /**
     * updatePlayerStatus rebuilds membership in these sets from worn armor on every tick. The
     * damage listeners, tick handlers and public queries read them.
     */
    private static final Set<ServerPlayer> GOLD_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> AMETHYST_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> DIAMOND_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> REDSTONE_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> EMERALD_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> NETHERITE_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> COPPER_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> QUARTZ_BONUS_PLAYERS = new HashSet<>();
    private static final Set<ServerPlayer> RESIN_BONUS_PLAYERS = new HashSet<>();
    private static final Map<ServerPlayer, Vec3> LAST_POSITIONS = new HashMap<>();
    private static final Map<ServerPlayer, Long> LAST_STEP_SOUND = new HashMap<>();
    /**
     * The position of each redstone player's light block, kept so the light can be removed when
     * the player moves or loses the set.
     */
    private static final Map<ServerPlayer, BlockPos> REDSTONE_LIGHT_POSITIONS = new HashMap<>();
    /**
     * For each redstone player, two maps per aura block: the state it had before being forced, and
     * the forced state that was written. A block is restored only if it still holds the forced
     * state.
     */
    private static final Map<ServerPlayer, Map<BlockPos, BlockState>> REDSTONE_AURA_ORIGINAL_STATES = new HashMap<>();
    private static final Map<ServerPlayer, Map<BlockPos, BlockState>> REDSTONE_AURA_FORCED_STATES = new HashMap<>();
    /**
     * Game-time deadlines for copper. COPPER_OVERLOADED_APPLIED marks that the debuff was already
     * given in the current cycle, so it is applied once.
     */
    private static final Map<ServerPlayer, Long> COPPER_EMPOWER_END_TICKS = new HashMap<>();
    private static final Map<ServerPlayer, Long> COPPER_COOLDOWN_END_TICKS = new HashMap<>();
    private static final Set<ServerPlayer> COPPER_OVERLOADED_APPLIED = new HashSet<>();
    /**
     * The last full-set material seen for each player, so the activation sound plays when the set
     * changes rather than on every tick.
     */
    private static final Map<ServerPlayer, String> LAST_FULL_SET_MATERIAL = new HashMap<>();
    private static final Map<ServerPlayer, Map<String, Long>> FULL_SET_SOUND_COOLDOWNS = new HashMap<>();
    /**
     * Resin maps keyed by UUID: the stare target and its count of consecutive ticks per player,
     * the mark end tick per mob, the companion UUID per owner, and the next allowed attack tick
     * per Creaking.
     */
    private static final Map<UUID, UUID> RESIN_STARE_TARGET = new HashMap<>();
    private static final Map<UUID, Integer> RESIN_STARE_PROGRESS_TICKS = new HashMap<>();
    private static final Map<UUID, Long> RESIN_CREAKBOUND_END_TICKS = new HashMap<>();
    private static final Map<UUID, UUID> RESIN_COMPANION_BY_PLAYER = new HashMap<>();
    private static final Map<UUID, Long> RESIN_CREAKING_ATTACK_COOLDOWN_END_TICKS = new HashMap<>();

    /**
     * These queries reflect the worn armor as of the last updatePlayerStatus call, which runs at
     * the end of each server tick.
     */
    public static boolean hasAmethystBonus(ServerPlayer player) {
        return AMETHYST_PLAYERS.contains(player);
    }

    public static boolean hasQuartzBonus(ServerPlayer player) {
        return QUARTZ_BONUS_PLAYERS.contains(player);
    }

    public static boolean hasLapisTrim(net.minecraft.world.item.ItemStack stack) {
        return TrimUtils.hasLapisTrim(stack);
    }

    /**
     * Among the damage callbacks registered here, only the resin one can return false. It alone
     * decides whether damage is cancelled by this class, and the other callbacks only add effects
     * or sounds.
     */
    @Override
    public void onInitialize() {
        ExampleModNetworking.register();
        // On join and disconnect, the handler's player is passed on to TrimAbilityManager.
        // Disconnect first drops this class's per-player state and restores any redstone blocks.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> TrimAbilityManager.onPlayerJoin(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            forgetPlayer(handler.player);
            TrimAbilityManager.onPlayerDisconnect(handler.player);
        });
        // Respawn creates a new ServerPlayer object, and the maps here are keyed by the player
        // object. The old object's entries are cleared, and the new player's sets are rebuilt from
        // its armor on the next tick.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // The old player object is gone for good, as on a disconnect.
            forgetPlayer(oldPlayer);
            TrimAbilityManager.onPlayerDisconnect(oldPlayer);
            TrimAbilityManager.onPlayerRespawn(newPlayer);
        });
        // For each player, status is updated first so the handlers later in the same tick see this
        // tick's sets. The resin systems run once after the loop because they work across all
        // resin players and all levels.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                updatePlayerStatus(player);
                TrimAbilityManager.handleServerTick(player);
                handleRedstoneBonus(player);
                handleNetheriteBonus(player);
                handleCopperTimers(player);
                // Apply lapis caps and iron durability to every inventory item each tick
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    net.minecraft.world.item.ItemStack stack = player.getInventory().getItem(i);
                    LapisEnchantHandler.enforceCaps(stack);
                    IronDurabilityHandler.enforce(stack);
                }
            }

            handleResinSystems(server);
        });

        // Amethyst: play a soft crack sound when hit; damage still goes through
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Passing a null player plays the crack sound for everyone nearby, with a random pitch
            // from 0.8 up to 1.2.
            if (!(entity instanceof ServerPlayer player)) return true;
            if (!AMETHYST_PLAYERS.contains(player)) return true;
            player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_CLUSTER_BREAK,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.8f + player.getRandom().nextFloat() * 0.4f);
            return true;
        });
        // Diamond: regen-on-hit and heavy-hit resistance stacks
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            if (!DIAMOND_BONUS_PLAYERS.contains(player)) return true;
            
            // A hit of zero or negative damage gives no regeneration or resistance stacks.
            if (amount <= 0) {
                return true;
            }

            // Regen on any hit
            applyDiamondRegenStack(player);
            // Resistance stack on heavy hits
            if (amount >= DIAMOND_RESIST_DAMAGE_THRESHOLD) {
                applyDiamondResistanceStack(player);
            }
            return true;
        });

        // Copper: being struck by lightning empowers the player
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            if (!COPPER_BONUS_PLAYERS.contains(player)) return true;
            // Only lightning damage triggers empowerment. The cooldown check lives in
            // tryActivateCopperEmpower, so more strikes during the cooldown do nothing.
            if (!source.is(DamageTypes.LIGHTNING_BOLT)) {
                return true;
            }
            tryActivateCopperEmpower(player);
            return true;
        });

        // Copper: while empowered, hits have a 20% chance to strike the target with lightning
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Here the player is the attacker, taken from the damage source's causing entity, so
            // indirect hits credited to the player also qualify. The lightning lands at the
            // victim's position.
            Entity sourceEntity = source.getEntity();
            if (!(sourceEntity instanceof ServerPlayer player)) return true;

            if (!hasCopperEmpower(player)) return true;
            if (!(entity.level() instanceof ServerLevel world)) return true;
            // nextFloat returns a value in [0, 1), so only values below 0.20 continue, which gives
            // a 20 percent chance.
            if (player.getRandom().nextFloat() >= 0.20f) return true;

            LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(world, EntitySpawnReason.TRIGGERED);
            // create can return null, and then no lightning is spawned and the hit proceeds
            // normally.
            if (lightning == null) return true;
            lightning.snapTo(entity.getX(), entity.getY(), entity.getZ());
            world.addFreshEntity(lightning);
            return true;
        });
        // Netherite: weakness on attacker
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            if (!NETHERITE_BONUS_PLAYERS.contains(player)) return true;

            Entity sourceEntity = source.getEntity();
            if (!(sourceEntity instanceof LivingEntity attacker)) return true;
            if (!attacker.isAlive()) return true;

            MobEffectInstance current = attacker.getEffect(MobEffects.WEAKNESS);
            if (current == null || (current.getAmplifier() == 0 && current.getDuration() < 100)) {
                attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0, false, false, true));
            }
            return true;
        });

        // Resin: immune to Creaking damage
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return true;
            }

            if (!RESIN_BONUS_PLAYERS.contains(player)) {
                return true;
            }

            // Cancels only damage whose causing entity is a Creaking. Every other source passes.
            return !(source.getEntity() instanceof Creaking);
        });

        // Resin: a companion no longer tracked (left in an unloaded chunk or another dimension, or
        // saved before a restart) is removed when it is loaded again, since a new one replaced it.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // isResinCompanion checks the live map, so the currently recorded companion loading
            // back in is kept. Only an outdated tagged Creaking is discarded.
            if (entity instanceof Creaking creaking && creaking.getTags().contains(RESIN_COMPANION_TAG) && !isResinCompanion(creaking)) {
                creaking.discard();
            }
        });

        // Gold: mining an ore drops one extra item
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!(world instanceof ServerLevel serverWorld)) return;
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            if (!GOLD_BONUS_PLAYERS.contains(serverPlayer)) return;

            // Ores are matched by the shared c:ores block tag.
            if (!state.is(TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores")))) {
                return;
            }

            // Drops are computed again from the broken state with the held tool, so the tool's
            // enchantments shape them as in the normal drop. Only the first stack's item is
            // duplicated, and only once.
            List<ItemStack> drops = Block.getDrops(state, serverWorld, pos, blockEntity, player, player.getMainHandItem());
            if (!drops.isEmpty()) {
                ItemStack extra = drops.get(0).copy();
                extra.setCount(1);
                Block.popResource(world, pos, extra);
            }
        });
    }

    /**
     * A player object that disconnects or is replaced on respawn is never ticked again, so its
     * redstone light and aura are put back now and its entries are dropped.
     */
    private void forgetPlayer(ServerPlayer player) {
        // Blocks are restored before the sets are cleared. clearRedstoneBonusBlocks reads and
        // empties the redstone position maps itself.
        clearRedstoneBonusBlocks(player);
        // The resin UUID maps are not touched here. handleResinSystems drops a player's stare
        // entries and companion once that player is no longer a live member of
        // RESIN_BONUS_PLAYERS.
        for (Set<ServerPlayer> players : List.of(GOLD_BONUS_PLAYERS, AMETHYST_PLAYERS, DIAMOND_BONUS_PLAYERS,
                REDSTONE_BONUS_PLAYERS, EMERALD_BONUS_PLAYERS, NETHERITE_BONUS_PLAYERS, COPPER_BONUS_PLAYERS,
                QUARTZ_BONUS_PLAYERS, RESIN_BONUS_PLAYERS, COPPER_OVERLOADED_APPLIED)) {
            players.remove(player);
        }
        for (Map<ServerPlayer, ?> entries : List.of(COPPER_EMPOWER_END_TICKS, COPPER_COOLDOWN_END_TICKS,
                LAST_FULL_SET_MATERIAL, FULL_SET_SOUND_COOLDOWNS)) {
            entries.remove(player);
        }
    }

    /**
     * Finds the trim material shared by all four armor slots. An empty slot, an untrimmed piece,
     * an unregistered material or a mismatch ends the loop with allMatch false. For example, four
     * gold-trimmed pieces give firstMaterialId gold, while three gold pieces and one iron piece
     * give no bonus at all.
     */
    private void updatePlayerStatus(ServerPlayer player) {
        String firstMaterialId = null;
        boolean allMatch = true;

        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty()) {
                allMatch = false;
                break;
            }

            ArmorTrim trim = stack.get(DataComponents.TRIM);
            if (trim == null) {
                allMatch = false;
                break;
            }

            // Only the path of the registry key is used, so a material from another namespace with
            // the same path counts the same. A direct holder with no registry key yields the empty
            // string, which ends the match.
            String materialId = trim.material().unwrapKey()
                    .map(key -> key.identifier().getPath())
                    .orElse("");
            if (materialId.isEmpty()) {
                allMatch = false;
                break;
            }

            if (firstMaterialId == null) {
                firstMaterialId = materialId;
            } else if (!firstMaterialId.equals(materialId)) {
                allMatch = false;
                break;
            }
        }

        boolean hasGoldBonus = false;
        boolean hasDiamondHealthBonus = false;
        boolean hasAmethystBonus = false;
        boolean hasRedstoneBonus = false;
        boolean hasEmeraldBonus = false;
        boolean hasNetheriteBonus = false;
        boolean hasCopperBonus = false;
        boolean hasQuartzBonus = false;
        boolean hasResinBonus = false;
        String fullSetMaterial = null;

        if (allMatch && firstMaterialId != null) {
            String matId = normalizeTrimMaterialId(firstMaterialId);
            // Lapis and iron set a full-set material, which gives them an activation sound, but
            // they set no flag here. Any unrecognized material gives nothing.
            switch (matId) {
                case "gold":
                    hasGoldBonus = true;
                    fullSetMaterial = "gold";
                    break;
                case "diamond":
                    hasDiamondHealthBonus = true;
                    fullSetMaterial = "diamond";
                    break;
                case "amethyst":
                    hasAmethystBonus = true;
                    fullSetMaterial = "amethyst";
                    break;
                case "redstone":
                    hasRedstoneBonus = true;
                    fullSetMaterial = "redstone";
                    break;
                case "emerald":
                    hasEmeraldBonus = true;
                    fullSetMaterial = "emerald";
                    break;
                case "netherite":
                    hasNetheriteBonus = true;
                    fullSetMaterial = "netherite";
                    break;
                case "copper":
                    hasCopperBonus = true;
                    fullSetMaterial = "copper";
                    break;
                case "quartz":
                    hasQuartzBonus = true;
                    fullSetMaterial = "quartz";
                    break;
                case "lapis":
                case "iron":
                    fullSetMaterial = matId;
                    break;
                case "resin":
                    hasResinBonus = true;
                    fullSetMaterial = "resin";
                    break;
                default:
                    break;
            }
        }

        // Modifiers are added only when missing and removed only when present, so no work is done
        // on ticks where nothing changed. A permanent modifier is saved with the player.
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            if (hasDiamondHealthBonus && maxHealth.getModifier(HEALTH_MODIFIER_ID) == null) {
                maxHealth.addPermanentModifier(HEALTH_MODIFIER);
            } else if (!hasDiamondHealthBonus && maxHealth.getModifier(HEALTH_MODIFIER_ID) != null) {
                maxHealth.removeModifier(HEALTH_MODIFIER_ID);
                // After the diamond bonus is removed, any health above the lowered maximum is cut
                // down to it.
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            }
        }

        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            if (hasNetheriteBonus && armor.getModifier(NETHERITE_ARMOR_MODIFIER_ID) == null) {
                armor.addPermanentModifier(NETHERITE_ARMOR_MODIFIER);
            } else if (!hasNetheriteBonus && armor.getModifier(NETHERITE_ARMOR_MODIFIER_ID) != null) {
                armor.removeModifier(NETHERITE_ARMOR_MODIFIER_ID);
            }
        }

        // Each add and remove pair keeps a set holding exactly the players whose current armor
        // qualifies.
        if (hasGoldBonus) {
            GOLD_BONUS_PLAYERS.add(player);
        } else {
            GOLD_BONUS_PLAYERS.remove(player);
        }

        if (hasDiamondHealthBonus) {
            DIAMOND_BONUS_PLAYERS.add(player);
        } else {
            DIAMOND_BONUS_PLAYERS.remove(player);
        }

        if (hasAmethystBonus) {
            AMETHYST_PLAYERS.add(player);
        } else {
            AMETHYST_PLAYERS.remove(player);
        }

        if (hasRedstoneBonus) {
            REDSTONE_BONUS_PLAYERS.add(player);
        } else {
            REDSTONE_BONUS_PLAYERS.remove(player);
            // Losing the redstone set restores the light and aura blocks right away.
            clearRedstoneBonusBlocks(player);
        }
        if (hasEmeraldBonus) {
            EMERALD_BONUS_PLAYERS.add(player);
        } else {
            EMERALD_BONUS_PLAYERS.remove(player);
        }

        if (hasNetheriteBonus) {
            NETHERITE_BONUS_PLAYERS.add(player);
        } else {
            NETHERITE_BONUS_PLAYERS.remove(player);
        }

        if (hasCopperBonus) {
            COPPER_BONUS_PLAYERS.add(player);
        } else {
            COPPER_BONUS_PLAYERS.remove(player);
        }

        if (hasQuartzBonus) {
            QUARTZ_BONUS_PLAYERS.add(player);
        } else {
            QUARTZ_BONUS_PLAYERS.remove(player);
        }

        if (hasResinBonus) {
            RESIN_BONUS_PLAYERS.add(player);
        } else {
            RESIN_BONUS_PLAYERS.remove(player);
        }

        // Receives null when no recognized full set is worn. That clears the last material, so
        // putting a set back on counts as a change.
        handleFullSetActivationSound(player, fullSetMaterial);
    }

    /**
     * Maps lapis_lazuli to lapis so both ids reach the same switch case and the same sound.
     */
    private String normalizeTrimMaterialId(String materialId) {
        if ("lapis_lazuli".equals(materialId)) {
            return "lapis";
        }
        return materialId;
    }

    /**
     * At level one, each hit adds 60 ticks to the time left, capped at 600: 100 ticks left becomes
     * 160, and 580 becomes 600. If a stronger regeneration is active, its level is kept and its
     * duration is only raised to at least 60 ticks. Math.max keeps a negative amplifier from
     * passing through.
     */
    private void applyDiamondRegenStack(ServerPlayer player) {
        MobEffectInstance current = player.getEffect(MobEffects.REGENERATION);
        int newDuration = DIAMOND_REGEN_PER_HIT_TICKS;
        int amplifier = 0;
        if (current != null) {
            amplifier = Math.max(current.getAmplifier(), 0);
            if (amplifier == 0) {
                newDuration = Math.min(DIAMOND_REGEN_MAX_TICKS, current.getDuration() + DIAMOND_REGEN_PER_HIT_TICKS);
            } else {
                newDuration = Math.max(current.getDuration(), DIAMOND_REGEN_PER_HIT_TICKS);
            }
        }
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, newDuration, amplifier, false, false, true));
    }

    /**
     * Each heavy hit raises the level by one and resets the duration to 100 ticks, stopping at
     * amplifier 9. The first hit gives amplifier 0, and a fifth hit in a row, each within 100
     * ticks of the last, gives amplifier 4. Resistance from another source is also raised by one.
     */
    private void applyDiamondResistanceStack(ServerPlayer player) {
        MobEffectInstance current = player.getEffect(MobEffects.RESISTANCE);
        int amplifier = 0;
        if (current != null) {
            amplifier = Math.min(DIAMOND_RESIST_MAX_AMPLIFIER, current.getAmplifier() + 1);
        }
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, DIAMOND_RESIST_DURATION_TICKS, amplifier, false, false, true));
    }

    /**
     * Requires line of sight, then takes the dot product of the unit look vector and the unit
     * vector from eye to target eye, where 1 means dead center. A target 10 blocks ahead and 3 to
     * the side gives 10 divided by the square root of 109, about 0.958, which passes. At 4 to the
     * side the value is about 0.928, which fails.
     */
    private boolean isStaringAt(ServerPlayer player, LivingEntity target) {
        if (!player.hasLineOfSight(target)) {
            return false;
        }

        Vec3 toTarget = target.getEyePosition().subtract(player.getEyePosition()).normalize();
        Vec3 look = player.getViewVector(1.0f).normalize();
        double alignment = look.dot(toTarget);
        return alignment > RESIN_STARE_ALIGNMENT_THRESHOLD;
    }

    /**
     * Stares and companions are handled first for each live resin player. State for players no
     * longer active is then dropped. Expired marks are cleared before any Creaking picks a target,
     * so a mob whose mark just ended is not chosen this tick.
     */
    private void handleResinSystems(MinecraftServer server) {
        Set<UUID> activeResinPlayers = new HashSet<>();
        for (ServerPlayer player : RESIN_BONUS_PLAYERS) {
            // A dead player is left out of activeResinPlayers, so below, their stare progress is
            // dropped and their companion is despawned.
            if (player == null || !player.isAlive()) {
                continue;
            }
            activeResinPlayers.add(player.getUUID());
            updateResinStareForPlayer(player);
            maintainResinCompanion(player);
        }

        RESIN_STARE_TARGET.keySet().removeIf(id -> !activeResinPlayers.contains(id));
        RESIN_STARE_PROGRESS_TICKS.keySet().removeIf(id -> !activeResinPlayers.contains(id));
        // The key set is copied first, because despawnResinCompanionForPlayer removes entries from
        // RESIN_COMPANION_BY_PLAYER.
        Set<UUID> playersWithCompanions = new HashSet<>(RESIN_COMPANION_BY_PLAYER.keySet());
        playersWithCompanions.removeAll(activeResinPlayers);
        for (UUID playerId : playersWithCompanions) {
            despawnResinCompanionForPlayer(server, playerId);
        }

        cleanupExpiredCreakbound(server);
        redirectCreakingAggro(server);
        updateResinCompanionTargets(server);
    }

    /**
     * Counts consecutive ticks spent on one target. A new target restarts the count at 1, and
     * looking at nothing clears it. With a trigger of 60, the 60th tick on the same target applies
     * the mark, and every later tick of the same stare reapplies it, pushing the end tick forward.
     */
    private void updateResinStareForPlayer(ServerPlayer player) {
        LivingEntity currentTarget = getLookedAtTarget(player);
        UUID playerId = player.getUUID();
        UUID previousTargetId = RESIN_STARE_TARGET.get(playerId);
        UUID currentTargetId = currentTarget == null ? null : currentTarget.getUUID();

        if (currentTargetId == null) {
            RESIN_STARE_TARGET.remove(playerId);
            RESIN_STARE_PROGRESS_TICKS.remove(playerId);
            return;
        }

        if (!currentTargetId.equals(previousTargetId)) {
            RESIN_STARE_TARGET.put(playerId, currentTargetId);
            RESIN_STARE_PROGRESS_TICKS.put(playerId, 1);
            return;
        }

        int nextTicks = RESIN_STARE_PROGRESS_TICKS.getOrDefault(playerId, 0) + 1;
        RESIN_STARE_PROGRESS_TICKS.put(playerId, nextTicks);
        if (nextTicks >= RESIN_STARE_TRIGGER_TICKS) {
            long now = player.level().getGameTime();
            applyCreakbound(player, currentTarget, now, now + RESIN_CREAKBOUND_DURATION_TICKS);
        }
    }

    /**
     * Chooses the nearest live entity that is not a Creaking and that passes the stare test within
     * a 32-block sphere. The inflated box is a cube, so the squared-distance check trims its
     * corners. Returns null when nothing qualifies.
     */
    private LivingEntity getLookedAtTarget(ServerPlayer player) {
        double maxSq = RESIN_STARE_RANGE * (double) RESIN_STARE_RANGE;
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;

        for (LivingEntity entity : player.level().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(RESIN_STARE_RANGE),
                e -> e.isAlive() && e != player)) {
            if (entity instanceof Creaking) {
                continue;
            }
            double sq = player.distanceToSqr(entity);
            if (sq > maxSq || !isStaringAt(player, entity)) {
                continue;
            }
            if (sq < bestSq) {
                bestSq = sq;
                best = entity;
            }
        }

        return best;
    }

    /**
     * Expiry is judged against overworld game time. The expired ids are removed from the map
     * first. Each id is then looked up in every level, because the map does not record where the
     * mob is.
     */
    private void cleanupExpiredCreakbound(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        Set<UUID> expired = new HashSet<>();
        for (Map.Entry<UUID, Long> entry : RESIN_CREAKBOUND_END_TICKS.entrySet()) {
            if (entry.getValue() <= now) {
                expired.add(entry.getKey());
            }
        }
        RESIN_CREAKBOUND_END_TICKS.keySet().removeAll(expired);
        if (expired.isEmpty()) {
            return;
        }

        for (ServerLevel world : server.getAllLevels()) {
            for (UUID id : expired) {
                Entity entity = world.getEntity(id);
                if (entity instanceof LivingEntity living) {
                    living.removeTag(RESIN_CREAKBOUND_TAG);
                    // Removing by scoreboard name takes the mob off whatever team it is on.
                    world.getScoreboard().removePlayerFromTeam(living.getScoreboardName());
                }
            }
        }
    }

    /**
     * Players are never marked. freshApply is true when the mob had no live mark, either because
     * none existed (default 0) or because it already expired. The particle line is therefore drawn
     * once per mark, not on every reapplying tick, and only when both entities are in the same
     * level.
     */
    private void applyCreakbound(ServerPlayer player, LivingEntity target, long now, long endTick) {
        if (target instanceof Player) {
            return;
        }

        boolean freshApply = RESIN_CREAKBOUND_END_TICKS.getOrDefault(target.getUUID(), 0L) <= now;

        RESIN_CREAKBOUND_END_TICKS.put(target.getUUID(), endTick);
        target.addTag(RESIN_CREAKBOUND_TAG);
        // The team is found or created on the server scoreboard before the mob is added to it.
        PlayerTeam team = getOrCreateResinCreakboundTeam(target.level().getServer());
        target.level().getScoreboard().addPlayerToTeam(target.getScoreboardName(), team);
        // Glowing is given for the full duration on every reapply, so it lasts as long as the mark
        // from this tick.
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, RESIN_CREAKBOUND_DURATION_TICKS, 0, false, false, true));
        if (freshApply && player.level() == target.level()) {
            spawnResinCreakboundLinkParticles(player, target);
        }
    }

    /**
     * Created on first use and reused afterward. Friendly fire is turned off, so marked mobs on
     * this team do not hurt each other.
     */
    private PlayerTeam getOrCreateResinCreakboundTeam(MinecraftServer server) {
        ServerScoreboard scoreboard = server.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(RESIN_CREAKBOUND_TEAM);
        if (team != null) {
            return team;
        }

        team = scoreboard.addPlayerTeam(RESIN_CREAKBOUND_TEAM);
        team.setColor(java.util.Optional.of(TeamColor.GOLD));
        team.setAllowFriendlyFire(false);
        return team;
    }

    /**
     * Draws 19 points, with i running from 0 to 18, evenly spaced from the player's eyes to the
     * target's eyes. Each point is one dust particle with a spread of 0.02. A 9-block gap puts the
     * points half a block apart.
     */
    private void spawnResinCreakboundLinkParticles(ServerPlayer player, LivingEntity target) {
        if (!(player.level() instanceof ServerLevel world)) {
            return;
        }

        Vec3 start = player.getEyePosition();
        Vec3 end = target.getEyePosition();
        Vec3 delta = end.subtract(start);
        int points = 18;
        DustParticleOptions particle = new DustParticleOptions(RESIN_ORANGE_RGB, 1.2f);
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            double x = start.x + delta.x * t;
            double y = start.y + delta.y * t;
            double z = start.z + delta.z * t;
            world.sendParticles(particle, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Gathers the live Creakings within 24 blocks of any live resin player; the set removes
     * duplicates where players' ranges overlap. Each one is sent toward its nearest creakbound
     * mob. Companions are included here, and updateResinCompanionTargets steers them again
     * afterward with a wider range.
     */
    private void redirectCreakingAggro(MinecraftServer server) {
        Set<Creaking> nearbyCreakings = new HashSet<>();
        for (ServerPlayer player : RESIN_BONUS_PLAYERS) {
            if (player == null || !player.isAlive()) {
                continue;
            }
            nearbyCreakings.addAll(player.level().getEntitiesOfClass(
                    Creaking.class,
                    player.getBoundingBox().inflate(RESIN_AGGRO_RANGE),
                    entity -> entity.isAlive()));
        }

        for (Creaking creaking : nearbyCreakings) {
            LivingEntity target = findNearestCreakboundTarget(creaking, RESIN_AGGRO_RANGE);
            if (target != null && creaking.getTarget() != target) {
                creaking.setTarget(target);
            }
            if (target != null) {
                forceCreakingEngagement(creaking, target);
            }
        }
    }

    /**
     * Checks each marked id, resolving it only in the Creaking's own level, and skips players,
     * Creakings and the Creaking itself even if they are marked. Returns the nearest within range,
     * or null. If the level is not a server level, the loop ends at once.
     */
    private LivingEntity findNearestCreakboundTarget(Creaking creaking, int range) {
        double maxSq = range * (double) range;
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;

        for (UUID targetId : RESIN_CREAKBOUND_END_TICKS.keySet()) {
            if (!(creaking.level() instanceof ServerLevel world)) {
                break;
            }
            Entity entity = world.getEntity(targetId);
            if (!(entity instanceof LivingEntity living) || !living.isAlive() || living instanceof Player || living instanceof Creaking || living == creaking) {
                continue;
            }

            double sq = creaking.distanceToSqr(living);
            if (sq > maxSq) {
                continue;
            }
            if (sq < bestSq) {
                bestSq = sq;
                best = living;
            }
        }

        return best;
    }

    /**
     * Looks up the recorded companion in every level. If none is loaded or it died, a new one is
     * spawned beside the player and its id replaces the old one. An old companion that loads later
     * is then discarded by the ENTITY_LOAD listener.
     */
    private void maintainResinCompanion(ServerPlayer player) {
        UUID playerId = player.getUUID();
        Creaking companion = getResinCompanion(player.level().getServer(), playerId);
        if (companion == null || !companion.isAlive()) {
            companion = spawnResinCompanion(player);
            if (companion == null) {
                return;
            }
            RESIN_COMPANION_BY_PLAYER.put(playerId, companion.getUUID());
        }

        // Reapplied every tick so the companion stays tagged, invulnerable, persistent and
        // AI-driven even if something else changes these flags.
        companion.addTag(RESIN_COMPANION_TAG);
        companion.setPermanentlyInvulnerable(true);
        companion.setPersistenceRequired();
        companion.setNoAi(false);

        // The companion never keeps a player as its target, and that includes its owner.
        if (companion.getTarget() instanceof Player) {
            companion.setTarget(null);
        }

        // Beyond 64 blocks, which is 4096 squared, it is teleported to one block east and one
        // block south of the player.
        if (companion.distanceToSqr(player) > 64.0 * 64.0) {
            companion.snapTo(player.getX() + 1.0, player.getY(), player.getZ() + 1.0, companion.getYRot(), companion.getXRot());
        }

        applyResinCompanionNightBuffs(companion);
    }

    /**
     * Spawns in the player's level, offset one block on x and z and facing the player's yaw.
     * Returns null if the entity cannot be created, and the caller then leaves the map unchanged.
     */
    private Creaking spawnResinCompanion(ServerPlayer player) {
        ServerLevel world = player.level();
        Creaking creaking = EntityTypes.CREAKING.create(world, EntitySpawnReason.TRIGGERED);
        if (creaking == null) {
            return null;
        }

        creaking.snapTo(player.getX() + 1.0, player.getY(), player.getZ() + 1.0, player.getYRot(), 0.0f);
        creaking.setPermanentlyInvulnerable(true);
        creaking.setPersistenceRequired();
        world.addFreshEntity(creaking);
        return creaking;
    }

    /**
     * Strength II and Speed II for 80 ticks, renewed every tick while it is not bright outside in
     * the companion's level. They run out within 80 ticks once it is bright.
     */
    private void applyResinCompanionNightBuffs(Creaking companion) {
        boolean isNight = !companion.level().isBrightOutside();
        if (!isNight) {
            return;
        }

        companion.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 80, 1, false, false, true));
        companion.addEffect(new MobEffectInstance(MobEffects.SPEED, 80, 1, false, false, true));
    }

    /**
     * Runs after redirectCreakingAggro and uses a 32-block range, so it can replace a target
     * chosen there. With no target, the companion drops any target and heads back toward its
     * owner.
     */
    private void updateResinCompanionTargets(MinecraftServer server) {
        for (Map.Entry<UUID, UUID> entry : RESIN_COMPANION_BY_PLAYER.entrySet()) {
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getKey());
            if (owner == null || !owner.isAlive()) {
                continue;
            }

            Creaking companion = getResinCompanion(server, owner.getUUID());
            if (companion == null || !companion.isAlive()) {
                continue;
            }

            LivingEntity target = findNearestCreakboundTarget(companion, RESIN_COMPANION_TARGET_RANGE);
            if (target != null && companion.getTarget() != target) {
                companion.setTarget(target);
            }

            if (target != null) {
                forceCreakingEngagement(companion, target);
                continue;
            }
            companion.setTarget(null);
            moveCompanionInFrontOfOwner(companion, owner);
        }
    }

    /**
     * The goal is 6 blocks ahead along the look vector, kept at the owner's height. Only the
     * horizontal part counts, so looking straight down puts the goal almost on the owner. Beyond
     * 64 blocks the companion teleports there, beyond 8 it walks at speed 1.0, and within 8 it
     * stops.
     */
    private void moveCompanionInFrontOfOwner(Creaking companion, ServerPlayer owner) {
        Vec3 look = owner.getViewVector(1.0f).normalize();
        Vec3 offset = look.scale(6.0);
        double x = owner.getX() + offset.x;
        double y = owner.getY();
        double z = owner.getZ() + offset.z;

        double distanceSq = companion.distanceToSqr(owner);
        if (distanceSq > 64.0 * 64.0) {
            companion.snapTo(x, y, z, owner.getYRot(), companion.getXRot());
            return;
        }

        if (distanceSq > RESIN_COMPANION_IDLE_LEASH_BLOCKS * RESIN_COMPANION_IDLE_LEASH_BLOCKS) {
            companion.getNavigation().moveTo(x, y, z, 1.0);
        } else {
            companion.getNavigation().stop();
        }
    }

    /**
     * Turns the Creaking toward the target and walks at speed 1.2 while more than 2.6 blocks away.
     * Within that range it stops and attacks at most once every 20 ticks per Creaking, tracked by
     * UUID against its level's game time. A hit at tick 1000 allows the next one at tick 1020.
     */
    private void forceCreakingEngagement(Creaking creaking, LivingEntity target) {
        if (!creaking.isAlive() || !target.isAlive()) {
            return;
        }
        if (target instanceof Player) {
            return;
        }
        if (!(creaking.level() instanceof ServerLevel world)) {
            return;
        }

        long now = creaking.level().getGameTime();
        double distance = creaking.distanceTo(target);
        creaking.getLookControl().setLookAt(target, 30.0f, 30.0f);
        if (distance > 2.6) {
            creaking.getNavigation().moveTo(target, 1.2);
            return;
        }

        creaking.getNavigation().stop();
        long nextAllowed = RESIN_CREAKING_ATTACK_COOLDOWN_END_TICKS.getOrDefault(creaking.getUUID(), 0L);
        if (now < nextAllowed) {
            return;
        }

        creaking.doHurtTarget(world, target);
        RESIN_CREAKING_ATTACK_COOLDOWN_END_TICKS.put(creaking.getUUID(), now + 20L);
    }

    /**
     * Returns the companion if its recorded UUID is loaded as a Creaking in any level. Returns
     * null when there is no record or the entity is not loaded.
     */
    private Creaking getResinCompanion(MinecraftServer server, UUID playerId) {
        UUID companionId = RESIN_COMPANION_BY_PLAYER.get(playerId);
        if (companionId == null) {
            return null;
        }

        for (ServerLevel world : server.getAllLevels()) {
            Entity entity = world.getEntity(companionId);
            if (entity instanceof Creaking creaking) {
                return creaking;
            }
        }
        return null;
    }

    /**
     * Removes the record first, then discards the entity if it is loaded. If it is not loaded, the
     * ENTITY_LOAD listener removes it later, because its UUID is no longer tracked.
     */
    private void despawnResinCompanionForPlayer(MinecraftServer server, UUID playerId) {
        UUID companionId = RESIN_COMPANION_BY_PLAYER.remove(playerId);
        if (companionId == null) {
            return;
        }

        for (ServerLevel world : server.getAllLevels()) {
            Entity entity = world.getEntity(companionId);
            if (entity instanceof Creaking creaking) {
                creaking.setPermanentlyInvulnerable(false);
                creaking.discard();
                return;
            }
        }
    }

    /**
     * True when any live resin player in the same level is within 32 blocks of the Creaking. This
     * gives the same result as hasNearbyResinPlayer with a range of 32.
     */
    public static boolean shouldIgnoreCreakingStare(Creaking creaking) {
        for (ServerPlayer player : RESIN_BONUS_PLAYERS) {
            if (player == null || !player.isAlive()) {
                continue;
            }
            if (player.level() != creaking.level()) {
                continue;
            }
            if (player.distanceToSqr(creaking) <= 32.0 * 32.0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEmeraldBonus(ServerPlayer player) {
        return EMERALD_BONUS_PLAYERS.contains(player);
    }

    public static boolean hasResinBonus(ServerPlayer player) {
        return RESIN_BONUS_PLAYERS.contains(player);
    }

    /**
     * True only for a Monster targeting a netherite-set player, where the mob's last attacker is
     * not that player, the mob is not a Wither, Ender Dragon or Warden, and its max health is
     * below 21. A zombie with 20 max health passes, while a mob with 30 does not. A mob the player
     * has hit stays free to fight back.
     */
    public static boolean shouldNetheriteIntimidateTarget(Mob mob, LivingEntity target) {
        if (!(mob instanceof Monster)) {
            return false;
        }
        if (!(target instanceof ServerPlayer player)) {
            return false;
        }
        if (!NETHERITE_BONUS_PLAYERS.contains(player)) {
            return false;
        }
        if (mob.getLastHurtByMob() == player) {
            return false;
        }
        if (mob.getType() == EntityTypes.WITHER
                || mob.getType() == EntityTypes.ENDER_DRAGON
                || mob.getType() == EntityTypes.WARDEN) {
            return false;
        }
        return mob.getMaxHealth() < 21.0f;
    }

    /**
     * Both return true only for a ServerPlayer in the resin set, so any other player or entity
     * gets false.
     */
    public static boolean shouldCreakingIgnorePlayer(Player player) {
        return player instanceof ServerPlayer serverPlayer && RESIN_BONUS_PLAYERS.contains(serverPlayer);
    }

    public static boolean shouldCreakingIgnoreEntity(LivingEntity entity) {
        return entity instanceof ServerPlayer serverPlayer && RESIN_BONUS_PLAYERS.contains(serverPlayer);
    }

    /**
     * Tests the live map values, so a Creaking counts as a companion only while it is the one
     * currently recorded.
     */
    public static boolean isResinCompanion(Creaking creaking) {
        return RESIN_COMPANION_BY_PLAYER.containsValue(creaking.getUUID());
    }

    /**
     * Compares squared distances, which avoids a square root, and skips players in other levels.
     */
    public static boolean hasNearbyResinPlayer(Creaking creaking, int range) {
        double maxSq = range * (double) range;
        for (ServerPlayer player : RESIN_BONUS_PLAYERS) {
            if (player == null || !player.isAlive()) {
                continue;
            }
            if (player.level() != creaking.level()) {
                continue;
            }
            if (player.distanceToSqr(creaking) <= maxSq) {
                return true;
            }
        }
        return false;
    }

    private void handleAmethystStepSound(ServerPlayer player) {
        if (!AMETHYST_PLAYERS.contains(player)) {
            return;
        }

        if (!player.onGround()) {
            return;
        }

        Vec3 lastPos = LAST_POSITIONS.get(player);
        Vec3 currentPos = new Vec3(player.getX(), player.getY(), player.getZ());
        LAST_POSITIONS.put(player, currentPos);
        if (lastPos == null) {
            return;
        }

        double moved = currentPos.distanceTo(lastPos);
        if (moved < 0.15) {
            return;
        }

        long now = player.level().getGameTime();
        long lastSound = LAST_STEP_SOUND.getOrDefault(player, 0L);
        if (now - lastSound < 6L) {
            return;
        }
        LAST_STEP_SOUND.put(player, now);

        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_CLUSTER_STEP, SoundSource.PLAYERS,
                0.6f, 0.9f + player.getRandom().nextFloat() * 0.2f);
    }

    /**
     * Without the set, any leftover light and aura blocks are cleared. Once the maps are empty,
     * this finds nothing to restore.
     */
    private void handleRedstoneBonus(ServerPlayer player) {
        if (!REDSTONE_BONUS_PLAYERS.contains(player)) {
            clearRedstoneBonusBlocks(player);
            return;
        }

        ServerLevel world = player.level();
        BlockPos feetPos = player.blockPosition();
        // The light goes in the feet block, while the aura is centered on the block below the
        // feet.
        BlockPos standingOnPos = feetPos.below();
        placeRedstoneLight(world, player, feetPos);
        applySyntheticRedstonePower(world, player, standingOnPos);
    }

    /**
     * When the player moves to a new block, the old light is removed first, but only if it is
     * still a level-7 light. A new light goes only into air or an existing light block. Otherwise
     * no position is recorded, and nothing is removed later.
     */
    private void placeRedstoneLight(ServerLevel world, ServerPlayer player, BlockPos feetPos) {
        BlockPos lastPos = REDSTONE_LIGHT_POSITIONS.get(player);
        if (lastPos != null && !lastPos.equals(feetPos)) {
            removeIfOurLight(world, lastPos);
            REDSTONE_LIGHT_POSITIONS.remove(player);
        }

        BlockState current = world.getBlockState(feetPos);
        if (!canPlaceAuraBlock(current, true)) {
            return;
        }

        // Level 7 is the mark that removeIfOurLight checks, so lights at other levels are left
        // alone. Flag 3 updates neighbors and sends the change to clients.
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(BlockStateProperties.LEVEL, 7);
        world.setBlock(feetPos, light, 3);
        REDSTONE_LIGHT_POSITIONS.put(player, feetPos.immutable());
    }

    private boolean canPlaceAuraBlock(BlockState state, boolean allowLightBlock) {
        if (state.isAir()) {
            return true;
        }
        return allowLightBlock && state.is(Blocks.LIGHT);
    }

    /**
     * Each tick rebuilds the forced set from the 27 blocks around standingOnPos. An original state
     * carries over from the previous tick while the block stays forced, so the state from before
     * the aura is kept. Blocks leaving the aura are restored and new ones are written. Stepping
     * one block east drops the nine positions on the west face and adds nine on the east.
     */
    private void applySyntheticRedstonePower(ServerLevel world, ServerPlayer player, BlockPos standingOnPos) {
        Map<BlockPos, BlockState> previousOriginal = REDSTONE_AURA_ORIGINAL_STATES.getOrDefault(player, Map.of());
        Map<BlockPos, BlockState> previousForced = REDSTONE_AURA_FORCED_STATES.getOrDefault(player, Map.of());

        // Standing on TNT first puts every aura block back, then primes the TNT with the player as
        // its source.
        if (world.getBlockState(standingOnPos).is(Blocks.TNT)) {
            restoreSyntheticPower(world, player);
            primeTnt(world, standingOnPos, player);
            return;
        }

        Map<BlockPos, BlockState> nextOriginal = new HashMap<>();
        Map<BlockPos, BlockState> nextForced = new HashMap<>();
        Set<BlockPos> auraPositions = getRedstoneAuraPositions(standingOnPos);
        for (BlockPos pos : auraPositions) {
            BlockState state = world.getBlockState(pos);
            BlockState forced = getPoweredVariant(state);
            // Blocks with none of the four handled properties are left out.
            if (forced == null) {
                continue;
            }

            BlockState original = previousOriginal.getOrDefault(pos, state);
            nextOriginal.put(pos.immutable(), original);
            nextForced.put(pos.immutable(), forced);
        }

        for (Map.Entry<BlockPos, BlockState> entry : previousForced.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!nextForced.containsKey(pos)) {
                BlockState previousOriginalState = previousOriginal.get(pos);
                if (previousOriginalState != null) {
                    restoreIfStillForced(world, pos, previousOriginalState, entry.getValue());
                }
            }
        }

        for (Map.Entry<BlockPos, BlockState> entry : nextForced.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState forced = entry.getValue();
            BlockState current = world.getBlockState(pos);
            // Only blocks that differ from the forced state are written, so unchanged blocks get
            // no update each tick.
            if (!current.equals(forced)) {
                world.setBlock(pos, forced, 3);
            }
        }

        // Empty maps are removed, so restoreSyntheticPower later finds nothing to restore.
        if (nextForced.isEmpty()) {
            REDSTONE_AURA_ORIGINAL_STATES.remove(player);
            REDSTONE_AURA_FORCED_STATES.remove(player);
            return;
        }

        REDSTONE_AURA_ORIGINAL_STATES.put(player, nextOriginal);
        REDSTONE_AURA_FORCED_STATES.put(player, nextForced);
    }

    /**
     * A 3 by 3 by 3 cube of 27 positions, the center included.
     */
    private Set<BlockPos> getRedstoneAuraPositions(BlockPos center) {
        Set<BlockPos> positions = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    positions.add(center.offset(dx, dy, dz).immutable());
                }
            }
        }
        return positions;
    }

    /**
     * On whichever of the four properties the state has, POWERED, LIT and OPEN become true and
     * POWER becomes 15. Returns null when the state has none of them. A redstone lamp gets LIT
     * true, an unpowered wire goes from power 0 to 15, and a door gets both POWERED and OPEN.
     */
    private BlockState getPoweredVariant(BlockState state) {
        BlockState result = state;
        boolean supportsPower = false;

        if (result.hasProperty(BlockStateProperties.POWERED)) {
            supportsPower = true;
            BooleanProperty powered = BlockStateProperties.POWERED;
            if (!result.getValue(powered)) {
                result = result.setValue(powered, true);
            }
        }

        if (result.hasProperty(BlockStateProperties.LIT)) {
            supportsPower = true;
            BooleanProperty lit = BlockStateProperties.LIT;
            if (!result.getValue(lit)) {
                result = result.setValue(lit, true);
            }
        }

        if (result.hasProperty(BlockStateProperties.POWER)) {
            supportsPower = true;
            IntegerProperty power = BlockStateProperties.POWER;
            if (result.getValue(power) < 15) {
                result = result.setValue(power, 15);
            }
        }

        if (result.hasProperty(BlockStateProperties.OPEN)) {
            supportsPower = true;
            BooleanProperty open = BlockStateProperties.OPEN;
            if (!result.getValue(open)) {
                result = result.setValue(open, true);
            }
        }

        return supportsPower ? result : null;
    }

    /**
     * Removes both maps for the player and restores each forced position whose original is known.
     * Does nothing if either map is missing.
     */
    private void restoreSyntheticPower(ServerLevel world, ServerPlayer player) {
        Map<BlockPos, BlockState> originalStates = REDSTONE_AURA_ORIGINAL_STATES.remove(player);
        Map<BlockPos, BlockState> forcedStates = REDSTONE_AURA_FORCED_STATES.remove(player);
        if (originalStates == null || forcedStates == null) {
            return;
        }

        for (Map.Entry<BlockPos, BlockState> entry : forcedStates.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState original = originalStates.get(pos);
            if (original != null) {
                restoreIfStillForced(world, pos, original, entry.getValue());
            }
        }
    }

    /**
     * Writes the original back only while the block still holds exactly the forced state. A block
     * changed in the meantime is not overwritten, and when the original already equals the current
     * state, nothing is written.
     */
    private void restoreIfStillForced(ServerLevel world, BlockPos pos, BlockState original, BlockState forced) {
        BlockState current = world.getBlockState(pos);
        if (current.equals(forced) && !current.equals(original)) {
            world.setBlock(pos, original, 3);
        }
    }

    /**
     * Checks the block again so that nothing happens if the TNT is already gone. The block becomes
     * air before the primed entity is spawned at its center. The player is passed as the igniter.
     */
    private void primeTnt(ServerLevel world, BlockPos pos, ServerPlayer player) {
        if (!world.getBlockState(pos).is(Blocks.TNT)) {
            return;
        }

        world.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        PrimedTnt tnt = new PrimedTnt(world, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player);
        world.addFreshEntity(tnt);
        world.playSound(null, pos, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    /**
     * Called on losing the set, on disconnect and on respawn. Positions are looked up in the
     * player's current level.
     */
    private void clearRedstoneBonusBlocks(ServerPlayer player) {
        ServerLevel world = player.level();

        BlockPos lightPos = REDSTONE_LIGHT_POSITIONS.remove(player);
        if (lightPos != null) {
            removeIfOurLight(world, lightPos);
        }
        restoreSyntheticPower(world, player);
    }

    /**
     * Removes the block only if it is a light block at level 7, the value placeRedstoneLight
     * writes.
     */
    private void removeIfOurLight(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (!state.is(Blocks.LIGHT) || !state.hasProperty(BlockStateProperties.LEVEL)) {
            return;
        }
        if (state.getValue(BlockStateProperties.LEVEL) != 7) {
            return;
        }
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * For each Monster within a 16-block sphere that shouldNetheriteIntimidateTarget accepts,
     * marks it as in powder snow and raises its frozen ticks to at least the freeze threshold,
     * with a minimum of 1. It also drops the mob's target if the target was this player.
     */
    private void handleNetheriteBonus(ServerPlayer player) {
        if (!NETHERITE_BONUS_PLAYERS.contains(player)) {
            return;
        }

        ServerLevel world = player.level();
        double rangeSq = 16.0 * 16.0;
        for (Monster hostile : world.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(16.0), entity ->
                entity.isAlive() && player.distanceToSqr(entity) <= rangeSq)) {
            if (!shouldNetheriteIntimidateTarget(hostile, player)) {
                continue;
            }

            hostile.setIsInPowderSnow(true);
            int visualFreeze = Math.max(1, hostile.getTicksRequiredToFreeze());
            hostile.setTicksFrozen(Math.max(hostile.getTicksFrozen(), visualFreeze));
            if (hostile.getTarget() == player) {
                hostile.setTarget(null);
            }
        }
    }

    /**
     * Ignored until the cooldown ends. Otherwise it sets both deadlines from now, clears the
     * overload flag and effect, and grants six effects for 2400 ticks: Speed VI, Absorption X,
     * Regeneration I, Fire Resistance, Jump Boost III and Haste V.
     */
    private void tryActivateCopperEmpower(ServerPlayer player) {
        long now = player.level().getGameTime();
        long cooldownEnd = COPPER_COOLDOWN_END_TICKS.getOrDefault(player, 0L);
        if (now < cooldownEnd) {
            return;
        }

        COPPER_EMPOWER_END_TICKS.put(player, now + COPPER_EMPOWER_DURATION_TICKS);
        COPPER_COOLDOWN_END_TICKS.put(player, now + COPPER_COOLDOWN_DURATION_TICKS);
        COPPER_OVERLOADED_APPLIED.remove(player);

        player.addEffect(new MobEffectInstance(MobEffects.SPEED, COPPER_EMPOWER_DURATION_TICKS, 5, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, COPPER_EMPOWER_DURATION_TICKS, 9, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, COPPER_EMPOWER_DURATION_TICKS, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, COPPER_EMPOWER_DURATION_TICKS, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, COPPER_EMPOWER_DURATION_TICKS, 2, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.HASTE, COPPER_EMPOWER_DURATION_TICKS, 4, false, false, true));
        player.removeEffect(OVERLOADED_EFFECT);
    }

    /**
     * Three phases by game time. Before empowerEnd nothing happens. From empowerEnd until
     * cooldownEnd, the overloaded effect and Hunger II are given once, for the smaller of 1200
     * ticks and the cooldown left. At cooldownEnd the entries are dropped. With no entries, both
     * ends default to 0 and the method returns at once. Empowered at tick 1000, the debuff starts
     * at 3400 for 1200 ticks and the entries clear at 4600.
     */
    private void handleCopperTimers(ServerPlayer player) {
        long now = player.level().getGameTime();
        long empowerEnd = COPPER_EMPOWER_END_TICKS.getOrDefault(player, 0L);
        long cooldownEnd = COPPER_COOLDOWN_END_TICKS.getOrDefault(player, 0L);

        if (cooldownEnd <= now) {
            COPPER_EMPOWER_END_TICKS.remove(player);
            COPPER_COOLDOWN_END_TICKS.remove(player);
            COPPER_OVERLOADED_APPLIED.remove(player);
            return;
        }

        if (now >= empowerEnd && !COPPER_OVERLOADED_APPLIED.contains(player)) {
            int remainingCooldown = (int) Math.max(0L, cooldownEnd - now);
            int debuffDuration = Math.min(COPPER_OVERLOADED_DURATION_TICKS, remainingCooldown);
            if (debuffDuration <= 0) {
                return;
            }

            player.addEffect(new MobEffectInstance(OVERLOADED_EFFECT, debuffDuration, 0, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, debuffDuration, 1, false, false, true));
            COPPER_OVERLOADED_APPLIED.add(player);
        }
    }

    /**
     * True only while game time is before the recorded end. A missing entry reads as 0, so the
     * result is false.
     */
    private boolean hasCopperEmpower(ServerPlayer player) {
        long now = player.level().getGameTime();
        return now < COPPER_EMPOWER_END_TICKS.getOrDefault(player, 0L);
    }

    /**
     * Plays only when the material differs from the previous tick's, and only once that material's
     * 600-tick cooldown has passed. The new material is recorded either way, so the sound is not
     * tried again on every tick. Taking gold off and on within 600 ticks plays no second sound.
     */
    private void handleFullSetActivationSound(ServerPlayer player, String fullSetMaterial) {
        if (fullSetMaterial == null) {
            LAST_FULL_SET_MATERIAL.remove(player);
            return;
        }

        String previous = LAST_FULL_SET_MATERIAL.get(player);
        if (fullSetMaterial.equals(previous)) {
            return;
        }

        LAST_FULL_SET_MATERIAL.put(player, fullSetMaterial);
        long now = player.level().getGameTime();
        Map<String, Long> cooldowns = FULL_SET_SOUND_COOLDOWNS.computeIfAbsent(player, p -> new HashMap<>());
        long nextAllowed = cooldowns.getOrDefault(fullSetMaterial, 0L);
        if (now < nextAllowed) {
            return;
        }
        cooldowns.put(fullSetMaterial, now + FULL_SET_SOUND_COOLDOWN_TICKS);

        playFullSetActivationSound(player, fullSetMaterial);
    }

    /**
     * Unrecognized materials play nothing. Iron and copper use a lower pitch of 0.5.
     */
    private void playFullSetActivationSound(ServerPlayer player, String material) {
        ServerLevel world = player.level();
        BlockPos pos = player.blockPosition();
        switch (material) {
            case "emerald" -> world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "redstone" -> world.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "lapis" -> world.playSound(null, pos, SoundEvents.ILLUSIONER_PREPARE_BLINDNESS, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "amethyst" -> world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "quartz" -> world.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "netherite" -> world.playSound(null, pos, SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
            case "diamond" -> world.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "gold" -> world.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
            case "iron" -> world.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0f, 0.5f);
            case "copper" -> world.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0f, 0.5f);
            case "resin" -> world.playSound(null, pos, SoundEvents.CREAKING_HEART_FALL, SoundSource.PLAYERS, 1.0f, 1.0f);
            default -> {
            }
        }
    }

    private void handleQuartzBonus(ServerPlayer player) {
        if (!QUARTZ_BONUS_PLAYERS.contains(player)) {
            return;
        }

        player.clearFire();

        MobEffectInstance current = player.getEffect(MobEffects.FIRE_RESISTANCE);
        if (current == null || current.getDuration() < 80 || current.getAmplifier() != 0) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 220, 0, false, false, false));
        }
    }
}
