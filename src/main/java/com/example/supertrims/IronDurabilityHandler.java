/*
 * Boosts an item's durability while it carries an iron trim. enforce moves the stack between two
 * states: boosted, with max damage tripled and remaining durability doubled up to the new max, and
 * its base state. It keeps an active flag and the original max damage in the stack's custom data,
 * so repeated calls never compound the boost. restoreAfterIronBreak strips the trim, returns the
 * item to full base durability and sets off an explosion at the owner that spares the owner.
 * Custom data is read as a tag, edited and written back, so every mutator ends with setCustomData.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

public class IronDurabilityHandler {

	private static final String IRON_ACTIVE_KEY = "supertrims_iron_active";
	private static final String IRON_BASE_MAX_DAMAGE_KEY = "supertrims_iron_base_max_damage";
	/**
	 * Applied to the stored base max damage, never to an already boosted max.
	 */
	private static final int IRON_MAX_DAMAGE_MULTIPLIER = 3;
	/**
	 * Doubles remaining durability on activation and halves it on deactivation.
	 */
	private static final int IRON_REMAINING_DURABILITY_MULTIPLIER = 2;
	private static final float IRON_BREAK_EXPLOSION_POWER = 4.0F;

	/**
	 * Can be called every time; a stack already in the right state only has its boosted max
	 * reapplied. Round trip example: base 100 with damage 40 (60 left) activates to max 300 with
	 * 120 left, damage 180. Deactivating gives 120/2 = 60 left, damage 40 again.
	 */
	public static void enforce(ItemStack stack) {
		if (stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
			return;
		}

		CompoundTag nbt = getCustomData(stack);
		boolean ironTrimActive = nbt.getBoolean(IRON_ACTIVE_KEY).orElse(false);
		boolean hasIronTrim = TrimUtils.hasIronTrim(stack);

		if (hasIronTrim) {
			if (!ironTrimActive) {
				activateIronTrim(stack, nbt);
			} else {
				// Uses the stored base rather than the current max, which is already tripled.
				int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
				stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage * IRON_MAX_DAMAGE_MULTIPLIER);
			}
			return;
		}

		if (ironTrimActive) {
			deactivateIronTrim(stack, nbt);
		} else {
			// Untrimmed, inactive stacks only lose stray tracking keys.
			clearTrackingData(stack, nbt);
		}
	}

	/**
	 * Returns true only when the stack was damageable and iron-trimmed and was restored.
	 */
	public static boolean restoreAfterIronBreak(ItemStack stack, LivingEntity owner) {
		if (stack == null || stack.isEmpty() || !stack.isDamageableItem() || !TrimUtils.hasIronTrim(stack)) {
			return false;
		}

		CompoundTag nbt = getCustomData(stack);
		// Read before the keys are removed below; falls back to the current max when nothing was
		// stored.
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);

		// Removing the trim stops a later enforce from boosting the stack again.
		stack.remove(DataComponents.TRIM);
		stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage);
		// Damage 0 means full base durability.
		stack.setDamageValue(0);

		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);

		if (owner != null) {
			triggerBreakExplosion(owner);
		}
		return true;
	}

	private static void activateIronTrim(ItemStack stack, CompoundTag nbt) {
		// On first activation the base key is normally absent, so the current max is taken as the
		// base.
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
		int currentMaxDamage = stack.getMaxDamage();
		int currentRemainingDurability = Math.max(0, currentMaxDamage - stack.getDamageValue());
		int boostedMaxDamage = baseMaxDamage * IRON_MAX_DAMAGE_MULTIPLIER;
		// Long arithmetic keeps the doubling from overflowing int before the cap is applied.
		long boostedRemainingDurability = Math.min(boostedMaxDamage,
				(long) currentRemainingDurability * IRON_REMAINING_DURABILITY_MULTIPLIER);

		stack.set(DataComponents.MAX_DAMAGE, boostedMaxDamage);
		// Clamping keeps damage within 0 to the boosted max.
		stack.setDamageValue(Mth.clamp((int) (boostedMaxDamage - boostedRemainingDurability), 0, boostedMaxDamage));

		nbt.putBoolean(IRON_ACTIVE_KEY, true);
		nbt.putInt(IRON_BASE_MAX_DAMAGE_KEY, baseMaxDamage);
		setCustomData(stack, nbt);
	}

	private static void deactivateIronTrim(ItemStack stack, CompoundTag nbt) {
		int baseMaxDamage = getStoredBaseMaxDamage(stack, nbt);
		int currentRemainingDurability = Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
		// Integer division drops odd points: 121 remaining becomes 60.
		int restoredRemainingDurability = Math.min(baseMaxDamage, currentRemainingDurability / IRON_REMAINING_DURABILITY_MULTIPLIER);

		stack.set(DataComponents.MAX_DAMAGE, baseMaxDamage);
		stack.setDamageValue(Mth.clamp(baseMaxDamage - restoredRemainingDurability, 0, baseMaxDamage));

		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);
	}

	/**
	 * The current max is used when the key is missing or is not readable as an int.
	 */
	private static int getStoredBaseMaxDamage(ItemStack stack, CompoundTag nbt) {
		return nbt.contains(IRON_BASE_MAX_DAMAGE_KEY)
				? nbt.getInt(IRON_BASE_MAX_DAMAGE_KEY).orElse(stack.getMaxDamage())
				: stack.getMaxDamage();
	}

	private static void clearTrackingData(ItemStack stack, CompoundTag nbt) {
		// Skips writing custom data when there is nothing to remove.
		if (!nbt.contains(IRON_ACTIVE_KEY) && !nbt.contains(IRON_BASE_MAX_DAMAGE_KEY)) {
			return;
		}
		nbt.remove(IRON_ACTIVE_KEY);
		nbt.remove(IRON_BASE_MAX_DAMAGE_KEY);
		setCustomData(stack, nbt);
	}

	private static CompoundTag getCustomData(ItemStack stack) {
		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		// A stack without custom data yields a new empty tag that callers fill in.
		return customData != null ? customData.copyTag() : new CompoundTag();
	}

	private static void setCustomData(ItemStack stack, CompoundTag nbt) {
		// An emptied tag removes the component instead of storing an empty one.
		if (nbt.isEmpty()) {
			stack.remove(DataComponents.CUSTOM_DATA);
		} else {
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
		}
	}

	private static void triggerBreakExplosion(LivingEntity owner) {
		// Explosions are only created on the server level; elsewhere nothing happens.
		if (!(owner.level() instanceof ServerLevel world)) {
			return;
		}

		ExplosionDamageCalculator behavior = new ExplosionDamageCalculator() {
			@Override
			public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
				// Only the owner is spared; every other entity in range can be damaged.
				return entity != owner;
			}
		};

		// Centered half a block above the owner's position, power 4, no fire, and BLOCK
		// interaction, so blocks can be destroyed.
		world.explode(owner,
				owner.damageSources().explosion(owner, owner),
				behavior,
				owner.getX(),
				owner.getY() + 0.5,
				owner.getZ(),
				IRON_BREAK_EXPLOSION_POWER,
				false,
				Level.ExplosionInteraction.BLOCK);
	}
}
