// Stand-in for the host's net.minecraft.world.entity.AnimationState (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.function.Consumer;

/** A client animation clock: started at a tick, accumulates time while running. */
public class AnimationState {

    private static final long STOPPED = Long.MAX_VALUE;

    private long lastTime = STOPPED;
    private long accumulatedTime;

    public void start(int tickCount) {
        lastTime = tickCount * 1000L / 20L;
        accumulatedTime = 0L;
    }

    public void startIfStopped(int tickCount) {
        if (!isStarted()) {
            start(tickCount);
        }
    }

    public void animateWhen(boolean condition, int tickCount) {
        if (condition) {
            startIfStopped(tickCount);
        } else {
            stop();
        }
    }

    public void stop() {
        lastTime = STOPPED;
    }

    public void ifStarted(Consumer<AnimationState> action) {
        if (isStarted()) {
            action.accept(this);
        }
    }

    /** Advances the clock to {@code ageInTicks} at {@code speed}. */
    public void updateTime(float ageInTicks, float speed) {
        if (isStarted()) {
            long now = (long) (ageInTicks * 50.0F);
            accumulatedTime += (long) ((now - lastTime) * speed);
            lastTime = now;
        }
    }

    /** Milliseconds run so far. */
    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    public boolean isStarted() {
        return lastTime != STOPPED;
    }
}
