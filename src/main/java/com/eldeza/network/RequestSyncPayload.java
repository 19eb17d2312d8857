/*
 * Carries a client's request for the server to resend one kind of hunter data. The only field is
 * the kind's ordinal, sent as a single varint.
 */
package com.eldeza.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client -> server: "please send me fresh data" for the given {@link SyncKind}.
 * An unknown kind decodes to null.
 */
public record RequestSyncPayload(@Nullable SyncKind kind) implements CustomPacketPayload {

    /**
     * The eldeza:request_sync id is how this payload type is identified on the wire.
     */
    public static final CustomPacketPayload.Type<RequestSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "request_sync"));

    /**
     * A null kind is written as -1. SyncKind.byOrdinal returns null for -1 or for any ordinal
     * outside its four values, such as 7. The wire value is the enum position, so reordering
     * SyncKind changes what sent numbers mean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeVarInt(payload.kind == null ? -1 : payload.kind.ordinal()),
            buf -> new RequestSyncPayload(SyncKind.byOrdinal(buf.readVarInt())));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
