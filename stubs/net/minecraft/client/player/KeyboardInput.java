// Stand-in for the game: reads the held movement keys into keyPresses each tick, then works out
// the move vector from them.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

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
        moveVector = new Vec2(impulse(left, right), impulse(forward, backward)).normalized();
    }

    private static float impulse(boolean positive, boolean negative) {
        return (positive ? 1.0F : 0.0F) - (negative ? 1.0F : 0.0F);
    }
}
