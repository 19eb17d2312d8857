// Stand-in for the host's net.neoforged.neoforge.network.registration.NetworkRegistry (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The registered payloads and the in-process delivery: a sent payload is encoded with its codec,
 * decoded again and handed to the other side's handler. Every send is recorded.
 */
public final class NetworkRegistry {
    /** One registered payload type. */
    public record Registration(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, boolean toClient, String version) {
    }

    /** One sent payload: to a client (player is the receiver) or to the server (player is the sender). */
    public record Sent(boolean toClient, ServerPlayer player, CustomPacketPayload payload) {
    }

    private static final Map<ResourceLocation, Registration> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration> TO_SERVER = new HashMap<>();
    private static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final Set<Connection> MOCK_CONNECTIONS = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * The client-side player of a server player, or null when that player has no client in this
     * process (set by the loader when it runs a client).
     */
    public static volatile Function<ServerPlayer, Player> clientPlayerOf = p -> null;

    /** The server player behind the local client, or null (set by the loader when it runs a client). */
    public static volatile Supplier<ServerPlayer> clientServerPlayer = () -> null;

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, boolean toClient, String version) {
        Map<ResourceLocation, Registration> map = toClient ? TO_CLIENT : TO_SERVER;
        if (map.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        map.put(type.id(), new Registration(type, codec, handler, toClient, version));
    }

    /** Marks a connection built without networking (tests); it accepts every payload. */
    public static void configureMockConnection(Connection connection) {
        MOCK_CONNECTIONS.add(connection);
    }

    public static boolean isMockConnection(Connection connection) {
        return MOCK_CONNECTIONS.contains(connection);
    }

    /** Sends a payload to the client of the player. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Registration reg = TO_CLIENT.get(payload.type().id());
        if (reg == null) {
            throw new IllegalStateException("Unregistered server-to-client payload " + payload.type().id());
        }
        SENT.add(new Sent(true, player, payload));
        CustomPacketPayload copy = roundTrip(reg, payload);
        Player receiver = clientPlayerOf.apply(player);
        if (receiver != null) {
            deliver(reg, copy, receiver);
        }
    }

    /** Sends a payload from the local client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        Registration reg = TO_SERVER.get(payload.type().id());
        if (reg == null) {
            throw new IllegalStateException("Unregistered client-to-server payload " + payload.type().id());
        }
        ServerPlayer sender = clientServerPlayer.get();
        SENT.add(new Sent(false, sender, payload));
        CustomPacketPayload copy = roundTrip(reg, payload);
        if (sender != null) {
            deliver(reg, copy, sender);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload roundTrip(Registration reg, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        try {
            ((StreamCodec) reg.codec()).encode(buf, payload);
            return (CustomPacketPayload) ((StreamCodec) reg.codec()).decode(buf);
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Registration reg, CustomPacketPayload payload, Player receiver) {
        IPayloadContext context = () -> receiver;
        ((IPayloadHandler) reg.handler()).handle(payload, context);
    }

    /** Every payload sent so far, in order. */
    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /** Removes and returns the payloads sent so far. */
    public static List<Sent> drainSent() {
        synchronized (SENT) {
            List<Sent> out = new ArrayList<>(SENT);
            SENT.clear();
            return out;
        }
    }

    /** Whether a payload type is registered in the direction. */
    public static boolean isRegistered(ResourceLocation id, boolean toClient) {
        return (toClient ? TO_CLIENT : TO_SERVER).containsKey(id);
    }
}
