// Stand-in for the host's net.minecraft.world.entity.ai.goal.RangedAttackGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Keeps the target in range and sight and fires at it every min..max interval ticks. */
public class RangedAttackGoal extends Goal {

    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    @Nullable
    private LivingEntity target;
    private int attackTime = -1;
    private final double speedModifier;
    private int seeTime;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private final float attackRadiusSqr;

    public RangedAttackGoal(RangedAttackMob mob, double speed, int interval, float radius) {
        this(mob, speed, interval, interval, radius);
    }

    public RangedAttackGoal(RangedAttackMob mob, double speed, int minInterval, int maxInterval, float radius) {
        if (!(mob instanceof LivingEntity)) {
            throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
        }
        this.rangedAttackMob = mob;
        this.mob = (Mob) mob;
        this.speedModifier = speed;
        this.attackIntervalMin = minInterval;
        this.attackIntervalMax = maxInterval;
        this.attackRadius = radius;
        this.attackRadiusSqr = radius * radius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        if (t != null && t.isAlive()) {
            target = t;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // The target != null test belongs to this stub only; Minecraft's canContinueToUse calls
        // target.isAlive() directly when canUse fails.
        return canUse() || target != null && target.isAlive() && !mob.getNavigation().isDone();
    }

    @Override
    public void stop() {
        target = null;
        seeTime = 0;
        attackTime = -1;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // With no target this stub's tick returns at once, unlike Minecraft's
        // RangedAttackGoal.tick, which reads the target without a null check and would throw a
        // NullPointerException.
        if (target == null) {
            return;
        }
        double d = mob.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean sees = mob.getSensing().hasLineOfSight(target);
        seeTime = sees ? seeTime + 1 : 0;
        if (d <= attackRadiusSqr && seeTime >= 5) {
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(target, speedModifier);
        }
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!sees) {
                return;
            }
            float f = (float) Math.sqrt(d) / attackRadius;
            float power = Mth.clamp(f, 0.1F, 1.0F);
            rangedAttackMob.performRangedAttack(target, power);
            attackTime = Mth.floor(f * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        } else if (attackTime < 0) {
            attackTime = Mth.floor(Mth.lerp(Math.sqrt(d) / attackRadius, attackIntervalMin, attackIntervalMax));
        }
    }
}
