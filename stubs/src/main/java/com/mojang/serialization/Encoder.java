// Stand-in for DataFixerUpper's com.mojang.serialization.Encoder (Minecraft 1.21.1 host): plain, written from the mod's calls.
package com.mojang.serialization;

/** Turns a value into a serialized form. */
public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
