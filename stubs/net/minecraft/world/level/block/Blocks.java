// Stand-in for the game: the blocks the mod and the example host use.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    /**
     * Tags here are fixed per block; in the game, membership comes from data.
     */
    public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));

    public static final Block AIR = new Block("air", 0.0f, null, Set.of(), Map.of());
    public static final Block STONE = new Block("stone", 1.5f, Items.COBBLESTONE, Set.of(), Map.of());
    public static final Block BEDROCK = new Block("bedrock", -1.0f, null, Set.of(), Map.of());
    public static final Block GOLD_ORE = new Block("gold_ore", 3.0f, Items.RAW_GOLD, Set.of(ORES), Map.of());
    public static final Block WATER = new Block("water", 100.0f, null, Set.of(), Map.of());
    public static final Block LAVA = new Block("lava", 100.0f, null, Set.of(), Map.of());
    /**
     * Only the properties the mod uses are given; the game's blocks have more.
     */
    public static final Block LIGHT = new Block("light", -1.0f, null, Set.of(), Map.of(BlockStateProperties.LEVEL, 15));
    public static final Block TNT = new Block("tnt", 0.0f, null, Set.of(), Map.of());
    public static final Block REDSTONE_LAMP = new Block("redstone_lamp", 0.3f, null, Set.of(), Map.of(BlockStateProperties.LIT, false));
    public static final Block LEVER = new Block("lever", 0.5f, null, Set.of(), Map.of(BlockStateProperties.POWERED, false));
    public static final Block REDSTONE_WIRE = new Block("redstone_wire", 0.0f, null, Set.of(), Map.of(BlockStateProperties.POWER, 0));
    public static final Block OAK_TRAPDOOR = new Block("oak_trapdoor", 3.0f, null, Set.of(),
            Map.of(BlockStateProperties.OPEN, false, BlockStateProperties.POWERED, false));

    private Blocks() {}
}
