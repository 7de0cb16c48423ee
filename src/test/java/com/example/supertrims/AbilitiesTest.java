/*
 * Runs the amethyst and quartz trim abilities end to end on an ExampleHost, moving the client
 * player, sending payloads and ticking client and server together. Every helper reads the field h,
 * so each test assigns a new host before it calls step, walk, sounds, amethystPackets or rate. The
 * amethyst tests count walking ticks into stages, then follow a sneaking attack through lift, held
 * beam and descent; the quartz test measures charge per tick and spends charge on fireballs sized
 * by their power.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.supertrims.client.AmethystChargeClientState;
import com.example.supertrims.client.QuartzChargeClientState;
import com.example.supertrims.network.AmethystAttackPayload;
import com.example.supertrims.network.AmethystChargeSyncPayload;
import com.example.supertrims.network.QuartzEmptyClickPayload;
import java.util.List;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    ExampleHost h;

    /** Moves the client player; its tick sends the place to the server, which then ticks. */
    void step(double x) {
        h.client.player.snapTo(x, 64, 0.5);
        h.client.tick();
        h.server.tick();
    }

    /** Walks the client player on the ground one block a tick, back and forth. */
    void walk(int ticks) {
        // Any x other than 0.5, as after step(3), goes back to 0.5; from 0.5 or 1.5 each step is
        // exactly one block.
        for (int i = 0; i < ticks; i++) step(h.client.player.getX() == 0.5 ? 1.5 : 0.5);
    }

    long sounds(SoundEvent sound) {
        // Counts everything recorded since h.level.sounds was last cleared, so tests clear it just
        // before the span they measure.
        return h.level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    List<Object> amethystPackets() {
        return h.client.getConnection().received.stream().filter(AmethystChargeSyncPayload.class::isInstance).map(Object.class::cast).toList();
    }

    @Test
    void amethystChargeCountsWalkingOnlyAndSyncsTheStage() {
        h = new ExampleHost(TrimMaterials.AMETHYST);
        ServerPlayer p = h.player;
        h.tick(1);
        h.client.getConnection().received.clear(); // the join sync
        walk(59);
        // Flying, riding, gliding, off the ground or over a block a tick: none of it counts.
        for (Consumer<Boolean> state : List.<Consumer<Boolean>>of(b -> p.getAbilities().flying = b,
                b -> p.startRiding(b ? new Monster(EntityTypes.ZOMBIE, h.level) : null), p::setFallFlying, b -> p.setOnGround(!b))) {
            state.accept(true);
            walk(3);
            state.accept(false);
        }
        // Each of these two steps moves 2.5 blocks, more than one block in a tick.
        step(3);
        step(0.5);
        // No stage packet yet: the 12 ticks under the four states and the two long steps added
        // nothing to the 59 counted ticks.
        assertEquals(List.of(), amethystPackets());
        walk(1);
        // The 60th counted tick raises the stage to 1, and the client state already shows it.
        assertEquals(1, AmethystChargeClientState.getStage());

        h.level.sounds.clear();
        walk(12);
        assertEquals(2, sounds(SoundEvents.AMETHYST_CLUSTER_STEP));
        walk(200);
        // After 272 counted ticks there is one inactive packet per stage reached, in order, and
        // nothing past stage 3.
        assertEquals(List.of(new AmethystChargeSyncPayload(1, false), new AmethystChargeSyncPayload(2, false),
                new AmethystChargeSyncPayload(3, false)), amethystPackets());
        h.level.sounds.clear();
        walk(6);
        assertEquals(3, sounds(SoundEvents.AMETHYST_CLUSTER_STEP)); // the step and its two echoes

        p.hurtServer(h.level, p.damageSources().generic(), 1);
        assertEquals(1, sounds(SoundEvents.AMETHYST_CLUSTER_BREAK));
    }

    @Test
    void amethystAbilityLiftsHoldsFiresTheAimedBeamAndDescends() {
        h = new ExampleHost(TrimMaterials.AMETHYST);
        ServerPlayer p = h.player;
        LocalPlayer c = h.client.player;
        c.input.shift = true;
        h.tick(1);
        ClientPlayNetworking.send(AmethystAttackPayload.INSTANCE);
        h.client.getConnection().received.clear(); // the join sync
        // 180 walking ticks reach stage 3 here: index 3 below is the first packet after the three
        // stage packets.
        walk(180);
        c.input.shift = false;
        h.client.tick();
        ClientPlayNetworking.send(AmethystAttackPayload.INSTANCE);
        h.tick(1);
        assertFalse(p.hasEffect(MobEffects.LEVITATION)); // below stage 3, then not sneaking

        // Two stone blocks in a row at y 65 along +x; the beam breaks only the nearer one, and the
        // zombie between them and the player is hit.
        BlockPos block = new BlockPos(5, 65, 0);
        h.level.setBlock(block, Blocks.STONE.defaultBlockState(), 3);
        h.level.setBlock(block.offset(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        Monster zombie = EntityTypes.ZOMBIE.create(h.level, null);
        zombie.snapTo(3, 64, 0.5);
        h.level.addFreshEntity(zombie);
        c.setYRot(-90); // looks along +x
        c.input.shift = true;
        h.client.tick();
        h.level.sounds.clear();
        assertTrue(h.client.startAttack());
        h.tick(1);
        assertTrue(c.hasEffect(MobEffects.LEVITATION)); // the server's effect reaches the client
        h.tick(78);
        // The fourth sync packet resets the stage to 0 and marks the ability active; levitation
        // still holds and gravity is still on at tick 79.
        assertEquals(new AmethystChargeSyncPayload(0, true), amethystPackets().get(3));
        assertTrue(p.hasEffect(MobEffects.LEVITATION) && !p.isNoGravity());
        assertTrue(sounds(SoundEvents.AMETHYST_BLOCK_CHIME) > 0 && sounds(SoundEvents.BEACON_POWER_SELECT) > 0);

        // Tick 80: levitation gives way to no gravity, the beam breaks the first block and takes 1
        // health from the zombie.
        h.tick(1);
        assertTrue(!p.hasEffect(MobEffects.LEVITATION) && p.isNoGravity());
        assertTrue(h.level.getBlockState(block).isAir() && !h.level.getBlockState(block.offset(1, 0, 0)).isAir());
        assertEquals(19, zombie.getHealth());
        h.tick(19);
        assertEquals(18, zombie.getHealth());
        // The hold zeroes the velocity and puts a client that moved back at the held spot on both
        // sides.
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        Vec3 held = p.position();
        c.snapTo(held.x + 3, held.y, held.z); // the client moves its player during the freeze
        h.client.tick();
        h.server.tick();
        assertEquals(held, p.position());
        assertEquals(held, c.position());
        // A second attack while active: the count of 5 packets below shows it starts no new cycle.
        ClientPlayNetworking.send(AmethystAttackPayload.INSTANCE);
        h.tick(179);
        assertFalse(p.hasEffect(MobEffects.LEVITATION));
        assertTrue(p.isNoGravity() && AmethystChargeClientState.isActive());
        assertEquals(0, zombie.getHealth());

        h.level.sounds.clear();
        h.tick(1);
        // Tick 280, 200 ticks after the hold began: gravity returns with slow falling, and the
        // client state turns inactive.
        assertTrue(!p.isNoGravity() && p.hasEffect(MobEffects.SLOW_FALLING) && !AmethystChargeClientState.isActive());
        assertEquals(5, amethystPackets().size());
        assertEquals(1, sounds(SoundEvents.WITHER_SPAWN));
        // The descent sounds come 7 ticks apart: wither on its first tick, beacon deactivate 7
        // ticks later, warden 7 after that.
        h.tick(6);
        assertEquals(0, sounds(SoundEvents.BEACON_DEACTIVATE));
        h.tick(1);
        assertEquals(1, sounds(SoundEvents.BEACON_DEACTIVATE));
        h.tick(6);
        assertEquals(0, sounds(SoundEvents.WARDEN_NEARBY_CLOSEST));
        h.tick(1);
        assertEquals(1, sounds(SoundEvents.WARDEN_NEARBY_CLOSEST));
    }

    /**
     * Applies the change, then returns the average change per tick of the client's charge over the
     * next 10 ticks, so it measures what the server computed and synced.
     */
    float rate(Runnable change) {
        change.run();
        float before = QuartzChargeClientState.getCharge();
        h.tick(10);
        return (QuartzChargeClientState.getCharge() - before) / 10;
    }

    @Test
    void quartzChargeFollowsHeatAndColdAndLaunchesScaledFireballs() {
        h = new ExampleHost(TrimMaterials.QUARTZ);
        ServerPlayer p = h.player;
        BlockPos feet = p.blockPosition();
        // Each change below stays in force, so rates build up: desert 0.05, fire adds 0.1, lava at
        // the feet 0.05 more, and the nether biome in place of the desert brings 0.3.
        assertEquals(0, rate(() -> {}), 1e-4);
        assertEquals(0.05, rate(() -> h.level.setBiome(Biomes.DESERT)), 1e-4);
        assertEquals(0.15, rate(() -> p.setRemainingFireTicks(2000)), 1e-4);
        assertEquals(0.2, rate(() -> h.level.setBlock(feet, Blocks.LAVA.defaultBlockState(), 3)), 1e-4);
        assertEquals(0.3, rate(() -> h.level.setBiome(Biomes.NETHER_WASTES)), 1e-4);
        // 1000 ticks at 0.3 would pass 300, so the charge stops at its cap of 300.
        h.tick(1000);
        assertEquals(300, QuartzChargeClientState.getCharge());
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE));

        // In plains with no fire and no lava the charge holds still, so the loop's charge checks
        // see only the launches.
        h.level.setBiome(Biomes.PLAINS);
        p.clearFire();
        h.level.setBlock(feet, Blocks.AIR.defaultBlockState(), 3);
        ClientPlayNetworking.send(QuartzEmptyClickPayload.INSTANCE);
        h.tick(1); // not sneaking: nothing
        h.client.player.input.shift = true;
        h.client.tick();
        int launched = 0;
        // Each power is what a launch gives from the charge at hand: 300 gives 4, 250 and 200 give
        // 2, 150 and 100 give 1, and at 50 nothing is launched, written as 0.
        for (int power : new int[] {4, 2, 2, 1, 1, 0}) {
            ClientPlayNetworking.send(QuartzEmptyClickPayload.INSTANCE);
            h.tick(1);
            ClientPlayNetworking.send(QuartzEmptyClickPayload.INSTANCE); // in the cooldown: nothing
            h.tick(1);
            List<LargeFireball> balls = h.level.getAllEntities().stream().filter(LargeFireball.class::isInstance).map(LargeFireball.class::cast).toList();
            if (power > 0) launched++;
            assertEquals(launched, balls.size());
            assertEquals(300 - 50 * launched, QuartzChargeClientState.getCharge());
            LargeFireball ball = balls.get(balls.size() - 1);
            // A power-4 ball has scale 2 and a box 2 blocks wide; in the power-0 round the last
            // ball is still the power-1 one from before.
            float scale = ball.getExplosionPower() / 2f;
            assertEquals(power > 0 ? power : 1, ball.getExplosionPower());
            assertEquals(scale, QuartzFireballScaleHelper.getScale(ball));
            AABB box = ball.getBoundingBox();
            assertEquals(scale, box.getXsize(), 1e-6); // the fireball's box keeps its scale after its ticks
            assertEquals(ball.getX(), (box.minX + box.maxX) / 2, 1e-6);
            h.tick(19);
        }
        // At 50 charge the snowy biome drains 0.02 a tick, and water at the feet adds 0.05 more.
        assertEquals(-0.02, rate(() -> h.level.setBiome(Biomes.SNOWY_PLAINS)), 1e-4);
        assertEquals(-0.07, rate(() -> h.level.setBlock(feet, Blocks.WATER.defaultBlockState(), 3)), 1e-4);
    }
}
