package com.eldeza.compatibility.adapter;

import com.eldeza.army.ShadowAllies;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.projectile.windcharge.WindCharge;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow-aware projectiles for ranged bodies (witch-style, shulker bullets,
 * ghast / blaze fireballs, wind charges).
 *
 * <p>Every projectile here enforces two <b>safety contracts</b>:
 * <ol>
 *   <li><b>No friendly fire</b> — its hit test goes through
 *       {@code ShadowAllies.canHarm}; anything that check rejects is
 *       untouchable.</li>
 *   <li><b>Bounded lifetime</b> — despawn is relative to {@code tickCount},
 *       and {@code shouldBeSaved} is {@code false}, so in-flight projectiles
 *       never pile up or persist across saves.</li>
 * </ol>
 *
 * <p>On the server, each impact runs the per-type payload on a valid entity
 * hit, sparks a smoke particle and discards the projectile.
 */
public final class SafeProjectiles {

    /** In-flight lifetime (ticks). */
    public static final int LIFETIME = 100;

    private SafeProjectiles() {
    }

    /** Friendly-fire gate, fail-safe: any error ⇒ not hittable. */
    static boolean hittable(Entity owner, Entity target) {
        // Non-living, dead or self targets are rejected before ShadowAllies is consulted, so
        // canHarm only ever sees a live LivingEntity other than the owner.
        if (!(target instanceof LivingEntity) || target == owner || !target.isAlive()) return false;
        // A projectile without an owner can hit nothing at all.
        if (owner == null) return false;
        try {
            return ShadowAllies.canHarm(owner, target);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Impact handling shared by every projectile: ignores the client side,
     * applies the payload to a hittable living victim of a mob-owned
     * projectile, and always discards the projectile on the server.
     */
    static void resolve(Projectile p, HitResult result, Impact impact) {
        // The client copy neither applies the payload nor discards itself; all of that happens on
        // the server.
        if (p.level().isClientSide) return;
        try {
            // The payload needs a Mob owner. A block hit, a non-Mob owner or an ally victim still
            // gets the smoke and the discard below, but no payload.
            if (result instanceof EntityHitResult eh
                    && p.getOwner() instanceof Mob body
                    && eh.getEntity() instanceof LivingEntity victim
                    && hittable(body, victim)) {
                impact.hit(p, body, victim);
            }
            if (p.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SMOKE, p.getX(), p.getY(), p.getZ(),
                        6, 0.2, 0.2, 0.2, 0.02);
            }
        } finally {
            // The finally block discards the projectile even if the payload throws, so a failing
            // impact can never leave it alive to hit again.
            p.discard();
        }
    }

    /** Unit direction from the body's center toward the target's, optionally spread. */
    static Vec3 direction(Mob body, LivingEntity target, double spread, Level level) {
        // Horizontal offsets are taken between entity positions, and vertical between mid-heights.
        Vec3 d = new Vec3(target.getX() - body.getX(),
                target.getY(0.5) - body.getY(0.5),
                target.getZ() - body.getZ());
        if (spread > 0) {
            // The spread is added to the unnormalized offset, so the same spread bends the aim
            // less at range. Each triangle sample lies within ±spread, half that vertically. For
            // example, spread 0.4 at 10 blocks shifts the aim by at most about 0.4 blocks
            // sideways.
            d = d.add(level.random.triangle(0, spread),
                    level.random.triangle(0, spread * 0.5),
                    level.random.triangle(0, spread));
        }
        // If body and target coincide (squared length under 1e-6, about 0.001 blocks), it fires
        // along +Z instead of normalizing a near-zero vector.
        return d.lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : d.normalize();
    }

    /** Wither skull with a safety-checked payload. */
    public static Projectile witherSkull(Mob body, LivingEntity target, float damage, double spread) {
        Level level = body.level();
        WitherSkull skull = new WitherSkull(level, body, direction(body, target, spread, level)) {
            @Override
            protected boolean canHitEntity(Entity e) {
                // Filtering here makes the projectile pass through allies, instead of colliding
                // and being discarded without effect.
                return super.canHitEntity(e) && hittable(getOwner(), e);
            }

            protected void onHit(HitResult result) {
                resolve(this, result, (p, b, v) -> {
                    // The effect only applies when hurt reports the damage landed. Wither lasts
                    // 100 ticks (5 s) at amplifier 1.
                    if (v.hurt(b.damageSources().witherSkull(this, b), damage)) {
                        v.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1), b);
                    }
                });
            }

            @Override
            public void tick() {
                super.tick();
                // The projectile is discarded once tickCount passes 100, so it lives at most 101
                // ticks. This runs on the server only.
                if (!level().isClientSide && tickCount > LIFETIME) discard();
            }

            public boolean shouldBeSaved() {
                return false;
            }
        };
        skull.setPos(body.getX(), body.getEyeY() - 0.2, body.getZ());
        level.addFreshEntity(skull);
        return skull;
    }

    /** Ghast fireball: vanilla flight, safety-checked payload. */
    public static Projectile largeFireball(Mob body, LivingEntity target, float damage) {
        Level level = body.level();
        // The trailing 0 is the vanilla explosion power. onHit below also never calls super, so no
        // explosion runs.
        LargeFireball fb = new LargeFireball(level, body, direction(body, target, 0.0, level), 0) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(getOwner(), e);
            }

            protected void onHit(HitResult result) {
                resolve(this, result, (p, b, v) -> {
                    if (v.hurt(b.damageSources().fireball(this, b), damage)) {
                        v.igniteForSeconds(3.0f);
                    }
                });
                // No real explosion; only a visual.
                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(),
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }

            @Override
            public void tick() {
                super.tick();
                if (!level().isClientSide && tickCount > LIFETIME) discard();
            }

            public boolean shouldBeSaved() {
                return false;
            }
        };
        fb.setPos(body.getX(), body.getY(0.5) + 0.5, body.getZ());
        level.addFreshEntity(fb);
        return fb;
    }

    /** Blaze fireball with a safety-checked payload. */
    public static Projectile smallFireball(Mob body, LivingEntity target, float damage, double spread) {
        Level level = body.level();
        SmallFireball fb = new SmallFireball(level, body, direction(body, target, spread, level)) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(getOwner(), e);
            }

            protected void onHit(HitResult result) {
                resolve(this, result, (p, b, v) -> {
                    if (v.hurt(b.damageSources().fireball(this, b), damage)) {
                        v.igniteForSeconds(4.0f);
                    }
                });
            }

            @Override
            public void tick() {
                super.tick();
                if (!level().isClientSide && tickCount > LIFETIME) discard();
            }

            public boolean shouldBeSaved() {
                return false;
            }
        };
        fb.setPos(body.getX(), body.getY(0.5) + 0.5, body.getZ());
        level.addFreshEntity(fb);
        return fb;
    }

    /** Vanilla shulker homing bullet (target-locked) with a safety-checked payload. */
    public static Projectile shulkerBullet(Mob body, LivingEntity target, float damage) {
        Level level = body.level();
        // This vanilla bullet steers itself toward the target, so no aim direction is computed.
        ShulkerBullet bullet = new ShulkerBullet(level, body, target, Direction.Axis.Y) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(getOwner(), e);
            }

            protected void onHit(HitResult result) {
                resolve(this, result, (p, b, v) -> {
                    if (v.hurt(b.damageSources().mobProjectile(this, b), damage)) {
                        // Levitation lasts 40 ticks (2 s) at amplifier 0.
                        v.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40), b);
                    }
                });
            }

            @Override
            public void tick() {
                super.tick();
                // The bullet gets twice the lifetime, up to 201 ticks.
                if (!level().isClientSide && tickCount > LIFETIME * 2) discard();
            }

            public boolean shouldBeSaved() {
                return false;
            }
        };
        level.addFreshEntity(bullet);
        return bullet;
    }

    /**
     * Wind charge with its explosion suppressed: the payload is one
     * safety-checked hit that knocks the victim back, plus a gust particle.
     */
    public static Projectile windCharge(Mob body, LivingEntity target, float damage) {
        Level level = body.level();
        Vec3 dir = direction(body, target, 0.0, level);
        WindCharge wc = new WindCharge(level, body.getX(), body.getEyeY() - 0.3, body.getZ(), dir) {
            @Override
            protected boolean canHitEntity(Entity e) {
                return super.canHitEntity(e) && hittable(getOwner(), e);
            }

            // An empty override so the vanilla wind burst never fires.
            protected void explode(Vec3 pos) {
                // Suppressed (see method doc).
            }

            protected void onHit(HitResult result) {
                resolve(this, result, (p, b, v) -> {
                    if (v.hurt(b.damageSources().windCharge(this, b), damage)) {
                        // Pushes the victim away from the projectile, 1.1 horizontally with a
                        // fixed 0.6 upward.
                        Vec3 push = v.position().subtract(position()).normalize().scale(1.1);
                        v.push(push.x, 0.6, push.z);
                        // Marks the velocity change so it is synced to the client.
                        v.hurtMarked = true;
                    }
                });
                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, getX(), getY(), getZ(),
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }

            @Override
            public void tick() {
                super.tick();
                if (!level().isClientSide && tickCount > LIFETIME) discard();
            }

            public boolean shouldBeSaved() {
                return false;
            }
        };
        // The coordinate constructor sets no owner. Without this, hittable and resolve would
        // reject every target.
        wc.setOwner(body);
        // dir is a unit vector, so this gives 1.5 blocks per tick.
        wc.setDeltaMovement(dir.scale(1.5));
        level.addFreshEntity(wc);
        return wc;
    }

    @FunctionalInterface
    interface Impact {
        void hit(Projectile projectile, Mob owner, LivingEntity victim);
    }
}
