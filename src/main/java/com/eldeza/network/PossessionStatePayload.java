package com.eldeza.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → Client: which entity is currently possessed (or none, {@code entityId = -1}) plus the
 * vessel's known skills and their cooldowns.
 *
 * @param entityId  possessed shadow's entity id, {@code -1} = none
 * @param skills    the vessel's known-skill ids
 * @param cooldowns cooldown per skill, parallel to {@code skills}
 */
public record PossessionStatePayload(int entityId, List<String> skills, List<Integer> cooldowns)
        implements CustomPacketPayload {

    /**
     * The shared "nothing possessed" value, with id -1 and empty, equal-length skill and cooldown
     * lists.
     */
    public static final PossessionStatePayload NONE = new PossessionStatePayload(-1, List.of(), List.of());

    public static final CustomPacketPayload.Type<PossessionStatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "possession_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PossessionStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PossessionStatePayload::entityId,
            ByteBufCodecs.stringUtf8(128).apply(ByteBufCodecs.list(8)), PossessionStatePayload::skills,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(8)), PossessionStatePayload::cooldowns,
            PossessionStatePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
