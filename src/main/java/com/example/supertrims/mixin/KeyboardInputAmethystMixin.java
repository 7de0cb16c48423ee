package com.example.supertrims.mixin;

import com.example.supertrims.client.AmethystChargeClientState;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class KeyboardInputAmethystMixin extends ClientInput {

    /**
     * Runs at TAIL so the vanilla key reading for this tick is overwritten, not merely preset.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void SuperTrimsMod$freezeMovementWhileAmethystActive(CallbackInfo ci) {
        if (!AmethystChargeClientState.isActive()) {
            return;
        }

        // Input.EMPTY clears every movement key, and the zero move vector drops the movement
        // already worked out from them this tick, so the player cannot move while the charge is
        // active.
        this.keyPresses = Input.EMPTY;
        this.moveVector = Vec2.ZERO;
    }
}
