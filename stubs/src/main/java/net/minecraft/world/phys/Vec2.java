// Stand-in for the host's net.minecraft.world.phys.Vec2 (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.phys;

/** An immutable float pair (also used for rotations: x = pitch, y = yaw). */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0f, 0f);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 scale(float f) {
        return new Vec2(x * f, y * f);
    }

    public Vec2 add(Vec2 o) {
        return new Vec2(x + o.x, y + o.y);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }
}
