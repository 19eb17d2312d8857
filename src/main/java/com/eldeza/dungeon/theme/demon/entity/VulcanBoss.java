/*
 * Ground boss whose abilityTick lowers three cooldowns and advances pending meteors. It then
 * either continues a nova or slam windup with navigation stopped, or starts at most one new
 * attack. The attack is chosen in order nova, slam, meteor by target distance, so slam fires only
 * while nova is cooling down. Meteors are queued impact points that keep ticking during windups
 * and detonate on their own after 30 ticks, while nova and slam hit around the boss when their
 * windup reaches zero.
 */
package com.eldeza.dungeon.theme.demon.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * VULCAN — THE FORGE LORD. A slow siege engine that relies on space control:
 * telegraphed meteor patches, a fire nova, and a ground slam.
 */
public class VulcanBoss extends DemonBoss {

    /** A telegraphed impact zone, detonating after the windup. */
    private static final class Meteor {
        /**
         * Fixed where the target stood at cast time; a target that moves away is not followed.
         */
        final Vec3 pos;
        /**
         * Counts down once per tickMeteors call: the first call leaves 29, and the thirtieth
         * reaches zero and detonates.
         */
        int ticks = 30;
        Meteor(Vec3 pos) { this.pos = pos; }
    }

    static final int METEOR_DELAY = 30;

    private int novaCooldown = 80;
    /**
     * Ticks left before the nova fires; while above zero no other attack starts.
     */
    private int novaWindup;
    private int meteorCooldown = 120;
    private int slamCooldown = 60;
    /**
     * Ticks left before the slam lands; checked only after any nova windup.
     */
    private int slamWindup;
    private final List<Meteor> meteors = new ArrayList<>();

    public VulcanBoss(EntityType<? extends VulcanBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
        this.xpReward = 400;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 1200.0)
                .add(Attributes.ATTACK_DAMAGE, 22.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.STEP_HEIGHT, 1.5);
    }

    @Override
    protected void abilityTick() {
        if (novaCooldown > 0) novaCooldown--;
        if (meteorCooldown > 0) meteorCooldown--;
        if (slamCooldown > 0) slamCooldown--;
        // Meteors advance before the windup checks so they keep falling while the boss charges.
        tickMeteors();
        if (novaWindup > 0) {
            getNavigation().stop();
            // Predecrement: a windup of 20 fires the nova on its 20th tick, with lava particles on
            // the nineteen before.
            if (--novaWindup == 0) nova(); else particles(ParticleTypes.LAVA, 2, 1.0);
            return;
        }
        if (slamWindup > 0) {
            getNavigation().stop();
            if (--slamWindup == 0) slam();
            return;
        }
        LivingEntity t = getTarget();
        if (t == null) return;
        double d = targetDistance();

        // With the target under 6 blocks and both skills off cooldown, nova wins because its test
        // comes first.
        if (novaCooldown <= 0 && d < 7) {
            novaCooldown = cd(200);
            novaWindup = 20;
            broadcastAnim((byte) 65);
            playSound(SoundEvents.BLAZE_AMBIENT, 3.0f, 0.4f);
        } else if (slamCooldown <= 0 && d < 6) {
            slamCooldown = cd(140);
            slamWindup = 14;
            broadcastAnim((byte) 66);
        } else if (meteorCooldown <= 0 && d > 5 && d < 30) {
            meteorCooldown = cd(200);
            broadcastAnim((byte) 64);
            playSound(SoundEvents.FIRECHARGE_USE, 3.0f, 0.5f);
            Vec3 base = t.position();
            meteors.add(new Meteor(base));
            if (isPhaseTwo()) {
                for (int i = 0; i < 2; i++) {
                    // Phase two adds two more impacts, each offset on x and z by a Gaussian with
                    // standard deviation 3 blocks, three in all.
                    meteors.add(new Meteor(base.add(random.nextGaussian() * 3, 0,
                            random.nextGaussian() * 3)));
                }
            }
        }
    }

    private void tickMeteors() {
        // Meteor state only changes on the server; on a client nothing counts down.
        if (!(level() instanceof ServerLevel sl)) return;
        Iterator<Meteor> it = meteors.iterator();
        while (it.hasNext()) {
            Meteor m = it.next();
            m.ticks--;
            // The flame column sits 0.8 blocks up per remaining tick, 23.2 at 29, and descends 0.8
            // per tick to the impact point.
            double fallY = m.pos.y + m.ticks * 0.8;
            sl.sendParticles(ParticleTypes.FLAME, m.pos.x, fallY, m.pos.z,
                    6, 0.3, 0.3, 0.3, 0.02);
            // A wide smoke patch marks the zone every fifth tick: 25, 20, 15, 10, 5 and 0.
            if (m.ticks % 5 == 0) {
                sl.sendParticles(ParticleTypes.LARGE_SMOKE, m.pos.x, m.pos.y + 0.1,
                        m.pos.z, 8, 1.5, 0.05, 1.5, 0.0);
            }
            if (m.ticks <= 0) {
                // Removal goes through the iterator so the list can shrink during the loop.
                it.remove();
                sl.sendParticles(ParticleTypes.EXPLOSION, m.pos.x, m.pos.y + 0.5,
                        m.pos.z, 3, 1.0, 0.4, 1.0, 0.0);
                sl.sendParticles(ParticleTypes.LAVA, m.pos.x, m.pos.y + 0.5,
                        m.pos.z, 20, 1.5, 0.3, 1.5, 0.0);
                sl.playSound(null, m.pos.x, m.pos.y, m.pos.z,
                        SoundEvents.GENERIC_EXPLODE.value(), getSoundSource(), 2.0f, 0.7f);
                for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                        new AABB(m.pos, m.pos).inflate(4), this::isAoeTarget)) {
                    // The box grown by 4 is trimmed to a 4-block sphere (16 squared). Hits deal
                    // 1.4 times attack damage, 30.8 at base 22, and set the target burning for 5
                    // seconds.
                    if (e.distanceToSqr(m.pos) <= 16
                            && e.hurt(damageSources().mobAttack(this), attackDamage() * 1.4f)) {
                        e.igniteForSeconds(5);
                    }
                }
            }
        }
    }

    private void nova() {
        playSound(SoundEvents.BLAZE_SHOOT, 3.0f, 0.4f);
        if (level() instanceof ServerLevel sl) {
            // 48 spokes at radii 2, 5 and 8 draw three flame rings, 144 particles in all.
            for (int i = 0; i < 48; i++) {
                double a = i * Math.PI * 2 / 48;
                for (double r = 2; r <= 8; r += 3) {
                    sl.sendParticles(ParticleTypes.FLAME, getX() + Math.cos(a) * r,
                            getY() + 0.3, getZ() + Math.sin(a) * r, 1, 0, 0.1, 0, 0.02);
                }
            }
        }
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(8), this::isAoeTarget)) {
            // Hits within 8 blocks (64 squared) take 1.1 times attack damage, burn for 4 seconds
            // and are pushed away with strength 1.6.
            if (e.distanceToSqr(this) <= 64 && e.hurt(damageSources().mobAttack(this), attackDamage() * 1.1f)) {
                e.igniteForSeconds(4);
                e.knockback(1.6, getX() - e.getX(), getZ() - e.getZ());
            }
        }
    }

    private void slam() {
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 2.0f, 0.5f);
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.2,
                    getZ(), 30, 3, 0.1, 3, 0.02);
        }
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(7), this::isAoeTarget)) {
            // Only foes within 7 blocks that stand on the ground are hit, so jumping avoids the
            // slam; those hit are tossed upward by 0.8.
            if (e.distanceToSqr(this) <= 49 && e.onGround()
                    && e.hurt(damageSources().mobAttack(this), attackDamage())) {
                e.setDeltaMovement(e.getDeltaMovement().add(0, 0.8, 0));
                e.hurtMarked = true;
            }
        }
    }

    /**
     * Number of meteors still falling.
     */
    public int pendingMeteors() { return meteors.size(); }

    @Override
    protected int soulDrops() { return 10; }
}
