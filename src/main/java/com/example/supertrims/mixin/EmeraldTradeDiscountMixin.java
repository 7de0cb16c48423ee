/*
 * Refunds part of an emerald price when a server player with SuperTrimsMod.hasEmeraldBonus takes a
 * trade result. The HEAD injector of onTake reads the active offer's first cost before vanilla
 * trade handling and stores the refund in pendingRefund. The TAIL injector then hands the refund
 * out. The field is reset at both points, so a stale refund cannot carry into the next take.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)
public abstract class EmeraldTradeDiscountMixin {
    @Shadow @Final private MerchantContainer slots;

    /**
     * Refund computed at the start of onTake and consumed at its end; zero means nothing to give.
     */
    @Unique private int SuperTrimsMod$pendingRefund;

    @Inject(method = "onTake", at = @At("HEAD"))
    private void SuperTrimsMod$prepareEmeraldRefund(Player player, ItemStack stack, CallbackInfo ci) {
        // Reset first so every early return below leaves no refund from an earlier take.
        SuperTrimsMod$pendingRefund = 0;

        // Emerald refunds only apply on the server side.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!SuperTrimsMod.hasEmeraldBonus(serverPlayer)) return;

        MerchantOffer offer = slots.getActiveOffer();
        if (offer == null) return;

        SuperTrimsMod$pendingRefund = getEmeraldRefund(offer.getCostA());
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void SuperTrimsMod$applyEmeraldRefund(Player player, ItemStack stack, CallbackInfo ci) {
        if (SuperTrimsMod$pendingRefund <= 0) return;

        if (player instanceof ServerPlayer serverPlayer) {
            // Give back the refund; whatever does not fit is dropped.
            ItemStack refund = new ItemStack(Items.EMERALD, SuperTrimsMod$pendingRefund);
            boolean added = serverPlayer.getInventory().add(refund);
            // Inventory.add shrinks the passed stack by what it stores. A false result or a
            // leftover count means some emeralds did not fit, and the remainder is dropped at the
            // player.
            if (!added || !refund.isEmpty()) {
                serverPlayer.drop(refund, false, Prediction.SERVER_ONLY);
            }

            SuperTrimsMod$pendingRefund = 0;
        }
    }

    private int getEmeraldRefund(ItemStack cost) {
        if (cost.isEmpty() || !cost.is(Items.EMERALD)) return 0;

        int count = cost.getCount();
        // Example: a cost of 5 gives discounted max(1, 2) = 2 and a refund of 3. A cost of 1 gives
        // discounted 1 and a refund of 0, so single-emerald trades get nothing back.
        int discounted = Math.max(1, count / 2);
        return count - discounted;
    }
}
