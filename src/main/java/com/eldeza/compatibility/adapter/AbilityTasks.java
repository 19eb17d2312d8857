package com.eldeza.compatibility.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.entity.Mob;

/**
 * Tiny bounded scheduler for staged (non-instant) ability animations. Discipline:
 *
 * <ul>
 *   <li>Tasks hold the body <b>weakly</b> — a death/removal kills the task
 *       immediately, so a charge-up can never strand a ghost body or leak.</li>
 *   <li>Every task has a hard duration cap; the registry is bounded too — when
 *       full, scheduling is refused.</li>
 *   <li>Step exceptions are swallowed and end only that task.</li>
 * </ul>
 */
public final class AbilityTasks {

    /** Return false to end the task early (e.g. the move completed). */
    @FunctionalInterface
    public interface Step {
        boolean run(Mob body, int tick);
    }

    /** Hard cap on live staged tasks. */
    public static final int MAX_TASKS = 256;

    private static final class Task {
        final WeakReference<Mob> body;
        final Step step;
        final int duration;
        int tick;
        Task(Mob body, Step step, int duration) {
            this.body = new WeakReference<>(body);
            this.step = step;
            this.duration = duration;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();

    private AbilityTasks() {}

    /**
     * Schedules a staged animation. {@code step} receives (body, elapsedTicks) until
     * it returns false or {@code durationTicks} elapse — whichever comes first. The
     * body dying/being removed also ends it. Returns false (nothing scheduled) when
     * the registry is full, so the caller can fall back to an instant act.
     */
    public static boolean schedule(Mob body, int durationTicks, Step step) {
        if (TASKS.size() >= MAX_TASKS) return false;
        // The duration is clamped to [1, 200] ticks. For example, 0 becomes 1 and 500 becomes 200.
        TASKS.add(new Task(body, step, Math.max(1, Math.min(200, durationTicks))));
        return true;
    }

    /** Advances every task one tick. */
    public static void tick() {
        if (TASKS.isEmpty()) return;
        // Iterate over a snapshot so that a step may schedule new tasks and the current task may
        // be removed without breaking the loop. Tasks added during this pass first run on the next
        // tick.
        Iterator<Task> it = new ArrayList<>(TASKS).iterator();
        while (it.hasNext()) {
            Task t = it.next();
            Mob b = t.body.get();
            boolean keep;
            try {
                // Order matters here. A dead, removed or collected body, or a task that has used
                // its duration, ends before the step is called. With duration 3 the step sees
                // ticks 0, 1 and 2.
                keep = b != null && b.isAlive() && !b.isRemoved()
                    && t.tick < t.duration && t.step.run(b, t.tick);
            } catch (Throwable catastrophic) {
                keep = false; // a broken animation must never stay registered
            }
            t.tick++;
            // Task does not override equals, so this removes exactly this instance.
            if (!keep) TASKS.remove(t);
        }
    }

    public static int size() { return TASKS.size(); }
    public static void clear() { TASKS.clear(); }
}
