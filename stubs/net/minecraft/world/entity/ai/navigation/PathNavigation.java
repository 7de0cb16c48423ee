// Stand-in for the game: records where a mob was sent to walk.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speed;

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetPos = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always true here, while the game returns false when no path can be found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.targetPos = entity.position();
        this.targetEntity = entity;
        this.speed = speed;
        return true;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
        speed = 0.0;
    }

    public boolean isDone() {
        return targetPos == null;
    }

    public Vec3 getTargetPos() {
        return targetPos;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public double getSpeed() {
        return speed;
    }
}
