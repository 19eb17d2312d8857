// Stand-in for the host's net.minecraft.nbt.ListTag (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type (the first added fixes it). */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public byte getElementType() {
        return type;
    }

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) {
            return false;
        }
        if (type == TAG_END || list.isEmpty()) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    @Override
    public boolean add(Tag tag) {
        // A tag of the wrong type makes this return false; the real ListTag throws
        // UnsupportedOperationException here, as add(int, Tag) does.
        if (!accepts(tag)) {
            return false;
        }
        list.add(tag);
        return true;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        // On a one-element list a tag of another type is stored without throwing, and the recorded
        // type stays as it was; the real ListTag throws for any mismatch.
        if (!accepts(tag) && list.size() > 1) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        return list.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag t = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return t;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    /** The element at the index, or null when out of range. */
    private Tag at(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public CompoundTag getCompound(int index) {
        return at(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(int index) {
        return at(index) instanceof ListTag l ? l : new ListTag();
    }

    public String getString(int index) {
        Tag t = at(index);
        // A tag that is not a string gives its getAsString; the real getString gives toString (the
        // SNBT form) for it.
        return t == null ? "" : t.getAsString();
    }

    /** The number at the index, or a zero when out of range or not a number. */
    private NumericTag num(int index) {
        // Any number tag is converted by the getters below; the real ListTag's getInt, getFloat
        // and the like give zero unless the element has exactly that type.
        return at(index) instanceof NumericTag n ? n : ByteTag.ZERO;
    }

    public int getInt(int index) {
        return num(index).getAsInt();
    }

    public short getShort(int index) {
        return num(index).getAsShort();
    }

    public long getLong(int index) {
        return num(index).getAsLong();
    }

    public float getFloat(int index) {
        return num(index).getAsFloat();
    }

    public double getDouble(int index) {
        return num(index).getAsDouble();
    }

    public int[] getIntArray(int index) {
        return at(index) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    public long[] getLongArray(int index) {
        return at(index) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0];
    }

    @Override
    public ListTag copy() {
        List<Tag> c = new ArrayList<>(list.size());
        for (Tag t : list) {
            c.add(t.copy());
        }
        return new ListTag(c, type);
    }

    @Override
    public int sizeInBytes() {
        int s = 37 + 4 * list.size();
        for (Tag t : list) {
            s += t.sizeInBytes();
        }
        return s;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte t = list.isEmpty() ? TAG_END : type;
        out.writeByte(t);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            b.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return b.append(']').toString();
    }
}
