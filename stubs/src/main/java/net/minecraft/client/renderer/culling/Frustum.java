// Stand-in for the host's net.minecraft.client.renderer.culling.Frustum (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The view volume. The stand-in keeps a camera position and a view distance: a box is visible
 * when any part of it lies within that distance of the camera (no angle test).
 */
public class Frustum {
    private double camX;
    private double camY;
    private double camZ;
    private double viewDistance;

    public Frustum(Vec3 camera, double viewDistance) {
        prepare(camera.x, camera.y, camera.z);
        this.viewDistance = viewDistance;
    }

    public void prepare(double x, double y, double z) {
        camX = x;
        camY = y;
        camZ = z;
    }

    public boolean isVisible(AABB box) {
        double dx = Math.max(0, Math.max(box.minX - camX, camX - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camY, camY - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camZ, camZ - box.maxZ));
        return dx * dx + dy * dy + dz * dz <= viewDistance * viewDistance;
    }
}
