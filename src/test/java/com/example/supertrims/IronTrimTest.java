/*
 * Checks the iron trim's durability rules on the host player's chestplate: the trim raises the
 * maximum and scales the remaining durability, removing it restores both, and an item that would
 * break loses its trim, keeps its count and explodes without hurting its owner.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.level.Explosion;
import org.junit.jupiter.api.Test;

class IronTrimTest {
    @Test
    void anIronTrimTriplesMaxAndDoublesRemainingUntilItIsGone() {
        ExampleHost host = new ExampleHost(TrimMaterials.IRON);
        ItemStack chest = host.player.getItemBySlot(EquipmentSlot.CHEST);
        chest.setDamageValue(40);
        host.tick(1);
        // An iron chestplate's 240 max triples to 720; its 200 remaining (240 - 40) doubles to
        // 400, so the damage becomes 720 - 400 = 320.
        assertEquals(720, chest.getMaxDamage());
        assertEquals(320, chest.getDamageValue());
        assertNotNull(chest.get(DataComponents.CUSTOM_DATA));

        chest.remove(DataComponents.TRIM);
        host.tick(1);
        // Without the trim the next tick brings back 240 max and the earlier 40 damage, and the
        // custom data is removed.
        assertEquals(240, chest.getMaxDamage());
        assertEquals(40, chest.getDamageValue());
        assertNull(chest.get(DataComponents.CUSTOM_DATA));
    }

    @Test
    void anIronTrimmedItemThatWouldBreakLosesItsTrimAndExplodesSparingOnlyItsOwner() {
        ExampleHost host = new ExampleHost(TrimMaterials.IRON);
        ServerPlayer bystander = host.server.placeNewPlayer("Alex", UUID.randomUUID());
        bystander.snapTo(0.5, 64.0, 2.5);
        host.tick(1);
        ItemStack chest = host.player.getItemBySlot(EquipmentSlot.CHEST);
        float health = host.player.getHealth();

        // Damage equal to the whole max would break the item; it survives with its trim gone and
        // no damage, and a power-4 explosion hurts the bystander 2 blocks away but not the owner.
        chest.hurtAndBreak(chest.getMaxDamage(), host.player, EquipmentSlot.CHEST);
        assertEquals(1, chest.getCount());
        assertNull(chest.get(DataComponents.TRIM));
        assertEquals(240, chest.getMaxDamage());
        assertEquals(0, chest.getDamageValue());
        Explosion explosion = host.level.explosions.get(0);
        assertEquals(4.0f, explosion.power());
        assertEquals(64.5, explosion.center().y);
        assertEquals(health, host.player.getHealth());
        assertTrue(bystander.getHealth() < bystander.getMaxHealth());

        ItemStack plain = new ItemStack(Items.IRON_BOOTS);
        // 195 is the full durability of plain iron boots: with no trim they break and add no
        // explosion.
        plain.hurtAndBreak(195, host.player, EquipmentSlot.FEET);
        assertTrue(plain.isEmpty());
        assertEquals(1, host.level.explosions.size());
    }
}
