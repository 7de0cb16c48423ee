package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Given to a copper player when empowerment ends. It has no effect of its own; Hunger comes with
 * it, and it marks the rest of the cooldown.
 */
public class OverloadedStatusEffect extends MobEffect {
    public OverloadedStatusEffect() {
        super(MobEffectCategory.HARMFUL, 0x6B3A1F);
    }
}
