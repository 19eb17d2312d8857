/*
 * Tells the client which cosmetic effect to play and where: an effect id, an entity id, a position
 * as three doubles and one float parameter. Fields are written and read in the same fixed order,
 * and the id is limited to 64 characters at both ends.
 */
package com.eldeza.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: play this cosmetic effect id at an entity/position. */
public record FxEventPayload(String fxId, int entityId, double x, double y, double z, float param)
        implements CustomPacketPayload {

    public static final Type<FxEventPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "fx_event"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FxEventPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // writeUtf rejects an fxId longer than 64 characters, so effect ids must stay
                // within that length.
                buf.writeUtf(p.fxId, 64);
                buf.writeVarInt(p.entityId);
                buf.writeDouble(p.x);
                buf.writeDouble(p.y);
                buf.writeDouble(p.z);
                buf.writeFloat(p.param);
            },
            buf -> new FxEventPayload(buf.readUtf(64), buf.readVarInt(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
