/*
 * Defines the network messages for NPC conversations: a Screen payload the server sends with an
 * NPC's title, text lines, options and the player's gold, and a Choice payload the client sends
 * back naming the picked option by id. Each payload pairs a registered Type with a StreamCodec
 * whose writer and reader must handle fields in the same order. Option has no Type of its own and
 * travels only inside Screen. The shared constants cap list lengths and id lengths on both the
 * writing and the reading side.
 */
package com.eldeza.npc;

import com.eldeza.EldeZaMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/** Server → client open/update, and client → server option choice. */
public final class NpcPayloads {
    private NpcPayloads() {}

    /**
     * Lines and options past these counts are dropped when writing, and counts read are clamped to
     * them. Ids longer than MAX_ID make writeUtf or readUtf fail rather than send or accept them.
     */
    public static final int MAX_LINES = 32;
    public static final int MAX_OPTIONS = 32;
    public static final int MAX_ID = 64;

    /** Opens (or updates) the conversation screen client-side. */
    public record Screen(int entityId, boolean store, Component title, List<Component> lines,
                         List<Option> options, long gold) implements CustomPacketPayload {
        public static final Type<Screen> TYPE = new Type<>(EldeZaMod.id("npc_screen"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Screen> STREAM_CODEC = StreamCodec.of(
                (buf, s) -> {
                    buf.writeVarInt(s.entityId);
                    buf.writeBoolean(s.store);
                    ComponentSerialization.STREAM_CODEC.encode(buf, s.title);
                    int n = Math.min(MAX_LINES, s.lines.size());
                    buf.writeVarInt(n);
                    for (int i = 0; i < n; i++) {
                        ComponentSerialization.STREAM_CODEC.encode(buf, s.lines.get(i));
                    }
                    int m = Math.min(MAX_OPTIONS, s.options.size());
                    buf.writeVarInt(m);
                    for (int i = 0; i < m; i++) {
                        Option.CODEC.encode(buf, s.options.get(i));
                    }
                    // Gold goes last, after the variable-length option list, so the reader must
                    // take it only once every option is decoded.
                    buf.writeVarLong(s.gold);
                },
                buf -> {
                    int id = buf.readVarInt();
                    boolean store = buf.readBoolean();
                    Component title = ComponentSerialization.STREAM_CODEC.decode(buf);
                    // Clamped to 0..MAX_LINES before it sizes the list, so a negative or huge
                    // count read from the buffer cannot drive the allocation.
                    int n = Math.min(MAX_LINES, Math.max(0, buf.readVarInt()));
                    List<Component> lines = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        lines.add(ComponentSerialization.STREAM_CODEC.decode(buf));
                    }
                    int m = Math.min(MAX_OPTIONS, Math.max(0, buf.readVarInt()));
                    List<Option> options = new ArrayList<>(m);
                    for (int i = 0; i < m; i++) {
                        options.add(Option.CODEC.decode(buf));
                    }
                    // readVarLong runs as the last constructor argument, which keeps gold after
                    // the options, matching the writer's order.
                    return new Screen(id, store, title, lines, options, buf.readVarLong());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * One selectable row; id is what a Choice echoes back. The optional item codec lets icon be an
     * empty stack, and enabled travels with the row.
     */
    public record Option(String id, Component label, Component detail, ItemStack icon, boolean enabled) {
        static final StreamCodec<RegistryFriendlyByteBuf, Option> CODEC = StreamCodec.of(
                (buf, o) -> {
                    buf.writeUtf(o.id, MAX_ID);
                    ComponentSerialization.STREAM_CODEC.encode(buf, o.label);
                    ComponentSerialization.STREAM_CODEC.encode(buf, o.detail);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, o.icon);
                    buf.writeBoolean(o.enabled);
                },
                buf -> new Option(
                        buf.readUtf(MAX_ID),
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ComponentSerialization.STREAM_CODEC.decode(buf),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                        buf.readBoolean()));
    }

    /** Client → server: the player picked an option by id. */
    public record Choice(int entityId, String optionId) implements CustomPacketPayload {
        public static final Type<Choice> TYPE = new Type<>(EldeZaMod.id("npc_choice"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Choice> STREAM_CODEC = StreamCodec.of(
                (buf, c) -> {
                    buf.writeVarInt(c.entityId);
                    // Same MAX_ID cap as Option ids, so any id the server sent fits back through
                    // this codec.
                    buf.writeUtf(c.optionId, MAX_ID);
                },
                buf -> new Choice(buf.readVarInt(), buf.readUtf(MAX_ID)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
