// Stand-in for the game: the client's end of the connection; it keeps what arrived.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener implements PacketSender {
    public final Minecraft minecraft;
    public final ServerGamePacketListenerImpl server;
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl server) {
        this.minecraft = minecraft;
        this.server = server;
        server.client = this;
    }

    @Override
    public void sendPacket(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }
}
