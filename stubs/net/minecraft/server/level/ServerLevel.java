// Stand-in for the game: a level on the server: entities by UUID, ENTITY_LOAD fired for each one
// added, block breaking with drops, and particles sent, recorded in order.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<SentParticles> particles = new ArrayList<>();

    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
    }

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    /** Adds the entity, new or loaded again, then tells the ENTITY_LOAD listeners. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        for (ServerEntityEvents.Load listener : ServerEntityEvents.ENTITY_LOAD.listeners()) {
            listener.onLoad(entity, this);
        }
        return added;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    /** Breaks the block, dropping what it drops when asked to. */
    public boolean destroyBlock(BlockPos pos, boolean dropItems, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropItems) {
            for (ItemStack drop : Block.getDrops(state, this, pos, null, breaker, ItemStack.EMPTY)) {
                Block.popResource(this, pos, drop);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(particle, x, y, z, count));
        return count;
    }
}
