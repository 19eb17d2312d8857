// Stand-in for the host's net.minecraft.world.level.ExplosionDamageCalculator (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

/** Decides explosion effects; the stand-in uses the defaults. */
public class ExplosionDamageCalculator {
}
