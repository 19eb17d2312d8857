/*
 * A two-variant monster on top of OrcGateMob, with the variant fixed at construction and read by
 * attributes, goals and per-tick logic. The constructor adds the attack goal for its kind.
 * SWORDSMAN uses a melee goal plus a lunge, tried from abilityTick and carried out by the
 * inherited dash. MAGE uses a ranged goal whose callback, performRangedAttack, fires a bolt
 * through OrcCombat and sends animation event 64.
 */
package com.eldeza.dungeon.theme.orc.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

/**
 * Rogue Hunter. {@link Kind#SWORDSMAN}: closes in for melee and periodically lunges at
 * targets a few blocks away. {@link Kind#MAGE}: keeps range and fires orc bolts.
 */
public class RogueHunterEntity extends OrcGateMob implements RangedAttackMob {
    public enum Kind { SWORDSMAN, MAGE }

    private final Kind kind;
    /**
     * Counts down once per AI tick, and only while no dash is running, because OrcGateMob calls
     * abilityTick only then. The starting value of 60 delays the first lunge by at least 60 such
     * ticks after spawn.
     */
    private int lungeCooldown = 60;

    public RogueHunterEntity(EntityType<? extends RogueHunterEntity> type, Level level,
                             Kind kind) {
        super(type, level);
        this.kind = kind;
        this.xpReward = 12;
        // Attack goals are added here, after kind is assigned, because registerAttackGoals
        // branches on kind and OrcGateMob.registerGoals never calls it. Like vanilla goal setup,
        // this runs on the server side only.
        if (!level.isClientSide) registerAttackGoals();
    }

    public Kind kind() { return kind; }

    /**
     * Stats depend on the kind: SWORDSMAN gets 32 health, 6 attack damage and 5 armor, MAGE gets
     * 24, 4 and 2. Both kinds share speed 0.30 and follow range 32.
     */
    public static AttributeSupplier.Builder createAttributes(Kind kind) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, kind == Kind.SWORDSMAN ? 32 : 24)
                .add(Attributes.ATTACK_DAMAGE, kind == Kind.SWORDSMAN ? 6 : 4)
                .add(Attributes.ARMOR, kind == Kind.SWORDSMAN ? 5 : 2)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAttackGoals() {
        if (kind == Kind.SWORDSMAN) {
            this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
        } else {
            // Vanilla RangedAttackGoal with speed modifier 1.0, an attack interval between 35 and
            // 55 ticks, and a 14-block attack radius; each shot calls performRangedAttack.
            this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 35, 55, 14f));
        }
    }

    @Override
    protected void abilityTick() {
        // The cooldown ticks down for both kinds, but only SWORDSMAN ever resets or reads it.
        if (lungeCooldown > 0) lungeCooldown--;
        LivingEntity target = this.getTarget();

        if (kind == Kind.SWORDSMAN) {
            if (target == null || lungeCooldown > 0) return;
            double dist = targetDistance();
            // Lunges only at a target strictly between 4 and 10 blocks away and only from the
            // ground. Closer targets are left to the melee goal.
            if (dist > 4 && dist < 10 && this.onGround()) {
                lungeCooldown = 120;
                this.playSound(SoundEvents.PLAYER_ATTACK_STRONG, 1f, 1.1f);
                // With base attack 6, the dash deals 6 × 1.2 = 7.2 to each entity it passes
                // through.
                dash(target, 1.0, attackDamage() * 1.2f);
            }
        }
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // The velocity argument is ignored. Bolt damage is 1.5 × attack, so a MAGE with base
        // attack 4 deals 6.
        OrcCombat.fireBolt(this, target, attackDamage() * 1.5f, 0);
        this.playSound(SoundEvents.BLAZE_SHOOT, 1f, 1.2f);
        broadcastAnim((byte) 64);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PLAYER_HURT; }
    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.PLAYER_DEATH; }
}
