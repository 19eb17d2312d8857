// Stand-in for the host's net.minecraft.world.entity.TraceableEntity (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

/** An entity that remembers who made it. */
public interface TraceableEntity {

    @Nullable
    Entity getOwner();
}
