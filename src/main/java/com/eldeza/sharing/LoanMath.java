package com.eldeza.sharing;

import com.eldeza.shadow.ShadowRecord;

/** Pure, state-free loan timing math. */
public final class LoanMath {

    public static final long TICKS_PER_SECOND = 20L;
    public static final long TICKS_PER_MINUTE = 60L * TICKS_PER_SECOND;

    private LoanMath() {}

    /**
     * Absolute server-time tick at which a loan started now ends.
     *
     * @throws IllegalArgumentException if {@code minutes} is not positive
     */
    public static long loanEnd(long now, int minutes) {
        if (minutes <= 0) {
            throw new IllegalArgumentException("Loan duration must be positive: " + minutes);
        }
        // A negative clock is clamped to 0, and minutes are widened to long before multiplying.
        // Example: now 1000 and 5 minutes gives 1000 + 6000 = 7000.
        return saturatingAdd(Math.max(0L, now), (long) minutes * TICKS_PER_MINUTE);
    }

    /** Ticks left on a loan; 0 for non-loans and expired loans (never negative). */
    public static long remainingTicks(ShadowRecord record, long now) {
        if (!record.isLent()) return 0L;
        return Math.max(0L, record.getLoanExpiresAt() - now);
    }

    /** Whether a lent record has reached (or passed) its expiry this tick. */
    public static boolean isExpired(ShadowRecord record, long now) {
        return record.isLent() && now >= record.getLoanExpiresAt();
    }

    /** Human-readable remaining time, e.g. {@code 59:12} or {@code 1:00:05}. */
    public static String formatTicks(long ticks) {
        // Rounds up to whole seconds, so 1 tick left shows 0:01 rather than 0:00. 72000 ticks is
        // 3600 s, which prints 1:00:00.
        long seconds = (Math.max(0L, ticks) + TICKS_PER_SECOND - 1L) / TICKS_PER_SECOND;
        long h = seconds / 3600L;
        long m = (seconds % 3600L) / 60L;
        long s = seconds % 60L;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    /** Saturating addition so an absurd duration can never wrap negative. */
    static long saturatingAdd(long a, long b) {
        long r = a + b;
        // Overflow occurred only if both operands differ in sign from the result.
        if (((a ^ r) & (b ^ r)) < 0) {
            return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return r;
    }
}
