// Stand-in for the game: a player on the server, with its connection.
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
