package com.eldeza.network;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.group.GroupAction;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client → Server army-group management request. A single envelope covering every
 * {@link GroupAction} — only the fields the action needs are meaningful.
 *
 * <p>The {@code name} field carries a hard length cap enforced at the codec level.
 *
 * @param action         what to do ({@code null} for an unknown ordinal)
 * @param groupId        target group id
 * @param name           name text, capped at {@link #MAX_NAME}
 * @param shadowId       the shadow concerned, or absent
 * @param command        {@link ArmyCommand} ordinal
 * @param targetEntityId entity target, negative when none
 * @param pos            block target, absent when none
 */
public record GroupActionPayload(@Nullable GroupAction action, int groupId, String name,
                                 Optional<UUID> shadowId, int command, int targetEntityId,
                                 Optional<BlockPos> pos) implements CustomPacketPayload {

    /** Max accepted group-name length. */
    public static final int MAX_NAME = 64;

    /**
     * The namespace and path must match on both sides, since payloads are matched by this id.
     */
    public static final CustomPacketPayload.Type<GroupActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "group_action"));

    private static final StreamCodec<ByteBuf, Optional<UUID>> OPT_UUID =
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC);
    private static final StreamCodec<ByteBuf, Optional<BlockPos>> OPT_POS =
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC);

    public static final StreamCodec<RegistryFriendlyByteBuf, GroupActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Writes -1 for a null action so that decoding yields null through byOrdinal
                // instead of a wrong action. The decoder below must read the fields in exactly
                // this order.
                buf.writeVarInt(p.action == null ? -1 : p.action.ordinal());
                buf.writeVarInt(p.groupId);
                // writeUtf refuses a name longer than MAX_NAME, so callers must trim it first. On
                // the read side, readUtf(MAX_NAME) rejects an oversized name from the wire.
                buf.writeUtf(p.name, MAX_NAME);
                OPT_UUID.encode(buf, p.shadowId);
                buf.writeVarInt(p.command);
                buf.writeVarInt(p.targetEntityId);
                OPT_POS.encode(buf, p.pos);
            },
            buf -> new GroupActionPayload(
                    GroupAction.byOrdinal(buf.readVarInt()),
                    buf.readVarInt(),
                    buf.readUtf(MAX_NAME),
                    OPT_UUID.decode(buf),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    OPT_POS.decode(buf)
            ));

    /** The carried command, or {@code null} for an out-of-range ordinal. */
    @Nullable
    public ArmyCommand commandEnum() {
        // The command travels as a raw int. Handlers must cope with null here, because an ordinal
        // from a client may be out of range.
        return ArmyCommand.byOrdinal(command);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
