// Stand-in for the game: the client's end of the connection; it keeps what arrived, puts the
// server player's effects and armor on the client player and moves it where the server teleports it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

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

    /** The game's player position packet: the client player goes where the server put it. */
    public void handleMovePlayer(double x, double y, double z) {
        if (minecraft.player != null) minecraft.player.snapTo(x, y, z);
    }

    /** The game's effect and attribute packets: copies of the server player's effects, and its armor. */
    public void handlePlayerState(ServerPlayer from) {
        LocalPlayer to = minecraft.player;
        if (to == null) return;
        for (MobEffectInstance effect : List.copyOf(to.getActiveEffects())) {
            if (!from.hasEffect(effect.getEffect())) to.removeEffect(effect.getEffect());
        }
        for (MobEffectInstance effect : from.getActiveEffects()) {
            to.addEffect(new MobEffectInstance(effect));
        }
        to.getAttribute(Attributes.ARMOR).replaceFrom(from.getAttribute(Attributes.ARMOR));
    }
}
