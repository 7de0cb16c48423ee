// Stand-in for the game: an entity kind: its size, base health and how to make one.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final String name;
    private final EntityDimensions dimensions;
    /**
     * Base health sits on the type here; the game takes it from default attributes.
     */
    private final double maxHealth;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String name, float width, float height, double maxHealth, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.dimensions = new EntityDimensions(width, height);
        this.maxHealth = maxHealth;
        this.factory = factory;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.apply(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return name;
    }
}
