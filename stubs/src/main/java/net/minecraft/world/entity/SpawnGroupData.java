// Stand-in for the host's net.minecraft.world.entity.SpawnGroupData (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group. */
public interface SpawnGroupData {
}
