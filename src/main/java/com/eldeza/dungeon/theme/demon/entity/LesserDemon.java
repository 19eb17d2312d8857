/*
 * Ground demon whose skillTick runs a leap. When on the ground and off cooldown, with its target 4
 * to 10 blocks away and in sight, it launches toward the target and opens a 14-tick landing
 * window. While that window is open no new leap starts, and touching ground with leapTicks below 8
 * deals the landing blow once.
 */
package com.eldeza.dungeon.theme.demon.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Small demon that leaps at its target and hits everything around it on landing. */
public class LesserDemon extends DemonMonster {

    private int leapCooldown = 40;
    private int leapTicks;

    public LesserDemon(EntityType<? extends LesserDemon> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void skillTick() {
        if (leapCooldown > 0) leapCooldown--;
        if (leapTicks > 0) {
            leapTicks--;
            // The leapTicks < 8 test skips the first six ticks, while the demon may still stand on
            // the launch spot; if it never lands within the window, no blow falls.
            if (onGround() && leapTicks < 8) {
                leapTicks = 0;
                // Radius 2.2 around the demon at 1.2 times attack damage: 8.4 with the base 7.
                aoe(2.2, attackDamage() * 1.2f, 0.6, false);
                particles(ParticleTypes.CRIT, 8, 0.6);
            }
            return;
        }
        LivingEntity t = getTarget();
        if (t == null || leapCooldown > 0 || !onGround()) return;
        double d = targetDistance();
        if (d > 4.0 && d < 10.0 && hasLineOfSight(t)) {
            leapCooldown = 100;
            leapTicks = 14;
            Vec3 dir = t.position().subtract(position()).multiply(1, 0, 1).normalize();
            // Horizontal speed 0.9 toward the target plus 0.55 upward; hurtMarked syncs it to
            // clients.
            setDeltaMovement(dir.scale(0.9).add(0, 0.55, 0));
            hurtMarked = true;
            getLookControl().setLookAt(t);
            broadcastAnim((byte) 70);
            playSound(SoundEvents.RAVAGER_STEP, 1.0f, 1.6f);
        }
    }

    @Override protected float soulChance() { return 0.35f; }
}
