// Stand-in for the host's net.minecraft.world.entity.projectile.ShulkerBullet (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * A shulker's homing bullet: steers toward its target at 0.15 blocks a tick; 4 damage and 10 s of
 * levitation to what it hits; gone on any hit.
 */
public class ShulkerBullet extends Projectile {
    @Nullable
    private Entity finalTarget;
    private Direction.Axis currentMoveAxis;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(shooter);
        moveTo(shooter.getX(), shooter.getY() + shooter.getBbHeight() / 2.0, shooter.getZ(), shooter.getYRot(),
                shooter.getXRot());
        this.finalTarget = target;
        this.currentMoveAxis = axis;
    }

    @Nullable
    public Entity getTarget() {
        return finalTarget;
    }

    public Direction.Axis getMoveAxis() {
        return currentMoveAxis;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && finalTarget != null && finalTarget.isAlive()) {
            Vec3 to = new Vec3(finalTarget.getX(), finalTarget.getY() + finalTarget.getBbHeight() / 2.0,
                    finalTarget.getZ());
            // This stub heads straight at the target's middle each tick and keeps its last motion
            // once the target is gone, unlike Minecraft, whose bullet turns along one axis at a
            // time and falls without a target.
            setDeltaMovement(to.subtract(position()).normalize().scale(0.15));
        }
        moveAndHit();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        Entity owner = getOwner();
        LivingEntity livingOwner = owner instanceof LivingEntity l ? l : null;
        if (target.hurt(damageSources().mobProjectile(this, livingOwner), 4.0F) && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200), owner);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            discard();
        }
    }
}
