/*
 * Empty serverbound packet that signals an amethyst attack, and the server answers it by calling
 * TrimAbilityManager.handleAmethystAttack for the sending player.
 */
package com.example.supertrims.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AmethystAttackPayload() implements CustomPacketPayload {
	public static final AmethystAttackPayload INSTANCE = new AmethystAttackPayload();
	public static final CustomPacketPayload.Type<AmethystAttackPayload> ID = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("supertrims", "amethyst_attack")
	);
	/**
	 * A unit codec writes no bytes and decodes every packet to the shared INSTANCE, because the
	 * packet type alone carries the meaning.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, AmethystAttackPayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
