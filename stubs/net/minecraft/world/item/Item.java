// Stand-in for the game: an item kind, with its default max damage (0 when not damageable).
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Identifier id;
    private final int maxDamage;

    public Item(String name) {
        this(name, 0);
    }

    public Item(String name, int maxDamage) {
        this.id = Identifier.withDefaultNamespace(name);
        this.maxDamage = maxDamage;
    }

    public int defaultMaxDamage() {
        return maxDamage;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
