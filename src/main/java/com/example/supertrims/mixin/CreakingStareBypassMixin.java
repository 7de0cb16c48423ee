/*
 * Overrides several creaking checks at their start. A creaking for which
 * SuperTrimsMod.shouldIgnoreCreakingStare holds is then treated as never stuck or rooted and
 * always able to move. A player for whom shouldCreakingIgnorePlayer holds neither activates it nor
 * is blamed for damage to it. Each injector acts only when its predicate is true; otherwise the
 * vanilla method runs unchanged. Three injectors use require = 0, so the mod still loads when
 * those method names are not found in the target class.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.SuperTrimsMod;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Creaking.class)
public abstract class CreakingStareBypassMixin {

    @Inject(method = "playerIsStuckInYou", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$ignoreResinStare(CallbackInfoReturnable<Boolean> cir) {
        // The double cast is the usual Mixin way to treat the mixin instance as the Creaking it is
        // merged into.
        Creaking self = (Creaking) (Object) this;

        if (SuperTrimsMod.shouldIgnoreCreakingStare(self)) {
            // Setting the return value on a cancellable callback ends the method here, so the
            // vanilla stare check never runs.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isStuck", at = @At("HEAD"), cancellable = true, require = 0)
    private void SuperTrimsMod$ignoreResinGenericStuck(CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;

        if (SuperTrimsMod.shouldIgnoreCreakingStare(self)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isRooted", at = @At("HEAD"), cancellable = true, require = 0)
    private void SuperTrimsMod$ignoreResinRooted(CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;

        if (SuperTrimsMod.shouldIgnoreCreakingStare(self)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "canMove", at = @At("HEAD"), cancellable = true, require = 0)
    private void SuperTrimsMod$forceResinUnrooted(CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;

        if (SuperTrimsMod.shouldIgnoreCreakingStare(self)) {
            // True here, unlike the stuck and rooted checks above, because this method answers
            // whether the creaking may move.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "checkCanMove", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$forceResinShouldBeUnrooted(CallbackInfoReturnable<Boolean> cir) {
        Creaking self = (Creaking) (Object) this;

        if (SuperTrimsMod.shouldIgnoreCreakingStare(self)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "activate", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$ignoreResinActivate(Player player, CallbackInfo ci) {
        if (SuperTrimsMod.shouldCreakingIgnorePlayer(player)) {
            // Cancelling skips the whole vanilla activation, so this player never wakes the
            // creaking.
            ci.cancel();
        }
    }

    @Inject(method = "blameSourceForDamage", at = @At("HEAD"), cancellable = true)
    private void SuperTrimsMod$ignoreResinAnger(DamageSource source, CallbackInfoReturnable<Player> cir) {
        if (source.getEntity() instanceof Player player && SuperTrimsMod.shouldCreakingIgnorePlayer(player)) {
            // Returning null reports no responsible player, so the vanilla blame logic is skipped
            // for this damage.
            cir.setReturnValue(null);
        }
    }

}
