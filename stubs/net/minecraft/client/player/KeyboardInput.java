// Stand-in for the game: reads the held movement keys into keyPresses each tick.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class KeyboardInput extends ClientInput {
    public boolean forward;
    public boolean backward;
    public boolean left;
    public boolean right;
    public boolean jump;
    public boolean shift;
    public boolean sprint;

    @Override
    public void tick() {
        keyPresses = new Input(forward, backward, left, right, jump, shift, sprint);
    }
}
