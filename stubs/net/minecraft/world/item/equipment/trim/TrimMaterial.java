// Stand-in for the game: an armor trim material.
package net.minecraft.world.item.equipment.trim;

public record TrimMaterial(String assetName) {
}
