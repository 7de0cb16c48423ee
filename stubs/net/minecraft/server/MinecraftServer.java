// Stand-in for the game: a server with one level. tick() runs queued tasks, ticks the level,
// fires END_SERVER_TICK and sends each player's effects and armor to its client; join,
// disconnect and respawn fire the connection and player events.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    /** Queues the task for the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        overworld.tick();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.connection.client != null) player.connection.client.handlePlayerState(player);
        }
    }

    /** Puts a new player into the overworld and connects it; JOIN fires at the next tick. */
    public ServerPlayer placeNewPlayer(String name, UUID uuid) {
        ServerPlayer player = new ServerPlayer(overworld, name, uuid);
        playerList.getPlayers().add(player);
        overworld.addFreshEntity(player);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this, player);
        // Play is ready when the server next runs its tasks, after the client has connected.
        execute(() -> {
            for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
                listener.onPlayReady(connection, connection, this);
            }
        });
        return player;
    }

    public void disconnect(ServerPlayer player) {
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(player.connection, this);
        }
        playerList.getPlayers().remove(player);
        player.discard();
    }

    /** Replaces the player by a new one with the same UUID, inventory and connection. */
    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean alive) {
        ServerPlayer player = new ServerPlayer(overworld, oldPlayer.getName(), oldPlayer.getUUID());
        for (int i = 0; i < oldPlayer.getInventory().getContainerSize(); i++) {
            player.getInventory().setItem(i, oldPlayer.getInventory().getItem(i));
        }
        player.connection = oldPlayer.connection;
        player.connection.player = player;
        playerList.getPlayers().set(playerList.getPlayers().indexOf(oldPlayer), player);
        oldPlayer.discard();
        overworld.addFreshEntity(player);
        for (ServerPlayerEvents.AfterRespawn listener : ServerPlayerEvents.AFTER_RESPAWN.listeners()) {
            listener.afterRespawn(oldPlayer, player, alive);
        }
        return player;
    }
}
