// Stand-in for the host's net.minecraft.world.damagesource.DamageScaling (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.damagesource;

/** When damage of a type grows with difficulty. */
public enum DamageScaling {
    NEVER,
    WHEN_CAUSED_BY_LIVING_NON_PLAYER,
    ALWAYS
}
