/*
 * Keeps a size factor for a fireball on the item it shows and resizes its hitbox from that factor.
 * applyScale replaces the fireball's item with a new fire charge that holds the factor in custom
 * data, then rebuilds the bounding box.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class QuartzFireballScaleHelper {

	private static final String QUARTZ_FIREBALL_SCALE_KEY = "supertrims_quartz_fireball_scale";

	private QuartzFireballScaleHelper() {
	}

	public static void applyScale(Fireball fireball, float scale) {
		ItemStack stack = new ItemStack(Items.FIRE_CHARGE);
		CompoundTag tag = new CompoundTag();
		tag.putFloat(QUARTZ_FIREBALL_SCALE_KEY, scale);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		// Replaces any item the fireball held, along with its data.
		fireball.setItem(stack);
		applyScaledBoundingBox(fireball, scale);
	}

	public static float getScale(Fireball fireball) {
		ItemStack stack = fireball.getItem();
		CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
		if (customData == null) {
			return 1.0F;
		}

		CompoundTag tag = customData.copyTag();
		if (!tag.contains(QUARTZ_FIREBALL_SCALE_KEY)) {
			return 1.0F;
		}
		// Unmarked fireballs read as 1; stored values below 0.1 are raised to 0.1.
		return Math.max(0.1F, tag.getFloat(QUARTZ_FIREBALL_SCALE_KEY).orElse(1.0F));
	}

	/**
	 * Rebuilds the box from the stored factor, so callers need only the fireball.
	 */
	public static void applyScaledBoundingBox(Fireball fireball) {
		applyScaledBoundingBox(fireball, getScale(fireball));
	}

	public static void applyScaledBoundingBox(Fireball fireball, float scale) {
		// Scales the entity type's base width and height, so a factor of 2 doubles both, and
		// builds the box at the fireball's current position.
		EntityDimensions dimensions = fireball.getType().getDimensions().scale(scale);
		fireball.setBoundingBox(dimensions.makeBoundingBox(fireball.getX(), fireball.getY(), fireball.getZ()));
	}
}
