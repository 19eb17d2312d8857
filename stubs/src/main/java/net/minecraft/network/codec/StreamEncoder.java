// Stand-in for the host's net.minecraft.network.codec.StreamEncoder (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
