/*
 * A light melee mob with one short dash that slows its target. castSkill sets dashTicks to 8,
 * clears dashHits and lunges toward the target. skillTick then runs one dash step per call,
 * returning true until the eight ticks are spent.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Ice elf warrior — fast dash that slows its target. */
public class IceElfWarrior extends RgMob {

    private int dashTicks;
    private final Set<Integer> dashHits = new HashSet<>();

    public IceElfWarrior(EntityType<? extends IceElfWarrior> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0).add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override protected void addAttackGoals() {
        // false means the goal does not keep chasing a target it cannot see.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false));
    }

    @Override protected int skillCooldownTicks() { return 100; }

    @Override protected int pickSkill(LivingEntity target, double dist) {
        // The dash is offered only between 4 and 10 blocks and while on the ground; -1 means no
        // skill.
        return (dist > 4.0 && dist < 10.0 && onGround()) ? 0 : -1;
    }

    @Override protected boolean skillTick() {
        if (dashTicks <= 0) return false;
        dashTicks--;
        // With base stats each dash hit deals 6 × 1.3 = 7.8 damage.
        RgCombat.dashTick(this, dashHits, (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.3f, 0.6);
        return true;
    }

    @Override public int skillCount() { return 1; }

    @Override public boolean castSkill(int index, LivingEntity target) {
        if (index != 0) return false;
        dashTicks = 8;
        dashHits.clear();
        RgCombat.lunge(this, target, 1.15);
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0), this);
        broadcastAnim((byte) 69);
        playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 1.3f);
        return true;
    }
}
