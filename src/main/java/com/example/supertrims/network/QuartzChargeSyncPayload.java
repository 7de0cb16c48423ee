/*
 * Server-to-client packet holding one float for the quartz ability's charge, registered for
 * clientbound play in ExampleModNetworking.
 */
package com.example.supertrims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record QuartzChargeSyncPayload(float charge) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<QuartzChargeSyncPayload> ID = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("supertrims", "quartz_charge_sync")
	);
	/**
	 * The codec writes only the charge float and builds a new record from it on decode, with no
	 * range enforced, so any float the server sends arrives unchanged.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, QuartzChargeSyncPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT,
			QuartzChargeSyncPayload::charge,
			QuartzChargeSyncPayload::new
	);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
