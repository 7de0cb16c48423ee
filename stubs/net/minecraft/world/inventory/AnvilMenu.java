// Stand-in for the game: the anvil: combines the enchantments of its two inputs into the result.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class AnvilMenu {
    private final Player player;
    private ItemStack left = ItemStack.EMPTY;
    private ItemStack right = ItemStack.EMPTY;
    private ItemStack result = ItemStack.EMPTY;

    public AnvilMenu(Player player) {
        this.player = player;
    }

    public void setInputs(ItemStack left, ItemStack right) {
        this.left = left;
        this.right = right;
        createResult();
    }

    public ItemStack getResult() {
        return result;
    }

    /**
     * Each enchantment of the right input joins the left one's: equal levels go up by one, else the
     * higher stays; every level is capped at the enchantment's max.
     */
    public void createResult() {
        if (left.isEmpty() || right.isEmpty()) {
            result = ItemStack.EMPTY;
            return;
        }
        ItemStack out = left.copy();
        ItemEnchantments.Mutable combined = new ItemEnchantments.Mutable(left.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        ItemEnchantments extra = right.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> enchantment : extra.keySet()) {
            int have = combined.getLevel(enchantment);
            int add = extra.getLevel(enchantment);
            int level = have == add ? add + 1 : Math.max(have, add);
            combined.set(enchantment, Math.min(level, enchantment.value().getMaxLevel()));
        }
        out.set(DataComponents.ENCHANTMENTS, combined.toImmutable());
        result = out;
    }
}
