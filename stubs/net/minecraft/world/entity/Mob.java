// Stand-in for the game: a living entity with a target, a navigation and a look control.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation();
    private final LookControl lookControl = new LookControl();
    private boolean persistenceRequired;
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    /** A melee hit: 3 damage, 3 more per Strength level. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Damage here is a fixed 3 plus 3 per Strength level, unlike the game, where the base
        // comes from the mob's attack damage attribute.
        if (!(target instanceof LivingEntity living)) return false;
        MobEffectInstance strength = getEffect(MobEffects.STRENGTH);
        float damage = 3.0f + (strength == null ? 0 : 3.0f * (strength.getAmplifier() + 1));
        return living.hurtServer(level, damageSources().mobAttack(this), damage);
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }
}
