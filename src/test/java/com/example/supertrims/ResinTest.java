/*
 * Tests the resin trim set: staring at a mob for 60 ticks binds it with a tag, a team and glowing;
 * a companion Creaking follows the player and fights bound mobs; Creakings near the resin player
 * leave it alone. spawn creates an entity with the triggered spawn reason, puts it at y 64 and
 * adds it to the level; companion returns the first Creaking that SuperTrimsMod.isResinCompanion
 * accepts, or null.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel.SentParticles;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;
import org.junit.jupiter.api.Test;

class ResinTest {
    static final String TAG = "supertrims_creakbound";

    static <T extends Entity> T spawn(ExampleHost host, EntityType<T> type, double x, double z) {
        T e = type.create(host.level, EntitySpawnReason.TRIGGERED);
        e.snapTo(x, 64, z);
        host.level.addFreshEntity(e);
        return e;
    }

    static Creaking companion(ExampleHost host) {
        return (Creaking) host.level.getAllEntities().stream().filter(e -> e instanceof Creaking && SuperTrimsMod.isResinCompanion((Creaking) e)).findFirst().orElse(null);
    }

    @Test
    void staringSixtyTicksBindsTheNearestMobInSightUntilTheBindingEnds() {
        ExampleHost host = new ExampleHost(TrimMaterials.RESIN);
        // Nearer than the target but never bound: a Creaking, a zombie behind stone, one 26.6 degrees off.
        spawn(host, EntityTypes.CREAKING, 0.5, 4.5);
        Mob walled = spawn(host, EntityTypes.ZOMBIE, -1.5, 8.5);
        host.level.setBlock(new BlockPos(-1, 65, 4), Blocks.STONE.defaultBlockState(), 3);
        Mob aside = spawn(host, EntityTypes.ZOMBIE, 4.5, 8.5);
        Mob zombie = spawn(host, EntityTypes.ZOMBIE, 0.5, 12.5);
        // 30 ticks of staring that the look away below throws out.
        host.tick(30);
        host.client.player.setYRot(180);
        host.tick(1);
        host.client.player.setYRot(0);
        host.tick(60); // the server learns each look on the client's tick: the look away counts a tick late
        assertFalse(zombie.getTags().contains(TAG));
        host.tick(1);
        // The 61st tick since looking back is the 60th the server counts as a stare, and it binds
        // the zombie, while the nearer walled and off-angle zombies stay unbound.
        assertTrue(zombie.getTags().contains(TAG));
        assertFalse(walled.getTags().contains(TAG) || aside.getTags().contains(TAG));
        PlayerTeam team = host.server.getScoreboard().getPlayersTeam(zombie.getScoreboardName());
        assertEquals("supertrims_resin_creakbound", team.getName());
        assertEquals(TeamColor.GOLD, team.getColor().get());
        assertFalse(team.isAllowFriendlyFire());
        assertEquals(2400, zombie.getEffect(MobEffects.GLOWING).getDuration());
        host.tick(5);
        // Five ticks on, 19 dust particles have been sent on a line from the player's eye to the
        // zombie's eye.
        assertEquals(19, host.level.particles.size());
        for (SentParticles p : host.level.particles) assertEquals(new DustParticleOptions(0xFF7A00, 1.2f), p.particle());
        SentParticles first = host.level.particles.get(0), last = host.level.particles.get(18);
        assertEquals(host.player.getEyePosition(), new Vec3(first.x(), first.y(), first.z()));
        assertEquals(zombie.getEyePosition().distanceTo(new Vec3(last.x(), last.y(), last.z())), 0, 1e-9);

        host.client.player.setYRot(180);
        // Looking away does not end the binding at once: it holds through these 2400 ticks and is
        // gone, team entry and all, one tick later.
        host.tick(2400);
        assertTrue(zombie.getTags().contains(TAG));
        host.tick(1);
        assertFalse(zombie.getTags().contains(TAG));
        assertNull(host.server.getScoreboard().getPlayersTeam(zombie.getScoreboardName()));
    }

    @Test
    void theCompanionIsKeptFollowsFightsBoundMobsAndGoesWithTheSet() {
        ExampleHost host = new ExampleHost(TrimMaterials.RESIN);
        Mob zombie = spawn(host, EntityTypes.ZOMBIE, 0.5, 12.5);
        Creaking near = spawn(host, EntityTypes.CREAKING, 0.5, 20.5);
        Creaking far = spawn(host, EntityTypes.CREAKING, 0.5, 30.5);
        host.tick(1);
        Creaking c = companion(host);
        // After one tick a companion stands at (1.5, 64, 1.5), invulnerable and kept from
        // despawning.
        assertEquals(new Vec3(1.5, 64, 1.5), c.position());
        assertTrue(c.isInvulnerable() && c.isPersistenceRequired());
        ServerPlayer alex = host.server.placeNewPlayer("Alex", UUID.randomUUID());
        alex.snapTo(0.5, 64, -5);
        c.setTarget(alex);
        near.setTarget(alex);
        // The companion refuses a player target while a plain Creaking takes it.
        assertNull(c.getTarget());
        assertSame(alex, near.getTarget());
        near.setTarget(null);
        c.discard();
        c.setInvulnerable(false);
        assertFalse(c.hurtServer(host.level, host.level.damageSources().generic(), 5));
        // Neither discard nor damage after clearing invulnerability takes it out of the level.
        assertTrue(c.isAlive() && host.level.getAllEntities().contains(c));

        c.snapTo(0.5, 64, 80);
        host.tick(1);
        // From z 80 it is put straight back at (1.5, 64, 1.5); from z -10 it paths instead,
        // towards (0.5, 64, 6.5).
        assertEquals(new Vec3(1.5, 64, 1.5), c.position());
        c.snapTo(0.5, 64, -10);
        host.tick(1);
        assertEquals(new Vec3(0.5, 64, 6.5), c.getNavigation().getTargetPos());
        assertNull(c.getEffect(MobEffects.STRENGTH));
        host.level.setDayTime(13000);
        host.tick(1);
        // At time 13000 it gains Strength II and Speed II (amplifier 1); by day it had neither.
        assertEquals(1, c.getEffect(MobEffects.STRENGTH).getAmplifier());
        assertEquals(1, c.getEffect(MobEffects.SPEED).getAmplifier());

        c.snapTo(0.5, 64, 10.5);
        // The four single ticks above, these 55 and the next one make 60 ticks since the host
        // began, when the zombie is bound and first hit.
        host.tick(55);
        assertEquals(20, zombie.getHealth());
        host.tick(1);
        // One hit takes 9 health, and the plain Creaking 8 blocks from the zombie joins in while
        // the one 18 away does not.
        assertEquals(11, zombie.getHealth());
        assertSame(zombie, c.getTarget());
        assertSame(zombie, near.getTarget());
        assertSame(zombie, near.getNavigation().getTargetEntity());
        assertNull(far.getTarget());
        host.tick(19);
        assertEquals(11, zombie.getHealth());
        host.tick(1);
        // The next hit lands 20 ticks after the first.
        assertEquals(2, zombie.getHealth());

        host.level.removeEntity(c); // its chunk unloads: a new companion takes its place
        host.tick(1);
        Creaking old = c;
        c = companion(host);
        host.level.addFreshEntity(old); // the chunk loads again: the untracked old companion goes
        assertTrue(old.isRemoved() && c != null && c != old);

        host.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        host.tick(1);
        assertTrue(c.isRemoved());
        assertFalse(host.level.getAllEntities().contains(c));
    }

    @Test
    void creakingsNearTheResinPlayerLeaveItAlone() {
        ExampleHost host = new ExampleHost(TrimMaterials.RESIN);
        Creaking c = spawn(host, EntityTypes.CREAKING, 0.5, 5.5);
        // 33 blocks from the resin player, stared at by a player without the set.
        Creaking out = spawn(host, EntityTypes.CREAKING, 0.5, 33.5);
        ServerPlayer alex = host.server.placeNewPlayer("Alex", UUID.randomUUID());
        alex.snapTo(0.5, 64, 28.5);
        host.tick(1);
        // Alex, 5 blocks from the far Creaking, freezes it by looking at it.
        assertTrue(out.playerIsStuckInYou());
        for (boolean resin : new boolean[] {true, false}) {
            // With the set, the Creaking's attack does nothing, the resin player does not freeze
            // it, activation and damage blame ignore that player, and a switch of target to that
            // player is refused; without the helmet all of these act as usual.
            assertEquals(!resin, host.player.hurtServer(host.level, host.level.damageSources().mobAttack(c), 4));
            assertEquals(!resin, c.playerIsStuckInYou());
            assertEquals(resin, c.checkCanMove());
            c.activate(host.player);
            assertEquals(resin ? null : host.player, c.getActivatedBy());
            assertEquals(resin ? null : host.player, c.blameSourceForDamage(host.level.damageSources().playerAttack(host.player)));
            c.setTarget(alex);
            c.setTarget(host.player);
            assertSame(resin ? alex : host.player, c.getTarget());
            host.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            host.tick(1);
        }
        // Only the pass without the set lands its 4 damage: 20 - 4 = 16.
        assertEquals(16, host.player.getHealth());
    }
}
