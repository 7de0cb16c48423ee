// Stand-in for the game: a projectile that shows an item.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile {
    private ItemStack item = new ItemStack(Items.FIRE_CHARGE);

    protected Fireball(EntityType<? extends Fireball> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setItem(ItemStack item) {
        // The game keeps one item, or a fire charge when given empty.
        this.item = item.copy();
    }

    public ItemStack getItem() {
        return item;
    }
}
