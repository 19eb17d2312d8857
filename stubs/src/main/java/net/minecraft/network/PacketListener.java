// Stand-in for the host's net.minecraft.network.PacketListener (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network;

/** Something that handles packets of one side of a connection. */
public interface PacketListener {
}
