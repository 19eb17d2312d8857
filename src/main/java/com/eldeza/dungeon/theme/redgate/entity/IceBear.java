/*
 * A regular mob that fights with a melee goal and one charge skill. pickSkill offers index 0 only
 * between 5 and 14 blocks while on the ground. castSkill then sets chargeTicks to 14 and clears
 * chargeHits, and skillTick spends one tick per call, running a dash step until the counter is
 * gone.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Ice bear — brutal melee with a heavy charge. */
public class IceBear extends RgMob {

    private int chargeTicks;
    private final Set<Integer> chargeHits = new HashSet<>();

    public IceBear(EntityType<? extends IceBear> type, Level level) {
        super(type, level);
        this.xpReward = 20;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0).add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 10.0).add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override protected void addAttackGoals() {
        // Priority 2 with speed modifier 1.25; true lets the goal keep pursuing the target even
        // when it is out of sight.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.25, true));
    }

    @Override protected int skillCooldownTicks() { return 140; }

    @Override protected int pickSkill(LivingEntity target, double dist) {
        // -1 means no skill, and any index returned must be one that skillCount and castSkill
        // accept.
        return (dist > 5.0 && dist < 14.0 && onGround()) ? 0 : -1;
    }

    @Override protected boolean skillTick() {
        if (chargeTicks <= 0) return false;
        chargeTicks--;
        // Damage comes from the raw ATTACK_DAMAGE attribute: with base stats that is 10 × 1.2 = 12
        // per hit.
        RgCombat.dashTick(this, chargeHits, (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.2f, 1.8);
        return true;
    }

    @Override public int skillCount() { return 1; }

    @Override public boolean castSkill(int index, LivingEntity target) {
        // Only index 0 exists; any other index returns false without starting a charge.
        if (index != 0) return false;
        chargeTicks = 14;
        chargeHits.clear();
        RgCombat.lunge(this, target, 1.0);
        broadcastAnim((byte) 69);
        playSound(SoundEvents.POLAR_BEAR_WARNING, 1.2f, 0.8f);
        return true;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.POLAR_BEAR_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected @Nullable SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
}
