/*
 * Delivers a server notification to the client as a title component, a body component and a notice
 * kind sent as a varint ordinal. The encoder and decoder must keep the same field order.
 */
package com.eldeza.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: a system notification with title, body and kind. An unknown kind
 * decodes as {@link NoticeKind#INFO}.
 */
public record SystemNoticePayload(Component title, Component body, NoticeKind kind)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SystemNoticePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "system_notice"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SystemNoticePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Title and body go through ComponentSerialization's stream codec, written before
                // the kind. The decoder reads title, body, kind in exactly this sequence.
                ComponentSerialization.STREAM_CODEC.encode(buf, payload.title);
                ComponentSerialization.STREAM_CODEC.encode(buf, payload.body);
                // kind is dereferenced directly, so it must be non-null when encoding. There is no
                // -1 sentinel here, unlike the request payloads.
                buf.writeVarInt(payload.kind.ordinal());
            },
            buf -> {
                Component title = ComponentSerialization.STREAM_CODEC.decode(buf);
                Component body = ComponentSerialization.STREAM_CODEC.decode(buf);
                // If NoticeKind.byOrdinal returns null for an ordinal past the receiver's last
                // value, the next line substitutes INFO. The client then still shows the notice
                // instead of holding a null kind.
                NoticeKind kind = NoticeKind.byOrdinal(buf.readVarInt());
                return new SystemNoticePayload(title, body, kind == null ? NoticeKind.INFO : kind);
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
