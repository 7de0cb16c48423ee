// Stand-in for the game: the Creaking, a monster that cannot move while a player looks at it.
package net.minecraft.world.entity.monster.creaking;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Creaking extends Monster {
    private static final EntityDataAccessor<Boolean> CAN_MOVE = new EntityDataAccessor<>(16);
    private boolean canMove = true;
    private Player activatedBy;

    public Creaking(EntityType<? extends Creaking> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        checkCanMove();
    }

    /** True while a player within 32 blocks looks at it. */
    public boolean playerIsStuckInYou() {
        for (Player player : level().players()) {
            if (player.isSpectator() || player.distanceToSqr(this) > 32.0 * 32.0) continue;
            Vec3 toMe = getEyePosition().subtract(player.getEyePosition()).normalize();
            if (player.getViewVector(1.0f).dot(toMe) > 0.9 && player.hasLineOfSight(this)) return true;
        }
        return false;
    }

    public boolean checkCanMove() {
        canMove = !playerIsStuckInYou();
        return canMove;
    }

    public boolean canMove() {
        return canMove;
    }

    /** Starts hunting the player. */
    public void activate(Player player) {
        activatedBy = player;
        setTarget(player);
    }

    public Player getActivatedBy() {
        return activatedBy;
    }

    /** The player held to account for the damage, or null. */
    public Player blameSourceForDamage(DamageSource source) {
        if (source.getEntity() instanceof Player player) {
            setLastHurtByMob(player);
            return player;
        }
        return null;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        setInvulnerable(invulnerable);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        blameSourceForDamage(source);
        // Damage always goes through here, while in the game a creaking bound to a creaking heart
        // takes none and signals its heart instead.
        return super.hurtServer(level, source, amount);
    }
}
