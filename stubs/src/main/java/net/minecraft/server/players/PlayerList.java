// Stand-in for the host's net.minecraft.server.players.PlayerList (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

/**
 * The server's online players (join order), by UUID and name, with their op levels. Joining reads the
 * player's saved data (world/playerdata/uuid.dat), adds the player to its level and posts
 * PlayerLoggedInEvent; leaving posts PlayerLoggedOutEvent and saves the player there; respawning
 * posts PlayerRespawnPositionEvent, PlayerEvent.Clone and PlayerRespawnEvent.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Joins a player through a connection: play listener, level, list, then PlayerLoggedInEvent. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        join(player);
    }

    /** Joins a player without a network connection (the loader's own player). */
    public void placeNewPlayer(ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, null, player,
                CommonListenerCookie.createInitial(player.getGameProfile(), false));
        join(player);
    }

    private void join(ServerPlayer player) {
        Path file = playerFile(player);
        if (Files.isRegularFile(file)) {
            try {
                player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load player data " + file, e);
            }
        }
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Posts PlayerLoggedOutEvent, saves the player, then takes it out of its level and the list. */
    public void remove(ServerPlayer player) {
        if (!playersByUUID.containsKey(player.getUUID())) {
            return;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Path file = playerFile(player);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save player data " + file, e);
        }
        player.stopRiding();
        player.serverLevel().removeEntity(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID());
        player.disconnect();
    }

    /**
     * Replaces the player with a fresh one at the respawn position (after PlayerRespawnPositionEvent),
     * copying what survives, then posts PlayerEvent.Clone and PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything, Entity.RemovalReason reason) {
        ServerLevel overworld = server.overworld();
        Vec3 spawn = Vec3.atBottomCenterOf(overworld.getSharedSpawnPos());
        DimensionTransition transition = new DimensionTransition(overworld, spawn, Vec3.ZERO,
                overworld.getSharedSpawnAngle(), 0.0F, DimensionTransition.DO_NOTHING);
        PlayerRespawnPositionEvent posEvent = NeoForge.EVENT_BUS.post(
                new PlayerRespawnPositionEvent(old, transition, false));
        transition = posEvent.getDimensionTransition();

        old.serverLevel().removeEntity(old, reason);
        players.remove(old);
        ServerLevel level = transition.newLevel() != null ? transition.newLevel() : overworld;
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile(), old.clientInformation());
        fresh.setId(old.getId());
        fresh.restoreFrom(old, keepEverything);
        fresh.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(),
                transition.xRot());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        players.add(fresh);
        playersByUUID.put(fresh.getUUID(), fresh);
        level.addFreshEntity(fresh);
        transition.postDimensionTransition().onTransition(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    private Path playerFile(ServerPlayer player) {
        return server.getServerDirectory().resolve("world").resolve("playerdata").resolve(player.getUUID() + ".dat");
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getGameProfile().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    public int getPlayerCount() {
        return players.size();
    }

    public String[] getPlayerNamesArray() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = players.get(i).getGameProfile().getName();
        }
        return names;
    }

    /** Makes the profile an operator with the given permission level (1 to 4). */
    public void op(GameProfile profile, int level) {
        ops.put(profile.getId(), level);
    }

    public void op(GameProfile profile) {
        op(profile, 4);
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    public int getOpLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }

    /** Sends the message to every player (chat or action bar). */
    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer p : players) {
            p.displayClientMessage(message, actionBar);
        }
    }

    /** The level a dimension key names on this server. */
    public ServerLevel levelOf(net.minecraft.resources.ResourceKey<Level> key) {
        return server.getLevel(key);
    }
}
