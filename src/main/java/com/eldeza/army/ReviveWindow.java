package com.eldeza.army;

import java.util.Arrays;

/**
 * Tick-based cap on auto-revivals. {@code timesTicks} holds the game ticks at
 * which revivals happened; an entry counts against the cap only while it lies
 * within {@code windowTicks} of the current tick.
 *
 * <p>{@code maxAttempts <= 0} allows no revival.
 */
public final class ReviveWindow {
    private ReviveWindow() {}

    /** Entries within the window ending at {@code nowTicks}, sorted; older and future-dated entries are dropped. */
    public static long[] prune(long[] timesTicks, long nowTicks, long windowTicks) {
        if (timesTicks == null || timesTicks.length == 0) return new long[0];
        // A negative window counts as zero, and then nothing passes the filter. With now=1000 and
        // window=200, ticks 801 to 1000 are kept.
        long from = nowTicks - Math.max(0L, windowTicks);
        return Arrays.stream(timesTicks)
                .filter(t -> t > from && t <= nowTicks)
                .sorted()
                .toArray();
    }

    /** Whether another auto-revival is allowed at {@code nowTicks}. {@code maxAttempts <= 0} = never. */
    public static boolean canRevive(long[] timesTicks, long nowTicks, long windowTicks, int maxAttempts) {
        if (maxAttempts <= 0) return false;
        // Only the pruned entries count, so old revivals stop counting once they fall outside the
        // window.
        return prune(timesTicks, nowTicks, windowTicks).length < maxAttempts;
    }

    /** Returns the history with {@code nowTicks} appended, pruned to the window, capped at {@code maxAttempts} (≥1). */
    public static long[] record(long[] timesTicks, long nowTicks, long windowTicks, int maxAttempts) {
        long[] kept = prune(timesTicks, nowTicks, windowTicks);
        long[] out = Arrays.copyOf(kept, kept.length + 1);
        out[kept.length] = nowTicks;
        // At least one entry is kept, so the new tick always survives. kept is sorted and nowTicks
        // is not below any of its entries, so the tail is the newest. With max 2, kept [900, 950]
        // and now 1000, the result is [950, 1000].
        int keep = Math.max(1, maxAttempts);
        return out.length > keep ? Arrays.copyOfRange(out, out.length - keep, out.length) : out;
    }
}
