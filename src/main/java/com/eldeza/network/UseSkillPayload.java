/*
 * Sends a client's request to activate a skill, together with the target entity's id. Both values
 * are written as varints.
 */
package com.eldeza.network;

import com.eldeza.skill.SkillId;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client -> server: "activate this skill", optionally on the entity with the given id.
 */
public record UseSkillPayload(@Nullable SkillId skill, int targetEntityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<UseSkillPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "use_skill"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UseSkillPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // A null skill is written as -1, and SkillId.byOrdinal decides what -1 or an
                // unknown ordinal decodes to.
                buf.writeVarInt(payload.skill == null ? -1 : payload.skill.ordinal());
                // The target id is sent as-is with no sentinel handling. The decoder reads skill
                // then target because Java evaluates the constructor arguments left to right.
                buf.writeVarInt(payload.targetEntityId);
            },
            buf -> new UseSkillPayload(SkillId.byOrdinal(buf.readVarInt()), buf.readVarInt()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
