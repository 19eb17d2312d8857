/*
 * Packs a quest's display data into a record and streams it between server and client through
 * STREAM_CODEC, whose encoder and decoder walk the fields in the same fixed order. Enums travel as
 * ordinals and text as Components, and both sides cap objectives at MAX_OBJECTIVES. On decode, a
 * status ordinal outside QuestStatus's range becomes ACTIVE and a null category lookup becomes
 * DAILY, so the decoded view always has non-null enum fields.
 */
package com.eldeza.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Client-facing, presentation-ready projection of a quest, stream-encoded for sync.
 *
 * <p>Bounded: at most {@link #MAX_OBJECTIVES} objectives are serialised. Strings flow as
 * {@link Component}s.
 */
public record QuestView(
        String id,
        QuestCategory category,
        QuestStatus status,
        Component title,
        Component description,
        List<Objective> objectives,
        Component rewards,
        Component penaltyWarning,
        long expiresAt,
        boolean tracked,
        boolean secret
) {
    /** Maximum number of objectives serialised. */
    public static final int MAX_OBJECTIVES = 16;

    /**
     * An objective counts as done once progress reaches target, so progress 3 of target 5 is not
     * done, while 5 of 5 or 7 of 5 is.
     */
    public record Objective(Component label, int progress, int target) {
        public boolean done() { return progress >= target; }

        public static final StreamCodec<RegistryFriendlyByteBuf, Objective> STREAM_CODEC =
                StreamCodec.composite(
                        ComponentSerialization.STREAM_CODEC, Objective::label,
                        ByteBufCodecs.VAR_INT, Objective::progress,
                        ByteBufCodecs.VAR_INT, Objective::target,
                        Objective::new
                );
    }

    /**
     * The writer and reader must list the same fields in the same order with the same types,
     * because a field added on one side only shifts every later read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestView> STREAM_CODEC = StreamCodec.of(
            (buf, v) -> {
                // The 128 character limit here must match the one readUtf uses in the decoder
                // below.
                buf.writeUtf(v.id, 128);
                // Sending ordinals ties the wire format to declaration order, so reordering
                // QuestCategory or QuestStatus changes what the other side decodes.
                buf.writeVarInt(v.category.ordinal());
                buf.writeVarInt(v.status.ordinal());
                ComponentSerialization.STREAM_CODEC.encode(buf, v.title);
                ComponentSerialization.STREAM_CODEC.encode(buf, v.description);
                // Only the first MAX_OBJECTIVES objectives are sent, and the count written matches
                // them, so a view with 20 objectives arrives with 16.
                int n = Math.min(MAX_OBJECTIVES, v.objectives.size());
                buf.writeVarInt(n);
                for (int i = 0; i < n; i++) Objective.STREAM_CODEC.encode(buf, v.objectives.get(i));
                ComponentSerialization.STREAM_CODEC.encode(buf, v.rewards);
                ComponentSerialization.STREAM_CODEC.encode(buf, v.penaltyWarning);
                buf.writeLong(v.expiresAt);
                buf.writeBoolean(v.tracked);
                buf.writeBoolean(v.secret);
            },
            buf -> {
                String id = buf.readUtf(128);
                QuestCategory cat = QuestCategory.byOrdinal(buf.readVarInt());
                QuestStatus status = QuestStatus.byOrdinal(buf.readVarInt());
                Component title = ComponentSerialization.STREAM_CODEC.decode(buf);
                Component desc = ComponentSerialization.STREAM_CODEC.decode(buf);
                int n = Math.min(MAX_OBJECTIVES, buf.readVarInt());
                List<Objective> objectives = new ArrayList<>(n);
                for (int i = 0; i < n; i++) objectives.add(Objective.STREAM_CODEC.decode(buf));
                Component rewards = ComponentSerialization.STREAM_CODEC.decode(buf);
                Component penalty = ComponentSerialization.STREAM_CODEC.decode(buf);
                long expires = buf.readLong();
                boolean tracked = buf.readBoolean();
                boolean secret = buf.readBoolean();
                return new QuestView(id, cat == null ? QuestCategory.DAILY : cat,
                        status == null ? QuestStatus.ACTIVE : status,
                        title, desc, objectives, rewards, penalty, expires, tracked, secret);
            }
    );
}
