package com.eldeza.dungeon.theme.orc.entity;

import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared combat plumbing for the orc faction: a target picker, a circle AoE,
 * a particle-burst helper, an owned fireball, and a faction map so members
 * of the same faction never hurt each other.
 */
public final class OrcCombat {

    private OrcCombat() {}

    /** Factions: allies never hurt each other by any path (AoE, projectiles or targeting). */
    public static final int FACTION_NONE = 0;
    public static final int FACTION_HOST = 1;
    public static final int FACTION_HUNT = 2;

    /** Faction of a known orc entity; 0 = not an orc-kit mob. */
    public static int faction(Entity e) {
        // Faction is decided by concrete class only. Every other entity is FACTION_NONE.
        if (e instanceof HighOrcEntity || e instanceof KargalganBoss) return FACTION_HOST;
        if (e instanceof RogueHunterEntity || e instanceof HwangDongsukBoss) return FACTION_HUNT;
        return FACTION_NONE;
    }

    /** True when both entities are known orc-faction members of the SAME faction. */
    public static boolean allies(Entity a, Entity b) {
        int fa = faction(a);
        // Two NONE entities are never allies of each other.
        return fa != FACTION_NONE && fa == faction(b);
    }

    /**
     * Target test used by every AoE and projectile: valid prey is a player
     * (not creative/spectator), the source's current target, a mob that last
     * hurt the source, a pet, a shadow body or shadow entity, or a mob
     * targeting the source. Armor stands and faction allies never.
     */
    public static boolean validTarget(Mob src, LivingEntity e) {
        // The ally check runs before the target rules, so a same-faction mob targeting src is
        // still excluded.
        if (e == src || !e.isAlive() || e instanceof ArmorStand || allies(src, e)) {
            return false;
        }
        // A player is valid whether or not anyone targets them, unless they are in creative or
        // spectator mode.
        if (e instanceof Player p) return !p.isCreative() && !p.isSpectator();
        return e == src.getTarget()
                || e.getLastHurtMob() == src
                || e instanceof TamableAnimal
                || ShadowBodies.isBody(e)
                || e instanceof ShadowEntity
                || (e instanceof Mob fought && fought.getTarget() == src);
    }

    /**
     * Instant circle AoE around {@code center}. {@code frontOnly} skips
     * targets more than a block away that are not in front of the source.
     * Damage is a mob attack from the source. Returns the hit count.
     */
    public static int aoe(Mob src, Vec3 center, double radius, float damage, double knockback, boolean frontOnly) {
        // Uses yaw only with pitch 0, so the facing test stays horizontal.
        Vec3 look = Vec3.directionFromRotation(0, src.getYRot());
        int hit = 0;
        for (LivingEntity e : src.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius, 3.0, radius),
                candidate -> OrcCombat.validTarget(src, candidate))) {
            // Trims the query box to a sphere of the given radius.
            if (e.position().distanceToSqr(center) > radius * radius) continue;
            Vec3 to = e.position().subtract(src.position());
            // Anything within 1 block horizontally is always hit. Beyond that, a dot product below
            // 0.2 rejects targets more than about 78 degrees off the facing.
            if (frontOnly && to.horizontalDistanceSqr() > 1.0
                    && to.normalize().dot(look) < 0.2) continue;
            // A rejected hit is not counted and takes no knockback.
            if (!e.hurt(src.damageSources().mobAttack(src), damage)) continue;
            hit++;
            if (knockback > 0) {
                // Vanilla knockback pushes opposite to the given vector, so the target is driven
                // away from the center.
                e.knockback(knockback, center.x - e.getX(), center.z - e.getZ());
            }
        }
        return hit;
    }

    /** Server burst of vanilla particles at an entity's mid-height. */
    public static void particles(Entity at, ParticleOptions type,
                                 int count, double spread) {
        if (at.level() instanceof ServerLevel sl) {
            sl.sendParticles(type, at.getX(), at.getY() + at.getBbHeight() * 0.5, at.getZ(),
                    count, spread, 0.3, spread, 0.01);
        }
    }

    /** Fires a {@link FireBolt} from the source's eyes toward the target's eyes, turned by {@code spreadDeg}. */
    public static void fireBolt(Mob src, LivingEntity target, float damage, double spreadDeg) {
        // Spawns 0.8 blocks ahead of the eyes along the look direction.
        Vec3 from = src.getEyePosition().add(src.getLookAngle().scale(0.8));
        Vec3 dir = target.getEyePosition().subtract(from).normalize();
        // Rotates around the vertical axis only, so spread never changes pitch.
        if (spreadDeg != 0) dir = dir.yRot((float) Math.toRadians(spreadDeg));
        FireBolt bolt = new FireBolt(src.level(), src, dir.scale(0.1), damage);
        bolt.setPos(from.x, from.y, from.z);
        src.level().addFreshEntity(bolt);
    }

    /** A small fireball that owns its hit resolution: faction + target checked, fixed damage, no block effects. */
    public static final class FireBolt extends SmallFireball {
        private final float damage;

        FireBolt(Level level, LivingEntity owner, Vec3 movement, float damage) {
            super(level, owner, movement);
            this.damage = damage;
        }

        @Override
        protected void onHitEntity(EntityHitResult result) {
            if (level().isClientSide) return;
            Entity hit = result.getEntity();
            Entity owner = getOwner();
            // Same-faction hits are ignored entirely: no damage and no fire.
            if (owner != null && allies(owner, hit)) return;
            // Players are never filtered by the target test, including creative players.
            // Non-living entities and ownerless bolts also reach the damage step.
            if (owner instanceof Mob m && hit instanceof LivingEntity le
                    && !validTarget(m, le) && !(hit instanceof Player)) return;
            // Ignition follows only a hit that the target actually accepted.
            if (hit.hurt(damageSources().fireball(this, owner), damage)) {
                hit.igniteForSeconds(3);
            }
        }

        @Override
        protected void onHitBlock(BlockHitResult result) {
            // Leaves blocks untouched.
        }
    }
}
