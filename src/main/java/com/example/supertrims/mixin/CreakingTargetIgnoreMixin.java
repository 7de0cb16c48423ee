/*
 * Stops a creaking from taking a new target at the start of setTarget. A creaking marked as a
 * resin companion never targets players, and any creaking skips targets accepted by
 * shouldCreakingIgnoreEntity. The mixin applies to every Mob, so the first check limits it to
 * creakings.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class CreakingTargetIgnoreMixin {

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$preventCreakingFromTargetingResin(LivingEntity target, CallbackInfo ci) {
        if (!((Object) this instanceof Creaking)) {
            return;
        }

        // A null target clears the current target, so it always passes through and a creaking can
        // still drop its target.
        if (target == null) {
            return;
        }

        if (SuperTrimsMod.isResinCompanion((Creaking) (Object) this) && target instanceof Player) {
            ci.cancel();
            return;
        }

        if (SuperTrimsMod.shouldCreakingIgnoreEntity(target)) {
            ci.cancel();
        }
    }
}
