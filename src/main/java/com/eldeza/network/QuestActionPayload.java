/*
 * Carries a client's request to perform an action on one quest, named by a string id. The action
 * travels as its enum ordinal and the id as a UTF string of at most 128 characters. The server
 * handler drops the request when the decoded action is null.
 */
package com.eldeza.network;

import com.eldeza.quest.QuestAction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Client → Server: an action on a quest referenced by id. */
public record QuestActionPayload(@Nullable QuestAction action, String questId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<QuestActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "quest_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, QuestActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // A null action is sent as -1, which is outside the range of real ordinals.
                buf.writeVarInt(p.action == null ? -1 : p.action.ordinal());
                buf.writeUtf(p.questId, 128);
            },
            buf -> new QuestActionPayload(
                    QuestAction.byOrdinal(buf.readVarInt()),
                    buf.readUtf(128)
            )
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
