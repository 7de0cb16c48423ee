// Stand-in for the game: the block properties the mod reads and sets.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty POWERED = new BooleanProperty("powered");
    public static final BooleanProperty LIT = new BooleanProperty("lit");
    public static final BooleanProperty OPEN = new BooleanProperty("open");
    public static final IntegerProperty POWER = new IntegerProperty("power");
    public static final IntegerProperty LEVEL = new IntegerProperty("level");

    private BlockStateProperties() {}
}
