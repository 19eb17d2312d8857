/*
 * Runs a hound boss from abilityTick. After the cooldowns count down, an active flame breath or
 * bite combo takes the whole tick; only when neither is running does the boss choose a new move
 * against a target. Moves are tried in priority order: a howl within 16 blocks, then breath within
 * 9 blocks with line of sight, then a combo within 4.5 blocks. Entering phase two sets the howl
 * cooldown to zero, so the next tick with a target in range howls.
 */
package com.eldeza.dungeon.theme.demon.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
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

public class CerberusBoss extends DemonBoss {

    /**
     * breathTicks is decremented before breathTick runs, so a breath burns at 25, 20, 15, 10, 5
     * and 0, six times in all.
     */
    static final int BREATH_TICKS = 30;
    private int comboCooldown = 60;
    private int comboTicks;
    private int breathCooldown = 100;
    private int breathTicks;
    private int howlCooldown = 200;

    public CerberusBoss(EntityType<? extends CerberusBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.RED);
        xpReward = 250;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 600.0)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        howlCooldown = 0; // howl right away when phase two starts
    }

    @Override
    protected void abilityTick() {
        if (comboCooldown > 0) {
            comboCooldown--;
        }
        if (breathCooldown > 0) {
            breathCooldown--;
        }
        if (howlCooldown > 0) {
            howlCooldown--;
        }
        LivingEntity t = getTarget();

        if (breathTicks > 0) {
            breathTicks--;
            // Movement stops while breathing, and the head keeps tracking the target.
            getNavigation().stop();
            if (t != null) {
                getLookControl().setLookAt(t);
            }
            breathTick();
            return;
        }
        if (comboTicks > 0) {
            comboTicks--;
            // comboTicks runs from 17 down to 0 and hits at 12, 6 and 0. That is three strikes at
            // 0.7× attack each, or 11.2 at the base 16.
            if (comboTicks % 6 == 0) {
                playSound(SoundEvents.WOLF_GROWL, 1.5F, 0.5F);
                aoe(4.0, attackDamage() * 0.7F, 0.4, true);
            }
            return;
        }
        if (t == null) {
            return;
        }
        double d = targetDistance();
        if (howlCooldown <= 0 && d < 16) {
            // 400 ticks, or 240 in phase two through cd().
            howlCooldown = cd(400);
            howl();
        } else if (breathCooldown <= 0 && d < 9 && hasLineOfSight(t)) {
            breathCooldown = cd(160);
            breathTicks = BREATH_TICKS;
            broadcastAnim((byte) 65);
            playSound(SoundEvents.BLAZE_SHOOT, 2.0F, 0.5F);
        } else if (comboCooldown <= 0 && d < 4.5) {
            comboCooldown = cd(100);
            comboTicks = 18;
            broadcastAnim((byte) 67);
        }
    }

    /// A cone of flame in front of the mouth; burns whatever stands in it every fifth tick.
    private void breathTick() {
        // Built from yaw with pitch 0, so the cone is always horizontal whatever the head pitch.
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        Vec3 mouth = position().add(0, getBbHeight() * 0.7, 0).add(look.scale(getBbWidth() * 0.7));
        if (level() instanceof ServerLevel sl) {
            for (int i = 1; i <= 4; i++) {
                Vec3 p = mouth.add(look.scale(i * 2.0));
                sl.sendParticles(ParticleTypes.FLAME, p.x, p.y - i * 0.3, p.z,
                        6, 0.3 * i, 0.25 * i, 0.3 * i, 0.02);
            }
        }
        if (breathTicks % 5 != 0) {
            return;
        }
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(9.0),
                target -> isAoeTarget(target))) {
            Vec3 to = e.position().subtract(position());
            // Skips anything more than 9.5 blocks away, or outside the cone: the horizontal
            // direction must have a dot of at least 0.6 with the look vector, which is about 53°
            // to each side. Anything within 1 block horizontally skips the cone test.
            if (to.length() > 9.5 || (to.horizontalDistanceSqr() > 1.0
                    && to.multiply(1, 0, 1).normalize().dot(look) < 0.6)) {
                continue;
            }
            // Fire is applied only when the hit lands; the damage is 0.35× attack, which is 5.6 at
            // the base 16.
            if (e.hurt(damageSources().mobAttack(this), attackDamage() * 0.35F)) {
                e.igniteForSeconds(4);
            }
        }
    }

    private void howl() {
        broadcastAnim((byte) 66);
        playSound(SoundEvents.WOLF_HOWL, 3.0F, 0.4F);
        particles(ParticleTypes.SONIC_BOOM, 3, 1.5);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(12.0),
                target -> isAoeTarget(target))) {
            // Amplifier 1 is Slowness II and 0 is Weakness I, each lasting 100 ticks.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1), this);
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), this);
        }
    }

    @Override
    protected int soulDrops() {
        return 5;
    }
}
