// Stand-in for the host's net.minecraft.network.codec.StreamMemberEncoder (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.codec;

/** An encoder written as a method of the value (value first, then buffer). */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
