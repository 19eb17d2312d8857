// Stand-in for the host's net.minecraft.nbt.CompoundTag (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/** A string-keyed map of tags. Getters return zero/empty defaults for missing or mistyped keys. */
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags;

    /**
     * A LinkedHashMap keeps keys in insertion order, so write and toString follow that order,
     * where Minecraft's default compound uses a HashMap with no fixed order.
     */
    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    protected CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /** Puts a tag and returns the one it replaced (or null). */
    public Tag put(String key, Tag value) {
        if (value == null) {
            // A null value throws NullPointerException here, where Minecraft throws
            // IllegalArgumentException with the same message. The typed putters do not pass
            // through this check.
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        tags.put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putUUID(String key, UUID value) {
        tags.put(key, NbtUtils.createUUID(value));
    }

    public void putByteArray(String key, byte[] value) {
        tags.put(key, new ByteArrayTag(value));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void putIntArray(String key, List<Integer> value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void putLongArray(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    public void putLongArray(String key, List<Long> value) {
        tags.put(key, new LongArrayTag(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /** True when the key holds a tag of the type (99 = any number). */
    public boolean contains(String key, int type) {
        int t = getTagType(key);
        if (t == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.size() == 4;
    }

    public UUID getUUID(String key) {
        Tag t = tags.get(key);
        if (t instanceof IntArrayTag a && a.size() == 4) {
            return NbtUtils.loadUUID(a);
        }
        throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with length 4 at key " + key);
    }

    /** The number under the key, or a zero when missing or not a number. */
    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : ByteTag.ZERO;
    }

    public byte getByte(String key) {
        return num(key).getAsByte();
    }

    public short getShort(String key) {
        return num(key).getAsShort();
    }

    public int getInt(String key) {
        return num(key).getAsInt();
    }

    public long getLong(String key) {
        return num(key).getAsLong();
    }

    public float getFloat(String key) {
        return num(key).getAsFloat();
    }

    public double getDouble(String key) {
        return num(key).getAsDouble();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public byte[] getByteArray(String key) {
        return tags.get(key) instanceof ByteArrayTag a ? a.getAsByteArray() : new byte[0];
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0];
    }

    /** The compound under the key, or a new empty (detached) one. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key when its elements have the type (or it is empty), else a new empty one. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) {
            return l;
        }
        return new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    /** Copies every entry of the other compound in, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.merge(oc);
            } else {
                tags.put(e.getKey(), v.copy());
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> m = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            m.put(e.getKey(), e.getValue().copy());
        }
        return new CompoundTag(m);
    }

    @Override
    public int sizeInBytes() {
        int s = 48;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            s += 28 + 2 * e.getKey().length() + 36 + e.getValue().sizeInBytes();
        }
        return s;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag t = e.getValue();
            out.writeByte(t.getId());
            out.writeUTF(e.getKey());
            t.write(out);
        }
        out.writeByte(TAG_END);
    }

    /** Read-only view of the entries. */
    public Map<String, Tag> entries() {
        return Collections.unmodifiableMap(tags);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag c && c.tags.equals(tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        // Entries print in insertion order, so {b:1,a:2} stays as it was put in, where Minecraft's
        // string form sorts the keys and gives {a:2,b:1}.
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) {
                b.append(',');
            }
            first = false;
            String k = e.getKey();
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
