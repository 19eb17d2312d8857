/*
 * Drives a melee knight from skillTick. Cooldowns count down first; a running charge then checks
 * the knight's own box for foes and ends the tick. Otherwise a target within 3.5 blocks draws a
 * cleave, and one between 6 and 14 blocks away while the knight is on the ground draws a shoulder
 * charge. hurt adds a guard with a 30% chance to halve a close, direct hit and push the attacker
 * back. Every cooldown here is a fixed count, not passed through a phase scaler.
 */
package com.eldeza.dungeon.theme.demon.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Demon front line: a heavy tank that cleaves point-blank, closes distance with a shoulder charge, and sometimes guards a close melee hit, halving it and pushing the attacker back.
 */
public class DemonKnight extends DemonMonster {

    private int cleaveCooldown = 40;
    /**
     * Starts at 0, so the guard can trigger on the very first qualifying hit.
     */
    private int guardCooldown;
    private int chargeCooldown = 80;
    private int chargeTicks;
    /**
     * Ids hit during the current charge. It is cleared when a charge starts, so each foe is hit at
     * most once per charge.
     */
    private final Set<Integer> chargeHits = new HashSet<>();

    public DemonKnight(EntityType<? extends DemonKnight> type, Level level) {
        super(type, level);
        xpReward = 20;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void skillTick() {
        if (cleaveCooldown > 0) {
            cleaveCooldown--;
        }
        if (guardCooldown > 0) {
            guardCooldown--;
        }
        if (chargeCooldown > 0) {
            chargeCooldown--;
        }
        if (chargeTicks > 0) {
            chargeTicks--;
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(0.5), e1 -> isFoe(this, e1))) {
                // add returns false for ids already hit. The knockback vector runs from the foe
                // toward the knight, which pushes the foe away; damage is 1.1× attack, or 13.2 at
                // the base 12.
                if (chargeHits.add(e.getId()) && e.hurt(damageSources().mobAttack(this), attackDamage() * 1.1F)) {
                    e.knockback(1.4, getX() - e.getX(), getZ() - e.getZ());
                }
            }
            return;
        }
        LivingEntity t = getTarget();
        if (t == null) {
            return;
        }
        double d = targetDistance();
        if (cleaveCooldown <= 0 && d < 3.5) {
            cleaveCooldown = 90;
            broadcastAnim((byte) 67);
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.2F, 0.7F);
            particles(ParticleTypes.SWEEP_ATTACK, 4, 1.2);
            // Hits foes within 3.5 blocks for 0.9× attack, which is 10.8 at the base 12.
            aoe(3.5, attackDamage() * 0.9F, 0.7, true);
        } else if (chargeCooldown <= 0 && d > 6 && d < 14 && onGround()) {
            chargeCooldown = 160;
            chargeTicks = 12;
            chargeHits.clear();
            // Uses only the horizontal direction, so the rush stays level apart from the small 0.1
            // lift.
            Vec3 dir = t.position().subtract(position()).multiply(1, 0, 1).normalize();
            setDeltaMovement(dir.scale(1.2).add(0, 0.1, 0));
            hurtMarked = true;
            getLookControl().setLookAt(t);
            broadcastAnim((byte) 69);
            playSound(SoundEvents.RAVAGER_ROAR, 0.8F, 1.5F);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getDirectEntity();
        // Requiring the direct entity to equal the causing entity limits the guard to hits made in
        // person, not projectiles. The distance check keeps it within 4 blocks (16 squared).
        if (!level().isClientSide && guardCooldown <= 0 && attacker instanceof LivingEntity le
                && attacker == source.getEntity() && distanceToSqr(le) < 16.0
                && random.nextFloat() < 0.30F) {
            guardCooldown = 80;
            broadcastAnim((byte) 68);
            playSound(SoundEvents.SHIELD_BLOCK, 1.0F, 0.8F);
            le.knockback(1.2, getX() - le.getX(), getZ() - le.getZ());
            le.hurtMarked = true;
            le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 0), this);
            // The halved amount still goes through the normal damage path below.
            amount *= 0.5F;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected float soulChance() {
        return 0.6F;
    }
}
