// Stand-in for the host's net.minecraft.nbt.CollectionTag (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.nbt;

import java.util.AbstractList;

/** Base of the list-like tags (list and number arrays). */
public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    protected CollectionTag() {
    }

    /** Id of the element tags. */
    public abstract byte getElementType();
}
