package com.eldeza.progression;

import java.util.function.IntToLongFunction;

/**
 * Pure arithmetic for XP, power and stats. Every input is clamped, so NaN, infinities and negative
 * config values never produce NaN or overflow.
 */
public final class ProgressionMath {

    /** Upper bound for stored and granted XP. */
    public static final long MAX_XP = Long.MAX_VALUE / 4L;

    /** Every stat starts at this value. */
    public static final int BASE_STAT = 10;

    /**
     * The knee of the stat-bonus curve: up to this many points above
     * {@link #BASE_STAT} the bonus grows linearly; beyond it it follows
     * {@link #statBonus}'s square-root tail.
     */
    public static final double STAT_SOFT_POINTS = 100.0;

    private ProgressionMath() {
    }

    // =====================================================================
    //  XP curve
    // =====================================================================

    /**
     * XP required to advance from {@code level} to {@code level + 1}:
     * {@code base * level^exponent + linear * level}, rounded up. Finite,
     * clamped and never below 1 even with hostile config values.
     */
    public static long xpForNextLevel(int level, double base, double exponent, double linear) {
        int l = Math.max(1, level);
        double b = finiteNonNegative(base);
        double e = finiteNonNegative(exponent);
        double lin = finiteNonNegative(linear);
        // For example, base 100, exponent 1.5, linear 10 and level 4 give 100 * 8 + 40 = 840.
        double value = b * Math.pow(l, e) + lin * l;
        if (!Double.isFinite(value) || value >= MAX_XP) {
            return MAX_XP;
        }
        return Math.max(1L, (long) Math.ceil(value));
    }

    /** Result of applying XP to a (level, xp) pair. */
    public record XpResult(int level, long xp, int levelsGained) {
    }

    /**
     * Adds {@code amount} XP to the current state, consuming level-ups in a
     * single pass. {@code maxLevelUps} bounds the chain so a broken curve
     * (needs ~0 XP) cannot freeze the server; leftover XP carries over, but
     * never reaches the next level's requirement.
     */
    public static XpResult applyXp(int level, long xp, long amount, IntToLongFunction curve,
                                   int maxLevelUps) {
        int lvl = Math.max(1, level);
        long cur = saturatedAdd(Math.max(0L, xp), Math.max(0L, amount));
        int gained = 0;
        int cap = Math.max(0, maxLevelUps);
        // Example: a constant curve of 100 at level 1 with 50 xp, plus 260 more, ends at level 4
        // with 10 xp. With maxLevelUps 2 it stops at level 3 with 110, which is then cut to 99 and
        // the excess is lost.
        while (gained < cap && lvl < Integer.MAX_VALUE) {
            long need = Math.max(1L, curve.applyAsLong(lvl));
            if (cur < need) {
                break;
            }
            cur -= need;
            lvl++;
            gained++;
        }
        // Never keep more stored XP than the current next-level requirement.
        long need = Math.max(1L, curve.applyAsLong(lvl));
        if (cur >= need) {
            cur = need - 1L;
        }
        return new XpResult(lvl, cur, gained);
    }

    /** Addition that saturates at {@link #MAX_XP} instead of overflowing. */
    public static long saturatedAdd(long a, long b) {
        long r = a + b;
        // Overflow happened exactly when the result's sign differs from both operands. A negative
        // overflow saturates to 0.
        if (((a ^ r) & (b ^ r)) < 0L) {
            return a < 0L ? 0L : MAX_XP;
        }
        return Math.min(MAX_XP, r);
    }

    /** Clamps a computed XP amount into {@code [0, MAX_XP]}, NaN-safe. */
    public static long toXp(double value) {
        if (!Double.isFinite(value) || value <= 0.0) {
            // NaN and negative inputs yield 0. Only positive infinity maps to MAX_XP.
            return value == Double.POSITIVE_INFINITY ? MAX_XP : 0L;
        }
        if (value >= MAX_XP) {
            return MAX_XP;
        }
        return Math.round(value);
    }

    // =====================================================================
    //  Anti-cheese level-difference scaling
    // =====================================================================

    /**
     * XP multiplier by victim power vs hunter power:
     * equal power = 1.0; stronger targets get a gentle bonus (capped at
     * {@code maxBonus}); far weaker targets fade along a quadratic curve down
     * to the {@code minMultiplier} floor.
     */
    public static double levelDifferenceMultiplier(double victimPower, double hunterPower,
                                                   double fullRatio, double minMultiplier,
                                                   double maxBonus) {
        // Hunter power is floored at 1 so the ratio never divides by zero.
        double hp = Math.max(1.0, finiteNonNegative(hunterPower));
        double ratio = finiteNonNegative(victimPower) / hp;
        double min = clamp(minMultiplier, 0.0, 1.0);
        double max = Math.max(1.0, finiteNonNegative(maxBonus));
        if (ratio >= 1.0) {
            // Climbing the food chain: +25% per unit of power ratio above 1.
            return Math.min(max, 1.0 + (ratio - 1.0) * 0.25);
        }
        double full = finiteNonNegative(fullRatio);
        if (ratio >= full || full <= 0.0) {
            return 1.0;
        }
        // Example: fullRatio 0.5 and ratio 0.25 give t = 0.5 and a multiplier of 0.25, never below
        // min.
        double t = ratio / full; // 0 (very weak) .. 1 (full XP)
        return Math.max(min, t * t);
    }

    // =====================================================================
    //  Anti farm
    // =====================================================================

    /** Multiplier for repeated kills of the same type inside the farm window. */
    public static double antiFarmMultiplier(int killsInWindow, int freeKills, double decay,
                                            double minMultiplier) {
        int over = killsInWindow - Math.max(0, freeKills);
        if (over <= 0) {
            return 1.0;
        }
        double d = clamp(decay, 0.0, 1.0);
        double min = clamp(minMultiplier, 0.0, 1.0);
        // The exponent is capped so pow stays bounded. For example, 8 kills with 5 free and decay
        // 0.8 give 0.8^3 = 0.512.
        double v = Math.pow(d, Math.min(over, 10_000));
        return Math.max(min, Double.isFinite(v) ? v : 0.0);
    }

    // =====================================================================
    //  Hunter power
    // =====================================================================

    /**
     * {@code power = statSum * perStat * (1 + (level - 1) * growth)}.
     * Deterministic, finite and clamped non-negative.
     */
    public static double hunterPower(int level, long statSum, double perStatPoint,
                                     double levelGrowth) {
        double l = Math.max(1, level);
        double v = Math.max(0L, statSum) * finiteNonNegative(perStatPoint)
                * (1.0 + (l - 1.0) * finiteNonNegative(levelGrowth));
        // An overflowing product becomes Double.MAX_VALUE rather than infinity.
        return Double.isFinite(v) ? Math.max(0.0, v) : Double.MAX_VALUE;
    }

    // =====================================================================
    //  Stat bonuses
    // =====================================================================

    /**
     * Effective bonus for a stat value. Stats at or below
     * {@link #BASE_STAT} grant nothing; up to {@link #STAT_SOFT_POINTS} extra
     * points the bonus grows linearly per point; beyond that the points grow
     * along a square-root tail. The result is clamped to {@code cap}.
     */
    public static double statBonus(int statValue, double perPoint, double cap) {
        // The long arithmetic keeps very negative stats from wrapping.
        double x = Math.max(0L, (long) statValue - BASE_STAT);
        if (x > STAT_SOFT_POINTS) {
            // For example, raw x = 500 becomes 100 + sqrt(400 * 100) = 300 effective points.
            x = STAT_SOFT_POINTS + Math.sqrt((x - STAT_SOFT_POINTS) * STAT_SOFT_POINTS);
        }
        double v = x * finiteNonNegative(perPoint);
        return clamp(v, 0.0, finiteNonNegative(cap));
    }

    // =====================================================================
    //  Allocation validation
    // =====================================================================

    /**
     * Validates a stat allocation against the hunter's unspent points:
     * deltas must be a non-negative array the same length as the stats, the
     * total must be positive and within {@code unspent}, and no single stat
     * may overflow. Pure and testable.
     */
    public static boolean validateAllocation(int[] deltas, int unspent, int[] currentStats) {
        if (deltas == null || currentStats == null || deltas.length != currentStats.length) {
            return false;
        }
        long sum = 0L;
        for (int i = 0; i < deltas.length; i++) {
            if (deltas[i] < 0) {
                return false;
            }
            // The sum is checked in long so stat + delta above Integer.MAX_VALUE is rejected
            // rather than wrapping.
            if ((long) currentStats[i] + (long) deltas[i] > Integer.MAX_VALUE) {
                return false;
            }
            // A long total means many large deltas cannot wrap past the unspent check.
            sum += deltas[i];
        }
        return sum > 0L && sum <= Math.max(0, unspent);
    }

    // =====================================================================
    //  Rewards
    // =====================================================================

    /** Points for climbing {@code levels} levels at {@code perLevel} each, saturating. */
    public static int pointsFor(int levels, int perLevel) {
        // The product is taken in long: 100000 levels at 100000 points each saturates to
        // Integer.MAX_VALUE.
        long v = (long) Math.max(0, levels) * Math.max(0, perLevel);
        return (int) Math.min((long) Integer.MAX_VALUE, v);
    }

    /** Saturating int addition for point totals. */
    public static int saturatedAddInt(int a, int b) {
        long v = (long) a + (long) b;
        return (int) Math.max((long) Integer.MIN_VALUE, Math.min((long) Integer.MAX_VALUE, v));
    }

    // =====================================================================
    //  Utilities
    // =====================================================================

    public static double clamp(double v, double min, double max) {
        // NaN collapses to the lower bound, so callers always get a number in range.
        if (Double.isNaN(v)) {
            return min;
        }
        return Math.max(min, Math.min(max, v));
    }

    private static double finiteNonNegative(double v) {
        return Double.isFinite(v) ? Math.max(0.0, v) : 0.0;
    }
}
