/*
 * Sends an army command from client to server, with a target entity id, an optional position and
 * an optional shadow UUID. The encoder writes four fields in a fixed order: the command ordinal
 * (−1 when null), the target id, the optional BlockPos and the optional UUID. The decoder reads
 * them in that same order, so reordering either side breaks the frame. The −1 is handed to
 * ArmyCommand.byOrdinal like any other ordinal.
 */
package com.eldeza.network;

import com.eldeza.army.ArmyCommand;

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

/** Client → server: an army command, optionally aimed at an entity, a position or one shadow. */
public record ArmyCommandPayload(@Nullable ArmyCommand command, int targetEntityId,
                                 Optional<BlockPos> pos, Optional<UUID> shadowId)
        implements CustomPacketPayload {

    public static final Type<ArmyCommandPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "army_command"));

    // Optional codecs write a presence flag before the value.
    private static final StreamCodec<ByteBuf, Optional<BlockPos>> OPT_POS =
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC);
    private static final StreamCodec<ByteBuf, Optional<UUID>> OPT_UUID =
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC);

    public static final StreamCodec<RegistryFriendlyByteBuf, ArmyCommandPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Sending the ordinal ties the wire format to the order of ArmyCommand's
                // constants, so adding or reordering constants changes what a given number decodes
                // to.
                buf.writeVarInt(p.command == null ? -1 : p.command.ordinal());
                buf.writeVarInt(p.targetEntityId);
                OPT_POS.encode(buf, p.pos);
                OPT_UUID.encode(buf, p.shadowId);
            },
            buf -> new ArmyCommandPayload(
                    ArmyCommand.byOrdinal(buf.readVarInt()),
                    buf.readVarInt(),
                    OPT_POS.decode(buf),
                    OPT_UUID.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
