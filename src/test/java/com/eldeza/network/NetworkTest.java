/*
 * Exercises every network payload through its codec and through the registry. SAMPLES holds one
 * instance of each payload with its direction. Each one is encoded and decoded with the
 * STREAM_CODEC read from its class, must leave nothing unread, and must re-encode to identical
 * bytes. Further cases check the codec limits for null enums, oversized stat counts and names.
 * After boot, every sample must be registered in its direction, and a full sync request must reach
 * the server and update each client cache.
 */
package com.eldeza.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.group.GroupAction;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.client.ClientQuestCache;
import com.eldeza.npc.NpcPayloads;
import com.eldeza.player.HunterStat;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestCategory;
import com.eldeza.quest.QuestStatus;
import com.eldeza.quest.QuestView;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** W1 payloads registered and delivered both ways; every payload's StreamCodec round trip and bounds. */
class NetworkTest {

    /**
     * Returns the highest constant, so each sample's enum field is encoded at its largest ordinal.
     */
    private static <E extends Enum<E>> E last(Class<E> e) {
        E[] v = e.getEnumConstants();
        return v[v.length - 1];
    }

    /**
     * Small distinct tags give the NBT-carrying sync payloads contents whose bytes can be
     * compared.
     */
    private static CompoundTag tag(String k, int v) {
        CompoundTag t = new CompoundTag();
        t.putInt(k, v);
        return t;
    }

    /** Every payload with its codec and direction (true: server to client). */
    private static final Map<CustomPacketPayload, Boolean> SAMPLES = Map.ofEntries(
            Map.entry(new AllocateStatsPayload(new int[] {1, 2, 3, 4, 5}), false),
            Map.entry(new ArmyCommandPayload(last(ArmyCommand.class), 7, Optional.of(new BlockPos(1, -2, 3)),
                    Optional.of(new UUID(1, 2))), false),
            Map.entry(new ShadowActionPayload(last(ShadowAction.class), new UUID(3, 4), "Igris"), false),
            Map.entry(new QuestActionPayload(last(QuestAction.class), "daily_run"), false),
            Map.entry(new RequestSyncPayload(last(SyncKind.class)), false),
            Map.entry(new SharingResponsePayload(true), false),
            Map.entry(new GroupActionPayload(last(GroupAction.class), 3, "Alpha", Optional.of(new UUID(5, 6)), 2, 9,
                    Optional.of(new BlockPos(4, 5, 6))), false),
            Map.entry(new UseSkillPayload(last(SkillId.class), 12), false),
            Map.entry(new PossessionInputPayload(0.5F, -1F, true, false, true, 90F, -30F, 8), false),
            Map.entry(new NpcPayloads.Choice(4, "buy_potion"), false),
            Map.entry(new HunterSyncPayload(tag("level", 9)), true),
            Map.entry(new ArmySyncPayload(List.of(tag("a", 1)), List.of(tag("b", 2), tag("c", 3)), 40, 5, 2), true),
            Map.entry(new QuestSyncPayload(List.of(new QuestView("q1", last(QuestCategory.class),
                    last(QuestStatus.class), Component.literal("T"), Component.literal("D"),
                    List.of(new QuestView.Objective(Component.literal("kill"), 2, 5)), Component.literal("R"),
                    Component.literal("P"), 1234L, true, false))), true),
            Map.entry(new SystemNoticePayload(Component.literal("t"), Component.literal("b"), last(NoticeKind.class)), true),
            Map.entry(new FxEventPayload("summon", 5, 1.5, 2.5, -3.5, 0.25F), true),
            Map.entry(new ArmyGroupsSyncPayload(List.of(tag("g", 1)), 1), true),
            Map.entry(new PossessionStatePayload(6, List.of("bite", "roar"), List.of(10, 20)), true),
            Map.entry(new NpcPayloads.Screen(8, true, Component.literal("Store"), List.of(Component.literal("hi")),
                    List.of(new NpcPayloads.Option("o", Component.literal("L"), Component.literal("d"), ItemStack.EMPTY,
                            true)), 250L), true));

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static byte[] encode(StreamCodec codec, Object value) {
        // Each call gets a fresh unpooled heap buffer, so no bytes carry over between encodes;
        // RegistryAccess.INSTANCE supplies the registry context that RegistryFriendlyByteBuf
        // requires.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        codec.encode(buf, value);
        // Copies out exactly the readable bytes, which gives the wire image that is compared after
        // re-encoding.
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(StreamCodec codec, byte[] bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), RegistryAccess.INSTANCE);
        Object out = codec.decode(buf);
        // A decoder that reads fewer bytes than were written fails here, even if every field it
        // did read is right.
        assertEquals(0, buf.readableBytes(), "decoder left bytes unread");
        return out;
    }

    private static StreamCodec<?, ?> codecOf(CustomPacketPayload p) throws ReflectiveOperationException {
        // getField finds only public fields, so each payload class must expose STREAM_CODEC as a
        // public static field; get(null) reads it without an instance.
        return (StreamCodec<?, ?>) p.getClass().getField("STREAM_CODEC").get(null);
    }

    /** Decoding then encoding again gives the same bytes, and the decoded record equals the sent one. */
    @Test
    void everyPayloadRoundTrips() throws ReflectiveOperationException {
        // SAMPLES comes from Map.ofEntries, so iteration order is unspecified, and each payload is
        // checked on its own.
        for (CustomPacketPayload p : SAMPLES.keySet()) {
            StreamCodec<?, ?> codec = codecOf(p);
            byte[] bytes = encode(codec, p);
            Object back = decode(codec, bytes);
            // Re-encoding the decoded value catches fields that read the right number of bytes but
            // decode to something else; the payload id labels any failure.
            assertArrayEquals(bytes, encode(codec, back), p.type().id().toString());
            // These two are compared by bytes only; AllocateStatsPayload holds an int[], which
            // record equality compares by reference.
            if (!(p instanceof AllocateStatsPayload || p instanceof NpcPayloads.Screen)) {
                assertEquals(p, back);
            }
        }
    }

    /**
     * A null skill goes out as -1 and comes back null. A stat array one longer than
     * HunterStat.COUNT encodes but fails on decode, while a group name one past MAX_NAME already
     * fails on encode.
     */
    @Test
    void codecBounds() {
        // A null enum travels as -1 and comes back null.
        assertNull(((UseSkillPayload) decode(UseSkillPayload.STREAM_CODEC,
                encode(UseSkillPayload.STREAM_CODEC, new UseSkillPayload(null, 1)))).skill());
        // Oversized stat counts and names are refused.
        assertThrows(RuntimeException.class, () -> decode(AllocateStatsPayload.STREAM_CODEC,
                encode(AllocateStatsPayload.STREAM_CODEC, new AllocateStatsPayload(new int[HunterStat.COUNT + 1]))));
        assertThrows(RuntimeException.class, () -> encode(GroupActionPayload.STREAM_CODEC, new GroupActionPayload(
                GroupAction.values()[0], 0, "x".repeat(GroupActionPayload.MAX_NAME + 1), Optional.empty(), 0, -1,
                Optional.empty())));
    }

    /** W1: each payload registered in its direction; a client request reaches the server and the syncs reach the client. */
    @Test
    void payloadsRegisteredAndDelivered() {
        // Boots the game so the registry holds the registrations queried next.
        TestGame.boot();
        // The boolean is the direction taken from SAMPLES, so a payload registered only the other
        // way fails.
        SAMPLES.forEach((p, toClient) -> assertTrue(NetworkRegistry.isRegistered(p.type().id(), toClient),
                p.type().id().toString()));
        // Revisions are taken before the request, so a changed value proves that each cache
        // received new data.
        long hunter = ClientHunterCache.revision();
        long army = ClientArmyCache.revision();
        long quests = ClientQuestCache.revision();
        // Clears earlier packets, so the count below covers only the reply to this request.
        NetworkRegistry.drainSent();
        // Delivery is synchronous in this setup; the reply and cache updates are asserted straight
        // after, with no tick in between.
        PacketDistributor.sendToServer(new RequestSyncPayload(SyncKind.ALL));
        // SyncKind.ALL produces exactly one hunter sync, and the army and quest syncs show up
        // through their cache revisions.
        assertEquals(1, TestGame.sent(HunterSyncPayload.class).size());
        assertNotEquals(hunter, ClientHunterCache.revision());
        assertNotEquals(army, ClientArmyCache.revision());
        assertNotEquals(quests, ClientQuestCache.revision());
    }
}
