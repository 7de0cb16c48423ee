/*
 * Lets ClientAbilityHooks.handleAttack claim the attack before vanilla startAttack runs. When it
 * returns true, the method is cancelled and reports true, so the vanilla attack is skipped.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.client.ClientAbilityHooks;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftClientAbilityMixin {

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$handleTrimAttackAbility(CallbackInfoReturnable<Boolean> cir) {
        if (ClientAbilityHooks.handleAttack()) {
            cir.setReturnValue(true);
        }
    }
}
