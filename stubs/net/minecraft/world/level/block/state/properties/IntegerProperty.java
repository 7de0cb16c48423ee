// Stand-in for the game: a numeric block property.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name) {
        super(name, Integer.class);
    }
}
