package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.SuperTrimsModClient;
import com.example.supertrims.client.QuartzChargeClientState;
import com.example.supertrims.network.QuartzChargeSyncPayload;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class NetworkSyncTest {
    @Test
    void quartzChargeSentByTheServerReachesTheClientState() {
        new SuperTrimsMod().onInitialize();
        new SuperTrimsModClient().onInitializeClient();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.placeNewPlayer("Alex", UUID.randomUUID());
        Minecraft.getInstance().join(player);

        ServerPlayNetworking.send(player, new QuartzChargeSyncPayload(150.0f));

        assertEquals(150.0f, QuartzChargeClientState.getCharge());
        Minecraft.getInstance().disconnect();
    }
}
