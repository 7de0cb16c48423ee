// Stand-in for the game: a block kind: its properties with default values, tags, hardness and drop.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    private final float destroySpeed;
    private final Item drop;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    public Block(String name, float destroySpeed, Item drop, Set<TagKey<Block>> tags, Map<Property<?>, Comparable<?>> properties) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.drop = drop;
        this.tags = tags;
        this.defaultState = new BlockState(this, new LinkedHashMap<>(properties));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    /** What the block drops when broken: its drop item, once. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // Tool, breaker and loot tables are ignored, so the drop is fixed per block.
        Item drop = state.getBlock().drop;
        return drop == null ? List.of() : List.of(new ItemStack(drop));
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Spawns exactly at the block's center, whereas the game adds a small random offset.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() {
        return name;
    }
}
