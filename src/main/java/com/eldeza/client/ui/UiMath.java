package com.eldeza.client.ui;

import java.util.Arrays;
import java.util.Locale;

/**
 * Pure, GUI-free presentation math for the Solo Leveling interface: easing,
 * duration formatting, progress ratios, number compaction, and the bonus
 * allocation state machine. Everything here is deterministic and free of
 * Minecraft types.
 */
public final class UiMath {
    /** Server tick rate; durations passed to the formatters are in ticks. */
    public static final int TICKS_PER_SECOND = 20;

    private UiMath() {}

    // ---------------------------------------------------------------- easing

    /** Clamp {@code v} to [0, 1]; NaN passes through unchanged. */
    public static float clamp01(float v) {
        // NaN fails both comparisons and is returned as is.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /**
     * Same rule as the float overload, NaN included.
     */
    public static double clamp01(double v) {
        return v < 0d ? 0d : (v > 1d ? 1d : v);
    }

    /** Ease-out cubic: fast start, gentle settle. {@code t} is clamped to [0, 1]. */
    public static float easeOutCubic(float t) {
        // Example: t = 0.5 gives u = 0.5 and a result of 1 - 0.125 = 0.875.
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    // ------------------------------------------------------------- ratios

    /** {@code current / max} clamped to [0, 1]; invalid inputs and a non-positive max read as 0. */
    public static float fraction(double current, double max) {
        // The finite checks come first in effect, so NaN or infinite input never reaches the
        // division.
        if (max <= 0d || !Double.isFinite(current) || !Double.isFinite(max)) return 0f;
        return (float) clamp01(current / max);
    }

    // ------------------------------------------------------------ formatting

    /**
     * Format a tick duration as {@code M:SS} (or {@code H:MM:SS}), rounding the
     * remainder up to the next whole second so a badge reads "0:01" until the
     * duration truly runs out. Negative input clamps to "0:00".
     */
    public static String formatTicks(long ticks) {
        long t = Math.max(0, ticks);
        // Ceiling division. Example: 21 ticks give 2 seconds ("0:02"), and 72000 ticks give 3600
        // seconds ("1:00:00").
        long totalSeconds = (t + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;
        return h > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%d:%02d", m, s);
    }

    /**
     * Compact durations for skill bars and the hotkey strip: "0.4s" under ten
     * seconds, then rounded-up "12s", and "5m" from two minutes on.
     * Non-positive reads "0s".
     */
    public static String formatShortSeconds(long ticks) {
        if (ticks <= 0) return "0s";
        double s = ticks / (double) TICKS_PER_SECOND;
        // Example: 8 ticks read "0.4s".
        if (s < 10d) return String.format(Locale.ROOT, "%.1fs", s);
        // Example: 241 ticks are 12.05 s and read "13s".
        if (s < 120d) return (long) Math.ceil(s) + "s";
        // Rounds minutes up. Example: 2400 ticks read "2m", while 2401 ticks read "3m".
        return (long) Math.ceil(s / 60d) + "m";
    }

    /**
     * Compact a magnitude for HUD readouts ("1.2k", "65.4k", "12.0M"). Values
     * under a thousand keep one decimal only when they have one worth showing.
     */
    public static String compact(double value) {
        if (!Double.isFinite(value)) return "?";
        double a = Math.abs(value);
        if (a < 1_000d) {
            // Within 0.05 of a whole number prints as that integer. Example: 12.03 reads "12" and
            // 12.3 reads "12.3".
            return Math.abs(value - Math.rint(value)) < 0.05d
                    ? String.valueOf((long) Math.rint(value))
                    : String.format(Locale.ROOT, "%.1f", value);
        }
        if (a < 1_000_000d) return String.format(Locale.ROOT, "%.1fk", value / 1_000d);
        if (a < 1_000_000_000d) return String.format(Locale.ROOT, "%.1fM", value / 1_000_000d);
        return String.format(Locale.ROOT, "%.1fB", value / 1_000_000_000d);
    }

    // ------------------------------------------------------------ radial slices

    /**
     * Slice index for an offset from the radial menu's center, with slice 0
     * straddling straight up and indices increasing clockwise by
     * {@code 2π / sliceCount}. Returns -1 when there are no slices.
     */
    public static int sliceIndex(double dx, double dy, int sliceCount) {
        if (sliceCount <= 0) return -1;
        // Measure clockwise from "up": atan2(dx, -dy) is 0 at north and grows east.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0d) angle += 2d * Math.PI;
        double span = 2d * Math.PI / sliceCount;
        // The half-span shift centres slice 0 on north. Example: with 4 slices, an angle just left
        // of north (about 2π) gives 4, which floorMod wraps to 0.
        int idx = (int) Math.floor((angle + span / 2d) / span);
        return Math.floorMod(idx, sliceCount);
    }

    /** Screen-space angle (radians, 0 = east, -π/2 = north) of a slice's center — for label placement. */
    public static double sliceCenterAngle(int index, int sliceCount) {
        // Uses the same orientation and spacing as sliceIndex, so a label lands in the centre of
        // the slice it names.
        return -Math.PI / 2d + index * (2d * Math.PI / sliceCount);
    }

    // --------------------------------------------------------- allocation

    /**
     * Per-stat staged allocation for one confirm press. Pure bookkeeping over
     * the number of available points.
     */
    public static final class StatAllocation {
        /** Click-step granularity; MAX requests "as many as possible". */
        public enum Step {
            /**
             * MAX's amount acts only as a "no limit" marker; increase() cuts it down to the
             * remaining budget.
             */
            ONE(1), FIVE(5), TEN(10), MAX(Integer.MAX_VALUE);

            private final int amount;

            Step(int amount) {
                this.amount = amount;
            }

            public int amount() {
                return amount;
            }

            public String label() {
                return this == MAX ? "max" : String.valueOf(amount);
            }
        }

        /**
         * Resolve the spend granularity for a click: ctrl is "as many as
         * possible" regardless of the selected step, shift multiplies the
         * step fivefold, and MAX clicks are max regardless of shift.
         */
        public static int stepAmount(Step selected, boolean shift, boolean ctrl) {
            // MAX is handled before the shift multiply, since Integer.MAX_VALUE * 5 would
            // overflow. Example: TEN with shift gives 50.
            if (ctrl || selected == Step.MAX) return Integer.MAX_VALUE;
            return shift ? selected.amount() * 5 : selected.amount();
        }

        /** Live preview value: confirmed + staged, saturating at Integer.MAX_VALUE. */
        public int preview(int stat, int confirmed) {
            // Widened to long so confirmed + staged cannot wrap past Integer.MAX_VALUE.
            long v = (long) confirmed + staged[stat];
            return (int) Math.min(Integer.MAX_VALUE, v);
        }


        /**
         * Invariant: each entry is >= 0, and the sum never exceeds the largest budget passed to
         * increase(); clampTo() restores this when the budget shrinks.
         */
        private final int[] staged;

        public StatAllocation(int statCount) {
            staged = new int[statCount];
        }

        public int staged(int stat) {
            return staged[stat];
        }

        public int total() {
            int t = 0;
            // Cannot overflow while the invariant holds, because the sum stays within an int
            // budget.
            for (int v : staged) t += v;
            return t;
        }

        public int remaining(int available) {
            return Math.max(0, available - total());
        }

        public boolean canIncrease(int available) {
            return total() < available;
        }

        public boolean canDecrease(int stat) {
            return staged[stat] > 0;
        }

        /**
         * Stage up to {@code amount} points onto {@code stat}, limited by the
         * remaining budget. Returns how many were actually staged (0 when the
         * budget is exhausted or the argument is non-positive).
         */
        public int increase(int stat, int amount, int available) {
            // A negative or MAX amount is clamped here. Example: amount 10 with 3 remaining stages
            // 3.
            int add = Math.max(0, Math.min(amount, remaining(available)));
            staged[stat] += add;
            return add;
        }

        /** Un-stage up to {@code amount} points, bottoming out at zero. */
        public int decrease(int stat, int amount) {
            // A negative amount removes nothing.
            int sub = Math.max(0, Math.min(amount, staged[stat]));
            staged[stat] -= sub;
            return sub;
        }

        /**
         * Shrink staged points (last stat first) until the total fits
         * {@code available} again.
         */
        public void clampTo(int available) {
            // A negative budget counts as 0, which clears every staged point.
            int over = total() - Math.max(0, available);
            for (int i = staged.length - 1; i >= 0 && over > 0; i--) {
                // Example: staged [3, 0, 4] with available 5 gives over = 2, so the result is [3,
                // 0, 2].
                int sub = Math.min(staged[i], over);
                staged[i] -= sub;
                over -= sub;
            }
        }

        public void reset() {
            Arrays.fill(staged, 0);
        }

        public boolean isEmpty() {
            return total() == 0;
        }

        /** Defensive copy of the staged vector, ordered by stat index. */
        public int[] toDeltas() {
            // The clone keeps callers from changing the staged state.
            return staged.clone();
        }
    }
}
