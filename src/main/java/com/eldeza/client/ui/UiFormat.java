package com.eldeza.client.ui;

import java.util.Locale;

/**
 * Number and colour formatting for the menu: exact below 1 000 (one decimal under 100),
 * K/M/B/T suffixes above. Also the HP health-colour thresholds and a darken helper.
 */
public final class UiFormat {

    private UiFormat() {
    }

    private static final String[] SUFFIXES = {"K", "M", "B", "T"};

    public static final int HP_HIGH = 0xFF5CE68A;
    public static final int HP_MID = 0xFFFFD24F;
    public static final int HP_LOW = 0xFFFF8A3D;
    public static final int HP_CRITICAL = 0xFFFF3B4E;

    public static final float HIGH_THRESHOLD = 0.60f;
    public static final float MID_THRESHOLD = 0.35f;
    public static final float LOW_THRESHOLD = 0.15f;

    /** Compact readable number: {@code 999, 1.2K, 99.9K, 1.2M, 12M}. Negative-safe, NaN → "?". */
    public static String big(double value) {
        if (!Double.isFinite(value)) {
            return "?";
        }
        String sign = value < 0 ? "-" : "";
        double a = Math.abs(value);
        // Values that would round to 1000 go to the suffix path. Example: 999.4 gives "999" and
        // 999.6 gives "1K".
        if (a < 999.5) {
            // one decimal under 100 unless the value is close to a whole number
            if (a < 100 && Math.abs(a - Math.rint(a)) >= 0.05) {
                return sign + strip(String.format(Locale.ROOT, "%.1f", a));
            }
            long r = Math.round(a);
            // A result of 0 drops the sign, so -0.02 reads "0", not "-0".
            return r == 0 ? "0" : sign + r;
        }
        double scaled = a;
        for (String suffix : SUFFIXES) {
            scaled /= 1000.0;
            // Example: 1234 gives "1.2K", and 99 950 gives "100K" because 99.95 is not below the
            // cutoff.
            String s = scaled < 99.95
                    ? strip(String.format(Locale.ROOT, "%.1f", scaled))
                    : String.valueOf(Math.round(scaled));
            // carry when rounding pushes 999.x to 1000
            if (Double.parseDouble(s) < 1000) {
                return sign + s + suffix;
            }
        }
        // Reached only at about 999.5T or more, printing something like "1.2e+15".
        return sign + String.format(Locale.ROOT, "%.1e", a);
    }

    private static String strip(String s) {
        // Only a trailing ".0" is removed: "3.0" becomes "3", but "3.5" is kept.
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * Integer 0..100 of {@code current/max}, clamped. Zero current reads 0; any positive current
     * never rounds to 0, and it never rounds to 100 until it is truly full.
     */
    public static int percent(double current, double max) {
        // A zero, negative or non-finite max, or a non-finite current, reads 0.
        if (max <= 0 || !Double.isFinite(max) || !Double.isFinite(current)) {
            return 0;
        }
        double f = Math.max(0.0, Math.min(1.0, current / max));
        int p = (int) Math.round(f * 100.0);
        // Example: 0.3 of 100 rounds to 0 but reads 1. 99.7 of 100 rounds to 100 but reads 99.
        // Negative current reads 0.
        if (p == 0 && current > 0) {
            return 1;
        }
        if (p == 100 && current < max) {
            return 99;
        }
        return p;
    }

    /** Health bar / text colour from a 0..1 fraction: >60 green, >35 yellow, >15 orange, else red. */
    public static int hpColor(float frac) {
        // The negated comparison also catches NaN, which counts as critical.
        if (!(frac >= 0f)) {
            frac = 0f;
        }
        // The thresholds are strict, so exactly 0.60 is yellow and exactly 0.15 is red.
        if (frac > HIGH_THRESHOLD) {
            return HP_HIGH;
        }
        if (frac > MID_THRESHOLD) {
            return HP_MID;
        }
        if (frac > LOW_THRESHOLD) {
            return HP_LOW;
        }
        return HP_CRITICAL;
    }

    /** Multiplies an ARGB colour's RGB by {@code factor} (0..1) — alpha untouched. */
    public static int darker(int argb, float factor) {
        float f = Math.max(0f, Math.min(1f, factor));
        // Example: 0xFF804020 at 0.5 gives 0xFF402010.
        int r = Math.round(((argb >> 16) & 0xFF) * f);
        int g = Math.round(((argb >> 8) & 0xFF) * f);
        int b = Math.round((argb & 0xFF) * f);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** "1.2K / 1.5K" style pair. */
    public static String hpText(double current, double max) {
        // Negative values are shown as 0.
        return big(Math.max(0, current)) + " / " + big(Math.max(0, max));
    }

    /** Signed compact number: {@code +12, -3.4K, +0}. */
    public static String signed(double v) {
        if (!Double.isFinite(v)) {
            return "?";
        }
        String s = big(v);
        // Zero, and anything that formats to "0" (such as ±0.02), reads "+0". Negatives keep the
        // minus from big().
        return v >= 0 && !s.equals("0") ? "+" + s : (s.equals("0") ? "+0" : s);
    }
}
