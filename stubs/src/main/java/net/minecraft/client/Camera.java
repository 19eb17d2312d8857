// Stand-in for the host's net.minecraft.client.Camera (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The viewpoint of a frame: the eye of the camera entity (moved back by the detached distance
 * in third person) with its yaw and pitch; {@link #rotation()} faces the view direction.
 */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private float roll;
    private boolean detached;
    private boolean initialized;
    @Nullable
    private Entity entity;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eye for the partial tick. */
    public void setup(@Nullable Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.initialized = entity != null;
        if (entity == null) {
            return;
        }
        setRotation(entity.getViewYRot(partialTick) + (mirrored ? 180f : 0f),
                mirrored ? -entity.getViewXRot(partialTick) : entity.getViewXRot(partialTick));
        position = entity.getEyePosition(partialTick);
    }

    /** Moves the camera back along its view by the distance (third person). */
    public void moveBack(double distance) {
        Vector3f look = getLookVector();
        position = position.subtract(look.x() * distance, look.y() * distance, look.z() * distance);
    }

    public void setRotation(float yRot, float xRot) {
        setRotation(yRot, xRot, 0f);
    }

    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f),
                -roll * ((float) Math.PI / 180f));
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }

    public BlockPos getBlockPosition() {
        return BlockPos.containing(position);
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getRoll() {
        return roll;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return new Vector3f(0f, 0f, -1f).rotate(rotation);
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
