// Stand-in for the game: the server's end of a player's connection; it keeps what arrived and
// takes the client player's sneak, position and look.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
    public final MinecraftServer server;
    public ServerPlayer player;
    public ClientPacketListener client;
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    @Override
    public void sendPacket(CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    /** The game's input and move packets: the client player's sneak, position and look. */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean shiftKeyDown) {
        player.snapTo(x, y, z, yRot, xRot);
        player.setShiftKeyDown(shiftKeyDown);
    }
}
