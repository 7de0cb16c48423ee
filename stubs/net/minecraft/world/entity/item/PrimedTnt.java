// Stand-in for the game: lit TNT: explodes with power 4 after an 80-tick fuse.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private final LivingEntity owner;
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityTypes.TNT, level);
        this.owner = owner;
        setPos(x, y, z);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public int getFuse() {
        return fuse;
    }

    @Override
    public void tick() {
        // No falling or sliding here, unlike the game's TNT, which moves under gravity each tick.
        super.tick();
        if (--fuse <= 0) {
            discard();
            level().explode(this, null, null, getX(), getY(), getZ(), 4.0f, false, Level.ExplosionInteraction.TNT);
        }
    }
}
