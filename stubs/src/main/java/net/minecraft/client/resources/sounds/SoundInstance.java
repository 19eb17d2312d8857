// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound asked to play: which, where, how loud and at what pitch. */
public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    /** Whether the position is relative to the listener (UI sounds). */
    boolean isRelative();
}
