/*
 * After every tick of any hurting projectile, a large fireball gets its bounding box resized by
 * QuartzFireballScaleHelper, while other projectile types are left alone.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.QuartzFireballScaleHelper;

import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractHurtingProjectile.class)
public abstract class QuartzFireballScaleMixin {
    /**
     * Injecting at TAIL applies the helper's box after the rest of the tick's logic, so that logic
     * does not overwrite it later in the same tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void SuperTrimsMod$applyQuartzFireballBoundingBox(CallbackInfo ci) {
        if ((Object) this instanceof LargeFireball fireball) {
            QuartzFireballScaleHelper.applyScaledBoundingBox(fireball);
        }
    }
}
