/*
 * Draws a small trim-material badge one slot above the offhand slot in the player inventory
 * screen, with a hover tooltip. At the end of each extractRenderState call it reads the local
 * player's four armor pieces and reduces them to a material path or "?". It then places a framed
 * box from the offhand slot's position and fills it with the matching block item. For "?", or any
 * path missing from the icon table, it draws a "?" glyph instead. Hovering looks up a tooltip,
 * with "?" mapped to a general line.
 */
package com.example.supertrims.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryTrimHintMixin extends AbstractContainerScreen<InventoryMenu> {

    public InventoryTrimHintMixin(InventoryMenu handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
    }

    /**
     * Injected at TAIL so the badge is added after the vanilla screen content for this frame.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void SuperTrimsMod$renderTrimHint(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        // Check if player has any trim or nah
        String material = getTrimMaterialOrQuestion(client);
        // Null means no armor piece carries a trim, so no badge is drawn; "?" still draws one.
        if (material == null) return;



        Slot offhand = findOffhandSlot();
        // Without an offhand slot belonging to the player's own inventory there is no anchor
        // position, so nothing is drawn.
        if (offhand == null) return;

        // calc pos to be above offhand slot
        int baseX = leftPos + offhand.x; // same column as offhand
        // Slot coordinates are relative to the container origin at leftPos/topPos, and vanilla
        // slots sit 18 pixels apart, so subtracting 18 moves the box up one row.
        int baseY = topPos + offhand.y - 18; // one row above offhand
        int size = 16; // icon size


        // background box behind the icon
        context.fill(baseX, baseY, baseX + size, baseY + size, 0xC0101010);
        context.outline(baseX, baseY, size, size, 0xFF8B8B8B);

        // render the block item icon for the material or a '?'
        ItemStack stack = getIconStackForMaterial(material);
        if (stack != null) {
            context.item(stack, baseX, baseY);
        } else {
            // Drawn when the material has no icon; the x is the box centre and the offset of 4
            // drops the glyph toward the middle of the 16-pixel box.
            context.centeredText(this.font, Component.literal("?"), baseX + size / 2, baseY + 4, 0xFFFFFFFF);
        }

        // Tooltip handling via render state
        boolean over = mouseX >= baseX && mouseX < baseX + size && mouseY >= baseY && mouseY < baseY + size;
        if (over) {
            // "?" becomes null so the tooltip method returns its general line for partial or mixed
            // sets. A path with no case yields null, and no tooltip is shown.
            Component tip = getTooltipForMaterial(material.equals("?") ? null : material);
            if (tip != null) {
                context.setTooltipForNextFrame(this.font, tip, mouseX, mouseY);
            }
        }
    }

    /**
     * Scans the menu's slots for the one backed by the local player's inventory at the offhand
     * index. Checking the container identity stops it matching a slot of another container that
     * has the same index. Returns null when there is no client player.
     */
    private Slot findOffhandSlot() {
        if (this.minecraft == null || this.minecraft.player == null) return null;
        for (Slot s : this.menu.slots) {
            if (s.container == this.minecraft.player.getInventory() && s.getContainerSlot() == Inventory.SLOT_OFFHAND) {
                return s;
            }
        }
        return null;
    }

    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * Example: four pieces all trimmed with the same material id whose path is "iron" give "iron".
     * Three trimmed pieces plus untrimmed boots give "?". No trimmed piece at all gives null. Only
     * the path of the id is returned, so the namespace is dropped.
     */
    private String getTrimMaterialOrQuestion(Minecraft client) {
        // Detect armor trim; if a full set is the same material, return that.
        // If only some pieces are trimmed, or materials differ, return "?".
        Identifier commonMaterial = null;
        boolean foundAnyTrim = false;
        boolean allFourTrimmed = true;
        int trimPiecesFound = 0;

        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack armor = client.player.getItemBySlot(slot);
            if (armor.isEmpty()) {
                allFourTrimmed = false;
                continue;
            }
            ArmorTrim trim = armor.get(DataComponents.TRIM);
            if (trim == null) {
                allFourTrimmed = false;
                continue;
            }

            foundAnyTrim = true;
            trimPiecesFound++;

            // A trim material without a registry key yields null; that piece still counts as
            // trimmed but rules out the full-set result.
            Identifier materialId = trim.material().unwrapKey().map(k -> k.identifier()).orElse(null);
            if (materialId == null) {
                allFourTrimmed = false;
                continue;
            }

            if (commonMaterial == null) {
                commonMaterial = materialId;
            } else if (!commonMaterial.equals(materialId)) {
                // mixed materials
                allFourTrimmed = false;
            }
        }

        // Extra guard that exactly four trimmed pieces were counted before a single material can
        // be reported.
        if (trimPiecesFound != 4) allFourTrimmed = false;

        if (!foundAnyTrim) {
            return null; // no icon
        }
        if (allFourTrimmed && commonMaterial != null) {
            return commonMaterial.getPath();
        }
        return "?"; // partial or mixed set
    }

    /**
     * A null input gives the general line. "lapis" and "lapis_lazuli" share one line. Any other
     * unlisted path returns null, which the caller treats as no tooltip.
     */
    private Component getTooltipForMaterial(String material) {
        if (material == null) return Component.literal("There is more to this world than cosmetics.");
        return switch (material) {
            case "redstone" -> Component.literal("You feel the power and motion of the earth glow red around you.");
            case "amethyst" -> Component.literal("Each step carries a quiet resonance.");
            case "lapis", "lapis_lazuli" -> Component.literal("Your enchatments no longer feel limited. They yearn for greater power.");
            case "emerald" -> Component.literal("Your wealth is measured in influence, not emeralds.");
            case "quartz" -> Component.literal("You walk untouched through the inferno.");
            case "iron" -> Component.literal("Time and battle leaves little more than a scratch.");
            case "copper" -> Component.literal("Like Ben Franklin, you must harness the power of lightning.");
            case "gold" -> Component.literal("Wonder and wealth cling to you.");
            case "diamond" -> Component.literal("Pressure does not break you. It perfects you.");
            case "netherite" -> Component.literal("There is nothing to fear but fear itself... and you.");
            case "resin" -> Component.literal("Your gaze chills prey; the creaking see you as one of their own.");
            default -> null;
        };
    }

    /**
     * Maps a material path to its block item. It returns null for null, "?" or any unlisted path,
     * which makes the caller draw the "?" glyph instead.
     */
    private ItemStack getIconStackForMaterial(String material) {
        if (material == null || material.equals("?")) return null;
        return switch (material) {
            case "redstone" -> new ItemStack(Items.REDSTONE_BLOCK);
            case "amethyst" -> new ItemStack(Items.AMETHYST_BLOCK);
            case "lapis", "lapis_lazuli" -> new ItemStack(Items.LAPIS_BLOCK);
            case "emerald" -> new ItemStack(Items.EMERALD_BLOCK);
            case "quartz" -> new ItemStack(Items.QUARTZ_BLOCK);
            case "iron" -> new ItemStack(Items.IRON_BLOCK);
            case "copper" -> new ItemStack(Items.COPPER_BLOCK.weathering().unaffected()); // Get the base copper block
            case "gold" -> new ItemStack(Items.GOLD_BLOCK);
            case "diamond" -> new ItemStack(Items.DIAMOND_BLOCK);
            case "netherite" -> new ItemStack(Items.NETHERITE_BLOCK);
            case "resin" -> new ItemStack(Items.RESIN_BLOCK);
            default -> null;
        };
    }
}
