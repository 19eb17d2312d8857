/*
 * Runs the Ant King's abilities: poison on each landed melee hit, a leap toward the target that
 * hurts and poisons whatever is near the landing spot, and minion summons limited by config.
 * abilityTick counts both cooldowns down. It then either tracks an airborne leap and returns, or
 * tests the leap and summon conditions in turn. minionsSummoned is saved with the entity, so the
 * per-fight total survives a reload. GeneralAnim.forEvent maps status bytes 69 and 65 to CHARGE
 * and SPECIAL for this general.
 */
package com.eldeza.boss;

import com.eldeza.config.ProgressionConfig;
import com.eldeza.progression.ManagedMobs;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Ant King. Fast and poisonous: leaps onto targets, poisons on hit, and
 * periodically calls silverfish/endermite minions.
 */
public class AntKingBoss extends SystemBoss {

    private int leapCooldown = 60;
    private int summonCooldown = 200;
    private int minionsSummoned = 0;
    /**
     * Set when a leap launches and cleared on landing or after 60 calls; while it is set,
     * abilityTick does nothing else.
     */
    private boolean leaping = false;
    private int leapTicks = 0;

    public AntKingBoss(EntityType<? extends AntKingBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.GREEN);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 450.0)
                .add(Attributes.MOVEMENT_SPEED, 0.36)
                .add(Attributes.ATTACK_DAMAGE, 18.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override public GeneralAnim.General general() { return GeneralAnim.General.BERU; }

    @Override
    protected void equip() {
        // No equipment.
    }

    @Override
    protected float phaseTwoThreshold() {
        return 0.35f;
    }

    @Override
    protected void onPhaseTwo() {
        super.onPhaseTwo();
        addSelfEffect(MobEffects.MOVEMENT_SPEED, 1);
        addSelfEffect(MobEffects.DAMAGE_BOOST, 0);
        playSound(SoundEvents.RAVAGER_ROAR, 2.0f, 1.6f);
        particles(ParticleTypes.ANGRY_VILLAGER, 12, 1.0);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        if (ok && target instanceof LivingEntity le) {
            // Only a hit that landed applies Poison at amplifier 1 (level II) for 100 ticks.
            le.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1), this);
        }
        return ok;
    }

    @Override
    protected void abilityTick() {
        if (leapCooldown > 0) leapCooldown--;
        if (summonCooldown > 0) summonCooldown--;

        LivingEntity target = getTarget();

        if (leaping) {
            leapTicks++;
            // Landing is ignored for the first 4 calls, since the boss is still on the ground
            // right after launch. A leap that never lands ends quietly after 60 calls.
            if (leapTicks > 4 && onGround()) {
                leaping = false;
                // landing burst
                particles(ParticleTypes.EXPLOSION, 3, 1.5);
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 0.6f, 1.4f);
                for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(2.5), this::isAoeTarget)) {
                    if (e.hurt(damageSources().mobAttack(this), attackDamage() * 0.7f)) {
                        e.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 1), this);
                        // Passing the boss-minus-target offset makes vanilla knockback push the
                        // target away from the boss.
                        e.knockback(1.0, getX() - e.getX(), getZ() - e.getZ());
                    }
                }
            } else if (leapTicks > 60) {
                leaping = false;
            }
            return;
        }

        if (target == null) return;
        double dist = targetDistance();

        if (leapCooldown <= 0 && dist > 4.0 && dist < 14.0 && onGround()) {
            leapCooldown = isPhaseTwo() ? 40 : 70;
            Vec3 dir = target.position().subtract(position())
                    .multiply(1, 0, 1).normalize();
            // Horizontal speed grows with distance and caps at 1.6: 10 blocks gives 1.2, while
            // 13.5 blocks gives 1.6. The 0.6 upward push makes it a jump, and hurtMarked sends the
            // new motion to clients.
            setDeltaMovement(dir.scale(Math.min(1.6, dist * 0.12)).add(0, 0.6, 0));
            hurtMarked = true;
            leaping = true;
            leapTicks = 0;
            broadcastAnim((byte) 69);
            playSound(SoundEvents.SPIDER_AMBIENT, 1.5f, 0.6f);
        }

        // Checked even on a call that has just launched a leap.
        if (summonCooldown <= 0) {
            summonCooldown = isPhaseTwo() ? 120 : 200;
            summonMinions();
        }
    }

    private void summonMinions() {
        if (!(level() instanceof ServerLevel sl)) return;
        // Capped both by this boss's minions alive nearby and by a per-fight
        // total; both limits come from config. At most two per call.
        int maxAlive = ProgressionConfig.get(ProgressionConfig.ANT_KING_MAX_MINIONS);
        int lifetime = ProgressionConfig.get(ProgressionConfig.ANT_KING_TOTAL_MINIONS);
        UUID me = getUUID();
        long alive = sl.getEntitiesOfClass(Mob.class,
                getBoundingBox().inflate(48),
                m -> m.isAlive() && "minion".equals(ManagedMobs.kindOf(m))
                        && me.equals(ManagedMobs.ownerOf(m))).size();
        // Either limit can go negative, which leaves toSpawn at or below zero so nothing spawns.
        // Example: max alive 4 with 3 alive, and a total of 10 with 9 already summoned, gives
        // min(2, min(1, 1)) = 1.
        int toSpawn = (int) Math.min(2, Math.min(maxAlive - alive,
                lifetime - minionsSummoned));
        for (int i = 0; i < toSpawn; i++) {
            // The parity of the running total alternates the species across calls as well,
            // starting with silverfish.
            EntityType<?> t = (minionsSummoned % 2 == 0)
                    ? EntityType.SILVERFISH : EntityType.ENDERMITE;
            Mob m = (Mob) t.create(sl);
            // Stopping here keeps this call's earlier minions counted but skips the sound and
            // animation.
            if (m == null) return;
            double a = random.nextDouble() * Math.PI * 2;
            // Placed at a random point on a circle of radius 2 around the boss, at its own height.
            m.moveTo(getX() + Math.cos(a) * 2, getY(), getZ() + Math.sin(a) * 2,
                    random.nextFloat() * 360f, 0f);
            // Tagged as a minion owned by this boss, so the alive count above finds it.
            ManagedMobs.tag(m, "minion", me, 0L);
            if (getTarget() != null) m.setTarget(getTarget());
            sl.addFreshEntity(m);
            minionsSummoned++;
        }
        if (toSpawn > 0) {
            playSound(SoundEvents.SILVERFISH_AMBIENT, 1.5f, 0.5f);
            broadcastAnim((byte) 65);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SmMinions", minionsSummoned);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, and negative values are clamped to 0.
        minionsSummoned = Math.max(0, tag.getInt("SmMinions"));
    }
}
