/*
 * Turns Entity.discard into a no-op for any Creaking that SuperTrimsMod.isResinCompanion reports
 * as a companion, so discard cannot remove such creakings, while other entities are discarded as
 * usual.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.creaking.Creaking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class ResinCompanionDiscardGuardMixin {
    @Inject(method = "discard", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$preventResinCompanionDiscard(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // The injection runs on every entity's discard, so non-Creaking entities return here
        // before the companion check.
        if (!(self instanceof Creaking creaking)) {
            return;
        }

        if (SuperTrimsMod.isResinCompanion(creaking)) {
            ci.cancel();
        }
    }
}
