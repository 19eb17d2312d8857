package com.eldeza.client.fx.anim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

/**
 * Entity-keyed countdown scheduler for animation adapters: short-lived animations
 * (such as attack poses) that must outlive the single {@code handleEntityEvent}
 * dispatch. Each dummy holds at most {@link #MAX_PER_DUMMY} pending timers; the
 * oldest is dropped when the cap is reached.
 */
final class AnimTimers {
    private static final class Timer {
        int remaining;
        final Runnable action;

        Timer(int remaining, Runnable action) {
            this.remaining = remaining;
            this.action = action;
        }
    }

    /**
     * Keys are held weakly, so a dummy's timers go away once nothing else references the dummy.
     * Only clear() empties the map outright.
     */
    private static final Map<Entity, List<Timer>> TIMERS = new WeakHashMap<>();
    private static final int MAX_PER_DUMMY = 16;

    private AnimTimers() {}

    static void after(Entity dummy, int ticks, Runnable action) {
        List<Timer> list = TIMERS.computeIfAbsent(dummy, d -> new ArrayList<>());
        // At the cap the oldest timer (index 0) is discarded before the new one is added, so its
        // action never runs.
        if (list.size() >= MAX_PER_DUMMY) list.remove(0);
        // A zero or negative delay is raised to one tick, so the action runs on the next tick()
        // and never inside this call.
        list.add(new Timer(Math.max(1, ticks), action));
    }

    /** Start a vanilla {@link AnimationState} now, stop it after {@code ticks}. */
    static void play(Entity dummy, AnimationState state, int ticks) {
        state.start(dummy.tickCount);
        after(dummy, ticks, state::stop);
    }

    /** Advance the dummy's timers and run the ones that are due. */
    static void tick(Entity dummy) {
        List<Timer> list = TIMERS.get(dummy);
        if (list == null || list.isEmpty()) return;
        List<Timer> due = new ArrayList<>();
        list.removeIf(t -> {
            // The remaining count drops on every tick() call. A timer set with 20 ticks fires on
            // the 20th call after scheduling.
            if (--t.remaining <= 0) {
                due.add(t);
                return true;
            }
            return false;
        });
        // Actions run only after removeIf has finished. An action that schedules a new timer
        // therefore never changes the list while it is being iterated.
        for (Timer t : due) t.action.run();
    }

    static void clear() {
        TIMERS.clear();
    }
}
