// Stand-in for the host's net.minecraft.network.protocol.Packet (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A network packet for listeners of type T. */
public interface Packet<T extends PacketListener> {
}
