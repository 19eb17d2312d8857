// Stand-in for the host's net.minecraft.core.WritableRegistry (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

/** A registry that accepts new entries. */
public interface WritableRegistry<T> extends Registry<T> {
}
