// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps (Minecraft 1.21.1 host): plain, written from the mod's calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** How to build and read one serialized format (NBT, JSON...). */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    default T createByte(byte v) {
        return createNumeric(v);
    }

    default T createShort(short v) {
        return createNumeric(v);
    }

    default T createInt(int v) {
        return createNumeric(v);
    }

    default T createLong(long v) {
        return createNumeric(v);
    }

    default T createFloat(float v) {
        return createNumeric(v);
    }

    default T createDouble(double v) {
        return createNumeric(v);
    }

    default T createBoolean(boolean v) {
        return createByte((byte) (v ? 1 : 0));
    }

    T createString(String v);

    T createList(Stream<T> values);

    T createMap(Map<T, T> map);

    default T createIntList(java.util.stream.IntStream values) {
        return createList(values.mapToObj(this::createInt));
    }

    default T emptyMap() {
        return createMap(Map.of());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** A new map: the given one plus key=value. */
    DataResult<T> mergeToMap(T map, T key, T value);

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> r = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) {
            r = r.flatMap(m -> mergeToMap(m, e.getKey(), e.getValue()));
        }
        return r;
    }

    /**
     * Unlike DataFixerUpper, where getList gives a DataResult of a Consumer that feeds each
     * element to a consumer it is handed, this stub collects the stream into a List.
     */
    default DataResult<List<T>> getList(T input) {
        return getStream(input).map(Stream::toList);
    }
}
