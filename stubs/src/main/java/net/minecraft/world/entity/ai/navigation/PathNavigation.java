// Stand-in for the host's net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A mob's navigation. The stand-in does no pathfinding or path movement: it keeps the target and
 * speed, hands them to the move control each tick, and gives up (stops) when the mob made no
 * progress toward it for 100 ticks, or is done when the mob is within one block of it.
 */
public abstract class PathNavigation {

    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    protected boolean canFloat;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private int tick;
    private int lastProgressTick;
    private double bestDistance = Double.MAX_VALUE;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** Sets a target position; true when accepted. */
    public boolean moveTo(double x, double y, double z, double speed) {
        return setTarget(new Vec3(x, y, z), null, speed);
    }

    public boolean moveTo(double x, double y, double z, int accuracy, double speed) {
        return moveTo(x, y, z, speed);
    }

    /** Follows an entity; true when accepted. */
    public boolean moveTo(Entity entity, double speed) {
        return setTarget(entity.position(), entity, speed);
    }

    private boolean setTarget(Vec3 pos, @Nullable Entity entity, double speed) {
        this.target = pos;
        this.targetEntity = entity;
        this.speedModifier = speed;
        this.lastProgressTick = tick;
        this.bestDistance = mob.position().distanceToSqr(pos);
        return true;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    /** Passes the target to the move control; stops when reached or stuck. */
    public void tick() {
        tick++;
        if (target == null) {
            return;
        }
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double d = mob.position().distanceToSqr(target);
        if (d < 1.0) {
            stop();
            return;
        }
        if (d < bestDistance - 0.01) {
            bestDistance = d;
            lastProgressTick = tick;
        } else if (tick - lastProgressTick > 100) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return !isDone();
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    @Nullable
    public BlockPos getTargetPos() {
        return target == null ? null : BlockPos.containing(target);
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    public boolean isStableDestination(BlockPos pos) {
        return true;
    }

    public void recomputePath() {
    }
}
