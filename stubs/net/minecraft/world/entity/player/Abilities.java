// Stand-in for the game: what a player may do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
