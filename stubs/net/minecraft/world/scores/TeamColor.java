// Stand-in for the game: team colours.
package net.minecraft.world.scores;

public enum TeamColor {
    WHITE,
    GOLD
}
