/*
 * Stops a mob from switching to a new target whenever
 * SuperTrimsMod.shouldNetheriteIntimidateTarget approves, so the mob keeps whatever target it
 * already had.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class NetheriteTargetIntimidationMixin {
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$preventTargetingIntimidatingNetheritePlayers(LivingEntity target, CallbackInfo ci) {
        // Clearing the target with null is never blocked, and the check below never receives a
        // null target.
        if (target == null) {
            return;
        }

        // The mixin instance is the Mob itself, so the cast through Object is only for the
        // compiler.
        Mob self = (Mob) (Object) this;
        if (SuperTrimsMod.shouldNetheriteIntimidateTarget(self, target)) {
            ci.cancel();
        }
    }
}
