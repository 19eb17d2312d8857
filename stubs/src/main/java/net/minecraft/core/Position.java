// Stand-in for the host's net.minecraft.core.Position (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

/** Anything with a double x/y/z. */
public interface Position {
    double x();

    double y();

    double z();
}
