/*
 * Server-to-client packet reporting the amethyst ability's charge stage and whether it is active,
 * registered for clientbound play in ExampleModNetworking.
 */
package com.example.supertrims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AmethystChargeSyncPayload(int stage, boolean active) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<AmethystChargeSyncPayload> ID = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("supertrims", "amethyst_charge_sync")
	);
	/**
	 * Encodes stage as a full int and then active as a boolean, and decoding reads them in the
	 * same order into the record constructor.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AmethystChargeSyncPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.INT,
			AmethystChargeSyncPayload::stage,
			ByteBufCodecs.BOOL,
			AmethystChargeSyncPayload::active,
			AmethystChargeSyncPayload::new
	);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
