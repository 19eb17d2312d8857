// Stand-in for the host's net.minecraft.server.network.ServerGamePacketListenerImpl (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's play connection on the server: records every packet sent to the client, and knows
 * which payload channels the client has (all of them unless the host restricted the set).
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private final Connection connection;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private Set<ResourceLocation> channels;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player,
            CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public Connection getConnection() {
        return connection;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Points the connection at the respawned player. */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
    }

    public List<Packet<?>> getSentPackets() {
        return sentPackets;
    }

    /** Restricts the channels the client is said to have (null: all). */
    public void setChannels(Set<ResourceLocation> channels) {
        this.channels = channels;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels == null || channels.contains(type.id());
    }

    public boolean hasChannel(ResourceLocation id) {
        return channels == null || channels.contains(id);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }

    public void disconnect(net.minecraft.network.chat.Component reason) {
        server.getPlayerList().remove(player);
    }
}
