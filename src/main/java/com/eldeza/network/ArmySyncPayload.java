/*
 * Sends the client a full army snapshot: two tag lists, shadows and effectiveStats, followed by
 * three counters. Each list goes through writeList and readList, which write a VarInt count capped
 * at MAX_ENTRIES and then the tags. The storage limit, active limit and summoned count follow in
 * that order. Decoding calls readList twice and then reads three VarInts; Java evaluates
 * constructor arguments left to right, so this matches the encoder's order.
 */
package com.eldeza.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: full army snapshot.
 * Entry counts are capped at 4096 per list on both ends. */
public record ArmySyncPayload(List<CompoundTag> shadows,
                              List<CompoundTag> effectiveStats,
                              int storageLimit, int activeLimit, int summonedCount)
        implements CustomPacketPayload {

    /**
     * Shared by writeList and readList, so both sides truncate each list at 4096 entries.
     */
    public static final int MAX_ENTRIES = 4096;

    public static final Type<ArmySyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "army_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ArmySyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                writeList(buf, p.shadows);
                writeList(buf, p.effectiveStats);
                buf.writeVarInt(p.storageLimit);
                buf.writeVarInt(p.activeLimit);
                buf.writeVarInt(p.summonedCount);
            },
            buf -> new ArmySyncPayload(readList(buf), readList(buf), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt()));

    private static void writeList(RegistryFriendlyByteBuf buf, List<CompoundTag> list) {
        // Lists longer than 4096 lose their tail, and the two lists are capped independently, so
        // they can end up with different lengths.
        int n = Math.min(MAX_ENTRIES, list.size());
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) ByteBufCodecs.TRUSTED_COMPOUND_TAG.encode(buf, list.get(i));
    }

    private static List<CompoundTag> readList(RegistryFriendlyByteBuf buf) {
        // The cap keeps the list's starting capacity at no more than 4096, whatever count was
        // received.
        int n = Math.min(MAX_ENTRIES, buf.readVarInt());
        List<CompoundTag> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(ByteBufCodecs.TRUSTED_COMPOUND_TAG.decode(buf));
        return list;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
