// Stand-in for the host's net.minecraft.world.ContainerListener (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world;

/** Told when a simple container changes. */
@FunctionalInterface
public interface ContainerListener {
    void containerChanged(Container container);
}
