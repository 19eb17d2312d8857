/*
 * A fast boss with three skills: a blink behind the target followed by a strike, a flurry spread
 * over busyTick, and a fan of ice rays. Only the flurry keeps state. castSkill sets comboTicks to
 * 12, and busyTick counts it down, striking every fourth tick and returning true until it runs
 * out. cooldown, wants and castSkill must agree on skill indices 0, 1 and 2.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Baruka — a riftstep striker who blinks behind targets, chains a frost combo
 * and breaks ice in ranged sweeps. Phase 2 makes him faster and stronger.
 */
public class Baruka extends RgBoss {

    private int comboTicks;

    public Baruka(EntityType<? extends Baruka> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE, 3);
        this.xpReward = 300;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 280.0).add(Attributes.MOVEMENT_SPEED, 0.36)
                .add(Attributes.ATTACK_DAMAGE, 13.0).add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    /**
     * Index 0 waits 90 ticks, index 1 waits 70, and index 2 or any other waits 140.
     */
    @Override protected int cooldown(int skill) { return skill == 0 ? 90 : (skill == 1 ? 70 : 140); }

    @Override protected boolean wants(int skill, LivingEntity target, double dist) {
        return switch (skill) {
            case 0 -> dist > 4.0 && dist < 20.0;          // riftstep gap close
            case 1 -> dist < 3.0;                          // frost combo
            default -> dist > 4.0 && dist < 16.0 && hasLineOfSight(target); // shard swarm
        };
    }

    @Override protected boolean busyTick() {
        if (comboTicks <= 0) return false;
        // The decrement comes before the modulo test, so from 12 the sweeps land at 8, 4 and 0.
        // That gives three sweeps, the first on the fourth call. Without a target the tick is
        // still spent, but no sweep happens.
        comboTicks--;
        LivingEntity current = getTarget();
        if (comboTicks % 4 == 0 && current != null) {
            getLookControl().setLookAt(current);
            RgCombat.area(this, 3.0, attackDamage() * 0.6f, 0.3, true);
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f, 1.6f);
        }
        return true;
    }

    @Override
    public boolean castSkill(int index, LivingEntity target) {
        switch (index) {
            case 0 -> { // Riftstep: blink to a point behind the target, then strike
                // This is a horizontal unit vector of the target's facing, with pitch forced to 0.
                // Subtracting 1.6 times it gives a point 1.6 blocks behind the target, and the
                // teleport uses the target's own height.
                Vec3 look = Vec3.directionFromRotation(0f, target.getYRot());
                Vec3 behind = target.position().subtract(look.scale(1.6));
                RgCombat.particles(this, ParticleTypes.SNOWFLAKE, 20, 0.5);
                double ox = getX(), oy = getY(), oz = getZ();
                // fall back to the original spot if the blink lands inside blocks
                teleportTo(behind.x, target.getY(), behind.z);
                // If the new spot collides with blocks, the boss goes back to where it started.
                // The strike below then usually fails its range test.
                if (!level().noCollision(this)) teleportTo(ox, oy, oz);
                getLookControl().setLookAt(target);
                // atan2 gives the angle from +X. Subtracting 90 degrees converts it to Minecraft
                // yaw: a target straight along +Z gives 90 − 90 = 0.
                setYRot((float) (Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90.0));
                broadcastAnim((byte) 69);
                playSound(SoundEvents.ENDERMAN_TELEPORT, 0.8f, 1.5f);
                RgCombat.particles(this, ParticleTypes.SNOWFLAKE, 20, 0.5);
                // 9 is 3 squared, so the strike needs the target within 3 blocks. Slowness follows
                // only when hurt reports that the damage took effect.
                if (distanceToSqr(target) < 9.0 && RgCombat.canHit(this, target)
                        && target.hurt(damageSources().mobAttack(this), attackDamage() * 1.2f)) {
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1), this);
                }
                return true;
            }
            case 1 -> { // Frost combo flurry
                comboTicks = 12;
                broadcastAnim((byte) 67);
                return true;
            }
            case 2 -> { // Shard swarm: a short arc of ice rays
                broadcastAnim((byte) 65);
                playSound(SoundEvents.GLASS_BREAK, 1.2f, 1.4f);
                Vec3 dir = target.getEyePosition().subtract(getEyePosition());
                // i runs from -2 to 2, giving five rays at -18, -9, 0, 9 and 18 degrees around the
                // vertical axis. That makes a 36-degree fan of 16-block rays, matching the
                // 16-block limit in wants.
                for (int i = -2; i <= 2; i++) RgCombat.shardRay(this, dir.yRot((float) Math.toRadians(i * 9)), 16.0, attackDamage() * 0.7f);
                return true;
            }
            default -> { return false; }
        }
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 1);
        addSelfEffect(MobEffects.DAMAGE_BOOST, 0);
        broadcastAnim((byte) 66);
        playSound(SoundEvents.RAVAGER_ROAR, 1.5f, 1.6f);
        RgCombat.particles(this, ParticleTypes.SNOWFLAKE, 80, 1.5);
    }
}
