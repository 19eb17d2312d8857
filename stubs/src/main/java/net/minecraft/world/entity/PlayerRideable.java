// Stand-in for the host's net.minecraft.world.entity.PlayerRideable (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** Marks an entity a player may ride. */
public interface PlayerRideable {
}
