/*
 * Hooks ItemStack.hurtAndBreak just before its call to shrink, the step that takes a broken item
 * out of its stack, and passes the stack and its owner to
 * IronDurabilityHandler.restoreAfterIronBreak.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.IronDurabilityHandler;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class IronTrimBreakMixin {
    /** An iron-trimmed item that would break gives up its trim instead. */
    @Inject(method = "hurtAndBreak", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"), cancellable = true)
    private void SuperTrimsMod$ironTrimSavesItem(int amount, LivingEntity owner, EquipmentSlot slot, CallbackInfo ci) {
        if (IronDurabilityHandler.restoreAfterIronBreak((ItemStack) (Object) this, owner)) {
            // A true result cancels the callback, so shrink and the rest of hurtAndBreak are
            // skipped and the count is left as it was.
            ci.cancel();
        }
    }
}
