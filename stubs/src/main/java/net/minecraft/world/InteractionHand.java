// Stand-in for the host's net.minecraft.world.InteractionHand (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world;

/** The hand a player uses. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
