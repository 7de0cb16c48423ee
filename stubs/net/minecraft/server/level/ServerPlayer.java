// Stand-in for the game: a player on the server, with its connection; a teleport moves its client's
// player too.
package net.minecraft.server.level;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid, new Inventory());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    /** Moves the player, and its client's player with it: the game's teleport packet. */
    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        if (connection.client != null) connection.client.handleMovePlayer(x, y, z);
    }

    /** Breaks a block as this player, then tells the AFTER listeners. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (!level().destroyBlock(pos, true, this)) return false;
        for (PlayerBlockBreakEvents.After listener : PlayerBlockBreakEvents.AFTER.listeners()) {
            listener.afterBlockBreak(level(), this, pos, state, null);
        }
        return true;
    }
}
