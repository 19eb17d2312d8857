// Stand-in for the host's net.minecraft.world.entity.EntityAttachments (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.phys.Vec3;

/** The attachment points of one entity, computed from its current size. */
public class EntityAttachments {

    private final Entity entity;

    public EntityAttachments(Entity entity) {
        this.entity = entity;
    }

    /** The point (relative to the entity's feet, rotated by {@code yRot}) or null when there is none. */
    @Nullable
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        if (index != 0) {
            return null;
        }
        return get(attachment, index, yRot);
    }

    /** The point (relative to the entity's feet) of {@code attachment}. */
    public Vec3 get(EntityAttachment attachment, int index, float yRot) {
        float h = entity.getBbHeight();
        return switch (attachment) {
            case NAME_TAG -> new Vec3(0.0, h + 0.5, 0.0);
            case PASSENGER -> new Vec3(0.0, h, 0.0);
            case WARDEN_CHEST -> new Vec3(0.0, h / 2.0, 0.0);
            case VEHICLE -> Vec3.ZERO;
        };
    }
}
