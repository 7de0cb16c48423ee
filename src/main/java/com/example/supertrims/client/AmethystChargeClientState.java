/*
 * Holds the local player's amethyst charge in static fields read by the beam renderer, HUD and
 * input hooks. These are a stage clamped to 0..3, an active flag that gates the beam and aim
 * packets, and a fade countdown. beginFade starts the countdown, tickFade lowers it, and reset
 * clears all three.
 */
package com.example.supertrims.client;

/**
 * Per-client state for amethyst charge.
 * Stage 0 = base state, 1..3 corresponding to increasing charge.
 */
public final class AmethystChargeClientState {
    private static final int DESCENT_FADE_TICKS = 80;

    private static int stage;
    private static boolean active;
    private static int fadeTicks;

    private AmethystChargeClientState() {
    }

    public static int getStage() {
        return stage;
    }

    public static void setStage(int newStage) {
        // setStage(5) stores 3 and setStage(-1) stores 0.
        stage = Math.max(0, Math.min(3, newStage));
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean newActive) {
        active = newActive;
    }

    public static void beginFade() {
        fadeTicks = DESCENT_FADE_TICKS;
    }

    public static void clearFade() {
        fadeTicks = 0;
    }

    public static void tickFade() {
        if (fadeTicks > 0) {
            fadeTicks--;
        }
    }

    public static float getFadeProgress() {
        // Example: 40 ticks left gives 0.5. The value falls from 1 to 0 over 80 tickFade calls.
        return fadeTicks <= 0 ? 0.0F : fadeTicks / (float) DESCENT_FADE_TICKS;
    }

    public static void reset() {
        stage = 0;
        active = false;
        fadeTicks = 0;
    }
}
