/*
 * Static combat helpers for Red-Gate mobs, holding no state. canHit is the single filter that
 * area, dashTick and shardRay all pass to their entity queries, so targeting rules change in one
 * place. area strikes everything within a sphere or frontal cone at once; dashTick is called on
 * each tick of a dash with a caller-owned set of entity ids, so each target takes damage at most
 * once per dash; shardRay walks a line and stops at the first solid block or damaged entity.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import com.eldeza.army.ShadowAllies;
import com.eldeza.shadow.ShadowBodies;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared damage/targeting helpers for Red-Gate entities. */
public final class RgCombat {
    private RgCombat() {}

    /** Whether {@code e} should be hit by {@code self}. Shadow bodies hit anything they may harm;
     *  other mobs hit players, shadow bodies, their target, and mobs targeting them, but spare
     *  other Red-Gate entities. */
    public static boolean canHit(Mob self, LivingEntity e) {
        // Cheap exclusions run first, so self, dead entities, armor stands and creative or
        // spectator players are never hit, whoever the attacker is.
        if (e == self || !e.isAlive() || e instanceof ArmorStand) return false;
        if (e instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        // ShadowAllies runs before the shadow-body shortcut, so even a shadow body cannot hit what
        // it may not harm.
        if (!ShadowAllies.canHarm(self, e)) return false;
        if (ShadowBodies.isBody(self)) return true;
        // Red-Gate entities spare each other, but one that is also a shadow body stays a valid
        // target.
        if (e instanceof RgAnimated && !ShadowBodies.isBody(e)) return false;
        return e instanceof Player
                || ShadowBodies.isBody(e)
                || e == self.getTarget()
                || (e instanceof Mob em && em.getTarget() == self);
    }

    /** AoE around self; optional frontal cone check. Returns hits landed. */
    public static int area(Mob self, double radius, float damage, double knockback, boolean frontOnly) {
        // The query box is a cube grown by radius; the distance test below trims its corners to a
        // true sphere.
        List<LivingEntity> list = self.level().getEntitiesOfClass(LivingEntity.class,
                self.getBoundingBox().inflate(radius), e -> canHit(self, e));
        // Pitch 0 gives a horizontal facing vector, while the offset below keeps its height, so
        // targets far above or below drop out of the cone sooner.
        Vec3 look = Vec3.directionFromRotation(0, self.getYRot());
        int hit = 0;
        for (LivingEntity e : list) {
            if (e.distanceToSqr(self) > radius * radius) continue;
            Vec3 to = e.position().subtract(self.position());
            // Targets within one block horizontally skip the cone test; beyond that a dot under
            // 0.2 (about 78 degrees either side of facing) is skipped.
            if (frontOnly && to.horizontalDistanceSqr() > 1.0 && to.normalize().dot(look) < 0.2) continue;
            // Only hits that hurt accepts count, and only they get knockback.
            if (e.hurt(self.damageSources().mobAttack(self), damage)) {
                hit++;
                // knockback pushes away from the given vector, so passing self minus target drives
                // the target away from the mob.
                if (knockback > 0) e.knockback(knockback, self.getX() - e.getX(), self.getZ() - e.getZ());
            }
        }
        return hit;
    }

    /** Snap-dash toward the target (velocity burst + look lock). */
    public static void lunge(Mob self, LivingEntity target, double speed) {
        Vec3 dir = target.position().subtract(self.position()).multiply(1, 0, 1);
        // Horizontally coincident mobs would normalize a zero vector, so the lunge is skipped.
        if (dir.lengthSqr() < 1.0E-4) return;
        self.setDeltaMovement(dir.normalize().scale(speed).add(0, 0.12, 0));
        // Marks the new velocity so it is sent to clients.
        self.hurtMarked = true;
        self.getLookControl().setLookAt(target);
    }

    /** One tick of a dash/thrust: damage any new non-ally in a small box once per mob. */
    public static void dashTick(Mob self, Set<Integer> hits, float damage, double knockback) {
        for (LivingEntity e : self.level().getEntitiesOfClass(LivingEntity.class,
                self.getBoundingBox().inflate(0.7), e -> canHit(self, e))) {
            // A repeated id makes add return false and short-circuits the hit; an id is recorded
            // even when hurt fails, so that target is not retried during the same dash.
            if (hits.add(e.getId()) && e.hurt(self.damageSources().mobAttack(self), damage) && knockback > 0)
                e.knockback(knockback, self.getX() - e.getX(), self.getZ() - e.getZ());
        }
        particles(self, ParticleTypes.SNOWFLAKE, 3, 0.3);
    }

    /** Instant ray: first non-ally entity or block hit within range. */
    public static boolean shardRay(Mob self, Vec3 dir, double range, float damage) {
        // Only the server runs the ray; on clients it reports no hit.
        if (!(self.level() instanceof ServerLevel sl)) return false;
        Vec3 d = dir.normalize();
        Vec3 start = self.getEyePosition();
        // Samples every 0.5 blocks from the eyes; a range of 10 gives points at 0, 0.5 … 9.5.
        for (double t = 0; t < range; t += 0.5) {
            Vec3 p = start.add(d.scale(t));
            BlockPos bp = BlockPos.containing(p);
            // Only blocks with a collision shape stop the ray, so plants and air let it through.
            if (!sl.getBlockState(bp).getCollisionShape(sl, bp).isEmpty()) {
                sl.sendParticles(ParticleTypes.ITEM_SNOWBALL, p.x, p.y, p.z, 4, 0.1, 0.1, 0.1, 0.05);
                return false;
            }
            // (int)(t * 2) is the step index, so a flake is drawn every second step, once per
            // block.
            if ((int) (t * 2) % 2 == 0) sl.sendParticles(ParticleTypes.SNOWFLAKE, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            // Boxes of 0.6 around points 0.5 apart overlap, leaving no gap along the ray.
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, new AABB(p, p).inflate(0.6),
                    ent -> canHit(self, ent))) {
                // The first entity that takes damage ends the ray and gets Slowness II for 60
                // ticks; entities that refuse damage are passed over.
                if (e.hurt(self.damageSources().mobAttack(self), damage)) {
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), self);
                    sl.sendParticles(ParticleTypes.ITEM_SNOWBALL, p.x, p.y, p.z, 6, 0.2, 0.2, 0.2, 0.05);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws at mid-height with fixed vertical spread 0.3, and only on a server level.
     */
    public static void particles(Mob self, ParticleOptions type, int count, double spread) {
        if (self.level() instanceof ServerLevel sl)
            sl.sendParticles(type, self.getX(), self.getY() + self.getBbHeight() * 0.5, self.getZ(),
                    count, spread, 0.3, spread, 0.01);
    }
}
