// Stand-in for the host's net.minecraft.world.entity.npc.Npc (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.npc;

/** Marks a non-player character. */
public interface Npc {
}
