// Stand-in for the game: where an item drop is predicted.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
