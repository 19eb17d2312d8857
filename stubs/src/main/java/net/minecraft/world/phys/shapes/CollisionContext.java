// Stand-in for the host's net.minecraft.world.phys.shapes.CollisionContext (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is asking for a collision shape. */
public interface CollisionContext {
    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    /** The entity, or null when none. */
    Entity getEntity();
}
