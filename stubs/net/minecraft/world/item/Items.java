// Stand-in for the game: the items the mod and the example host use.
package net.minecraft.world.item;

/**
 * Items here are plain objects made with new, never registered, and only the few listed, where the
 * game declares and registers every item.
 */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item AMETHYST_BLOCK = new Item("amethyst_block");
    public static final Item AMETHYST_CLUSTER = new Item("amethyst_cluster");
    public static final Item DIAMOND_BLOCK = new Item("diamond_block");
    public static final Item EMERALD = new Item("emerald");
    public static final Item EMERALD_BLOCK = new Item("emerald_block");
    public static final Item FIRE_CHARGE = new Item("fire_charge");
    public static final Item GOLD_BLOCK = new Item("gold_block");
    public static final Item IRON_BLOCK = new Item("iron_block");
    public static final Item LAPIS_BLOCK = new Item("lapis_block");
    public static final Item LARGE_AMETHYST_BUD = new Item("large_amethyst_bud");
    public static final Item MEDIUM_AMETHYST_BUD = new Item("medium_amethyst_bud");
    public static final Item NETHERITE_BLOCK = new Item("netherite_block");
    public static final Item QUARTZ_BLOCK = new Item("quartz_block");
    public static final Item REDSTONE_BLOCK = new Item("redstone_block");
    public static final Item RESIN_BLOCK = new Item("resin_block");
    public static final Item SMALL_AMETHYST_BUD = new Item("small_amethyst_bud");
    public static final Item RAW_GOLD = new Item("raw_gold");
    public static final Item COBBLESTONE = new Item("cobblestone");
    public static final Item BOOK = new Item("book");
    public static final Item IRON_HELMET = new Item("iron_helmet", 165);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 240);
    public static final Item IRON_LEGGINGS = new Item("iron_leggings", 225);
    public static final Item IRON_BOOTS = new Item("iron_boots", 195);
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561);
    public static final CopperFamily COPPER_BLOCK = new CopperFamily(new Item("copper_block"));

    private Items() {}

    /** The copper block family: each weathering stage of one block. */
    public record CopperFamily(Item unaffected) {
        public CopperFamily weathering() {
            return this;
        }
    }
}
