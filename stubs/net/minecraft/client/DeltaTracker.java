// Stand-in for the game: how far the frame is between two ticks.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick = 1.0f;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
