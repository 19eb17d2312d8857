/*
 * Builds a mob that closes in with a melee goal and, when the target is in range and in sight,
 * fires a single frost-ray skill through RgCombat. pickSkill picks that skill by distance, and
 * castSkill carries it out.
 */
package com.eldeza.dungeon.theme.redgate.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Ice elf archer — a frost shot from range that slows what it hits. */
public class IceElfArcher extends RgMob {

    public IceElfArcher(EntityType<? extends IceElfArcher> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0).add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 5.0).add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override protected void addAttackGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
    }

    @Override protected int skillCooldownTicks() { return 40; }

    @Override protected int pickSkill(LivingEntity target, double dist) {
        // Both bounds are exclusive: a dist of exactly 4.0 or 20.0 returns -1, meaning no skill.
        // The upper bound equals the 20.0 ray length passed below.
        return (dist > 4.0 && dist < 20.0 && hasLineOfSight(target)) ? 0 : -1;
    }

    @Override public int skillCount() { return 1; }

    @Override public boolean castSkill(int index, LivingEntity target) {
        // Only index 0 exists, matching the count of one from skillCount.
        if (index != 0) return false;
        // Frost shot: one ice ray at the target's eyes; the ray itself slows what it hits.
        getLookControl().setLookAt(target);
        broadcastAnim((byte) 65);
        playSound(SoundEvents.SKELETON_SHOOT, 1.0f, 1.2f);
        Vec3 dir = target.getEyePosition().subtract(getEyePosition());
        // Damage is 1.2 times the attack damage attribute, so the base 5.0 gives 6.0.
        RgCombat.shardRay(this, dir, 20.0, (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.2f);
        return true;
    }
}
