// Stand-in for DataFixerUpper's com.mojang.serialization.Decoder (Minecraft 1.21.1 host): plain, written from the mod's calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** Reads a value from a serialized form. */
public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }
}
