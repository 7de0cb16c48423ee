// Stand-in for the game: extra data kept for a block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
