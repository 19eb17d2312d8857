// Stand-in for the host's net.minecraft.world.effect.MobEffectCategory (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.effect;

/** Whether an effect helps, harms or neither. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
