/*
 * Draws one amethyst item to the left of the hotbar to show the current charge stage. It draws
 * only when the HUD is visible, the player is not spectating, and all four armour slots hold
 * amethyst-trimmed items. The stage is read from AmethystChargeClientState and mapped to an item,
 * from small bud at stage 0 up to cluster at stage 3.
 */
package com.example.supertrims.client;

import com.example.supertrims.TrimUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AmethystHudOverlay {
    private static final int HOTBAR_HALF_WIDTH = 91;
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private AmethystHudOverlay() {
    }

    public static void render(GuiGraphicsExtractor context) {
        Minecraft client = Minecraft.getInstance();
        Player player = client.player;
        if (player == null || client.gui.hud.isHidden() || player.isSpectator()) {
            return;
        }

        if (!hasFullAmethystTrimSet(player)) {
            return;
        }

        int hotbarLeft = context.guiWidth() / 2 - HOTBAR_HALF_WIDTH;
        // Leaves an 18-pixel slot and a 4-pixel gap left of the hotbar. For example, a GUI width
        // of 480 gives hotbarLeft 149 and x 127.
        int x = hotbarLeft - 18 - 4;
        int y = context.guiHeight() - 20;

        ItemStack stageItem = getStageItem(AmethystChargeClientState.getStage());
        context.item(stageItem, x, y);
    }

    private static ItemStack getStageItem(int stage) {
        return switch (stage) {
            case 1 -> new ItemStack(Items.MEDIUM_AMETHYST_BUD);
            case 2 -> new ItemStack(Items.LARGE_AMETHYST_BUD);
            case 3 -> new ItemStack(Items.AMETHYST_CLUSTER);
            // Covers stage 0 and any value outside 1..3.
            default -> new ItemStack(Items.SMALL_AMETHYST_BUD);
        };
    }

    /**
     * Returns false at the first empty or untrimmed slot, so count reaches 4 only when all four
     * slots pass.
     */
    private static boolean hasFullAmethystTrimSet(Player player) {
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
}
