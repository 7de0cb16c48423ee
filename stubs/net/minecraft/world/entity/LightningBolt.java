// Stand-in for the game: a lightning strike: on its first tick it hurts living entities within 3 blocks.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && level() instanceof ServerLevel server) {
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0), LivingEntity::isAlive)) {
                living.hurtServer(server, damageSources().lightningBolt(), 5.0f);
            }
        }
        if (tickCount >= 2) discard();
    }
}
