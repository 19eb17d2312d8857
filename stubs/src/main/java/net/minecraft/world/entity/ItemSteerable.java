// Stand-in for the host's net.minecraft.world.entity.ItemSteerable (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** An entity a rider steers with an item. */
public interface ItemSteerable {

    boolean boost();
}
