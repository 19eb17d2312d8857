// Stand-in for the host's net.minecraft.network.protocol.PacketFlow (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.protocol;

/** Direction a connection's packets travel. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND;

    public PacketFlow getOpposite() {
        return this == CLIENTBOUND ? SERVERBOUND : CLIENTBOUND;
    }
}
