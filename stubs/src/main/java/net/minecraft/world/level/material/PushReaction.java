// Stand-in for the host's net.minecraft.world.level.material.PushReaction (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

/** How a piston treats a block or entity. */
public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
