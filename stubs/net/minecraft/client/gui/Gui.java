// Stand-in for the game: the in-game GUI, holding the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    public final Hud hud;

    public Gui(Minecraft minecraft) {
        this.hud = new Hud(minecraft);
    }
}
