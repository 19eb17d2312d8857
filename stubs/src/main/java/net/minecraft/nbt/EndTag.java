// Stand-in for the host's net.minecraft.nbt.EndTag (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;

/** The end marker tag (also the element type of an empty list). */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public int sizeInBytes() {
        return 8;
    }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
