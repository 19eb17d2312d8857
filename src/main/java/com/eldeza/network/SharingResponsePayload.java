/*
 * Sends a player's accept or decline answer to a sharing prompt, encoded as one boolean.
 */
package com.eldeza.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client to server: the accept/decline answer to a sharing prompt. The packet carries no
 * request id.
 */
public record SharingResponsePayload(boolean accept) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SharingResponsePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "sharing_response"));

    /**
     * Nothing but the boolean is encoded. The packet alone cannot say which prompt it answers if
     * more than one is open for the player.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SharingResponsePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.accept),
            buf -> new SharingResponsePayload(buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
