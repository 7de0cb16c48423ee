/*
 * Caps every enchantment on a stack at its max level. With a lapis trim, enchantments whose max is
 * above 1 may keep one extra level. For example, with a lapis trim a level 7 enchantment with max
 * 5 becomes 6, and without one it becomes 5. The enchantments component is written back for every
 * non-empty stack.
 */
package com.example.supertrims;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class LapisEnchantHandler {

	public static void enforceCaps(ItemStack stack) {
		if (stack.isEmpty())
			return;

		ItemEnchantments enchants = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

		boolean hasLapis = TrimUtils.hasLapisTrim(stack);

		ItemEnchantments.Mutable builder = new ItemEnchantments.Mutable(enchants);

		for (Holder<Enchantment> entry : enchants.keySet()) {
			int level = enchants.getLevel(entry);
			int max = entry.value().getMaxLevel();
			if (hasLapis && max > 1 && level > max) {
				builder.set(entry, Math.min(level, max + 1));
			} else {
				builder.set(entry, Math.min(level, max));
			}
		}

		stack.set(DataComponents.ENCHANTMENTS, builder.toImmutable());
	}
}
