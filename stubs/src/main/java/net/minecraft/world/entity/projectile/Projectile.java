// Stand-in for the host's net.minecraft.world.entity.projectile.Projectile (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Something shot or thrown, credited to an owner. Each tick (see {@link #moveAndHit}) it moves by its
 * motion; the first hittable entity along the way, else a non-air block at the new position, is hit.
 */
public abstract class Projectile extends Entity implements TraceableEntity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Override
    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && level() != null) {
            cachedOwner = level().getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public boolean ownedBy(Entity entity) {
        return entity != null && entity.getUUID().equals(ownerUUID);
    }

    /** Sets the motion toward (x, y, z) at {@code velocity}, spread by {@code inaccuracy}, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0172275 * inaccuracy;
        dir = dir.add(random.triangle(0.0, spread), random.triangle(0.0, spread), random.triangle(0.0, spread))
                .scale(velocity);
        setDeltaMovement(dir);
        double horizontal = dir.horizontalDistance();
        setYRot((float) (Math.atan2(dir.x, dir.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(dir.y, horizontal) * (180.0 / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots along the given rotation. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity,
                                  float inaccuracy) {
        float rad = (float) (Math.PI / 180.0);
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + roll) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        // The shooter's own motion is not added in this stub, unlike Minecraft, which adds it to
        // the shot.
        shoot(x, y, z, velocity, inaccuracy);
    }

    /** Alive, not a spectator, pickable, and not the owner. */
    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || target.isSpectator() || !target.isPickable()) {
            return false;
        }
        Entity owner = getOwner();
        // The owner can never be hit here, unlike Minecraft, where a projectile that has left its
        // owner's box can hit it.
        return owner == null || target != owner;
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    /**
     * Moves one tick's motion and reports the first hit along the way, if any: ProjectileImpactEvent
     * (cancellable: the projectile passes through) is posted before {@link #onHit}.
     */
    protected void moveAndHit() {
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = null;
        if (level() != null) {
            List<Entity> candidates = level().getEntities(this, getBoundingBox().expandTowards(motion).inflate(1.0),
                    this::canHitEntity);
            double best = Double.MAX_VALUE;
            for (Entity e : candidates) {
                AABB box = e.getBoundingBox().inflate(0.3);
                Vec3 at = box.contains(from) ? from : box.clip(from, to).orElse(null);
                if (at != null && from.distanceToSqr(at) < best) {
                    best = from.distanceToSqr(at);
                    hit = new EntityHitResult(e, at);
                }
            }
            if (hit == null) {
                BlockPos pos = BlockPos.containing(to);
                // Only the block at the end point is tested, and an entity hit wins even behind a
                // wall, unlike Minecraft, which ray-traces blocks along the move and hits entities
                // only before the block.
                if (!level().getBlockState(pos).isAir()) {
                    hit = new BlockHitResult(to, Direction.getNearest(-motion.x, -motion.y, -motion.z), pos, false);
                }
            }
        }
        setPos(to.x, to.y, to.z);
        if (hit != null && !isRemoved()
                && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
            onHit(hit);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
    }
}
