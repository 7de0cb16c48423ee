package com.example.supertrims.mixin;

import com.example.supertrims.TrimUtils;

import java.lang.reflect.Field;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The redirect replaces every getMaxLevel call inside createResult, so the raised cap applies to
 * each enchantment the anvil checks.
 */
@Mixin(AnvilMenu.class)
public abstract class LapisAnvilMixin {

    // Redirect the virtual call Enchantment.getMaxLevel()
    @Redirect(
            method = "createResult",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/Enchantment;getMaxLevel()I"
            )
    )
    private int SuperTrimsMod$allowLapisOvercap(Enchantment ench) {
        int vanillaMax = ench.getMaxLevel();
        AnvilMenu self = (AnvilMenu)(Object)this;

        // Extract a Player reference from the handler's fields
        Player p = findPlayerOnHandler(self);

        if (p != null && TrimUtils.playerHasAnyLapisTrim(p)) {
            // One level above the vanilla cap, e.g. Sharpness goes from 5 to 6.
            return vanillaMax + 1;
        }
        return vanillaMax;
    }

    // Attempt to find a Player object reference held by the AnvilMenu instance.
// This covers cases where the handler holds the player in a field.
    private Player findPlayerOnHandler(AnvilMenu handler) {
        try {
            for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Player.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(handler);
                        if (val instanceof Player p) return p;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
