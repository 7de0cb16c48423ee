// Stand-in for the game: how an arm swing is animated.
package net.minecraft.world.item.component;

public record SwingAnimation(String name) {
    public static final SwingAnimation DEFAULT = new SwingAnimation("default");
}
