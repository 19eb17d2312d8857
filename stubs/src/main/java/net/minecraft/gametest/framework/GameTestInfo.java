// Stand-in for the host's net.minecraft.gametest.framework.GameTestInfo (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * One running game test: its level, origin, elapsed ticks, scheduled tasks, success conditions
 * and outcome. The runner calls {@link #tick()} once per server tick.
 */
public class GameTestInfo {
    private final String name;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final List<Runnable> successConditions = new ArrayList<>();
    private long tick;
    private boolean done;
    private Throwable error;

    public GameTestInfo(String name, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.name = name;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() {
        return name;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructureBlockPos() {
        return origin;
    }

    public long getTick() {
        return tick;
    }

    public int getTimeoutTicks() {
        return timeoutTicks;
    }

    public boolean isDone() {
        return done;
    }

    public boolean hasSucceeded() {
        return done && error == null;
    }

    public boolean hasFailed() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }

    public void succeed() {
        if (!done) {
            done = true;
        }
    }

    public void fail(Throwable t) {
        if (!done) {
            error = t;
            done = true;
        }
    }

    void schedule(long delay, Runnable task) {
        scheduled.add(new Scheduled(tick + delay, task));
    }

    void addSuccessCondition(Runnable condition) {
        successConditions.add(condition);
    }

    /** Runs what is due, checks success conditions and the timeout; one call per server tick. */
    public void tick() {
        if (done) {
            return;
        }
        // The stub counts its own tick calls from zero, where Minecraft derives the count from the
        // level's game time since the test started.
        tick++;
        try {
            List<Scheduled> due = new ArrayList<>();
            for (Iterator<Scheduled> it = scheduled.iterator(); it.hasNext();) {
                Scheduled s = it.next();
                if (s.at <= tick) {
                    due.add(s);
                    it.remove();
                }
            }
            for (Scheduled s : due) {
                if (done) {
                    return;
                }
                s.task.run();
            }
            if (!done && !successConditions.isEmpty()) {
                try {
                    for (Runnable c : successConditions) {
                        c.run();
                    }
                    succeed();
                } catch (GameTestAssertException notYet) {
                    if (tick >= timeoutTicks) {
                        fail(notYet);
                    }
                }
            }
        } catch (Throwable t) {
            fail(t);
            return;
        }
        if (!done && tick >= timeoutTicks) {
            // Minecraft reports a timeout as its own GameTestTimeoutException, while this stub
            // raises a GameTestAssertException that names the test.
            fail(new GameTestAssertException("Game test timed out after " + timeoutTicks + " ticks: " + name));
        }
    }

    private record Scheduled(long at, Runnable task) {
    }
}
