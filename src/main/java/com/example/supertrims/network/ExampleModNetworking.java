/*
 * Registers the mod's five custom payload types with Fabric, two sent to clients and three sent to
 * the server, and installs server receivers for the three serverbound ones. Each receiver moves
 * its work onto the server thread before calling into TrimAbilityManager.
 */
package com.example.supertrims.network;

import com.example.supertrims.TrimAbilityManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class ExampleModNetworking {
	private ExampleModNetworking() {
	}

	public static void register() {
		PayloadTypeRegistry.clientboundPlay().register(QuartzChargeSyncPayload.ID, QuartzChargeSyncPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(AmethystChargeSyncPayload.ID, AmethystChargeSyncPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(QuartzEmptyClickPayload.ID, QuartzEmptyClickPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(AmethystAttackPayload.ID, AmethystAttackPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(AmethystAimPayload.ID, AmethystAimPayload.CODEC);

		// Receivers run on the network thread, so server.execute defers each ability call to the
		// main server thread, where world and player state may be changed.
		ServerPlayNetworking.registerGlobalReceiver(QuartzEmptyClickPayload.ID, (payload, context) ->
				context.server().execute(() -> TrimAbilityManager.handleQuartzEmptyClick(context.player()))
		);
		ServerPlayNetworking.registerGlobalReceiver(AmethystAttackPayload.ID, (payload, context) ->
				context.server().execute(() -> TrimAbilityManager.handleAmethystAttack(context.player()))
		);
		ServerPlayNetworking.registerGlobalReceiver(AmethystAimPayload.ID, (payload, context) ->
				context.server().execute(() -> TrimAbilityManager.updateAmethystAim(context.player(), payload.x(), payload.y(), payload.z()))
		);
	}
}
