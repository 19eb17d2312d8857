// Stand-in for the host's net.minecraft.world.entity.ai.goal.MoveToBlockGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

/** Walks to the nearest block in range that the subclass accepts. */
public abstract class MoveToBlockGoal extends Goal {

    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick;
    protected int tryTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private boolean reachedTarget;
    private final int searchRange;
    private final int verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speed, int searchRange) {
        this(mob, speed, searchRange, 1);
    }

    public MoveToBlockGoal(PathfinderMob mob, double speed, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speed;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    /** Whether {@code pos} is a block this goal walks to. */
    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) {
            nextStartTick--;
            return false;
        }
        nextStartTick = reducedTickDelay(200 + mob.getRandom().nextInt(200));
        return findNearestBlock();
    }

    @Override
    public boolean canContinueToUse() {
        return tryTicks >= -1200 && tryTicks <= 1200 && isValidTarget(mob.level(), blockPos);
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
        tryTicks = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // The game counts tryTicks down while the mob is at the block and repaths every 40 ticks;
        // here tryTicks only rises, so the goal ends once it passes 1200.
        tryTicks++;
        reachedTarget = blockPos.above().closerToCenterThan(mob.position(), acceptedDistance());
    }

    public double acceptedDistance() {
        return 1.0;
    }

    protected boolean isReachedTarget() {
        return reachedTarget;
    }

    protected boolean findNearestBlock() {
        // The game takes the first valid block found ring by ring outward, within the mob's
        // restriction; this stub keeps the nearest valid block in the whole cube.
        BlockPos origin = mob.blockPosition();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (int dy = -verticalSearchRange; dy <= verticalSearchRange; dy++) {
            for (int dx = -searchRange; dx <= searchRange; dx++) {
                for (int dz = -searchRange; dz <= searchRange; dz++) {
                    BlockPos p = origin.offset(dx, dy - 1, dz);
                    if (isValidTarget(mob.level(), p)) {
                        double d = p.distSqr(origin);
                        if (d < bestD) {
                            bestD = d;
                            best = p;
                        }
                    }
                }
            }
        }
        if (best != null) {
            blockPos = best;
            return true;
        }
        return false;
    }
}
