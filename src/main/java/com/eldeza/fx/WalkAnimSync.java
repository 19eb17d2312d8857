package com.eldeza.fx;

import net.minecraft.world.entity.WalkAnimationState;

/**
 * Walk animation helpers built only on the public {@link WalkAnimationState} update API.
 */
public final class WalkAnimSync {

    private WalkAnimSync() {
    }

    /**
     * Copies the walk animation of {@code from} into {@code to}: the position is brought to the source's
     * position, and the current and previous speeds end up as the source's.
     */
    public static void copy(WalkAnimationState from, WalkAnimationState to) {
        float speedOld = from.speed(0.0f);
        float speed = from.speed();
        float position = from.position();
        // With a multiplier of 1, update sets speed to the given value and adds it to position.
        // This step leaves position at the source's minus speed, and the last update adds speed
        // back.
        to.update(position - to.position() - speed, 1.0f);
        // Set before the final update, so that update records it as the previous speed.
        to.setSpeed(speedOld);
        to.update(speed, 1.0f);
    }

    /**
     * Brings the walk animation to rest: the position is moved back toward 0 and the speed settles at 0.
     */
    public static void still(WalkAnimationState state) {
        // Position lands exactly on 0. The setSpeed before the second update makes both current
        // and previous speed 0.
        state.update(-state.position(), 1.0f);
        state.setSpeed(0.0f);
        state.update(0.0f, 1.0f);
    }
}
