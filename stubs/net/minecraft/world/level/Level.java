// Stand-in for the game: a level: blocks in a map (air elsewhere), entities, time, one biome.
// Sounds played are recorded in order, so a run can print them and a test can read them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime = 1000;
    private Holder<Biome> biome = Biomes.PLAINS;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public abstract MinecraftServer getServer();

    public abstract Scoreboard getScoreboard();

    public long getGameTime() {
        return gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Day is the first half of each 24000-tick day. */
    public boolean isBrightOutside() {
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    /** Advances time and ticks every entity once. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored, so no neighbour updates or client syncs follow as they would in the
     * game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            return blocks.remove(pos) != null;
        }
        return !state.equals(blocks.put(pos, state));
    }

    /**
     * One biome serves every position, whereas in the game the biome varies with position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    /**
     * Only records the sound; the game sends it to nearby players other than the given one.
     */
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * Walks the ray in small steps and stops at the first block that collides: any non-air block
     * but light, and fluids only when the context asks for them.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 delta = context.to().subtract(from);
        // Blocks count as full cubes and the context's block mode is ignored, unlike the game,
        // which traces each block's collision or outline shape.
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            BlockState state = getBlockState(pos);
            boolean fluid = state.is(Blocks.WATER) || state.is(Blocks.LAVA);
            if (!state.isAir() && !state.is(Blocks.LIGHT) && (!fluid || context.fluid() != ClipContext.Fluid.NONE)) {
                return new BlockHitResult(point, pos, false);
            }
        }
        return new BlockHitResult(context.to(), BlockPos.containing(context.to().x, context.to().y, context.to().z), true);
    }

    /**
     * An explosion hurts the living entities within twice its power, less with distance, unless
     * the calculator spares them. Blocks are left standing.
     */
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source, new Vec3(x, y, z), power);
        explosions.add(explosion);
        DamageSource damage = damageSource != null ? damageSource : damageSources().explosion(source, source);
        double radius = power * 2.0;
        for (LivingEntity living : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(radius), LivingEntity::isAlive)) {
            double distance = living.position().distanceTo(explosion.center());
            if (distance > radius || (calculator != null && !calculator.shouldDamageEntity(explosion, living))) continue;
            // Linear in distance, and fire and interaction are ignored; the game squares the
            // scaled impact and weighs it by how much of the entity the blast can see.
            float amount = (float) ((1.0 - distance / radius) * 7.0 * radius + 1.0);
            if (this instanceof net.minecraft.server.level.ServerLevel server) living.hurtServer(server, damage, amount);
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        TNT
    }
}
