/*
 * Turns crouch-attacks into trim ability requests sent to the server, and reports the aim
 * direction while the amethyst charge is active. handleAttack tries a full amethyst set at stage 3
 * first, then a full quartz set holding at least 100 charge. When either succeeds, it swings the
 * main hand, sends the matching payload and returns true; otherwise it returns false.
 * resetClientState clears both charge states.
 */
package com.example.supertrims.client;

import com.example.supertrims.TrimUtils;
import com.example.supertrims.network.AmethystAimPayload;
import com.example.supertrims.network.AmethystAttackPayload;
import com.example.supertrims.network.QuartzEmptyClickPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side input hooks for trim abilities.
 */
public final class ClientAbilityHooks {
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };

    private ClientAbilityHooks() {
    }

    /**
     * Called when the player attempts to attack.
     * @return true if the attack was intercepted (consumed) for ability use.
     */
    public static boolean handleAttack() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null) {
            return false;
        }

        // Attacks made without crouching are never intercepted.
        if (!player.isShiftKeyDown()) {
            return false;
        }

        // Amethyst ability takes priority at stage 3 when crouching.
        if (hasFullAmethystTrimSet(player) && AmethystChargeClientState.getStage() >= 3) {
            player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
            ClientPlayNetworking.send(AmethystAttackPayload.INSTANCE);
            return true;
        }

        if (hasFullQuartzTrimSet(player)) {
            // 100 is one full segment of the 0..300 quartz charge; below it the attack goes
            // through normally.
            if (QuartzChargeClientState.getCharge() < 100.0F) {
                return false;
            }

            player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
            ClientPlayNetworking.send(QuartzEmptyClickPayload.INSTANCE);
            return true;
        }

        return false;
    }

    public static void sendAmethystAimIfActive() {
        if (!AmethystChargeClientState.isActive()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }

        // Uses partial tick 1.0, the end-of-tick view, rather than the frame's partial tick that
        // the beam renderer uses.
        Vec3 look = player.getViewVector(1.0F).normalize();
        ClientPlayNetworking.send(new AmethystAimPayload((float) look.x, (float) look.y, (float) look.z));
    }

    /**
     * Clears all amethyst/quartz client-side state.
     */
    public static void resetClientState() {
        AmethystChargeClientState.reset();
        // setCharge(0) clamps to 0, leaving the quartz HUD showing three empty icons.
        QuartzChargeClientState.setCharge(0.0F);
    }

    private static boolean hasFullAmethystTrimSet(LocalPlayer player) {
        int count = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !TrimUtils.hasAmethystTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }

    private static boolean hasFullQuartzTrimSet(LocalPlayer player) {
        int count = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !TrimUtils.hasQuartzTrim(stack)) {
                return false;
            }
            count++;
        }
        return count == 4;
    }
}
