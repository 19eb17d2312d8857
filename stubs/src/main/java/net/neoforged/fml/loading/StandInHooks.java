// Stand-in for the host's net.neoforged.fml.loading.StandInHooks (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** The loader's calls into the rest of the stand-in host (server, entities, client). */
final class StandInHooks {
    /** How many packets of each connection were already reported. */
    private static final Map<Object, Integer> REPORTED_PACKETS = new IdentityHashMap<>();
    private static int reportedScreens;

    private StandInHooks() {
    }

    /** Hands the attribute sets the mod put to the host, so new entities of those types get them. */
    static void attributes(EntityAttributeCreationEvent event) {
        event.getAttributes().forEach(DefaultAttributes::put);
    }

    /** Creates the in-process client with the run directory as its game directory. */
    static void clientStart(Path runDir) {
        Minecraft.reset(runDir.toFile());
    }

    /** Client registration events (key mappings, layers, renderers, particles, GUI layers, menu screens). */
    static void clientSetup(IEventBus modBus, ModContainer container) {
        Minecraft.getInstance().postRegistrationEvents(modBus);
    }

    /** Posts RegisterCommandsEvent with the server's dispatcher. */
    static void registerCommands(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                server.getCommands().getSelection(), server.getCommands().getBuildContext()));
    }

    /** The in-process client joins the world as the (already logged in) player. */
    static void clientJoin(MinecraftServer server, ServerPlayer player) {
        Minecraft.getInstance().joinWorld(server, player);
    }

    /** One client tick (after the server tick, as the integrated client would). */
    static void clientTick() {
        Minecraft.getInstance().tick();
    }

    /** Whether the client runs (until {@code Minecraft.stop()}). */
    static boolean clientRunning() {
        return Minecraft.getInstance().isRunning();
    }

    /** The client's local player, or null. */
    static Player clientPlayer() {
        return Minecraft.getInstance().player;
    }

    /** What the player was told since the last call (action bar lines marked). */
    static List<Component> drainMessages(ServerPlayer player) {
        List<Component> out = new ArrayList<>(player.messages);
        player.messages.clear();
        for (Component c : player.actionBarMessages) {
            out.add(Component.literal("[action bar] ").append(c));
        }
        player.actionBarMessages.clear();
        return out;
    }

    /** Packets (titles, sounds...) sent to the player's connection since the last call. */
    static List<String> drainPackets(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        if (player.connection == null) {
            return out;
        }
        List<Packet<?>> sent = player.connection.getSentPackets();
        int from = REPORTED_PACKETS.getOrDefault(player.connection, 0);
        for (int i = from; i < sent.size(); i++) {
            out.add(String.valueOf(sent.get(i)));
        }
        REPORTED_PACKETS.put(player.connection, sent.size());
        return out;
    }

    /** Screens the client showed since the last call. */
    static List<String> drainShown() {
        List<String> log = Minecraft.getInstance().screenLog();
        List<String> out = new ArrayList<>(log.subList(Math.min(reportedScreens, log.size()), log.size()));
        reportedScreens = log.size();
        return out;
    }
}
