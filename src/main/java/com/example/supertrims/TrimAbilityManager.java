/*
 * Runs two armor-trim abilities on the server, one player at a time, and keeps all of their state
 * in static maps keyed by the player. The amethyst ability adds up horizontal distance walked on
 * the ground into stages. At full stage a sneaking attack starts a sequence: a levitation lift,
 * then a pinned freeze that fires a block-breaking, entity-damaging beam, then a slow-falling
 * descent with a timed run of sounds. The quartz ability keeps a charge that rises or falls each
 * tick with the player's surroundings, and a sneaking empty click spends part of it on a fireball
 * sized by the charge. handleServerTick drives both abilities each tick, the join, respawn and
 * disconnect hooks reset or drop the per-player entries, and the client gets stage, active flag
 * and charge payloads only when they change.
 */
package com.example.supertrims;

import com.example.supertrims.network.AmethystChargeSyncPayload;
import com.example.supertrims.network.QuartzChargeSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder: the private constructor stops instances, and every map below is keyed by the
 * ServerPlayer object.
 */
public final class TrimAbilityManager {
	/**
	 * hasFullTrimSet checks these four slots, and any one that is empty or has the wrong trim
	 * fails the whole set.
	 */
	private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
		EquipmentSlot.HEAD,
		EquipmentSlot.CHEST,
		EquipmentSlot.LEGS,
		EquipmentSlot.FEET
	};

	/**
	 * Stage is floor(distance / 60), capped at 3, so the 180 cap is exactly three full stages; for
	 * example 125 blocks gives stage 2.
	 */
	private static final float AMETHYST_SEGMENT_DISTANCE = 60.0F;
	private static final float AMETHYST_MAX_DISTANCE = 180.0F;
	private static final int AMETHYST_MAX_STAGE = 3;
	/**
	 * The lift lasts 80 ticks and the freeze the next 200, so the release tick is the attack tick
	 * plus 280.
	 */
	private static final int AMETHYST_LIFT_DURATION_TICKS = 80;
	private static final int AMETHYST_FREEZE_DURATION_TICKS = 200;
	private static final int AMETHYST_SLOW_FALL_DURATION_TICKS = 80;
	/**
	 * A horizontal step longer than this in one tick is thrown away whole rather than clipped to
	 * the limit.
	 */
	private static final double AMETHYST_MAX_VALID_MOVE_PER_TICK = 1.0D;
	private static final double AMETHYST_BEAM_SOURCE_OFFSET = 0.35D;
	private static final double AMETHYST_BEAM_MAX_DISTANCE = 100.0D;
	private static final double AMETHYST_BEAM_RADIUS = 0.9D;
	private static final double AMETHYST_BEAM_SAMPLE_STEP = 0.5D;
	/**
	 * Each target is damaged at most once per 10 ticks, and damage records older than 40 ticks are
	 * pruned.
	 */
	private static final long AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS = 10L;
	private static final float AMETHYST_BEAM_TRUE_DAMAGE = 1.0F;
	private static final int AMETHYST_DESCENT_SOUND_FADE_TICKS = 40;
	/**
	 * Charge runs from 0 to 300 in three segments of 100; a shot needs at least 100 and costs 50,
	 * so from exactly 100 one shot leaves 50 and the next must wait for a refill.
	 */
	private static final float QUARTZ_MAX_CHARGE = 300.0F;
	private static final float QUARTZ_SEGMENT_CHARGE = 100.0F;
	private static final float QUARTZ_FIREBALL_COST = 50.0F;
	private static final long QUARTZ_FIREBALL_COOLDOWN_TICKS = 20L;

	/**
	 * The gains and losses add up each tick; being on fire, in lava, in the Nether and in a hot
	 * biome together give 0.30 per tick, about 334 ticks for one segment of 100.
	 */
	private static final float QUARTZ_HOT_BIOME_GAIN = 0.05F;
	private static final float QUARTZ_ON_FIRE_GAIN = 0.10F;
	private static final float QUARTZ_LAVA_GAIN = 0.05F;
	private static final float QUARTZ_NETHER_GAIN = 0.10F;
	private static final float QUARTZ_COLD_BIOME_LOSS = 0.02F;
	private static final float QUARTZ_WATER_LOSS = 0.05F;
	/**
	 * The hot and cold checks can never both apply, because a temperature at or above 1.0 is never
	 * below 0.15.
	 */
	private static final float HOT_BIOME_TEMPERATURE_THRESHOLD = 1.0F;
	private static final float COLD_BIOME_TEMPERATURE_THRESHOLD = 0.15F;

	/**
	 * Last ground position used only for step sounds, kept apart from the travel position used for
	 * charging.
	 */
	private static final Map<ServerPlayer, Vec3> LAST_STEP_POSITIONS = new HashMap<>();
	private static final Map<ServerPlayer, Vec3> AMETHYST_TRAVEL_POSITIONS = new HashMap<>();
	private static final Map<ServerPlayer, Long> LAST_STEP_SOUND = new HashMap<>();
	private static final Map<ServerPlayer, Float> QUARTZ_CHARGE = new HashMap<>();
	private static final Map<ServerPlayer, Float> LAST_SYNCED_QUARTZ_CHARGE = new HashMap<>();
	private static final Map<ServerPlayer, Long> QUARTZ_FIREBALL_READY_TICKS = new HashMap<>();
	/**
	 * Walked distance toward the amethyst stages; it is reset to 0 when the ability fires.
	 */
	private static final Map<ServerPlayer, Float> AMETHYST_DISTANCE = new HashMap<>();
	private static final Map<ServerPlayer, Integer> LAST_SYNCED_AMETHYST_STAGE = new HashMap<>();
	private static final Map<ServerPlayer, Boolean> LAST_SYNCED_AMETHYST_ACTIVE = new HashMap<>();
	private static final Map<ServerPlayer, Long> AMETHYST_LIFT_END_TICKS = new HashMap<>();
	/**
	 * A player's entry here marks the ability as running (lift or freeze), and the other handlers
	 * check for it to skip charging and repeat triggers.
	 */
	private static final Map<ServerPlayer, Long> AMETHYST_RELEASE_TICKS = new HashMap<>();
	private static final Map<ServerPlayer, Vec3> AMETHYST_FREEZE_ANCHORS = new HashMap<>();
	private static final Map<ServerPlayer, Long> AMETHYST_LAST_CHARGE_SOUND_TICKS = new HashMap<>();
	private static final Map<ServerPlayer, Long> AMETHYST_LAST_BEAM_SOUND_TICKS = new HashMap<>();
	private static final Map<ServerPlayer, Long> AMETHYST_DESCENT_SOUND_END_TICKS = new HashMap<>();
	private static final Map<ServerPlayer, Long> AMETHYST_DESCENT_BOOM_START_TICKS = new HashMap<>();
	private static final Map<ServerPlayer, Integer> AMETHYST_DESCENT_BOOM_STAGE = new HashMap<>();
	/**
	 * For each player, a map from target entity id to the tick of that target's last beam hit.
	 */
	private static final Map<ServerPlayer, Map<Integer, Long>> AMETHYST_BEAM_LAST_DAMAGE_TICKS = new HashMap<>();
	/**
	 * Normalized aim sent from the client; while present, the beam uses it in place of the
	 * server-side view vector.
	 */
	private static final Map<ServerPlayer, Vec3> AMETHYST_AIM_DIRECTIONS = new HashMap<>();

	private TrimAbilityManager() {
	}

	/**
	 * The order counts: the beam handler sets the descent window on the release tick, so the
	 * descent handler, called after it, plays the first boom in that same tick.
	 */
	public static void handleServerTick(ServerPlayer player) {
		handleAmethystStepSound(player);
		handleAmethystCharge(player);
		handleAmethystStaticBeam(player);
		handleAmethystDescentSound(player);
		handleQuartzBonus(player);
	}

	/**
	 * Fires only when the player is sneaking, wears a full quartz set, is past the cooldown and
	 * has at least one segment of charge.
	 */
	public static void handleQuartzEmptyClick(ServerPlayer player) {
		if (player == null || !player.isShiftKeyDown()) {
			return;
		}

		if (!hasFullQuartzTrimSet(player)) {
			return;
		}

		if (canLaunchQuartzFireball(player)) {
			launchQuartzFireball(player);
		}
	}

	/**
	 * Starts the amethyst sequence only from stage 3 and only if no sequence is running; spending
	 * the charge sends stage 0 with the active flag set.
	 */
	public static void handleAmethystAttack(ServerPlayer player) {
		if (player == null || !player.isShiftKeyDown()) {
			return;
		}

		if (!hasFullAmethystTrimSet(player)) {
			return;
		}

		if (getAmethystStage(player) < AMETHYST_MAX_STAGE) {
			return;
		}

		if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
			return;
		}

		AMETHYST_DISTANCE.put(player, 0.0F);
		syncAmethystState(player, 0, true);
		long now = player.level().getGameTime();
		AMETHYST_LIFT_END_TICKS.put(player, now + AMETHYST_LIFT_DURATION_TICKS);
		AMETHYST_RELEASE_TICKS.put(player, now + AMETHYST_LIFT_DURATION_TICKS + AMETHYST_FREEZE_DURATION_TICKS);
		AMETHYST_FREEZE_ANCHORS.put(player, positionOf(player));
		// Seeding the sound ticks at now - 1 makes the first charge-up sound play 7 ticks later;
		// without a seed the Long.MIN_VALUE default makes now - last overflow to a negative
		// number, and the throttle would never let a sound through.
		AMETHYST_LAST_CHARGE_SOUND_TICKS.put(player, now - 1L);
		AMETHYST_LAST_BEAM_SOUND_TICKS.put(player, now - 1L);
		stopHorizontalMotion(player);
		// Amplifier 0, not ambient, no particles but with an icon, for the full lift time.
		player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, AMETHYST_LIFT_DURATION_TICKS, 0, false, false, true));
	}

	/**
	 * Aim updates are taken only while a sequence runs; vectors with a squared length under 0.0001
	 * (length under 0.01) are dropped, because they cannot be normalized in any useful way.
	 */
	public static void updateAmethystAim(ServerPlayer player, float x, float y, float z) {
		if (player == null || !AMETHYST_RELEASE_TICKS.containsKey(player)) {
			return;
		}

		Vec3 direction = new Vec3(x, y, z);
		if (direction.lengthSqr() < 0.0001D) {
			return;
		}

		AMETHYST_AIM_DIRECTIONS.put(player, direction.normalize());
	}

	/**
	 * Join and respawn clear any sequence left over and send the current stage to the client
	 * again.
	 */
	public static void onPlayerJoin(ServerPlayer player) {
		resetAmethystAbilityState(player, true);
	}

	public static void onPlayerRespawn(ServerPlayer player) {
		resetAmethystAbilityState(player, true);
	}

	/**
	 * Disconnect clears the sequence without syncing, then drops every per-player entry so the
	 * maps do not keep a player who has left.
	 */
	public static void onPlayerDisconnect(ServerPlayer player) {
		resetAmethystAbilityState(player, false);
		removePlayerTracking(player);
	}

	public static void removePlayerTracking(ServerPlayer player) {
		AMETHYST_TRAVEL_POSITIONS.remove(player);
		AMETHYST_DISTANCE.remove(player);
		LAST_SYNCED_AMETHYST_STAGE.remove(player);
		LAST_SYNCED_AMETHYST_ACTIVE.remove(player);
		AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
		AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
		AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
		AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
		AMETHYST_DESCENT_BOOM_STAGE.remove(player);
		AMETHYST_BEAM_LAST_DAMAGE_TICKS.remove(player);
		AMETHYST_AIM_DIRECTIONS.remove(player);
		QUARTZ_CHARGE.remove(player);
		QUARTZ_FIREBALL_READY_TICKS.remove(player);
		LAST_SYNCED_QUARTZ_CHARGE.remove(player);
		LAST_STEP_POSITIONS.remove(player);
		LAST_STEP_SOUND.remove(player);
	}

	/**
	 * The cooldown is checked first; a player with no entry counts as ready from tick 0.
	 */
	private static boolean canLaunchQuartzFireball(ServerPlayer player) {
		long now = player.level().getGameTime();
		if (now < QUARTZ_FIREBALL_READY_TICKS.getOrDefault(player, 0L)) {
			return false;
		}

		return QUARTZ_CHARGE.getOrDefault(player, 0.0F) >= QUARTZ_SEGMENT_CHARGE;
	}

	/**
	 * The tier comes from the charge before the cost is paid; for example, at 250 the charge gives
	 * tier 2 (acceleration 1.0, power 2, scale 1.0) and drops to 200 after the shot.
	 */
	private static void launchQuartzFireball(ServerPlayer player) {
		ServerLevel world = player.level();
		float currentCharge = QUARTZ_CHARGE.getOrDefault(player, 0.0F);
		int tier = getQuartzFireballTier(currentCharge);
		Vec3 look = player.getViewVector(1.0F).normalize();
		double acceleration = switch (tier) {
			case 3 -> 1.2D;
			case 2 -> 1.0D;
			default -> 0.8D;
		};
		int power = switch (tier) {
			case 3 -> 4;
			case 2 -> 2;
			default -> 1;
		};
		float scale = switch (tier) {
			case 3 -> 2.0F;
			case 2 -> 1.0F;
			default -> 0.5F;
		};

		LargeFireball fireball = new LargeFireball(
			world,
			player,
			look.scale(acceleration),
			power
		);
		// The fireball spawns 1.2 blocks along the look direction from the eyes, so it starts
		// clear of the shooter's own hitbox.
		Vec3 spawnPos = player.getEyePosition().add(look.scale(1.2D));
		fireball.snapTo(spawnPos.x, spawnPos.y, spawnPos.z, player.getYRot(), player.getXRot());
		QuartzFireballScaleHelper.applyScale(fireball, scale);
		world.addFreshEntity(fireball);
		world.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.BLAZE_SHOOT, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);

		float nextCharge = clampQuartzCharge(currentCharge - QUARTZ_FIREBALL_COST);
		QUARTZ_CHARGE.put(player, nextCharge);
		QUARTZ_FIREBALL_READY_TICKS.put(player, world.getGameTime() + QUARTZ_FIREBALL_COOLDOWN_TICKS);
		syncQuartzCharge(player, nextCharge);
	}

	/**
	 * 300 or more gives tier 3, 200 to just under 300 gives tier 2, and anything lower gives tier
	 * 1, which callers only reach at 100 or more.
	 */
	private static int getQuartzFireballTier(float charge) {
		if (charge >= QUARTZ_MAX_CHARGE) {
			return 3;
		}

		if (charge >= QUARTZ_SEGMENT_CHARGE * 2.0F) {
			return 2;
		}

		return 1;
	}

	private static boolean hasFullQuartzTrimSet(Player player) {
		return hasFullTrimSet(player, TrimUtils::hasQuartzTrim);
	}

	private static boolean hasFullAmethystTrimSet(Player player) {
		return hasFullTrimSet(player, TrimUtils::hasAmethystTrim);
	}

	/**
	 * The method returns false on the first slot that fails; reaching the end means all four slots
	 * passed, so count is 4 there.
	 */
	private static boolean hasFullTrimSet(Player player, java.util.function.Predicate<net.minecraft.world.item.ItemStack> predicate) {
		int count = 0;
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			var stack = player.getItemBySlot(slot);
			if (stack.isEmpty() || !predicate.test(stack)) {
				return false;
			}
			count++;
		}

		return count == 4;
	}

	/**
	 * The clamped value is sent only if it differs from the last one sent, compared with
	 * Float.compare; a player's first call always sends.
	 */
	private static void syncQuartzCharge(ServerPlayer player, float charge) {
		float clampedCharge = clampQuartzCharge(charge);
		Float previous = LAST_SYNCED_QUARTZ_CHARGE.get(player);
		if (previous != null && Float.compare(previous, clampedCharge) == 0) {
			return;
		}

		LAST_SYNCED_QUARTZ_CHARGE.put(player, clampedCharge);
		ServerPlayNetworking.send(player, new QuartzChargeSyncPayload(clampedCharge));
	}

	private static float clampQuartzCharge(float charge) {
		return Math.max(0.0F, Math.min(QUARTZ_MAX_CHARGE, charge));
	}

	/**
	 * Movement under 0.15 blocks per tick makes no sound, and sounds are at least 6 ticks apart;
	 * the position is stored before these checks so each tick compares against the one before.
	 */
	private static void handleAmethystStepSound(ServerPlayer player) {
		if (!SuperTrimsMod.hasAmethystBonus(player) || !player.onGround()) {
			return;
		}

		Vec3 lastPos = LAST_STEP_POSITIONS.get(player);
		Vec3 currentPos = positionOf(player);
		LAST_STEP_POSITIONS.put(player, currentPos);

		if (lastPos == null) {
			return;
		}

		double moved = currentPos.distanceTo(lastPos);
		if (moved < 0.15D) {
			return;
		}

		long now = player.level().getGameTime();
		long lastSound = LAST_STEP_SOUND.getOrDefault(player, 0L);
		if (now - lastSound < 6L) {
			return;
		}

		LAST_STEP_SOUND.put(player, now);

		boolean fullyCharged = getAmethystStage(player) >= AMETHYST_MAX_STAGE;
		float baseVolume = fullyCharged ? 0.85F : 0.6F;
		// A full charge gives a deeper pitch (0.72 to 0.80), otherwise 0.9 to 1.1, with the random
		// part taken fresh for each step.
		float basePitch = fullyCharged ? 0.72F + player.getRandom().nextFloat() * 0.08F : 0.9F + player.getRandom().nextFloat() * 0.2F;

		player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_CLUSTER_STEP, net.minecraft.sounds.SoundSource.PLAYERS, baseVolume, basePitch);

		if (!fullyCharged) {
			return;
		}

		// The two echoes play at fixed block offsets, quieter and lower than the main step.
		BlockPos echoPosOne = player.blockPosition().offset(2, 0, -2);
		BlockPos echoPosTwo = player.blockPosition().offset(-3, 1, 2);
		player.level().playSound(null, echoPosOne, net.minecraft.sounds.SoundEvents.AMETHYST_CLUSTER_STEP, net.minecraft.sounds.SoundSource.PLAYERS, 0.45F, Math.max(0.5F, basePitch - 0.18F));
		player.level().playSound(null, echoPosTwo, net.minecraft.sounds.SoundEvents.AMETHYST_CLUSTER_STEP, net.minecraft.sounds.SoundSource.PLAYERS, 0.3F, Math.max(0.45F, basePitch - 0.26F));
	}

	/**
	 * Without the bonus the charge is cleared, but while a sequence runs the distance is kept;
	 * Map.put returns the old position and stores the new one in one step, so a rejected step
	 * still moves the reference point.
	 */
	private static void handleAmethystCharge(ServerPlayer player) {
		if (!SuperTrimsMod.hasAmethystBonus(player)) {
			clearAmethystCharge(player);
			return;
		}

		if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
			return;
		}

		Vec3 currentPos = positionOf(player);
		Vec3 lastPos = AMETHYST_TRAVEL_POSITIONS.put(player, currentPos);
		if (lastPos == null) {
			syncAmethystState(player, getAmethystStage(player), false);
			return;
		}

		if (!isValidAmethystTravel(player, currentPos, lastPos)) {
			return;
		}

		double moved = currentPos.subtract(lastPos).horizontalDistance();
		if (moved <= 0.0D) {
			return;
		}

		// Distance is capped at 180; for example, 0.5 blocks per tick adds one stage of 60 every
		// 120 ticks.
		float nextDistance = Math.min(
			AMETHYST_MAX_DISTANCE,
			AMETHYST_DISTANCE.getOrDefault(player, 0.0F) + (float) moved
		);
		AMETHYST_DISTANCE.put(player, nextDistance);

		syncAmethystState(player, getAmethystStage(player), false);
	}

	/**
	 * Only grounded walking counts: riding, elytra gliding and creative flight are all rejected,
	 * as are steps of zero or over 1.0 blocks.
	 */
	private static boolean isValidAmethystTravel(ServerPlayer player, Vec3 currentPos, Vec3 lastPos) {
		if (!player.onGround() || player.isPassenger() || player.isFallFlying() || player.getAbilities().flying) {
			return false;
		}

		double moved = currentPos.subtract(lastPos).horizontalDistance();
		return moved > 0.0D && moved <= AMETHYST_MAX_VALID_MOVE_PER_TICK;
	}

	/**
	 * A state machine driven by game time: no release tick means idle, and leftover lift or freeze
	 * state or a stale active flag is cleaned up; before the lift end it lifts, until the release
	 * tick it freezes, and then it releases.
	 */
	private static void handleAmethystStaticBeam(ServerPlayer player) {
		Long releaseTick = AMETHYST_RELEASE_TICKS.get(player);
		if (releaseTick == null) {
			if (Boolean.TRUE.equals(LAST_SYNCED_AMETHYST_ACTIVE.get(player)) || AMETHYST_LIFT_END_TICKS.containsKey(player) || AMETHYST_FREEZE_ANCHORS.containsKey(player)) {
				player.setNoGravity(false);
				AMETHYST_LIFT_END_TICKS.remove(player);
				AMETHYST_FREEZE_ANCHORS.remove(player);
				syncAmethystState(player, getAmethystStage(player), false);
			}
			return;
		}

		long now = player.level().getGameTime();
		Long liftEndTick = AMETHYST_LIFT_END_TICKS.get(player);
		// Horizontal motion is zeroed on every tick of the sequence, so the player rises and hangs
		// straight above the point where the attack started.
		stopHorizontalMotion(player);
		if (liftEndTick != null && now < liftEndTick) {
			playAmethystChargeUpSound(player, liftEndTick, now);
			return;
		}

		// Runs once, on the first tick at or after the lift end, and then falls through so the
		// freeze also starts that tick.
		if (liftEndTick != null) {
			AMETHYST_LIFT_END_TICKS.remove(player);
			player.removeEffect(MobEffects.LEVITATION);
			player.setNoGravity(true);
			player.setDeltaMovement(0.0D, 0.0D, 0.0D);
		}

		// During the freeze the position is pinned every tick over the freeze anchor, and fall
		// distance is zeroed, so the later descent deals no fall damage.
		if (now < releaseTick) {
			stopHorizontalMotion(player);
			player.setNoGravity(true);
			player.setDeltaMovement(0.0D, 0.0D, 0.0D);
			Vec3 anchor = AMETHYST_FREEZE_ANCHORS.get(player);
			if (anchor != null) {
				// X and Z snap back to the anchor taken at the attack, while Y keeps the height
				// the lift reached.
				player.teleportTo(anchor.x, player.getY(), anchor.z);
			}
			player.fallDistance = 0.0F;
			playAmethystBeamSound(player, releaseTick, now, 1.0F);
			handleAmethystBeam(player, now);
			return;
		}

		// On release, slow falling covers the drop, a 40-tick descent-sound window opens, the boom
		// sequence starts at stage 0, and the client gets the active flag cleared.
		player.setNoGravity(false);
		player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, AMETHYST_SLOW_FALL_DURATION_TICKS, 0, false, false, true));
		AMETHYST_DESCENT_SOUND_END_TICKS.put(player, now + AMETHYST_DESCENT_SOUND_FADE_TICKS);
		AMETHYST_DESCENT_BOOM_START_TICKS.put(player, now);
		AMETHYST_DESCENT_BOOM_STAGE.put(player, 0);
		AMETHYST_RELEASE_TICKS.remove(player);
		AMETHYST_LIFT_END_TICKS.remove(player);
		AMETHYST_FREEZE_ANCHORS.remove(player);
		AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
		syncAmethystState(player, getAmethystStage(player), false);
	}

	/**
	 * Plays the boom stages, then a beam hum that fades out over the window; for example, with 20
	 * ticks left the fade is 0.5, and the beam sound's own progress, measured against 200, is 0.9.
	 */
	private static void handleAmethystDescentSound(ServerPlayer player) {
		Long endTick = AMETHYST_DESCENT_SOUND_END_TICKS.get(player);
		if (endTick == null) {
			return;
		}

		long now = player.level().getGameTime();
		playAmethystDescentBoom(player, now);

		if (now >= endTick) {
			AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
			AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
			AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
			AMETHYST_DESCENT_BOOM_STAGE.remove(player);
			return;
		}

		float fade = Math.max(0.0F, (endTick - now) / (float) AMETHYST_DESCENT_SOUND_FADE_TICKS);
		playAmethystBeamSound(player, endTick, now, fade);
	}

	/**
	 * Removes only the sequence and sound state; walked distance and quartz charge are kept, and
	 * without a sync the stored active flag is removed instead.
	 */
	private static void resetAmethystAbilityState(ServerPlayer player, boolean syncClient) {
		player.setNoGravity(false);
		player.removeEffect(MobEffects.LEVITATION);
		player.removeEffect(MobEffects.SLOW_FALLING);
		player.fallDistance = 0.0F;
		AMETHYST_LIFT_END_TICKS.remove(player);
		AMETHYST_RELEASE_TICKS.remove(player);
		AMETHYST_FREEZE_ANCHORS.remove(player);
		AMETHYST_LAST_CHARGE_SOUND_TICKS.remove(player);
		AMETHYST_LAST_BEAM_SOUND_TICKS.remove(player);
		AMETHYST_DESCENT_SOUND_END_TICKS.remove(player);
		AMETHYST_DESCENT_BOOM_START_TICKS.remove(player);
		AMETHYST_DESCENT_BOOM_STAGE.remove(player);
		AMETHYST_BEAM_LAST_DAMAGE_TICKS.remove(player);
		AMETHYST_AIM_DIRECTIONS.remove(player);
		if (syncClient) {
			syncAmethystState(player, getAmethystStage(player), false);
		} else {
			LAST_SYNCED_AMETHYST_ACTIVE.remove(player);
		}
	}

	/**
	 * Throttled to one pair of sounds per 8 ticks; for example, with 40 of 80 lift ticks left,
	 * progress is 0.5, giving pitch 1.025, volume 0.65, the chime and the resonate sound.
	 */
	private static void playAmethystChargeUpSound(ServerPlayer player, long liftEndTick, long now) {
		long lastSoundTick = AMETHYST_LAST_CHARGE_SOUND_TICKS.getOrDefault(player, Long.MIN_VALUE);
		if (now - lastSoundTick < 8L) {
			return;
		}

		float progress = 1.0F - Math.max(0L, liftEndTick - now) / (float) AMETHYST_LIFT_DURATION_TICKS;
		float pitch = 0.7F + progress * 0.65F;
		float volume = 0.45F + progress * 0.4F;
		net.minecraft.sounds.SoundEvent primarySound = progress > 0.66F
			? net.minecraft.sounds.SoundEvents.BEACON_POWER_SELECT
			: net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME;
		net.minecraft.sounds.SoundEvent secondarySound = progress > 0.5F
			? net.minecraft.sounds.SoundEvents.RESPAWN_ANCHOR_CHARGE
			: net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE;

		player.level().playSound(null, player.blockPosition(), primarySound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch);
		player.level().playSound(null, player.blockPosition(), secondarySound, net.minecraft.sounds.SoundSource.PLAYERS, volume * 0.55F, Math.max(0.5F, pitch - 0.2F));
		AMETHYST_LAST_CHARGE_SOUND_TICKS.put(player, now);
	}

	/**
	 * Throttled to every 2 ticks; for example, with 100 freeze ticks left, progress is 0.5, giving
	 * volume 0.55 and pitch 1.525, and intensity scales the volume down to no less than 0.15 of
	 * it.
	 */
	private static void playAmethystBeamSound(ServerPlayer player, long phaseEndTick, long now, float intensity) {
		long lastSoundTick = AMETHYST_LAST_BEAM_SOUND_TICKS.getOrDefault(player, Long.MIN_VALUE);
		if (now - lastSoundTick < 2L) {
			return;
		}

		float progress = 1.0F - Math.max(0L, phaseEndTick - now) / (float) AMETHYST_FREEZE_DURATION_TICKS;
		float volume = (0.45F + progress * 0.2F) * Math.max(0.15F, intensity);
		float pitch = 1.35F + progress * 0.35F;

		player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.BEACON_AMBIENT, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch);
		player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.RESPAWN_ANCHOR_CHARGE, net.minecraft.sounds.SoundSource.PLAYERS, volume * 0.35F, Math.max(1.0F, pitch - 0.12F));
		AMETHYST_LAST_BEAM_SOUND_TICKS.put(player, now);
	}

	/**
	 * Each stage plays once, because the stored stage moves forward: stage 0 on the first call,
	 * the next at 7 ticks elapsed and the last at 14, all inside the 40-tick window.
	 */
	private static void playAmethystDescentBoom(ServerPlayer player, long now) {
		Long startTick = AMETHYST_DESCENT_BOOM_START_TICKS.get(player);
		if (startTick == null) {
			return;
		}

		int stage = AMETHYST_DESCENT_BOOM_STAGE.getOrDefault(player, 0);
		long elapsed = now - startTick;

		if (stage == 0) {
			player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.WITHER_SPAWN, net.minecraft.sounds.SoundSource.PLAYERS, 0.9F, 0.45F);
			player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.WARDEN_HEARTBEAT, net.minecraft.sounds.SoundSource.PLAYERS, 1.1F, 0.5F);
			AMETHYST_DESCENT_BOOM_STAGE.put(player, 1);
			stage = 1;
		}

		if (stage == 1 && elapsed >= 7L) {
			player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.BEACON_DEACTIVATE, net.minecraft.sounds.SoundSource.PLAYERS, 0.85F, 0.4F);
			player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.CONDUIT_DEACTIVATE, net.minecraft.sounds.SoundSource.PLAYERS, 0.7F, 0.55F);
			AMETHYST_DESCENT_BOOM_STAGE.put(player, 2);
			stage = 2;
		}

		if (stage == 2 && elapsed >= 14L) {
			player.level().playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.WARDEN_NEARBY_CLOSEST, net.minecraft.sounds.SoundSource.PLAYERS, 0.75F, 0.55F);
			AMETHYST_DESCENT_BOOM_STAGE.put(player, 3);
		}
	}

	/**
	 * Runs once per freeze tick: it traces up to 100 blocks from just below the eyes, stopping at
	 * the first collider block and ignoring fluids, breaks at most that one block, then damages
	 * entities along the segment that is left.
	 */
	private static void handleAmethystBeam(ServerPlayer player, long now) {
		ServerLevel world = player.level();
		Vec3 look = AMETHYST_AIM_DIRECTIONS.getOrDefault(player, player.getViewVector(1.0F).normalize());
		Vec3 start = player.getEyePosition().add(0.0D, -AMETHYST_BEAM_SOURCE_OFFSET, 0.0D).add(look.scale(0.2D));
		Vec3 intendedEnd = start.add(look.scale(AMETHYST_BEAM_MAX_DISTANCE));

		BlockHitResult hit = world.clip(new ClipContext(
			start,
			intendedEnd,
			ClipContext.Block.COLLIDER,
			ClipContext.Fluid.NONE,
			player
		));

		Vec3 end = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : intendedEnd;

		if (hit.getType() == HitResult.Type.BLOCK) {
			BlockPos hitPos = hit.getBlockPos();
			BlockState hitState = world.getBlockState(hitPos);

			world.sendParticles(
				new DustParticleOptions(0xC98CFF, 1.6F),
				end.x,
				end.y,
				end.z,
				12,
				0.12D,
				0.12D,
				0.12D,
				0.01D
			);
			world.sendParticles(ParticleTypes.WITCH, end.x, end.y, end.z, 4, 0.08D, 0.08D, 0.08D, 0.0D);
			world.playSound(null, hitPos, net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_BREAK, net.minecraft.sounds.SoundSource.PLAYERS, 0.35F, 1.4F);

			// Air and blocks with a negative destroy speed are skipped, as are positions the
			// player may not interact with; the broken block drops its items.
			if (!hitState.isAir()
				&& hitState.getDestroySpeed(world, hitPos) >= 0.0F
				&& player.mayInteract(world, hitPos)) {
				world.destroyBlock(hitPos, true, player);
			}
		}

		// A target that stays in the beam for the whole 200-tick freeze is hit at most 20 times,
		// at 10-tick gaps.
		Map<Integer, Long> lastDamageTicks = AMETHYST_BEAM_LAST_DAMAGE_TICKS.computeIfAbsent(player, ignored -> new HashMap<>());
		lastDamageTicks.entrySet().removeIf(entry -> now - entry.getValue() > AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS * 4L);

		for (LivingEntity target : getAmethystBeamTargets(world, player, start, end)) {
			Long lastDamage = lastDamageTicks.get(target.getId());
				if (lastDamage != null && now - lastDamage < AMETHYST_BEAM_DAMAGE_INTERVAL_TICKS) {
					continue;
				}

				applyAmethystBeamTrueDamage(player, target, AMETHYST_BEAM_TRUE_DAMAGE);
				lastDamageTicks.put(target.getId(), now);
		}
	}

	/**
	 * Samples a point every 0.5 blocks (201 points on a full 100-block beam), gathers living
	 * entities within 0.9 of each point, then keeps those whose box, grown by 0.9, meets the
	 * segment; the LinkedHashSet removes duplicates and keeps the order in which they were found
	 * along the beam.
	 */
	private static java.util.List<LivingEntity> getAmethystBeamTargets(ServerLevel world, ServerPlayer source, Vec3 start, Vec3 end) {
		double beamLength = start.distanceTo(end);
		if (beamLength <= 0.0001D) {
			return java.util.List.of();
		}

		Vec3 direction = end.subtract(start).normalize();
		Set<LivingEntity> hits = new LinkedHashSet<>();
		for (double traveled = 0.0D; traveled <= beamLength; traveled += AMETHYST_BEAM_SAMPLE_STEP) {
			Vec3 sample = start.add(direction.scale(traveled));
			AABB sampleBounds = new AABB(sample, sample).inflate(AMETHYST_BEAM_RADIUS);
			for (LivingEntity target : world.getEntitiesOfClass(LivingEntity.class, sampleBounds, candidate ->
				candidate != source
					&& candidate.isAlive()
					&& !candidate.isSpectator()
					&& (!(candidate instanceof ServerPlayer targetPlayer) || source.canHarmPlayer(targetPlayer))
			)) {
				if (intersectsAmethystBeam(target.getBoundingBox().inflate(AMETHYST_BEAM_RADIUS), start, end)) {
					hits.add(target);
				}
			}
		}

		return new ArrayList<>(hits);
	}

	/**
	 * Clears hit invulnerability so the 10-tick beam timer alone sets the hit rate, then tries a
	 * normal player-attack hurt.
	 */
	private static void applyAmethystBeamTrueDamage(ServerPlayer source, LivingEntity target, float damage) {
		float previousHealth = target.getHealth();
		target.setInvulnerableTime(0);
		target.setLastHurtByMob(source);
		target.hurtServer(source.level(), source.damageSources().playerAttack(source), damage);

		// If the regular damage path had no effect, subtract the health directly
		if (target.isAlive() && target.getHealth() >= previousHealth - 0.01F) {
			// Health is lowered directly, never below 0; at 0 the target dies, and otherwise it
			// gets a light 0.2 knockback in place of the one from the skipped hurt.
			float nextHealth = Math.max(0.0F, previousHealth - damage);
			target.setHealth(nextHealth);
			if (nextHealth <= 0.0F) {
				target.die(source.damageSources().playerAttack(source));
			} else {
				target.knockback(0.2D, source.getX() - target.getX(), source.getZ() - target.getZ(), source.damageSources().playerAttack(source), 1.0F);
			}
		}

		target.level().playSound(null, target.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_HIT, net.minecraft.sounds.SoundSource.PLAYERS, 0.35F, 1.2F);
	}

	/**
	 * Cheap checks come first: either endpoint inside the box, or a ray clip along the segment;
	 * the sampled walk runs only when these fail.
	 */
	private static boolean intersectsAmethystBeam(AABB bounds, Vec3 start, Vec3 end) {
		if (bounds.contains(start) || bounds.contains(end) || bounds.clip(start, end).isPresent()) {
			return true;
		}

		double beamLength = start.distanceTo(end);
		if (beamLength <= 0.0001D) {
			return false;
		}

		Vec3 direction = end.subtract(start).normalize();
		for (double traveled = 0.0D; traveled <= beamLength; traveled += AMETHYST_BEAM_SAMPLE_STEP) {
			if (bounds.contains(start.add(direction.scale(traveled)))) {
				return true;
			}
		}

		return bounds.contains(end);
	}

	/**
	 * Only X and Z are zeroed, so levitation and gravity still act; velocity that is already near
	 * zero is left alone.
	 */
	private static void stopHorizontalMotion(ServerPlayer player) {
		Vec3 velocity = player.getDeltaMovement();
		if (Math.abs(velocity.x) < 0.0001D && Math.abs(velocity.z) < 0.0001D) {
			return;
		}

		player.setDeltaMovement(0.0D, velocity.y, 0.0D);
	}

	/**
	 * The travel position is always dropped so charging restarts from a fresh point; distance is
	 * kept while a sequence runs, and the dedup in the sync sends stage 0 only once.
	 */
	private static void clearAmethystCharge(ServerPlayer player) {
		AMETHYST_TRAVEL_POSITIONS.remove(player);
		if (AMETHYST_RELEASE_TICKS.containsKey(player)) {
			return;
		}
			AMETHYST_DISTANCE.remove(player);
		syncAmethystState(player, 0, false);
	}

	private static int getAmethystStage(ServerPlayer player) {
		float distance = AMETHYST_DISTANCE.getOrDefault(player, 0.0F);
		return Math.max(0, Math.min(AMETHYST_MAX_STAGE, (int) (distance / AMETHYST_SEGMENT_DISTANCE)));
	}

	/**
	 * Sends only when the stage or the active flag has changed; a player with nothing sent yet
	 * always gets a packet.
	 */
	private static void syncAmethystState(ServerPlayer player, int stage, boolean active) {
			Integer previousStage = LAST_SYNCED_AMETHYST_STAGE.get(player);
			Boolean previousActive = LAST_SYNCED_AMETHYST_ACTIVE.get(player);
			if (previousStage != null && previousStage == stage && previousActive != null && previousActive == active) {
			return;
		}

			LAST_SYNCED_AMETHYST_STAGE.put(player, stage);
			LAST_SYNCED_AMETHYST_ACTIVE.put(player, active);
		ServerPlayNetworking.send(player, new AmethystChargeSyncPayload(stage, active));
	}

	private static void handleQuartzBonus(ServerPlayer player) {
		if (!SuperTrimsMod.hasQuartzBonus(player)) {
			clearQuartzCharge(player);
			return;
		}

		// Fire resistance is renewed to 220 ticks, hidden, when it is missing, has under 80 ticks
		// left or has another amplifier, which in steady state is about every 140 ticks.
		MobEffectInstance current = player.getEffect(MobEffects.FIRE_RESISTANCE);
		if (current == null || current.getDuration() < 80 || current.getAmplifier() != 0) {
			player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 220, 0, false, false, false));
		}

		updateQuartzCharge(player);
	}

	/**
	 * The delta is applied and clamped to 0 to 300 every tick the bonus holds, so standing in
	 * water at the floor stays at 0.
	 */
	private static void updateQuartzCharge(ServerPlayer player) {
		float delta = getQuartzChargeDelta(player);
		float currentCharge = QUARTZ_CHARGE.getOrDefault(player, 0.0F);
		float nextCharge = clampQuartzCharge(currentCharge + delta);
		QUARTZ_CHARGE.put(player, nextCharge);
		syncQuartzCharge(player, nextCharge);
	}

	private static float getQuartzChargeDelta(ServerPlayer player) {
		float delta = 0.0F;
		// The tests use the biome's base temperature, not the temperature adjusted for height at
		// the player's position.
		Holder<net.minecraft.world.level.biome.Biome> biome = player.level().getBiome(player.blockPosition());
		float temperature = biome.value().getBaseTemperature();

		if (temperature >= HOT_BIOME_TEMPERATURE_THRESHOLD) {
			delta += QUARTZ_HOT_BIOME_GAIN;
		}

		if (player.isOnFire()) {
			delta += QUARTZ_ON_FIRE_GAIN;
		}

		if (player.isInLava()) {
			delta += QUARTZ_LAVA_GAIN;
		}

		if (biome.is(BiomeTags.IS_NETHER)) {
			delta += QUARTZ_NETHER_GAIN;
		}

		if (temperature < COLD_BIOME_TEMPERATURE_THRESHOLD) {
			delta -= QUARTZ_COLD_BIOME_LOSS;
		}

		if (player.isInWater()) {
			delta -= QUARTZ_WATER_LOSS;
		}

		return delta;
	}

	private static void clearQuartzCharge(ServerPlayer player) {
		QUARTZ_CHARGE.remove(player);
		QUARTZ_FIREBALL_READY_TICKS.remove(player);
		syncQuartzCharge(player, 0.0F);
	}

	/**
	 * Copies the current coordinates into a new Vec3 that the stored positions keep.
	 */
	private static Vec3 positionOf(ServerPlayer player) {
		return new Vec3(player.getX(), player.getY(), player.getZ());
	}
}
