/*
 * Sends the player's quest list to the client as a count followed by each QuestView in order, each
 * encoded with QuestView's own codec. Both the encoder and the decoder clamp the count to
 * MAX_QUESTS.
 */
package com.eldeza.network;

import com.eldeza.quest.QuestView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → Client: the player's quest list. */
public record QuestSyncPayload(List<QuestView> quests) implements CustomPacketPayload {

    /** Bound both the encoder and the decoder clamp the list length to. */
    public static final int MAX_QUESTS = 512;

    public static final CustomPacketPayload.Type<QuestSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "quest_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, QuestSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Longer lists are truncated: with 600 quests, only the first 512 are written and
                // the count sent is 512.
                int n = Math.min(MAX_QUESTS, p.quests.size());
                buf.writeVarInt(n);
                for (int i = 0; i < n; i++) {
                    QuestView.STREAM_CODEC.encode(buf, p.quests.get(i));
                }
            },
            buf -> {
                // Clamping here also bounds the initial ArrayList capacity that the decoder
                // allocates from a received count.
                int n = Math.min(MAX_QUESTS, buf.readVarInt());
                List<QuestView> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(QuestView.STREAM_CODEC.decode(buf));
                }
                return new QuestSyncPayload(list);
            }
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
