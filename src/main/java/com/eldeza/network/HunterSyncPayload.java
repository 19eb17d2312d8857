/*
 * Carries the player's hunter state from server to client as one NBT compound. The codec writes
 * and reads only that tag, and the registered client handler receives the whole record.
 */
package com.eldeza.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → Client: the player's hunter state as NBT. */
public record HunterSyncPayload(CompoundTag data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HunterSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "hunter_sync"));

    /**
     * The encoder and decoder mirror each other. The tag is the only field, so the payload on the
     * wire is exactly one encoded compound.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HunterSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> ByteBufCodecs.TRUSTED_COMPOUND_TAG.encode(buf, p.data),
            buf -> new HunterSyncPayload(ByteBufCodecs.TRUSTED_COMPOUND_TAG.decode(buf))
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
