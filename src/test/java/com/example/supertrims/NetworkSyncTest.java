/*
 * Checks that a quartz charge payload sent to the host's player through ServerPlayNetworking.send
 * reaches QuartzChargeClientState at once, reading 150 with no tick in between.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.supertrims.client.QuartzChargeClientState;
import com.example.supertrims.network.QuartzChargeSyncPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.standin.ExampleHost;
import org.junit.jupiter.api.Test;

class NetworkSyncTest {
    @Test
    void quartzChargeSentByTheServerReachesTheClientState() {
        ExampleHost host = new ExampleHost(null);

        ServerPlayNetworking.send(host.player, new QuartzChargeSyncPayload(150.0f));

        assertEquals(150.0f, QuartzChargeClientState.getCharge());
    }
}
