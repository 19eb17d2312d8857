/*
 * A boss with four skills: an area sword dance, a war cry that turns shadow bodies onto him, a
 * guarding stance and a shield rush, plus extra strength in phase two. Two countdowns drive
 * busyTick. stanceTicks holds him in place and is read by hurt to cut incoming damage, while
 * rushTicks runs the dash steps of a rush. The stance is checked first, so a rush counter set
 * during a stance waits until the stance ends. Skill indices 0 to 3 must line up across cooldown,
 * wants and castSkill.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import com.eldeza.shadow.ShadowBodies;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Commander Kim Chul — a sword dance, a war cry that draws shadow bodies onto
 * him, a guarding stance that reduces incoming damage, and a shield rush.
 * Phase 2 grants him extra strength.
 */
public class KimChul extends RgBoss {

    /**
     * Ticks left in the guarding stance; while above 0, hurt scales most damage down and busyTick
     * keeps him still.
     */
    private int stanceTicks;
    private int rushTicks;
    /**
     * Passed to every dashTick call of one rush and emptied at each new rush cast.
     */
    private final Set<Integer> rushHits = new HashSet<>();

    public KimChul(EntityType<? extends KimChul> type, Level level) {
        super(type, level, BossEvent.BossBarColor.WHITE, 4);
        this.xpReward = 150;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 320.0).add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 15.0).add(Attributes.ARMOR, 18.0)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    /**
     * True for exactly as long as hurt reduces incoming damage.
     */
    public boolean inStance() { return stanceTicks > 0; }

    @Override protected int cooldown(int skill) {
        return switch (skill) {
            case 0 -> 110; // sword dance
            case 1 -> 320; // war cry
            case 2 -> 260; // block
            default -> 180; // rush
        };
    }

    @Override protected boolean wants(int skill, LivingEntity target, double dist) {
        return switch (skill) {
            case 0 -> dist < 3.5;
            case 1 -> dist < 14.0;
            // Block is chosen only once health drops below three quarters of the maximum, e.g.
            // below 240 of 320, and with the target inside 6 blocks.
            case 2 -> getHealth() < getMaxHealth() * 0.75f && dist < 6.0;
            default -> dist > 6.0 && dist < 16.0 && onGround();
        };
    }

    @Override protected boolean busyTick() {
        if (stanceTicks > 0) {
            stanceTicks--;
            // Navigation is stopped on every stance tick, not once, so a path set during the
            // stance is dropped again on the next tick.
            getNavigation().stop();
            // Counting down from 50, the checks hit 40, 30, 20, 10 and 0, giving five particle
            // bursts.
            if (stanceTicks % 10 == 0) RgCombat.particles(this, ParticleTypes.CRIT, 6, 0.6);
            return true;
        }
        if (rushTicks > 0) {
            rushTicks--;
            RgCombat.dashTick(this, rushHits, attackDamage() * 1.1f, 2.0);
            return true;
        }
        return false;
    }

    @Override
    public boolean castSkill(int index, LivingEntity target) {
        switch (index) {
            case 0 -> { // Sword dance: whirling strikes around him
                broadcastAnim((byte) 65);
                playSound(SoundEvents.SHIELD_BLOCK, 1.5f, 0.6f);
                getLookControl().setLookAt(target);
                // Every hittable entity in the box inflated by 3.5 gets Slowness III for 40 ticks.
                // The box is not trimmed to a radius, so entities near its corners are slowed too.
                for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.5),
                        e -> RgCombat.canHit(this, e))) {
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2), this);
                }
                RgCombat.area(this, 3.5, attackDamage(), 2.0, true);
                return true;
            }
            case 1 -> { // War cry: turn nearby shadow bodies onto himself and brace
                broadcastAnim((byte) 66);
                playSound(SoundEvents.RAVAGER_ROAR, 1.2f, 1.2f);
                RgCombat.particles(this, ParticleTypes.ANGRY_VILLAGER, 8, 0.8);
                for (Mob mob : level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(14.0),
                        e -> ShadowBodies.isBody(e) && RgCombat.canHit(this, e))) mob.setTarget(this);
                addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 0, false, true));
                return true;
            }
            case 2 -> { // Block: brace for incoming blows
                // 50 ticks of stance, during which busyTick holds him in place and hurt scales
                // damage down.
                stanceTicks = 50;
                broadcastAnim((byte) 68);
                playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1.5f, 0.6f);
                return true;
            }
            case 3 -> { // Shield rush
                rushTicks = 14;
                rushHits.clear();
                RgCombat.lunge(this, target, 1.1);
                broadcastAnim((byte) 69);
                playSound(SoundEvents.SHIELD_BLOCK, 1.0f, 0.5f);
                return true;
            }
            default -> { return false; }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage types tagged as bypassing invulnerability keep their full amount. All other
        // damage is cut to 35%, so 20 becomes 7, and the block sound plays only on the server
        // side.
        if (stanceTicks > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            amount *= 0.35f; // guarded blow
            if (!level().isClientSide) playSound(SoundEvents.SHIELD_BLOCK, 1f, 1f);
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.DAMAGE_BOOST, 1);
        playSound(SoundEvents.RAVAGER_ROAR, 2f, 0.9f);
    }
}
