/*
 * Tests the trim set bonuses end to end through ExampleHost. Each test builds a host for one trim
 * material (null in the last), advances it with tick, then checks the server player, blocks,
 * entities, recorded sounds or received payloads. Equipment slots are changed mid-test to show
 * that a bonus goes once a piece is removed or swapped for another material. The helpers only read
 * the host's level and player and never clear anything, so sound and entity counts add up over a
 * whole test. moveTo works through the client player, whose tick carries the position to the
 * server player.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;

import com.example.supertrims.network.AmethystChargeSyncPayload;
import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * Counts recorded plays of one sound by reference equality; the list is only read, so the
     * count covers every play since the host was built.
     */
    private static long sounds(ExampleHost h, SoundEvent sound) {
        return h.level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    /**
     * isInstance also counts subclasses, and only entities in the level at the moment of the call
     * are seen, with no tick in between.
     */
    private static long count(ExampleHost h, Class<?> type) {
        return h.level.getAllEntities().stream().filter(type::isInstance).count();
    }

    private static BlockState block(ExampleHost h, int x, int y, int z) {
        return h.level.getBlockState(new BlockPos(x, y, z));
    }

    /**
     * Entities go in at y 64 and z 0.5, so x alone sets where each one stands along the row used
     * by the tests.
     */
    private static <T extends Entity> T spawn(ExampleHost h, EntityType<T> type, double x) {
        T e = type.create(h.level, EntitySpawnReason.TRIGGERED);
        e.snapTo(x, 64, 0.5);
        h.level.addFreshEntity(e);
        return e;
    }

    /** Moves the client player; its tick sends the place to the server player. */
    private static void moveTo(ExampleHost h, double x, double z) {
        h.client.player.snapTo(x, 64, z);
        h.client.tick();
    }

    /**
     * Gives 0 for an absent effect, so tests can assert both presence and expiry with one number
     * and no null check.
     */
    private static int duration(ServerPlayer p, Holder<MobEffect> effect) {
        return p.hasEffect(effect) ? p.getEffect(effect).getDuration() : 0;
    }

    @Test
    void fullSetGivesItsBonusAndPlaysItsSoundOnceEvery600Ticks() {
        ExampleHost h = new ExampleHost(TrimMaterials.DIAMOND);
        ItemStack helmet = h.player.getItemBySlot(EquipmentSlot.HEAD);
        // One tick applies the set: 4 extra max health over the base 20 and a single beacon sound.
        h.tick(1);
        assertEquals(24.0f, h.player.getMaxHealth());
        assertEquals(1, sounds(h, SoundEvents.BEACON_ACTIVATE));

        h.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(20.0f, h.player.getMaxHealth());
        h.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        h.tick(1);
        assertEquals(24.0f, h.player.getMaxHealth());
        // Re-equipping within the same 600-tick window brings the 24 back but not the sound, so
        // the count stays 1.
        assertEquals(1, sounds(h, SoundEvents.BEACON_ACTIVATE));

        // A gold-trimmed helmet breaks the diamond set and makes no gold set either, so 600 ticks
        // pass with neither bonus nor the gold level-up sound.
        h.player.setItemSlot(EquipmentSlot.HEAD, ExampleHost.trimmed(Items.IRON_HELMET, TrimMaterials.GOLD));
        h.tick(600);
        assertEquals(20.0f, h.player.getMaxHealth());
        assertEquals(0, sounds(h, SoundEvents.PLAYER_LEVELUP));
        h.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        h.tick(1);
        // After those 600 ticks the sound is due again, so restoring the set plays it a second
        // time.
        assertEquals(2, sounds(h, SoundEvents.BEACON_ACTIVATE));
    }

    @Test
    void diamondStacksRegenerationAndResistanceOnHits() {
        ExampleHost h = new ExampleHost(TrimMaterials.DIAMOND);
        ServerPlayer p = h.player;
        // The tick puts the set on first, so max health is 24 before any hit.
        h.tick(1);
        // 4.9 damage brings 60 ticks of regeneration but no resistance, while 5.0 below does give
        // resistance, so the threshold lies above 4.9 and at or below 5.
        p.hurtServer(h.level, p.damageSources().generic(), 4.9f);
        assertEquals(60, duration(p, MobEffects.REGENERATION));
        assertFalse(p.hasEffect(MobEffects.RESISTANCE));
        // A zero-damage hit leaves regeneration at 60 ticks, so it neither stacks nor refreshes.
        p.hurtServer(h.level, p.damageSources().generic(), 0.0f);
        assertEquals(60, duration(p, MobEffects.REGENERATION));
        for (int i = 0; i < 12; i++) {
            // Health is reset to 24 before each 5-damage hit so the twelve hits cannot kill the
            // player.
            p.setHealth(24.0f);
            p.hurtServer(h.level, p.damageSources().generic(), 5.0f);
            if (i == 0) assertEquals(0, p.getEffect(MobEffects.RESISTANCE).getAmplifier());
        }
        // Thirteen damaging hits stretch regeneration to 600 ticks at amplifier 0 rather than
        // raising its level; resistance ends at amplifier 9 with 100 ticks, not 11, so it does not
        // climb one level per hit all the way.
        assertEquals(0, p.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(600, duration(p, MobEffects.REGENERATION));
        assertEquals(9, p.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertEquals(100, duration(p, MobEffects.RESISTANCE));

        // Health starts at 24 so that removing the boots must cut it down to the new cap of 20 on
        // the next tick.
        p.setHealth(24.0f);
        p.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(20.0f, p.getMaxHealth());
        assertEquals(20.0f, p.getHealth());
    }

    @Test
    void netheriteAddsArmorWeakensAttackersAndIntimidatesSmallMonsters() {
        ExampleHost h = new ExampleHost(TrimMaterials.NETHERITE);
        ServerPlayer p = h.player;
        // A zombie at x 5 chasing the player, one at -5 struck by the player, one far off at 20
        // and a wither at 8 give one case each for the intimidation rules.
        Monster chasing = spawn(h, EntityTypes.ZOMBIE, 5);
        Monster hurt = spawn(h, EntityTypes.ZOMBIE, -5);
        Monster far = spawn(h, EntityTypes.ZOMBIE, 20);
        Monster wither = spawn(h, EntityTypes.WITHER, 8);
        chasing.setTarget(p);
        hurt.hurtServer(h.level, p.damageSources().playerAttack(p), 1.0f);
        h.tick(1);

        // With the full set worn the armor value is 2; without the helmet it drops to 0 further
        // down.
        assertEquals(2, p.getArmorValue());
        // The chasing zombie loses its target, is frozen for at least 140 ticks, and a later
        // setTarget on it is refused.
        assertNull(chasing.getTarget());
        assertTrue(chasing.isInPowderSnow() && chasing.getTicksFrozen() >= 140);
        chasing.setTarget(p);
        assertNull(chasing.getTarget());
        // The struck zombie, the one 20 away and the wither are not frozen, and the struck zombie
        // and the wither may still target the player.
        assertFalse(hurt.isInPowderSnow() || far.isInPowderSnow() || wither.isInPowderSnow());
        hurt.setTarget(p);
        wither.setTarget(p);
        assertSame(p, hurt.getTarget());
        assertSame(p, wither.getTarget());

        // A wither hitting the player gets 100 ticks of weakness in return.
        wither.doHurtTarget(h.level, p);
        assertEquals(100, wither.getEffect(MobEffects.WEAKNESS).getDuration());
        // Removing the helmet ends the set: armor goes back to 0 and the frozen zombie may target
        // the player again.
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(0, p.getArmorValue());
        chasing.setTarget(p);
        assertSame(p, chasing.getTarget());
    }

    @Test
    void goldDropsOneExtraItemFromOres() {
        ExampleHost h = new ExampleHost(TrimMaterials.GOLD);
        h.tick(1);
        // The gold set plays the level-up sound once on its first tick.
        assertEquals(1, sounds(h, SoundEvents.PLAYER_LEVELUP));
        h.level.setBlock(new BlockPos(2, 64, 0), Blocks.GOLD_ORE.defaultBlockState(), 3);
        // Gold ore yields two raw gold items, the bonus adding one; the second break is of
        // whatever block the host already has at that spot, which drops one item with no extra,
        // for 3 item entities in all.
        assertTrue(h.player.breakBlock(new BlockPos(2, 64, 0)));
        assertTrue(h.player.breakBlock(new BlockPos(3, 63, 3)));
        long gold = h.level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.RAW_GOLD)).count();
        assertEquals(2, gold);
        assertEquals(3, count(h, ItemEntity.class));
    }

    @Test
    void redstoneLightsAndPowersTheAuraAndPrimesTnt() {
        ExampleHost h = new ExampleHost(TrimMaterials.REDSTONE);
        // Lamp, lever and wire sit beside and below the block at (0, 64, 0) where the player will
        // stand, to show the aura reaches all three.
        h.level.setBlock(new BlockPos(1, 64, 0), Blocks.REDSTONE_LAMP.defaultBlockState(), 3);
        h.level.setBlock(new BlockPos(0, 64, 1), Blocks.LEVER.defaultBlockState(), 3);
        h.level.setBlock(new BlockPos(-1, 62, -1), Blocks.REDSTONE_WIRE.defaultBlockState(), 3);
        for (int round = 0; round < 2; round++) {
            moveTo(h, 0.5, 0.5);
            h.tick(1);
            // While worn, the set puts a light block of level 7 at the player's own block, lights
            // the lamp, sets the lever powered and gives the wire power 15.
            assertEquals(7, block(h, 0, 64, 0).getValue(BlockStateProperties.LEVEL));
            assertTrue(block(h, 1, 64, 0).getValue(BlockStateProperties.LIT));
            assertTrue(block(h, 0, 64, 1).getValue(BlockStateProperties.POWERED));
            assertEquals(15, block(h, -1, 62, -1).getValue(BlockStateProperties.POWER));
            // Round 0 walks away to (5.5, 5.5), which moves the light there; round 1 takes off the
            // leggings, which removes it with none placed anew. Either way the old light is gone
            // and lamp, lever and wire go back off.
            if (round == 0) moveTo(h, 5.5, 5.5);
            else h.player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
            h.tick(1);
            assertTrue(block(h, 0, 64, 0).isAir());
            assertEquals(round == 0, block(h, 5, 64, 5).is(Blocks.LIGHT));
            assertFalse(block(h, 1, 64, 0).getValue(BlockStateProperties.LIT));
            assertFalse(block(h, 0, 64, 1).getValue(BlockStateProperties.POWERED));
            assertEquals(0, block(h, -1, 62, -1).getValue(BlockStateProperties.POWER));
        }

        // The set is worn again for the TNT step, since round 1 removed the leggings.
        ExampleHost.wearFullSet(h.player, TrimMaterials.REDSTONE);
        h.level.setBlock(new BlockPos(5, 63, 5), Blocks.TNT.defaultBlockState(), 3);
        moveTo(h, 5.5, 5.5);
        h.tick(1);
        // Standing on TNT with the set on primes it: the block is gone, one primed TNT exists and
        // its sound played once.
        assertTrue(block(h, 5, 63, 5).isAir());
        assertEquals(1, count(h, PrimedTnt.class));
        assertEquals(1, sounds(h, SoundEvents.TNT_PRIMED));
        h.server.respawn(h.player, true); // the old player object is ticked no more: its light goes now
        assertTrue(block(h, 5, 64, 5).isAir());
    }

    @Test
    void copperEmpowersOnLightningThenOverloadsAndCoolsDown() {
        ExampleHost h = new ExampleHost(TrimMaterials.COPPER);
        ServerPlayer p = h.player;
        h.tick(1);
        // A bolt spawned at x 1.5 empowers the set after one tick, giving six effects for 2400
        // ticks each.
        spawn(h, EntityTypes.LIGHTNING_BOLT, 1.5);
        h.tick(1);
        for (Holder<MobEffect> e : java.util.List.of(MobEffects.SPEED, MobEffects.ABSORPTION, MobEffects.REGENERATION,
                MobEffects.FIRE_RESISTANCE, MobEffects.JUMP_BOOST, MobEffects.HASTE)) {
            assertEquals(2400, duration(p, e), e.toString());
        }

        Monster zombie = spawn(h, EntityTypes.ZOMBIE, 12);
        // Fifty tiny player hits on a zombie call down between 1 and 49 bolts, so a hit may or may
        // not bring one.
        for (int i = 0; i < 50; i++) zombie.hurtServer(h.level, p.damageSources().playerAttack(p), 0.01f);
        long bolts = count(h, LightningBolt.class);
        assertTrue(bolts > 0 && bolts < 50, "bolts: " + bolts);

        // Overload starts exactly when the 2400-tick empowerment runs out: not after 2399 ticks,
        // but after 2400, with 1200 ticks each of the overloaded effect and hunger.
        h.tick(2399);
        assertFalse(p.hasEffect(SuperTrimsMod.OVERLOADED_EFFECT));
        h.tick(1);
        assertEquals(1200, duration(p, SuperTrimsMod.OVERLOADED_EFFECT));
        assertEquals(1200, duration(p, MobEffects.HUNGER));

        // Lightning during overload hurts the player instead of empowering it: health drops,
        // overload stays and speed is not given.
        spawn(h, EntityTypes.LIGHTNING_BOLT, 1.5);
        h.tick(2);
        assertTrue(p.getHealth() < 20.0f);
        assertTrue(p.hasEffect(SuperTrimsMod.OVERLOADED_EFFECT));
        assertFalse(p.hasEffect(MobEffects.SPEED));
    }

    /**
     * Sums emeralds over inventory slots 0 to 35.
     */
    private static int emeralds(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            if (p.getInventory().getItem(i).is(Items.EMERALD)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /**
     * Pays a trade of cost emeralds for a book through the result slot and returns how many
     * emeralds the player gained; the emptied payment slot shows the full cost was taken.
     */
    private static int refund(ExampleHost h, int cost) {
        MerchantContainer slots = new MerchantContainer();
        slots.setItem(0, new ItemStack(Items.EMERALD, cost));
        slots.setActiveOffer(new MerchantOffer(new ItemStack(Items.EMERALD, cost), new ItemStack(Items.BOOK)));
        int before = emeralds(h.player);
        new MerchantResultSlot(slots).onTake(h.player, new ItemStack(Items.BOOK));
        assertTrue(slots.getItem(0).isEmpty());
        return emeralds(h.player) - before;
    }

    @Test
    void emeraldRefundsPartOfATradesEmeraldCost() {
        ExampleHost h = new ExampleHost(TrimMaterials.EMERALD);
        h.tick(1);
        // Expected refunds are 3 from 5, none from 1 and 32 from 64; without the chestplate the
        // set is broken and 5 gives nothing back.
        assertEquals(3, refund(h, 5));
        assertEquals(0, refund(h, 1));
        assertEquals(32, refund(h, 64));
        h.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        h.tick(1);
        assertEquals(0, refund(h, 5));
    }

    /**
     * Replaces the stack's enchantments with just this one and returns the same stack, so a worn
     * item is changed in place.
     */
    private static ItemStack enchanted(ItemStack stack, Holder<Enchantment> e, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(e, level);
        stack.set(DataComponents.ENCHANTMENTS, m.toImmutable());
        return stack;
    }

    /**
     * Gives 0 when the stack has no enchantments or lacks this one.
     */
    private static int level(ItemStack stack, Holder<Enchantment> e) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(e);
    }

    @Test
    void lapisCapsEnchantmentsEachTickAndLetsTheAnvilGoOneOver() {
        ExampleHost h = new ExampleHost(TrimMaterials.LAPIS);
        ItemStack helmet = enchanted(h.player.getItemBySlot(EquipmentSlot.HEAD), Enchantments.PROTECTION, 7);
        ItemStack sword = enchanted(new ItemStack(Items.DIAMOND_SWORD), Enchantments.SHARPNESS, 7);
        h.player.getInventory().setItem(0, sword);
        // One tick cuts level 7 down to 5 both on the worn helmet and on the sword in inventory
        // slot 0.
        h.tick(1);
        assertEquals(5, level(helmet, Enchantments.PROTECTION));
        assertEquals(5, level(sword, Enchantments.SHARPNESS));

        AnvilMenu anvil = new AnvilMenu(h.player);
        // Combining two Sharpness 5 swords gives 6, one over the cap, while the lapis set is worn;
        // after switching to gold, recomputing the result gives 5.
        anvil.setInputs(sword, enchanted(new ItemStack(Items.DIAMOND_SWORD), Enchantments.SHARPNESS, 5));
        assertEquals(6, level(anvil.getResult(), Enchantments.SHARPNESS));
        ExampleHost.wearFullSet(h.player, TrimMaterials.GOLD);
        anvil.createResult();
        assertEquals(5, level(anvil.getResult(), Enchantments.SHARPNESS));
    }

    @Test
    void connectionsResetAndSyncTheAmethystStateAndDisconnectClearsTracking() throws Exception {
        // null builds a host with no trim set, so only the connection handling is tested.
        ExampleHost h = new ExampleHost(null);
        var sync = new AmethystChargeSyncPayload(0, false);
        var received = h.client.getConnection().received;
        h.tick(1);
        // After one tick exactly one AmethystChargeSyncPayload, equal to a fresh (0, false) one,
        // has reached the client.
        assertEquals(java.util.List.of(sync), received.stream().filter(sync.getClass()::isInstance).toList());

        int before = received.size();
        // Respawning sends exactly one more such payload for the new player.
        ServerPlayer p = h.server.respawn(h.player, true);
        assertEquals(java.util.List.of(sync), received.subList(before, received.size()));

        // No gravity set just before disconnect must be cleared by it, and disconnect sends
        // nothing, so the count stays one past before.
        p.setNoGravity(true);
        h.server.disconnect(p);
        assertFalse(p.isNoGravity());
        assertEquals(before + 1, received.size());
        // Every Map field of TrimAbilityManager is read as static through get(null) and must no
        // longer hold the disconnected player as a key.
        for (Field f : TrimAbilityManager.class.getDeclaredFields()) {
            if (!Map.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            assertFalse(((Map<?, ?>) f.get(null)).containsKey(p), f.getName());
        }
    }
}
