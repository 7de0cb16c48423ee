// Stand-in for the API: living entity events on the server.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    /**
     * Only a list here; in Fabric, ALLOW_DAMAGE's invoker returns false once any listener does.
     */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>();

    private ServerLivingEntityEvents() {}

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }
}
