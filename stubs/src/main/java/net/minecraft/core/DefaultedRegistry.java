// Stand-in for the host's net.minecraft.core.DefaultedRegistry (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A registry with a default key, reported for values that are not registered. */
public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
