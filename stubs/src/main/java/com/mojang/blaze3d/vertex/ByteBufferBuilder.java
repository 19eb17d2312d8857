// Stand-in for the host's com.mojang.blaze3d.vertex.ByteBufferBuilder (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.vertex;

/** Backing store for an immediate buffer source; the stand-in keeps only its capacity. */
public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public int capacity() {
        return capacity;
    }

    @Override
    public void close() {
    }
}
