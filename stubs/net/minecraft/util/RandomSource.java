// Stand-in for the game: a random source; seedable so runs can be repeated.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public float nextFloat() {
        return random.nextFloat();
    }
}
