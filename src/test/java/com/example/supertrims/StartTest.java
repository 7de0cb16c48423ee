/*
 * Starts a host with a resin trim set, ticks it once, then checks that the supertrims overloaded
 * effect is in the mob effect registry and that a creaking created in the host level ends up with
 * no target after setTarget on the player.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theLoaderRegistersTheEffectAndTheMixinsHookTheGame() {
        ExampleHost host = new ExampleHost(TrimMaterials.RESIN);
        host.tick(1);

        assertNotNull(BuiltInRegistries.MOB_EFFECT.get(Identifier.fromNamespaceAndPath("supertrims", "overloaded")));
        Creaking creaking = EntityTypes.CREAKING.create(host.level, EntitySpawnReason.TRIGGERED);
        creaking.setTarget(host.player);
        assertNull(creaking.getTarget());
    }
}
