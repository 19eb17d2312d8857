// Stand-in for the host's net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Ray tests against entities, and the arrow a mob shoots. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The entity (other than {@code shooter}) in {@code box} accepted by {@code filter} whose box, grown by
     * nothing (pick radius 0), the segment from..to first enters, within {@code maxDistanceSqr} of {@code from}.
     */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB eBox = e.getBoundingBox();
            if (eBox.contains(from)) {
                if (best >= 0.0) {
                    found = e;
                    foundAt = from;
                    best = 0.0;
                }
                continue;
            }
            Optional<Vec3> clip = eBox.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best || best == 0.0 && found == null) {
                    found = e;
                    foundAt = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** As above for a projectile in {@code level}: each box grown by 0.3, no distance limit beyond the segment. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.getEntities(projectile, box, filter)) {
            AABB eBox = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> clip = eBox.contains(from) ? Optional.of(from) : eBox.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                    foundAt = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** The arrow {@code shooter} fires: owned by it, one of {@code arrowStack}. */
    public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrowStack, float velocity,
                                            @Nullable ItemStack weapon) {
        return new Arrow(shooter.level(), shooter, arrowStack.copyWithCount(1), weapon);
    }
}
