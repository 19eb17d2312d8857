// Stand-in for the host's net.minecraft.world.entity.animal.FlyingAnimal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal;

/** A creature that flies. */
public interface FlyingAnimal {
    boolean isFlying();
}
