// Stand-in for the game: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public record EntityDimensions(float width, float height) {
    public EntityDimensions scale(float factor) {
        return new EntityDimensions(width * factor, height * factor);
    }

    /** The box standing on (x, y, z), centred in x and z. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
