// Stand-in for the game: the HUD: the armor row, then the registered HUD elements. Whether it is
// hidden is a flag that the drawers read.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final Identifier ARMOR_EMPTY_SPRITE = Identifier.withDefaultNamespace("hud/armor_empty");
    private static final Identifier ARMOR_HALF_SPRITE = Identifier.withDefaultNamespace("hud/armor_half");
    private static final Identifier ARMOR_FULL_SPRITE = Identifier.withDefaultNamespace("hud/armor_full");
    private final Minecraft minecraft;
    private boolean hidden;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.player != null) {
            Player player = minecraft.cameraEntity instanceof Player camera ? camera : minecraft.player;
            int x = graphics.guiWidth() / 2 - 91;
            extractArmor(graphics, player, graphics.guiHeight() - 49, 1, 10, x);
        }
        for (HudElement element : HudElementRegistry.elements().values()) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }

    /** Ten armor icons, each worth two armor points: full, half or empty. */
    private static void extractArmor(GuiGraphicsExtractor graphics, Player player, int y, int heartRows, int rowHeight, int x) {
        // heartRows and rowHeight are ignored here; the game moves the armor row up one row height
        // for each heart row past the first.
        int armor = player.getArmorValue();
        if (armor > 0) {
            for (int i = 0; i < 10; i++) {
                int points = i * 2 + 1;
                Identifier sprite = points < armor ? ARMOR_FULL_SPRITE : points == armor ? ARMOR_HALF_SPRITE : ARMOR_EMPTY_SPRITE;
                graphics.sprite(sprite, x + i * 8, y, 9, 9);
            }
        }
    }
}
