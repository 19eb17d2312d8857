/*
 * A boss with two skills, a frost maul around itself and a charging dash, that gains stronger
 * effects once phase two begins. castSkill starts the charge by setting chargeTicks and emptying
 * chargeHits. busyTick then spends one tick of that counter per call and runs a dash step each
 * time, returning true until the counter reaches zero. The skill indices 0 and 1 are shared by
 * cooldown, wants and castSkill, so a change to one index must be made in all three.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Alpha ice bear — a frost maul that slows and weakens nearby foes, and a heavy
 * charge. Phase 2 grants it speed and strength.
 */
public class AlphaIceBear extends RgBoss {

    /**
     * Ticks left in the current charge; 0 or less means no charge is running and busyTick returns
     * false at once.
     */
    private int chargeTicks;
    /**
     * Passed to every dashTick call of one charge and emptied at each new charge cast, so what it
     * records lasts exactly one charge.
     */
    private final Set<Integer> chargeHits = new HashSet<>();

    public AlphaIceBear(EntityType<? extends AlphaIceBear> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE, 2);
        this.xpReward = 120;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 260.0).add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 16.0).add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9).add(Attributes.FOLLOW_RANGE, 40.0);
    }

    /**
     * Index 0 (the maul) waits 200 ticks; any other index waits 150.
     */
    @Override protected int cooldown(int skill) { return skill == 0 ? 200 : 150; }

    @Override protected boolean wants(int skill, LivingEntity target, double dist) {
        // Between 5.0 and 5.5 blocks both skills qualify; the charge also needs the bear to be on
        // the ground.
        return skill == 0 ? dist < 5.5 : (dist > 5.0 && dist < 16.0 && onGround());
    }

    @Override protected boolean busyTick() {
        if (chargeTicks <= 0) return false;
        chargeTicks--;
        // Each charge tick deals 1.3 times attackDamage(); the 16 ticks set by castSkill give 16
        // dash steps.
        RgCombat.dashTick(this, chargeHits, attackDamage() * 1.3f, 2.2);
        return true;
    }

    @Override
    public boolean castSkill(int index, LivingEntity target) {
        switch (index) {
            case 0 -> { // Frost maul
                broadcastAnim((byte) 65);
                playSound(SoundEvents.POLAR_BEAR_WARNING, 3f, 0.5f);
                playSound(SoundEvents.RAVAGER_ROAR, 1.5f, 0.7f);
                RgCombat.particles(this, ParticleTypes.SNOWFLAKE, 60, 3.0);
                for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(6.0),
                        e -> RgCombat.canHit(this, e))) {
                    // The box inflated by 6 reaches past 6 blocks at its corners. This squared
                    // check (6 × 6 = 36) keeps only entities within a true 6-block radius: one at
                    // dx = dz = 5 is 50 away squared and is skipped.
                    if (entity.distanceToSqr(this) > 36.0) continue;
                    // 80 ticks is 4 seconds; amplifier 1 is Slowness II, and the amplifier 0 below
                    // is Weakness I.
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1), this);
                    entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0), this);
                }
                RgCombat.area(this, 6.0, attackDamage() * 0.6f, 1.4, false);
                return true;
            }
            case 1 -> { // Bear charge
                // The counter is set before the lunge, so the next busyTick call picks up the
                // charge.
                chargeTicks = 16;
                chargeHits.clear();
                RgCombat.lunge(this, target, 1.2);
                broadcastAnim((byte) 69);
                playSound(SoundEvents.POLAR_BEAR_WARNING, 1.5f, 0.6f);
                return true;
            }
            default -> { return false; }
        }
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 0);
        addSelfEffect(MobEffects.DAMAGE_BOOST, 0);
        playSound(SoundEvents.POLAR_BEAR_WARNING, 3f, 0.4f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.POLAR_BEAR_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected @Nullable SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
}
