/*
 * Draws three charge icons to the left of the hotbar when all four armour slots hold
 * quartz-trimmed items. Each icon stands for 100 of the 0..300 quartz charge. render splits the
 * total into three segments, and renderChargeIcon draws a grey box, then reveals the fire charge
 * item from the bottom up in proportion to that segment's fill.
 */
package com.example.supertrims.client;

import com.example.supertrims.TrimUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the quartz charge UI beside the hotbar when all quartz trims
 * are equipped.
 */
public final class QuartzHudOverlay {
    private static final ItemStack FIRE_CHARGE_STACK = new ItemStack(Items.FIRE_CHARGE);
    private static final int ICON_WIDTH = 16;
    private static final int ICON_HEIGHT = 16;
    private static final int ICON_SPACING = 2;
    private static final int HOTBAR_HALF_WIDTH = 91;
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private QuartzHudOverlay() {
    }

    public static void render(GuiGraphicsExtractor context) {
        Minecraft client = Minecraft.getInstance();
        Player player = client.player;
        if (player == null || client.gui.hud.isHidden() || player.isSpectator()) {
            return;
        }

        if (!hasFullQuartzTrimSet(player)) {
            return;
        }

        int hotbarLeft = context.guiWidth() / 2 - HOTBAR_HALF_WIDTH;
        // The 52 is the width of the icon row (3 × 16 + 2 × 2); a further 6 pixels separate it
        // from the hotbar.
        int baseX = hotbarLeft - 52 - 6;
        int baseY = context.guiHeight() - 22;
        float totalCharge = QuartzChargeClientState.getCharge();

        for (int screenIndex = 0; screenIndex < 3; screenIndex++) {
            // Render the highest charge slot on the left of the HUD.
            int chargeIndex = 2 - screenIndex;
            // Example: a total of 150 gives 0 for index 2, 50 for index 1 and 100 for index 0. The
            // screen therefore shows, left to right, an empty icon, a half-full icon and a full
            // icon.
            float segmentCharge = Math.max(0.0f, Math.min(100.0f, totalCharge - chargeIndex * 100.0f));
            int x = baseX + screenIndex * (ICON_WIDTH + ICON_SPACING);
            renderChargeIcon(context, x, baseY, segmentCharge / 100.0f);
        }
    }

    private static void renderChargeIcon(GuiGraphicsExtractor context, int x, int y, float fillRatio) {
        context.fill(x, y, x + ICON_WIDTH, y + ICON_HEIGHT, 0xD84D4D4D);
        context.outline(x, y, ICON_WIDTH, ICON_HEIGHT, 0xFF8A8A8A);

        if (fillRatio <= 0.0f) {
            return;
        }

        // Example: a ratio of 0.5 fills 8 rows. A ratio of 0.01 would round to 0, so it is raised
        // to 1 and any positive charge stays visible.
        int filledHeight = Math.max(1, Math.round(fillRatio * ICON_HEIGHT));
        // The scissor clips the item to its bottom filledHeight rows. disableScissor has to
        // follow, or later HUD drawing would stay clipped.
        context.enableScissor(x, y + ICON_HEIGHT - filledHeight, x + ICON_WIDTH, y + ICON_HEIGHT);
        context.fakeItem(FIRE_CHARGE_STACK, x, y);
        context.disableScissor();
    }

    private static boolean hasFullQuartzTrimSet(Player player) {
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
