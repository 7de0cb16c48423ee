// Stand-in for the game: a projectile that flies straight: each tick it moves by its motion, and
// its box is made again from its type's size.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractHurtingProjectile extends Entity {
    private final LivingEntity owner;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level, LivingEntity owner) {
        super(type, level);
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
    }
}
