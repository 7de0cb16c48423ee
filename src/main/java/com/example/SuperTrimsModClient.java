/*
 * Registers the client-side hooks for trim abilities. Two network receivers copy server-sent
 * Quartz charge and Amethyst stage and active values into client state holders. A single HUD
 * element draws both overlays. The beam renderer is hooked into level rendering and is ticked at
 * the end of every client tick, after the aim is sent. Client state is reset on both join and
 * disconnect, so values from one connection do not leak into the next.
 */
package com.example;

import com.example.supertrims.client.AmethystBeamRenderer;
import com.example.supertrims.client.AmethystChargeClientState;
import com.example.supertrims.client.AmethystHudOverlay;
import com.example.supertrims.client.ClientAbilityHooks;
import com.example.supertrims.client.QuartzChargeClientState;
import com.example.supertrims.client.QuartzHudOverlay;
import com.example.supertrims.network.AmethystChargeSyncPayload;
import com.example.supertrims.network.QuartzChargeSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.resources.Identifier;

public class SuperTrimsModClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(QuartzChargeSyncPayload.ID, (payload, context) -> 
			QuartzChargeClientState.setCharge(payload.charge())
		);
		
		ClientPlayNetworking.registerGlobalReceiver(AmethystChargeSyncPayload.ID, (payload, context) -> {
			// The old flag must be read before setActive overwrites it, or the active-to-inactive
			// change needed for beginFade could never be seen.
			boolean wasActive = AmethystChargeClientState.isActive();
			AmethystChargeClientState.setStage(payload.stage());
			AmethystChargeClientState.setActive(payload.active());
			// If beam just ended, begin fade-out; otherwise clear fade while active
			if (wasActive && !payload.active()) {
				AmethystChargeClientState.beginFade();
			} else if (payload.active()) {
				AmethystChargeClientState.clearFade();
			}
		});

		// Both overlays share one HUD element; Quartz is drawn first and Amethyst after it.
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("supertrims", "ability_charge"), (drawContext, tickCounter) -> {
			QuartzHudOverlay.render(drawContext);
			AmethystHudOverlay.render(drawContext);
		});
		
		// Render Amethyst beams in world
		LevelRenderEvents.COLLECT_SUBMITS.register(AmethystBeamRenderer::render);

		// Client tick: send aim and tick beam cache
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ClientAbilityHooks.sendAmethystAimIfActive();
			AmethystBeamRenderer.tick();
		});

		// Resetting on join as well as disconnect covers state that was left over if a disconnect
		// was missed.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientAbilityHooks.resetClientState());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientAbilityHooks.resetClientState());
	}
}
