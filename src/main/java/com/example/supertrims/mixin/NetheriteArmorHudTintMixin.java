/*
 * Swaps the HUD armor bar sprites for mod textures while the local player wears four armor pieces
 * all trimmed with netherite. The HEAD injector of extractArmor saves the three vanilla sprite ids
 * into static fields. It then overwrites the shadowed static finals, which @Mutable makes
 * writable. The TAIL injector puts each saved id back and clears the saved field. The swap
 * therefore lasts for one extractArmor call. Save and restore must stay paired, or the mod sprites
 * would remain for every later frame and for other callers.
 */
package com.example.supertrims.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class NetheriteArmorHudTintMixin {
    @Unique
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    @Unique
    private static final Identifier NETHERITE_ARMOR_EMPTY_TEXTURE = Identifier.fromNamespaceAndPath("supertrims", "hud/netherite_armor_empty");
    @Unique
    private static final Identifier NETHERITE_ARMOR_HALF_TEXTURE = Identifier.fromNamespaceAndPath("supertrims", "hud/netherite_armor_half");
    @Unique
    private static final Identifier NETHERITE_ARMOR_FULL_TEXTURE = Identifier.fromNamespaceAndPath("supertrims", "hud/netherite_armor_full");

    /**
     * Made writable so the HEAD injector can replace the vanilla sprite for the length of one
     * call.
     */
    @Shadow
    @Mutable
    @Final
    private static Identifier ARMOR_EMPTY_SPRITE;

    @Shadow
    @Mutable
    @Final
    private static Identifier ARMOR_HALF_SPRITE;

    @Shadow
    @Mutable
    @Final
    private static Identifier ARMOR_FULL_SPRITE;

    /**
     * Static because the injected handlers are static; it records whether the current call swapped
     * sprites.
     */
    @Unique
    private static boolean SuperTrimsMod$swapArmorTextures = false;

    /**
     * Holds the vanilla id while a swap is active; null means there is nothing to restore.
     */
    @Unique
    private static Identifier SuperTrimsMod$origArmorEmptyTexture;

    @Unique
    private static Identifier SuperTrimsMod$origArmorHalfTexture;

    @Unique
    private static Identifier SuperTrimsMod$origArmorFullTexture;

    @Inject(method = "extractArmor", at = @At("HEAD"))
    private static void SuperTrimsMod$prepareArmorTextures(GuiGraphicsExtractor context, Player player, int y, int armor, int healthBarLines, int x, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // Swaps only when the HUD is visible, the bar belongs to the client's own player, and all
        // four armor slots carry a netherite trim.
        SuperTrimsMod$swapArmorTextures = client != null
                && !client.gui.hud.isHidden()
                && player == client.player
                && SuperTrimsMod$hasFullNetheriteTrim(player);
        if (!SuperTrimsMod$swapArmorTextures) {
            return;
        }

        SuperTrimsMod$origArmorEmptyTexture = ARMOR_EMPTY_SPRITE;
        SuperTrimsMod$origArmorHalfTexture = ARMOR_HALF_SPRITE;
        SuperTrimsMod$origArmorFullTexture = ARMOR_FULL_SPRITE;
        ARMOR_EMPTY_SPRITE = NETHERITE_ARMOR_EMPTY_TEXTURE;
        ARMOR_HALF_SPRITE = NETHERITE_ARMOR_HALF_TEXTURE;
        ARMOR_FULL_SPRITE = NETHERITE_ARMOR_FULL_TEXTURE;
    }

    @Inject(method = "extractArmor", at = @At("TAIL"))
    private static void SuperTrimsMod$cleanupArmorTextures(GuiGraphicsExtractor context, Player player, int y, int armor, int healthBarLines, int x, CallbackInfo ci) {
        // A non-null saved id means the HEAD step swapped this sprite, so it is restored. When no
        // swap happened these stay null and the vanilla sprites are left untouched.
        if (SuperTrimsMod$origArmorEmptyTexture != null) {
            ARMOR_EMPTY_SPRITE = SuperTrimsMod$origArmorEmptyTexture;
            SuperTrimsMod$origArmorEmptyTexture = null;
        }

        if (SuperTrimsMod$origArmorHalfTexture != null) {
            ARMOR_HALF_SPRITE = SuperTrimsMod$origArmorHalfTexture;
            SuperTrimsMod$origArmorHalfTexture = null;
        }

        if (SuperTrimsMod$origArmorFullTexture != null) {
            ARMOR_FULL_SPRITE = SuperTrimsMod$origArmorFullTexture;
            SuperTrimsMod$origArmorFullTexture = null;
        }
    }

    /**
     * Returns false at the first empty slot, untrimmed piece or non-netherite material. A material
     * with no registry key maps to the empty path and also fails. The match is on the path alone,
     * so "netherite" from any namespace counts.
     */
    @Unique
    private static boolean SuperTrimsMod$hasFullNetheriteTrim(Player player) {
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack armor = player.getItemBySlot(slot);
            if (armor.isEmpty()) return false;

            ArmorTrim trim = armor.get(DataComponents.TRIM);
            if (trim == null) return false;

            String materialPath = trim.material().unwrapKey().map(k -> k.identifier().getPath()).orElse("");
            if (!"netherite".equals(materialPath)) return false;
        }
        return true;
    }
}
