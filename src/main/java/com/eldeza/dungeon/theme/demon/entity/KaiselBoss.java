/*
 * Flying boss that cycles through ORBIT, DIVE and CLIMB on each abilityTick, with phaseTicks
 * counting ticks since the last setPhase. In ORBIT it circles six blocks above its target or
 * anchor and, at most once per tick, picks a bite, a tail sweep or the start of a dive by range
 * and cooldown. DIVE steers its velocity straight at the target until it strikes once or 30 ticks
 * pass, then CLIMB rises forward briefly before orbiting again. isPhaseTwo speeds up both orbit
 * and dive.
 */
package com.eldeza.dungeon.theme.demon.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * KAISEL — THE DRAGON KING. He orbits the arena at altitude, then commits to
 * dives whose impact throws a shockwave. In phase two he orbits and dives faster.
 */
public class KaiselBoss extends DemonBoss implements FlyingAnimal {

    /**
     * Order is ORBIT to DIVE to CLIMB and back to ORBIT; CLIMB is also entered when a dive loses
     * its target.
     */
    enum Phase { ORBIT, DIVE, CLIMB }

    /**
     * Height added to the orbit center's y, not an absolute level.
     */
    static final double CRUISE_ALTITUDE = 6.0;

    private Phase phase = Phase.ORBIT;
    private int phaseTicks;
    private double orbitAngle;
    /**
     * Cooldowns are in ticks and fall by one per abilityTick in every phase; the starting values
     * delay the first bite, tail sweep and dive.
     */
    private int biteCooldown = 20;
    private int diveCooldown = 80;
    private int tailCooldown = 60;
    /**
     * Reset when a dive starts so each dive delivers its shockwave at most once.
     */
    private boolean diveHit;

    public KaiselBoss(EntityType<? extends KaiselBoss> type, Level level) {
        super(type, level, BossEvent.BossBarColor.BLUE);
        // Flying move control turning at most 12 degrees per tick, with hovering in place enabled.
        this.moveControl = new FlyingMoveControl(this, 12, true);
        this.xpReward = 400;
        // Gravity stays off; abilityTick reasserts it every tick.
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 900.0)
                .add(Attributes.ATTACK_DAMAGE, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FLYING_SPEED, 0.80)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanPassDoors(false);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // Replaces the goal list without calling super, so there is no melee or wander goal and
        // abilityTick steers all movement; the player search here does not need line of sight.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 24f));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override public boolean isFlying() { return !onGround(); }
    public Phase phase() { return phase; }

    @Override
    protected void abilityTick() {
        this.setNoGravity(true);
        if (biteCooldown > 0) biteCooldown--;
        if (diveCooldown > 0) diveCooldown--;
        if (tailCooldown > 0) tailCooldown--;

        LivingEntity t = getTarget();
        phaseTicks++;

        switch (phase) {
            case ORBIT -> orbit(t);
            case DIVE -> dive(t);
            case CLIMB -> {
                // Aims up to four blocks along the flattened look direction and three up, at speed
                // 1.4. phaseTicks is 1 on the first climb tick, so the climb lasts 26 ticks before
                // ORBIT.
                Vec3 up = position().add(getLookAngle().multiply(1, 0, 1).scale(4)).add(0, 3, 0);
                getMoveControl().setWantedPosition(up.x, up.y, up.z, 1.4);
                if (phaseTicks > 25) setPhase(Phase.ORBIT);
            }
        }
    }

    private void setPhase(Phase next) {
        this.phase = next;
        this.phaseTicks = 0;
    }

    private void orbit(LivingEntity t) {
        Vec3 center;
        double radius;
        if (t != null) {
            center = t.position();
            radius = 8.0;
        } else {
            // Without a target it circles the anchor, or its own block when there is none, at
            // radius 6 instead of 8.
            BlockPos anchor = getAnchor() != null ? getAnchor() : blockPosition();
            center = Vec3.atBottomCenterOf(anchor);
            radius = 6.0;
        }
        // The angle grows 0.04 radians per tick, a full lap in about 157 ticks, or 0.06 in phase
        // two, about 105 ticks.
        orbitAngle += isPhaseTwo() ? 0.06 : 0.04;
        Vec3 want = center.add(Math.cos(orbitAngle) * radius, CRUISE_ALTITUDE, Math.sin(orbitAngle) * radius);
        getMoveControl().setWantedPosition(want.x, want.y, want.z, 1.0);
        if (t == null) return;
        getLookControl().setLookAt(t);

        double d = targetDistance();
        // At most one attack per tick, in priority bite, tail sweep, dive; bite reach grows with
        // half the body width.
        if (biteCooldown <= 0 && d < 3.5 + getBbWidth() / 2) {
            biteCooldown = cd(25);
            doHurtTarget(t);
        } else if (tailCooldown <= 0 && d < 5.5) {
            tailCooldown = cd(90);
            broadcastAnim((byte) 65);
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 0.5f);
            particles(ParticleTypes.SWEEP_ATTACK, 6, 2.0);
            // The sweep hits foes in every direction within 5.5 blocks for 0.9 of attack damage,
            // 16.2 with the base 18, and knocks them back with strength 2.
            aoe(5.5, attackDamage() * 0.9f, 2.0, false);
        } else if (diveCooldown <= 0 && d > 5.0 && d < 32.0 && hasLineOfSight(t)) {
            diveCooldown = cd(140);
            diveHit = false;
            setPhase(Phase.DIVE);
            broadcastAnim((byte) 69);
            playSound(SoundEvents.PHANTOM_SWOOP, 3.0f, 0.6f);
        }
    }

    private void dive(LivingEntity t) {
        // Losing the target or 30 ticks without impact ends the dive in CLIMB rather than straight
        // back in ORBIT.
        if (t == null || phaseTicks > 30) {
            setPhase(Phase.CLIMB);
            return;
        }
        Vec3 to = t.position().add(0, t.getBbHeight() * 0.5, 0).subtract(position());
        // Velocity is rewritten every tick toward the target's mid-height, 1.1 blocks per tick or
        // 1.3 in phase two; hurtMarked sends the new motion to clients.
        setDeltaMovement(to.normalize().scale(isPhaseTwo() ? 1.3 : 1.1));
        hurtMarked = true;
        getLookControl().setLookAt(t);
        particles(ParticleTypes.CLOUD, 3, 0.8);

        // Impact is measured from this boss's position to the target's mid-height.
        if (!diveHit && to.length() < 2.5 + getBbWidth() / 2) {
            diveHit = true;
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 3.0f, 0.6f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.GUST, getX(), getY(), getZ(), 4, 1.5, 0.5, 1.5, 0.0);
            }
            // The shockwave takes every entity isAoeTarget accepts in the box grown by 4, with no
            // sphere trim. It deals 1.4 times attack damage (25.2 at base 18), knockback 1.8 and
            // an upward push of 0.5.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(4), this::isAoeTarget)) {
                if (e.hurt(damageSources().mobAttack(this), attackDamage() * 1.4f)) {
                    e.knockback(1.8, getX() - e.getX(), getZ() - e.getZ());
                    e.setDeltaMovement(e.getDeltaMovement().add(0, 0.5, 0));
                    e.hurtMarked = true;
                }
            }
            setPhase(Phase.CLIMB);
        }
    }

    @Override
    protected int soulDrops() { return 8; }
}
