// Stand-in for the host's net.minecraft.nbt.NbtOps (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import com.mojang.datafixers.util.Pair;

/** Codec format over NBT tags. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number n) {
        return DoubleTag.valueOf(n.doubleValue());
    }

    @Override
    public Tag createByte(byte v) {
        return ByteTag.valueOf(v);
    }

    @Override
    public Tag createShort(short v) {
        return ShortTag.valueOf(v);
    }

    @Override
    public Tag createInt(int v) {
        return IntTag.valueOf(v);
    }

    @Override
    public Tag createLong(long v) {
        return LongTag.valueOf(v);
    }

    @Override
    public Tag createFloat(float v) {
        return FloatTag.valueOf(v);
    }

    @Override
    public Tag createDouble(double v) {
        return DoubleTag.valueOf(v);
    }

    @Override
    public Tag createBoolean(boolean v) {
        return ByteTag.valueOf(v);
    }

    @Override
    public Tag createString(String v) {
        return StringTag.valueOf(v);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(t -> {
            // Only the elements that do not fit are wrapped in a compound under the empty key;
            // once types mix, the real NbtOps turns every element into a compound, wrapping those
            // that need it.
            if (!l.add(t)) {
                // mixed element types: wrap each in a compound, as a list must be uniform
                CompoundTag c = new CompoundTag();
                c.put("", t);
                l.add(c);
            }
        });
        return l;
    }

    @Override
    public Tag createIntList(java.util.stream.IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag c = new CompoundTag();
        for (Map.Entry<Tag, Tag> e : map.entrySet()) {
            c.put(e.getKey().getAsString(), e.getValue());
        }
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof CollectionTag<?> c) {
            // Elements come back as stored; the real getStream unwraps compounds that hold a
            // single value under the empty key, as its createList writes them.
            return DataResult.success(c.stream().map(t -> (Tag) t));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        return DataResult.success(new MapLike<>() {
            @Override
            public Tag get(Tag key) {
                return c.get(key.getAsString());
            }

            @Override
            public Tag get(String key) {
                return c.get(key);
            }

            @Override
            public Stream<Pair<Tag, Tag>> entries() {
                return c.getAllKeys().stream().map(k -> Pair.of((Tag) StringTag.valueOf(k), c.get(k)));
            }

            @Override
            public String toString() {
                return c.toString();
            }
        });
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        }
        if (!(key instanceof StringTag)) {
            return DataResult.error(() -> "key is not a string: " + key);
        }
        CompoundTag out = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        out.put(key.getAsString(), value);
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
