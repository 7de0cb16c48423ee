// Stand-in for the game: the player on this client. It shares its inventory with its server
// player, so what the server puts on shows on the client.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final KeyboardInput input = new KeyboardInput();

    public LocalPlayer(ClientLevel level, String name, UUID uuid, Inventory inventory) {
        super(level, name, uuid, inventory);
    }

    @Override
    public void tick() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        super.tick();
    }
}
