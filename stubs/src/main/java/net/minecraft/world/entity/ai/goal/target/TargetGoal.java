// Stand-in for the host's net.minecraft.world.entity.ai.goal.target.TargetGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** A goal that keeps a mob's target while it stays valid, in range and (if needed) in sight. */
public abstract class TargetGoal extends Goal {

    protected final Mob mob;
    protected final boolean mustSee;
    /**
     * This stub stores the flag but never reads it; in Minecraft, when it is set, only targets the
     * mob can path to are accepted.
     */
    private final boolean mustReach;
    private int unseenTicks;
    @Nullable
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;

    public TargetGoal(Mob mob, boolean mustSee) {
        this(mob, mustSee, false);
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            target = targetMob;
        }
        if (target == null || !mob.canAttack(target)) {
            return false;
        }
        if (mob.isAlliedTo(target)) {
            return false;
        }
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) {
            return false;
        }
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) {
                return false;
            }
        }
        if (target instanceof Player p && p.getAbilities().invulnerable) {
            return false;
        }
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE)
                ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }

    @Override
    public void start() {
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    /** Whether {@code target} may be targeted now. */
    protected boolean canAttack(@Nullable LivingEntity target, boolean ignoreLineOfSight) {
        if (target == null || target == mob || !target.isAlive() || !mob.canAttack(target)
                || !mob.canAttackType(target.getType()) || mob.isAlliedTo(target)) {
            return false;
        }
        if (target instanceof Player p && (p.isSpectator() || p.isCreative())) {
            return false;
        }
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) {
            return false;
        }
        // Minecraft also rejects targets outside the mob's home restriction; this stub does not.
        return ignoreLineOfSight || !mustSee || mob.getSensing().hasLineOfSight(target);
    }

    public TargetGoal setUnseenMemoryTicks(int ticks) {
        this.unseenMemoryTicks = ticks;
        return this;
    }
}
