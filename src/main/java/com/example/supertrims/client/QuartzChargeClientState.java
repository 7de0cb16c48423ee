/*
 * Stores the local player's quartz charge as one static float, clamped to 0..300 on every set; for
 * example, setCharge(350) stores 300.
 */
package com.example.supertrims.client;

/**
 * Tracks the local player's quartz charge.
 */
public final class QuartzChargeClientState {
    private static float charge;

    private QuartzChargeClientState() {
    }

    public static float getCharge() {
        return charge;
    }

    public static void setCharge(float newCharge) {
        charge = Math.max(0.0f, Math.min(300.0f, newCharge));
    }
}
