/*
 * Carries a client's per-stat point increments to the server as a count-prefixed list of VarInts.
 * Encoding writes the array length and then each value. Decoding reads the count, rejects any
 * value outside 0..HunterStat.COUNT, and then reads that many values, so arrays shorter than COUNT
 * pass.
 */
package com.eldeza.network;

import com.eldeza.player.HunterStat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: spend stat points. deltas[i] = points to add to the i-th stat. */
public record AllocateStatsPayload(int[] deltas) implements CustomPacketPayload {

    public static final Type<AllocateStatsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "allocate_stats"));

    // Reject bad lengths before allocating — the received count alone dictates the array size.
    public static final StreamCodec<RegistryFriendlyByteBuf, AllocateStatsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.deltas.length);
                for (int d : p.deltas) buf.writeVarInt(d);
            },
            buf -> {
                int n = buf.readVarInt();
                // Only the count is checked, and it is checked before allocation, so the array
                // size stays bounded; each delta is read as-is.
                if (n < 0 || n > HunterStat.COUNT) {
                    throw new IllegalArgumentException("Bad stat count " + n);
                }
                int[] d = new int[n];
                for (int i = 0; i < n; i++) d[i] = buf.readVarInt();
                return new AllocateStatsPayload(d);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
