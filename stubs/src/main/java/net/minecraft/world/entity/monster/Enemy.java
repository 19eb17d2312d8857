// Stand-in for the host's net.minecraft.world.entity.monster.Enemy (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** Marks a hostile creature. */
public interface Enemy {
}
