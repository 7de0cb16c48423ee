// Stand-in for the game: records what a mob was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        this.lookAt = entity;
    }

    public Entity getLookAt() {
        return lookAt;
    }
}
