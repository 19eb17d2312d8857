/*
 * Sends the client its army groups, one CompoundTag each, plus the index of the selected group.
 * Encoding writes a count capped at MAX_GROUPS, that many tags, and then the selected index.
 * Decoding applies the same cap to the count it reads before reading the tags and the index.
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

/** Server → client: groups plus the selected index (one tag per group via codec). */
public record ArmyGroupsSyncPayload(List<CompoundTag> groups, int selected)
        implements CustomPacketPayload {

    /** Both ends cap the group count so encode and decode agree on the frame layout. */
    public static final int MAX_GROUPS = 64;

    public static final Type<ArmyGroupsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eldeza", "army_groups_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ArmyGroupsSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // A list of 70 groups is sent as its first 64; selected is sent unchanged even if
                // it points past index 63.
                int n = Math.min(MAX_GROUPS, p.groups.size());
                buf.writeVarInt(n);
                for (int i = 0; i < n; i++) {
                    ByteBufCodecs.TRUSTED_COMPOUND_TAG.encode(buf, p.groups.get(i));
                }
                buf.writeVarInt(p.selected);
            },
            buf -> {
                // Capping the received count also caps the list's initial capacity at 64.
                int n = Math.min(MAX_GROUPS, buf.readVarInt());
                List<CompoundTag> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(ByteBufCodecs.TRUSTED_COMPOUND_TAG.decode(buf));
                // selected is read only after all the tags, matching the encoder's order.
                return new ArmyGroupsSyncPayload(list, buf.readVarInt());
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
