// Stand-in for the game: a trade screen's container: two payment slots and the active offer.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantContainer {
    private final ItemStack[] payment = {ItemStack.EMPTY, ItemStack.EMPTY};
    private MerchantOffer activeOffer;

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    public void setActiveOffer(MerchantOffer offer) {
        this.activeOffer = offer;
    }

    public ItemStack getItem(int slot) {
        return payment[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        payment[slot] = stack;
    }
}
