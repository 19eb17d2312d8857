// Stand-in for the host's net.minecraft.client.model.geom.builders.CubeDeformation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model.geom.builders;

/** How far a box grows outward on each axis, in pixels. */
public final class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0f);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation extend(float amount) {
        return new CubeDeformation(growX + amount, growY + amount, growZ + amount);
    }

    public CubeDeformation extend(float x, float y, float z) {
        return new CubeDeformation(growX + x, growY + y, growZ + z);
    }
}
