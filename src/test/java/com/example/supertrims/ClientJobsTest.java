/*
 * Drives the client side through an ExampleHost: sync payloads, HUD and inventory draws, the
 * sneaking attack, aim payloads and beam rendering while the amethyst ability is active, the
 * netherite armor sprites, and the reset on join and disconnect. frame renders one frame, returns
 * each GUI draw as a string and also replaces the field level with that frame's
 * SubmitNodeCollector, so world submissions are read only after a frame call. amethyst and quartz
 * send sync payloads to the client; toServer lists what the server player's connection received.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.supertrims.client.AmethystChargeClientState;
import com.example.supertrims.client.QuartzChargeClientState;
import com.example.supertrims.network.AmethystAimPayload;
import com.example.supertrims.network.AmethystAttackPayload;
import com.example.supertrims.network.AmethystChargeSyncPayload;
import com.example.supertrims.network.QuartzChargeSyncPayload;
import com.example.supertrims.network.QuartzEmptyClickPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.standin.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.phys.Vec2;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    SubmitNodeCollector level;

    /** Draws one 320x240 frame with the mouse at (mx, my); returns the GUI draws. */
    List<String> frame(ExampleHost h, int mx, int my) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(320, 240);
        level = new SubmitNodeCollector();
        h.client.render(g, level, mx, my);
        // Tests compare these strings, which carry each draw's kind, place, size and colour or
        // sprite.
        return g.drawn.stream().map(Object::toString).toList();
    }

    static List<String> kind(List<String> frame, String kind) {
        // A draw matches when its text starts with the kind and a space, so a kind may also carry
        // an item id, as in "fakeItem minecraft:fire_charge".
        return frame.stream().filter(d -> d.startsWith(kind + " ")).toList();
    }

    static void amethyst(ExampleHost h, int stage, boolean active) {
        ServerPlayNetworking.send(h.player, new AmethystChargeSyncPayload(stage, active));
    }

    static void quartz(ExampleHost h, float charge) {
        ServerPlayNetworking.send(h.player, new QuartzChargeSyncPayload(charge));
    }

    static List<CustomPacketPayload> toServer(ExampleHost h) {
        return h.player.connection.received;
    }

    @Test
    void syncPacketsSetChargeStageActiveAndStartTheFade() {
        ExampleHost h = new ExampleHost(null);
        quartz(h, 450);
        // 450 is clamped down to the cap of 300, and -5 below it up to 0.
        assertEquals(300f, QuartzChargeClientState.getCharge());
        quartz(h, -5);
        assertEquals(0f, QuartzChargeClientState.getCharge());
        amethyst(h, 5, true);
        // Stage 5 is clamped to 3, and turning active sets the fade to 0.
        assertEquals(3, AmethystChargeClientState.getStage());
        assertTrue(AmethystChargeClientState.isActive());
        assertEquals(0f, AmethystChargeClientState.getFadeProgress());
        amethyst(h, 2, false);
        assertEquals(2, AmethystChargeClientState.getStage());
        assertFalse(AmethystChargeClientState.isActive());
        // Going from active to inactive starts the fade at 1.
        assertEquals(1f, AmethystChargeClientState.getFadeProgress());
        h.client.tick();
        amethyst(h, 2, false); // a further inactive packet leaves the running fade alone
        // One client tick takes 1/80 off, so the fade runs 80 ticks.
        assertEquals(79 / 80f, AmethystChargeClientState.getFadeProgress());
    }

    @Test
    void hudShowsQuartzChargeAndAmethystStageOnlyWithTheFullSet() {
        ExampleHost h = new ExampleHost(TrimMaterials.QUARTZ);
        quartz(h, 150);
        List<String> f = frame(h, 0, 0);
        // 150 of 300 charge: of three 16x16 slots 18 pixels apart, the one at x 47 is shown whole
        // and the one at 29 only its lower 8 rows, so two fire charges are drawn and the slot at
        // 11 stays empty.
        assertEquals(List.of("fill at 11,218 size 16x16 #D84D4D4D", "fill at 29,218 size 16x16 #D84D4D4D",
                "fill at 47,218 size 16x16 #D84D4D4D"), kind(f, "fill"));
        assertEquals(List.of("scissor at 29,226 size 16x8", "scissor at 47,218 size 16x16"), kind(f, "scissor"));
        assertEquals(2, kind(f, "fakeItem minecraft:fire_charge").size());

        h.client.gui.hud.setHidden(true);
        // A hidden HUD, spectator mode and a broken set (plain iron boots) each leave the frame
        // empty.
        assertEquals(List.of(), frame(h, 0, 0));
        h.client.gui.hud.setHidden(false);
        h.client.player.setSpectator(true);
        assertEquals(List.of(), frame(h, 0, 0));
        h.client.player.setSpectator(false);
        h.player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        assertEquals(List.of(), frame(h, 0, 0));

        h = new ExampleHost(TrimMaterials.AMETHYST);
        String[] items = {"small_amethyst_bud", "medium_amethyst_bud", "large_amethyst_bud", "amethyst_cluster"};
        for (int stage = 0; stage < 4; stage++) {
            amethyst(h, stage, false);
            // Each stage from 0 to 3 shows its own bud or cluster at the same spot.
            assertEquals(List.of("item minecraft:" + items[stage] + " at 47,220 size 16x16"), frame(h, 0, 0));
        }
    }

    @Test
    void sneakingAttackUsesTheAbilityAndSkipsTheVanillaAttack() {
        ExampleHost h = new ExampleHost(TrimMaterials.AMETHYST);
        Minecraft c = h.client;
        int attacks = c.attacks;
        amethyst(h, 3, false);
        // Not sneaking: the vanilla attack runs and the count rises.
        assertTrue(c.startAttack()); // not sneaking
        assertEquals(++attacks, c.attacks);
        c.player.input.shift = true;
        c.tick();
        assertTrue(c.startAttack());
        // Sneaking at stage 3: the count stays, the arm swings and the attack payload goes to the
        // server.
        assertEquals(attacks, c.attacks);
        assertTrue(c.player.swinging);
        assertInstanceOf(AmethystAttackPayload.class, toServer(h).get(0));
        amethyst(h, 2, false);
        c.startAttack();
        // At stage 2 the vanilla attack runs again and nothing more is sent.
        assertEquals(++attacks, c.attacks);
        assertEquals(1, toServer(h).size());

        h = new ExampleHost(TrimMaterials.QUARTZ);
        c.player.input.shift = true;
        c.tick();
        quartz(h, 99);
        c.startAttack();
        assertEquals(++attacks, c.attacks);
        // Quartz needs 100 charge: at 99 the vanilla attack runs and nothing is sent; at 100 an
        // empty-click payload goes instead.
        assertEquals(List.of(), toServer(h));
        quartz(h, 100);
        assertTrue(c.startAttack());
        assertEquals(attacks, c.attacks);
        assertEquals(List.of(QuartzEmptyClickPayload.class), toServer(h).stream().map(Object::getClass).toList());
    }

    @Test
    void activeAmethystFreezesKeysSendsAimAndRendersBeamOrLiftRays() {
        ExampleHost h = new ExampleHost(TrimMaterials.AMETHYST);
        h.tick(1); // the join sync
        LocalPlayer p = h.client.player;
        p.setYRot(90); // looks along -x
        p.input.forward = true;
        h.client.tick();
        assertTrue(p.input.keyPresses.forward());
        frame(h, 0, 0);
        // Inactive: no world submissions and no aim payload.
        assertEquals(List.of(), level.submits);
        assertEquals(List.of(), toServer(h));

        amethyst(h, 3, true);
        h.client.tick();
        // One client tick while active clears the key presses.
        assertEquals(Input.EMPTY, p.input.keyPresses);
        assertEquals(Vec2.ZERO, p.input.getMoveVector()); // worked out from the keys before they were cleared
        AmethystAimPayload aim = (AmethystAimPayload) toServer(h).get(0);
        // Yaw 90 looks along -x, so the aim sent is (-1, 0, 0).
        assertEquals(-1f, aim.x(), 1e-6);
        assertEquals(0f, aim.y(), 1e-6);
        assertEquals(0f, aim.z(), 1e-6);
        frame(h, 0, 0);
        assertEquals(List.of("beacon_beam(minecraft:textures/entity/beacon/beacon_beam.png)",
                "beacon_beam(minecraft:textures/entity/beacon/beacon_beam.png, translucent)"),
                level.submits.stream().map(s -> s.renderType().name()).toList());
        // The beam's far end lies 100 blocks along the look from its start below the eyes.
        Vector3f far = level.submits.get(0).vertices().get(0).position();
        assertEquals(-100.2f, far.x, 0.1f);
        assertEquals(-0.35f, far.y, 0.1f);
        // The core's four faces go round it: each joins two neighbouring corners and ends where the next begins.
        List<Vector3f> core = level.submits.get(0).vertices().stream().map(v -> v.position()).toList();
        for (int face = 0; face < 4; face++) {
            // 0.08·√2 ≈ 0.1131 is the gap between neighbouring corners of a square whose corners
            // sit 0.08 from its centre; (4·face+5) % 16 wraps face 3 back to face 0.
            assertEquals(0.08 * Math.sqrt(2), core.get(4 * face + 1).distance(core.get(4 * face + 2)), 1e-4);
            assertEquals(core.get(4 * face + 2), core.get((4 * face + 5) % 16));
        }

        h.player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0, false, false, false));
        h.server.tick();
        frame(h, 0, 0);
        assertEquals(1, level.submits.size());
        // While the server player levitates, a single dragon_rays submit takes the place of the
        // beam.
        assertEquals("dragon_rays", level.submits.get(0).renderType().name());
        assertFalse(level.submits.get(0).vertices().isEmpty());

        amethyst(h, 3, false);
        h.client.tick();
        assertEquals(79 / 80f, AmethystChargeClientState.getFadeProgress());
        // An inactive packet frees the keys again, and no further aim payload is sent.
        assertTrue(p.input.keyPresses.forward());
        assertEquals(1, toServer(h).size());
        frame(h, 0, 0);
        // Once inactive nothing is submitted, though the fade is running.
        assertEquals(List.of(), level.submits);
    }

    @Test
    void inventoryScreenShowsTheSetMaterialAboveTheOffhandWithItsTooltip() {
        ExampleHost h = new ExampleHost(TrimMaterials.QUARTZ);
        h.client.setScreen(new InventoryScreen(h.client.player), 320, 240);
        List<String> f = frame(h, 150, 85);
        // With the mouse at 150,85 over the slot at 149,81, the last four draws are its
        // background, outline, the quartz block and the tooltip.
        assertEquals(List.of("fill at 149,81 size 16x16 #C0101010", "outline at 149,81 size 16x16 #FF8B8B8B",
                "item minecraft:quartz_block at 149,81 size 16x16",
                "tooltip You walk untouched through the inferno. at 150,85 size 0x0"), f.subList(f.size() - 4, f.size()));
        f = frame(h, 0, 0);
        // Away from the slot the block is still the last draw and no tooltip follows.
        assertEquals("item minecraft:quartz_block at 149,81 size 16x16", f.get(f.size() - 1));

        for (ItemStack helmet : List.of(ExampleHost.trimmed(Items.IRON_HELMET, TrimMaterials.AMETHYST), new ItemStack(Items.IRON_HELMET))) {
            h.player.setItemSlot(EquipmentSlot.HEAD, helmet);
            f = frame(h, 164, 96);
            // Whether the helmet has another trim or none, the set is broken and a question mark
            // with its own tooltip is drawn.
            assertEquals(List.of("text ? at 157,85 size 0x9 #FFFFFFFF",
                    "tooltip There is more to this world than cosmetics. at 164,96 size 0x0"), f.subList(f.size() - 2, f.size()));
        }

        h = new ExampleHost(null);
        h.client.setScreen(new InventoryScreen(h.client.player), 320, 240);
        // With no trim at all the frame has no draws.
        assertEquals(List.of(), frame(h, 150, 85));
    }

    @Test
    void netheriteSetSwapsTheArmorSpritesForTheLocalPlayerOnly() {
        ExampleHost h = new ExampleHost(TrimMaterials.NETHERITE);
        assertEquals(List.of(), sprites(h)); // armor 0 until the server's first tick: no row, and nothing left swapped
        h.player.getAttribute(Attributes.ARMOR).addPermanentModifier(new AttributeModifier(
                Identifier.fromNamespaceAndPath("test", "armor"), 7, AttributeModifier.Operation.ADD_VALUE));
        // 7 armor points, applied on the server's first tick, give the row of sprites to swap.
        h.tick(1);
        List<String> netherite = List.of("supertrims:hud/netherite_armor_full", "supertrims:hud/netherite_armor_half",
                "supertrims:hud/netherite_armor_empty");
        assertEquals(netherite, sprites(h));
        for (String sprite : netherite) {
            // substring(11) drops the "supertrims:" prefix, leaving e.g. hud/netherite_armor_full
            // to find as a texture resource.
            assertNotNull(getClass().getResource("/assets/supertrims/textures/gui/sprites/" + sprite.substring(11) + ".png"));
        }
        h.client.gui.hud.setHidden(true);
        assertEquals(List.of("minecraft:hud/armor_full", "minecraft:hud/armor_half", "minecraft:hud/armor_empty"), sprites(h));
        h.client.gui.hud.setHidden(false);
        h.client.cameraEntity = h.player; // spectating the server's copy: another player
        // A camera on another player also gives the vanilla sprites; back on the local player the
        // netherite ones return.
        assertEquals(List.of("minecraft:hud/armor_full", "minecraft:hud/armor_half", "minecraft:hud/armor_empty"), sprites(h));
        h.client.cameraEntity = h.client.player;
        assertEquals(netherite, sprites(h));
    }

    List<String> sprites(ExampleHost h) {
        // The second word of a sprite draw is its id; distinct folds the repeated full, half and
        // empty icons to one each.
        return kind(frame(h, 0, 0), "sprite").stream().map(d -> d.split(" ")[1]).distinct().toList();
    }

    @Test
    void joinAndDisconnectClearTheClientState() {
        ExampleHost h = new ExampleHost(null);
        // Leaving and joining must each reset every client value set just before.
        for (Runnable leaveOrJoin : List.<Runnable>of(h.client::disconnect, () -> h.client.join(h.player))) {
            QuartzChargeClientState.setCharge(200);
            AmethystChargeClientState.setStage(3);
            AmethystChargeClientState.beginFade();
            AmethystChargeClientState.setActive(true);
            leaveOrJoin.run();
            assertEquals(0f, QuartzChargeClientState.getCharge());
            assertEquals(0, AmethystChargeClientState.getStage());
            assertFalse(AmethystChargeClientState.isActive());
            assertEquals(0f, AmethystChargeClientState.getFadeProgress());
        }
    }
}
