// Stand-in for the host's net.minecraft.client.multiplayer.ClientPacketListener (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The client's connection. In the stand-in the server is in the same process: the player list is
 * read from the server's player list, and a command is run at once as the linked server player.
 */
public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    /** The server this connection talks to (in-process). */
    public MinecraftServer server() {
        return server;
    }

    /** Runs a command (without its slash) as this client's player. */
    public void sendCommand(String command) {
        sentCommands.add(command);
        server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command);
    }

    /** The commands sent so far. */
    public List<String> sentCommands() {
        return List.copyOf(sentCommands);
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }

    @Nullable
    public PlayerInfo getPlayerInfo(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            out.add(new PlayerInfo(player.getGameProfile()));
        }
        return out;
    }
}
