/*
 * Empty serverbound packet reporting a quartz empty click, which ExampleModNetworking routes on
 * the server thread to TrimAbilityManager.handleQuartzEmptyClick for the sending player.
 */
package com.example.supertrims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record QuartzEmptyClickPayload() implements CustomPacketPayload {
	public static final QuartzEmptyClickPayload INSTANCE = new QuartzEmptyClickPayload();
	public static final CustomPacketPayload.Type<QuartzEmptyClickPayload> ID = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("supertrims", "quartz_empty_click")
	);
	/**
	 * The unit codec sends no data and always decodes to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, QuartzEmptyClickPayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
