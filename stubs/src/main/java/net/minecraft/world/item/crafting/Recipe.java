// Stand-in for the host's net.minecraft.world.item.crafting.Recipe (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.crafting;

/** A recipe (the stand-in keeps no matching logic). */
public interface Recipe<T> {
}
