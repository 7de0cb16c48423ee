// Stand-in for the game: the result slot of a trade: taking the result pays the offer's cost.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantResultSlot {
    private final MerchantContainer slots;

    public MerchantResultSlot(MerchantContainer slots) {
        this.slots = slots;
    }

    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.getActiveOffer();
        if (offer == null) return;
        ItemStack payment = slots.getItem(0);
        payment.shrink(offer.getCostA().getCount());
    }
}
