/*
 * Defines a quick melee temple monster. createAttributes supplies its base stats and registerGoals
 * sets how it moves and picks targets. The onMeleeHit override, inherited from TempleMob, poisons
 * a living target it hits.
 */
package com.eldeza.dungeon.theme.temple.entity;

import com.eldeza.shadow.ShadowBodies;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * TEMPLE theme — the Naga, the serpent folk of the Kasaka Den: quick melee whose bite
 * poisons.
 */
public class Naga extends TempleMob {

    public Naga(EntityType<? extends Naga> type, Level level) {
        super(type, level);
        // Experience dropped on a player kill.
        this.xpReward = 10;
    }

    /**
     * Compared with the Guardian Statue it has half the health (30 against 60), more speed (0.28
     * against 0.22) and less damage (6 against 9), and it gets no knockback resistance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.ARMOR, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The 1.2 multiplies base speed, so it chases at about 0.28 × 1.2 = 0.336. False means it
        // gives up the chase once it loses sight of the target.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false));
        // Lower numbers win, so it only strolls when no higher-priority goal is using movement.
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Being hurt also alerts the other Naga nearby.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // True means line of sight is required, so players behind walls are not picked.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Shadow bodies are prey as well.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, Mob.class, 10, true, false, ShadowBodies::isBody));
    }

    /** The bite poisons: three seconds of Poison I. */
    @Override
    protected void onMeleeHit(Entity target) {
        // Only a LivingEntity can carry an effect.
        if (target instanceof LivingEntity le) {
            // 60 ticks at 20 per second is three seconds, and amplifier 0 is level I. The Naga is
            // passed as the source of the effect.
            le.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
        }
    }
}
