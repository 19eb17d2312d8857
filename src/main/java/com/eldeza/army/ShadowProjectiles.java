package com.eldeza.army;

import com.eldeza.shadow.ShadowEntity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ranged shadow projectiles: arrows, fireballs and frost. Each is a vanilla projectile owned by the
 * shadow; friendly fire is blocked by overriding {@code canHitEntity} with {@link #hittable}, which
 * uses {@link ShadowTargeting#canTarget}. Every projectile discards itself after a fixed lifetime
 * and is never saved with the world.
 */
public final class ShadowProjectiles {
    private ShadowProjectiles() {}

    /** Max ticks a shadow projectile lives before discarding (~5s). */
    private static final int MAX_LIFETIME = 100;

    /**
     * Whether a projectile owned by {@code projectileOwner} may hit {@code target}. A living shadow
     * owner applies its own {@link ShadowTargeting} rules; otherwise only {@link Enemy} mobs are hit.
     */
    static boolean hittable(Entity projectileOwner, Entity target) {
        if (!(target instanceof LivingEntity living)) return false;
        // The two-argument canTarget is used here, with no ordered-target flag for projectiles.
        if (projectileOwner instanceof ShadowEntity shadow && shadow.isAlive()) {
            return ShadowTargeting.canTarget(shadow, living);
        }
        // Owner no longer alive: strike only hostile mobs.
        return target instanceof Enemy;
    }

    /** Fires an arrow from {@code shooter} at {@code target}, filtered by {@link #hittable}. */
    public static void shootArrow(ShadowEntity shooter, LivingEntity target, float damage) {
        Level level = shooter.level();
        Arrow arrow = new Arrow(level, shooter, new ItemStack(Items.ARROW), null) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(shooter, e);
            }

            @Override
            protected void onHitBlock(BlockHitResult result) {
                super.onHitBlock(result);
                // The arrow is discarded on block impact, so it never stays stuck in terrain.
                discard();
            }

            @Override
            public void tick() {
                super.tick();
                // Arrows live 200 ticks, twice the fireball and frost lifetime. Removal happens
                // only on the server.
                if (tickCount > MAX_LIFETIME * 2 && !level().isClientSide) discard();
            }

            @Override
            public boolean shouldBeSaved() {
                return false; // a transient projectile must not be written into the world save
            }
        };
        // Pickup is disallowed, so the ItemStack given to the constructor can't be collected.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Arrow hit damage scales with speed, so dividing by the launch velocity 1.6 roughly
        // restores the requested damage. Damage 8 gives a base of 5; the floor is 0.5.
        arrow.setBaseDamage(Math.max(0.5, damage / 1.6));
        aim(shooter, target, arrow::shoot, arrow.getY(), 1.6F, 2.0F);
        level.addFreshEntity(arrow);
    }

    /** Fires a fireball (direct damage, no block griefing) aimed at {@code target}, credited to the owner. */
    public static void shootFireball(ShadowEntity shooter, LivingEntity target, float damage) {
        Level level = shooter.level();
        Vec3 dir = new Vec3(
                target.getX() - shooter.getX(),
                target.getY(0.5) - shooter.getY(0.5),
                target.getZ() - shooter.getZ()).normalize();
        // The direction runs from the shooter's mid-height to the target's mid-height, normalized
        // to unit length.
        SmallFireball fb = new SmallFireball(level, shooter, dir) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(shooter, e);
            }

            @Override
            protected void onHitEntity(EntityHitResult result) {
                if (level().isClientSide) return;
                Entity e = result.getEntity();
                // mobProjectile with the living owner credits the hit to the shadow.
                Entity owner = getOwner();
                // The vanilla entity-hit handling isn't called, so only this damage applies.
                e.hurt(damageSources().mobProjectile(this, owner instanceof LivingEntity l ? l : null), damage);
            }

            @Override
            protected void onHitBlock(BlockHitResult result) {
                // Never ignite terrain.
            }

            @Override
            public void tick() {
                super.tick();
                if (tickCount > MAX_LIFETIME && !level().isClientSide) discard();
            }

            @Override
            public boolean shouldBeSaved() {
                return false;
            }
        };
        // The spawn point is half a block above the shooter's mid-height.
        fb.setPos(shooter.getX(), shooter.getY(0.5) + 0.5, shooter.getZ());
        level.addFreshEntity(fb);
    }

    /** Fires a slowing frost projectile at {@code target}, filtered by {@link #hittable}. */
    public static void shootFrost(ShadowEntity shooter, LivingEntity target, float damage) {
        Level level = shooter.level();
        Snowball ball = new Snowball(level, shooter) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(shooter, e);
            }

            @Override
            protected void onHitEntity(EntityHitResult result) {
                if (level().isClientSide) return;
                Entity e = result.getEntity();
                Entity owner = getOwner();
                if (e.hurt(damageSources().mobProjectile(this, owner instanceof LivingEntity l ? l : null), damage)
                        && e instanceof LivingEntity le) {
                    // Slowness is applied only when the hurt call reports damage taken: 60 ticks
                    // at amplifier 1, which is level II.
                    le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), owner);
                }
            }

            @Override
            public void tick() {
                super.tick();
                if (tickCount > MAX_LIFETIME && !level().isClientSide) discard();
            }

            @Override
            public boolean shouldBeSaved() {
                return false;
            }
        };
        // Frost uses twice the arrow's inaccuracy (4.0 vs 2.0).
        aim(shooter, target, ((Projectile) ball)::shoot, ball.getY(), 1.6F, 4.0F);
        level.addFreshEntity(ball);
    }

    /** Aims a {@code shoot(dx,dy,dz,…)} projectile launched at {@code projectileY} at {@code target}, with a slight upward arc. */
    private static void aim(ShadowEntity shooter, LivingEntity target, Shooter launch,
            double projectileY, float velocity, float inaccuracy) {
        double dx = target.getX() - shooter.getX();
        // Aims at a third of the target's height, measured from the projectile's own launch
        // height.
        double dy = target.getY(0.3333) - projectileY;
        double dz = target.getZ() - shooter.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // The lift grows with horizontal distance: a target 10 blocks away adds 2 to dy.
        launch.shoot(dx, dy + horiz * 0.2, dz, velocity, inaccuracy);
    }

    /** Functional shape matching {@code Projectile.shoot(double,double,double,float,float)}. */
    @FunctionalInterface
    interface Shooter {
        void shoot(double dx, double dy, double dz, float velocity, float inaccuracy);
    }
}
