/*
 * Makes each Creaking that SuperTrimsMod.isResinCompanion marks as a companion ignore all
 * server-side damage, while other creakings take damage normally.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.creaking.Creaking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creaking.class)
public abstract class ResinCompanionGuardMixin {
    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$preventResinCompanionDamage(
            ServerLevel world,
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;
        if (SuperTrimsMod.isResinCompanion(self)) {
            // Setting a return value cancels hurtServer at HEAD, before any vanilla damage logic
            // runs, and false tells the caller that no damage was applied.
            cir.setReturnValue(false);
        }
    }
}
