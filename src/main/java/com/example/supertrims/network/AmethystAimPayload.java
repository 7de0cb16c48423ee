/*
 * Client-to-server packet carrying three floats for the amethyst ability's aim, which
 * ExampleModNetworking passes to TrimAbilityManager.updateAmethystAim.
 */
package com.example.supertrims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AmethystAimPayload(float x, float y, float z) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<AmethystAimPayload> ID = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("supertrims", "amethyst_aim")
	);
	/**
	 * Writes and reads x, y and z as floats in that order, so both sides must keep that order or
	 * the components arrive swapped.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AmethystAimPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT,
			AmethystAimPayload::x,
			ByteBufCodecs.FLOAT,
			AmethystAimPayload::y,
			ByteBufCodecs.FLOAT,
			AmethystAimPayload::z,
			AmethystAimPayload::new
	);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
