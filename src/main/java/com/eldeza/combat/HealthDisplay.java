package com.eldeza.combat;

import java.util.Locale;

/**
 * Presentation helpers for very large health values: compact number
 * formatting ("28.3K", "1.2B", "340") and bar proportions clamped to [0, 1].
 * No client coupling.
 */
public final class HealthDisplay {
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T", "Q"};

    private HealthDisplay() {}

    /** Formats with the configured compaction settings; see {@link #format}. */
    public static String compact(double value) {
        return format(value, CombatSettings.compactNumbers(), CombatSettings.compactThreshold());
    }

    /** Always-compact variant for contexts where full digits never fit. */
    public static String compactAlways(double value) {
        // Compacts from 1,000 up, whatever the config says.
        return format(value, true, 1_000d);
    }

    /**
     * @param compact   false forces plain digits at every magnitude
     * @param threshold values below this print in full ("128 / 10K")
     */
    public static String format(double value, boolean compact, double threshold) {
        if (Double.isNaN(value)) return "?";
        if (Double.isInfinite(value)) return value > 0 ? "∞" : "-∞";
        String sign = value < 0 ? "-" : "";
        double v = Math.abs(value);
        // A threshold below 1000 still acts as 1000.
        if (!compact || v < Math.max(1_000d, threshold)) return sign + plain(v);
        int idx = 0;
        // Example: 28345 becomes 28.345 with suffix K. Past Q the value simply stays at 1000 or
        // more.
        while (v >= 1000d && idx < SUFFIXES.length - 1) {
            v /= 1000d;
            idx++;
        }
        // Round to one decimal, carrying over 999.95+ into the next suffix.
        double rounded = Math.round(v * 10d) / 10d;
        // Example: 999960 gives 999.96K, which rounds to 1000.0, so it reads "1M".
        if (rounded >= 1000d && idx < SUFFIXES.length - 1) {
            rounded = Math.round((rounded / 1000d) * 10d) / 10d;
            idx++;
        }
        return sign + trim(rounded) + SUFFIXES[idx];
    }

    /**
     * Plain digits with at most one decimal. A positive value would otherwise
     * round to 0, so any positive value below 0.1 reads as "0.1".
     */
    static String plain(double v) {
        if (v > 0 && v < 0.1) return "0.1";
        // Values of 100 or more show as whole numbers. Example: 12.34 reads "12.3", while 123.4
        // reads "123".
        if (v >= 100) return String.format(Locale.ROOT, "%d", Math.round(v));
        return trim(Math.round(v * 10d) / 10d);
    }

    private static String trim(double v) {
        // The 1e15 bound keeps the long cast exact; larger values print with %.1f.
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return String.format(Locale.ROOT, "%d", (long) v);
        }
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** current/max clamped to [0,1]; 0 for non-finite input or a non-positive max. */
    public static double ratio(double current, double max) {
        if (!Double.isFinite(current) || !Double.isFinite(max) || max <= 0) return 0.0;
        return Math.max(0.0, Math.min(1.0, current / max));
    }

    /**
     * Whole-number percent for a health readout. Non-zero health always reads
     * at least "1%" and is capped at "99%" unless truly full; zero health
     * reads "0%" and full reads "100%".
     */
    public static String percent(double current, double max) {
        double r = ratio(current, max);
        long p = Math.round(r * 100.0);
        // Example: a ratio of 0.004 rounds to 0 but reads "1%", and 0.996 rounds to 100 but reads
        // "99%".
        if (p == 0 && r > 0) p = 1;
        if (p == 100 && r < 1) p = 99;
        return p + "%";
    }

    /** "current / max" both compacted, e.g. "28.3K / 590K". */
    public static String healthText(double current, double max) {
        return compact(current) + " / " + compact(max);
    }
}
