// Stand-in for the host's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Posted when the client player joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final MultiPlayerGameMode gameMode;
    @Nullable
    private final LocalPlayer player;
    @Nullable
    private final ClientPacketListener connection;

    protected ClientPlayerNetworkEvent(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player,
                                       @Nullable ClientPacketListener connection) {
        this.gameMode = gameMode;
        this.player = player;
        this.connection = connection;
    }

    @Nullable
    public MultiPlayerGameMode getMultiPlayerGameMode() {
        return gameMode;
    }

    @Nullable
    public LocalPlayer getPlayer() {
        return player;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The player joined a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(MultiPlayerGameMode gameMode, LocalPlayer player, ClientPacketListener connection) {
            super(gameMode, player, connection);
        }
    }

    /** The player is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode gameMode, @Nullable LocalPlayer player,
                          @Nullable ClientPacketListener connection) {
            super(gameMode, player, connection);
        }
    }
}
