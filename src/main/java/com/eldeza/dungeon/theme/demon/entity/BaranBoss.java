/*
 * Runs a flying lightning boss from abilityTick. Each tick it counts down three cooldowns,
 * resolves queued bolt strikes, and every 20 ticks hands its target to nearby KaiselBoss entities;
 * it then either continues a flight or picks one attack. Attacks are tried in priority order: in
 * phase two a grounded boss takes off, otherwise it casts chain lightning within 12 blocks with
 * line of sight, otherwise a delayed bolt within 24 blocks. Bolts go into the shared strikes list
 * and land 12 ticks later, whether cast on the ground or in flight.
 */
package com.eldeza.dungeon.theme.demon.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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

public class BaranBoss extends DemonBoss {

    /**
     * Flight length in ticks. flightTick aims 7 blocks above the takeoff height while more than 20
     * ticks remain, then back at that height, and casts bolts only during the raised part.
     */
    static final int FLIGHT_TICKS = 140;
    /**
     * The starting values delay the first bolt by 50 ticks and the first chain by 120 after spawn;
     * flight is ready as soon as phase two begins.
     */
    private int boltCooldown = 50;
    private int chainCooldown = 120;
    private int flightCooldown = 0;
    /**
     * Ticks of flight left. While it is above zero, abilityTick hands control to flightTick
     * instead of choosing attacks.
     */
    private int flightTicks;
    private double flightBaseY;
    /**
     * Bolts waiting to land; tickStrikes counts each one down and then resolves it.
     */
    private final List<Strike> strikes = new ArrayList<>();

    public BaranBoss(EntityType<? extends BaranBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.PURPLE);
        xpReward = 600;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 2000.0)
                .add(Attributes.ATTACK_DAMAGE, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ARMOR, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    public boolean isFlying() {
        return flightTicks > 0;
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Flight is not kept across a reload, so gravity is restored and the boss lands.
        setNoGravity(false);
    }

    @Override
    protected void abilityTick() {
        // Cooldowns also count down in the air, so part of the 400-tick flight cooldown passes
        // during the 140-tick flight.
        if (boltCooldown > 0) {
            boltCooldown--;
        }
        if (chainCooldown > 0) {
            chainCooldown--;
        }
        if (flightCooldown > 0) {
            flightCooldown--;
        }
        // Strikes advance before any early return, so bolts already queued still land during
        // flight or when there is no target.
        tickStrikes();
        LivingEntity t = getTarget();
        if (tickCount % 20 == 0 && t != null) {
            commandKaisel(t);
        }

        // Flight continues with a null target; the boss then only hovers and casts nothing.
        if (flightTicks > 0) {
            flightTick(t);
            return;
        }

        if (t == null) {
            return;
        }
        double d = targetDistance();
        // The flight cooldown is a flat 400 and is not shortened by cd() in phase two.
        if (isPhaseTwo() && flightCooldown <= 0 && onGround()) {
            flightTicks = FLIGHT_TICKS;
            flightBaseY = getY();
            flightCooldown = 400;
            broadcastAnim((byte) 66);
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 3.0F, 1.2F);
        } else if (chainCooldown <= 0 && d < 12.0 && hasLineOfSight(t)) {
            // cd() cuts the base in phase two: (int)(140 * 0.6) = 84 ticks, and the bolt's 70
            // becomes 42.
            chainCooldown = cd(140);
            chainLightning(t);
        } else if (boltCooldown <= 0 && d < 24.0) {
            boltCooldown = cd(70);
            castBolt(t);
        }
    }

    private void flightTick(LivingEntity t) {
        flightTicks--;
        getNavigation().stop();
        // Gravity stays off until the final tick, when flightTicks reaches 0 and the boss drops
        // back to ground movement.
        setNoGravity(flightTicks > 0);
        // Resetting this every tick keeps the descent from building up fall damage.
        fallDistance = 0;
        double wantY = flightBaseY + (flightTicks > 20 ? 7 : 0);
        Vec3 v = getDeltaMovement();
        // Vertical speed is 15% of the height gap, clamped to ±0.4 per tick. A 7-block gap gives
        // 1.05, clamped to 0.4; a 2-block gap gives 0.3. Horizontal drift is damped by 0.6 each
        // tick.
        setDeltaMovement(v.x * 0.6, Math.max(-0.4, Math.min(0.4, (wantY - getY()) * 0.15)), v.z * 0.6);
        // Marks the changed motion so it is sent to clients.
        hurtMarked = true;
        if (t != null) {
            getLookControl().setLookAt(t);
            // With 140 ticks this fires at 130, 110, 90, 70, 50 and 30 remaining, for six bolts
            // per flight.
            if (flightTicks % 20 == 10 && flightTicks > 20) {
                castBolt(t);
            }
        }
        if (level() instanceof ServerLevel sl && tickCount % 3 == 0) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.5, getZ(),
                    6, 0.6, 0.6, 0.6, 0.1);
        }
    }

    private void castBolt(LivingEntity t) {
        broadcastAnim((byte) 64);
        // The strike is fixed at the target's position at cast time, so a target that moves away
        // in time avoids it.
        strikes.add(new Strike(t.position()));
    }

    private void tickStrikes() {
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        Iterator<Strike> it = strikes.iterator();
        while (it.hasNext()) {
            Strike s = it.next();
            // A new Strike starts at 12, so it shows warning sparks for 11 calls and resolves on
            // the 12th.
            s.ticks--;
            if (s.ticks > 0) {
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, s.pos.x, s.pos.y + 0.1, s.pos.z,
                        3, 0.8, 0.05, 0.8, 0.0);
                continue;
            }
            it.remove();
            for (double y = 0; y < 14; y += 0.5) {
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, s.pos.x + random.nextGaussian() * 0.15,
                        s.pos.y + y, s.pos.z + random.nextGaussian() * 0.15, 2, 0.05, 0.1, 0.05, 0.0);
            }
            sl.sendParticles(ParticleTypes.FLASH, s.pos.x, s.pos.y + 1, s.pos.z, 1, 0, 0, 0, 0.0);
            sl.playSound(null, s.pos.x, s.pos.y, s.pos.z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                    getSoundSource(), 2.5F, 1.0F);
            // The hit box is 5 wide and 8 tall around the strike point. Each AoE target in it
            // takes 1.2× attack damage, which is 31.2 at the base 26.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                    new AABB(s.pos, s.pos).inflate(2.5, 4.0, 2.5), target -> isAoeTarget(target))) {
                e.hurt(damageSources().indirectMagic(this, this), attackDamage() * 1.2F);
            }
        }
    }

    private void chainLightning(LivingEntity first) {
        broadcastAnim((byte) 65);
        playSound(SoundEvents.LIGHTNING_BOLT_IMPACT, 3.0F, 1.4F);
        // Entity ids already struck, so the chain never returns to the same target.
        Set<Integer> hit = new HashSet<>();
        Vec3 from = position().add(0, getBbHeight() * 0.6, 0);
        LivingEntity cur = first;
        float dmg = attackDamage();
        // Up to five links, each dealing 80% of the previous one. With 26 attack damage that is
        // 26, 20.8, 16.64, about 13.3 and about 10.6.
        for (int i = 0; i < 5 && cur != null; i++) {
            hit.add(cur.getId());
            Vec3 to = cur.position().add(0, cur.getBbHeight() * 0.5, 0);
            arc(from, to);
            cur.hurt(damageSources().indirectMagic(this, this), dmg);
            dmg *= 0.8F;
            from = to;
            LivingEntity src = cur;
            // The next link is the nearest AoE target not yet hit within 7 blocks of the last
            // target's box; if there is none, cur becomes null and the chain stops.
            cur = level().getEntitiesOfClass(LivingEntity.class, src.getBoundingBox().inflate(7),
                    e -> isAoeTarget(e) && !hit.contains(e.getId())).stream()
                    .min((a, b) -> Double.compare(a.distanceToSqr(src), b.distanceToSqr(src)))
                    .orElse(null);
        }
    }

    private void arc(Vec3 a, Vec3 b) {
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        Vec3 d = b.subtract(a);
        // About three particles per block, with at least 2 segments. A 4-block arc gives n = 12,
        // which is 13 points.
        int n = (int) Math.max(2, d.length() * 3);
        for (int i = 0; i <= n; i++) {
            Vec3 p = a.add(d.scale(i / (double) n));
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1, 0.08, 0.08, 0.08, 0.0);
        }
    }

    private void commandKaisel(LivingEntity t) {
        // Only Kaisels within 48 blocks that lack a living target are retargeted; their existing
        // live targets are left alone.
        for (KaiselBoss k : level().getEntitiesOfClass(KaiselBoss.class, getBoundingBox().inflate(48))) {
            if (k.getTarget() == null || !k.getTarget().isAlive()) {
                k.setTarget(t);
            }
        }
    }

    @Override
    protected int soulDrops() {
        return 20;
    }

    private static final class Strike {

        final Vec3 pos;
        int ticks = 12;

        Strike(Vec3 pos) {
            this.pos = pos;
        }
    }
}
