// Stand-in for the host's net.minecraft.world.entity.ai.goal.Goal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour a mob may run: when it can start, keep going, and what it does each tick. */
public abstract class Goal {

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** Whether this goal may start now. */
    public abstract boolean canUse();

    /** Whether this goal keeps running; by default, while it could start. */
    public boolean canContinueToUse() {
        return canUse();
    }

    /** Whether a goal of higher priority may take its flags. */
    public boolean isInterruptable() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    /** Whether {@link #tick()} runs every tick instead of every other tick. */
    public boolean requiresUpdateEveryTick() {
        return false;
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flagSet) {
        flags.clear();
        flags.addAll(flagSet);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    /** A delay in ticks counted at this goal's tick rate. */
    protected int adjustedTickDelay(int ticks) {
        return requiresUpdateEveryTick() ? ticks : reducedTickDelay(ticks);
    }

    protected static int reducedTickDelay(int ticks) {
        return -Math.floorDiv(-ticks, 2);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /** The controls a goal takes while it runs; two running goals never share one. */
    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
