/*
 * Sends a client's order to act on one shadow as a varint action ordinal, the shadow's UUID and a
 * short text argument. The fields are written and read in that fixed order.
 */
package com.eldeza.network;

import com.eldeza.army.ShadowAction;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Client to server: generic "act on one shadow" instruction. */
public record ShadowActionPayload(@Nullable ShadowAction action, UUID shadowId, String argument)
        implements CustomPacketPayload {

    /** Maximum length of the argument string; bounds the read. */
    public static final int MAX_ARGUMENT = 64;

    public static final CustomPacketPayload.Type<ShadowActionPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "shadow_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // A null action goes out as -1. On decode the read number is passed to
                // ShadowAction.byOrdinal, so that method decides what -1 or an out-of-range value
                // becomes.
                buf.writeVarInt(payload.action == null ? -1 : payload.action.ordinal());
                // The UUID uses the vanilla UUID stream codec, and it must sit between the action
                // and the argument to match the decoder.
                UUIDUtil.STREAM_CODEC.encode(buf, payload.shadowId);
                // writeUtf throws if the argument exceeds MAX_ARGUMENT (64) characters, and
                // readUtf with the same bound rejects longer input, so both sides must share the
                // constant.
                buf.writeUtf(payload.argument, MAX_ARGUMENT);
            },
            buf -> new ShadowActionPayload(
                    ShadowAction.byOrdinal(buf.readVarInt()),
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    buf.readUtf(MAX_ARGUMENT)));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
