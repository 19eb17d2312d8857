// Stand-in for the host's net.minecraft.world.phys.HitResult (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** The result of a ray trace: where it stopped and what it hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public double distanceTo(Entity entity) {
        double dx = location.x - entity.getX();
        double dy = location.y - entity.getY();
        double dz = location.z - entity.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public abstract Type getType();

    public Vec3 getLocation() {
        return location;
    }

    /** What kind of thing was hit. */
    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
