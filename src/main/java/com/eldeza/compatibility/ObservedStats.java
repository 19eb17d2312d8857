package com.eldeza.compatibility;

import java.util.Arrays;

/**
 * A bounded ring of *live* measurements for one entity type
 * (per-hit damage dealt, or damage taken). Once full, the oldest sample is
 * overwritten.
 *
 * <p>Three rules keep it honest:
 * <ol>
 *   <li><b>Validity</b> - non-finite or non-positive samples are rejected.</li>
 *   <li><b>Clamp</b> - samples are clamped to a plausible range first and,
 *       once the window is warm, to within {@link #OUTLIER_RATIO} of the
 *       window median, so a single extreme sample cannot dominate.</li>
 *   <li><b>Robust estimate</b> - {@link #robust()} is a trimmed mean, resistant
 *       to a crit spike or a mis-read outlier once the window is warm.</li>
 * </ol>
 *
 * <p>Also hosts the difficulty de-scale {@link #unscaleDifficulty}, which
 * converts an amount measured on a given difficulty back to the normal
 * difficulty amount.</p>
 */
public final class ObservedStats {
    /** Hard floor/ceiling a sample is clamped to before outlier filtering. */
    public static final double MIN_SAMPLE = 0.01;
    public static final double MAX_SAMPLE = 1_000_000.0;

    /** A sample further than this factor from the window median is clamped to it. */
    public static final double OUTLIER_RATIO = 8.0;

    /** Trimmed-mean cut: the top/bottom this fraction of sorted samples is dropped. */
    public static final double TRIM = 0.2;

    private final float[] ring;
    private int size;
    private int head;

    public ObservedStats(final int capacity) {
        // Capacity is forced into [1, 1024], so 0 gives 1 slot and 5000 gives 1024. A length of at
        // least 1 keeps the modulo arithmetic below from dividing by zero.
        this.ring = new float[Math.max(1, Math.min(1024, capacity))];
    }

    /**
     * Records one sample. {@code clampAfter} is the warm-up threshold below
     * which the median-based outlier guard is not yet meaningful (an 8x guard
     * against a one-sample median is noise). Returns false for rejected samples.
     */
    public boolean add(final double sample, final int clampAfter) {
        if (!Double.isFinite(sample) || sample <= 0.0) {
            return false;
        }
        double v = Math.max(MIN_SAMPLE, Math.min(MAX_SAMPLE, sample));
        // The median is taken from the window before this sample enters. A clampAfter of 0 or less
        // behaves like 1, so only the very first sample skips the guard.
        if (size >= Math.max(1, clampAfter)) {
            final double m = median();
            if (m > 0.0) {
                // With a median of 10 and a ratio of 8, the sample is held to [1.25, 80].
                v = Math.max(m / OUTLIER_RATIO, Math.min(m * OUTLIER_RATIO, v));
            }
        }
        // Samples are stored as float, so precision drops after clamping. When the ring is full,
        // this slot holds the oldest sample, which is overwritten.
        this.ring[this.head] = (float) v;
        this.head = (this.head + 1) % this.ring.length;
        if (this.size < this.ring.length) {
            this.size++;
        }
        return true;
    }

    public int capacity() { return this.ring.length; }

    public int size() { return this.size; }

    /** The live samples, oldest first. */
    public float[] samples() {
        final float[] out = new float[this.size];
        // Adding ring.length keeps the index non-negative. With capacity 4, head 1 and size 4,
        // reading starts at slot 1, the oldest.
        final int start = (this.head - this.size + this.ring.length) % this.ring.length;
        for (int i = 0; i < this.size; i++) {
            out[i] = this.ring[(start + i) % this.ring.length];
        }
        return out;
    }

    private float[] sorted() {
        final float[] s = samples();
        Arrays.sort(s);
        return s;
    }

    /** The median, or NaN when empty. Robust to a single spike in the raw window. */
    public double median() {
        if (this.size == 0) {
            return Double.NaN;
        }
        final float[] s = sorted();
        final int n = s.length;
        return (n % 2 == 1) ? s[n / 2] : (s[n / 2 - 1] + s[n / 2]) / 2.0;
    }

    /**
     * A trimmed mean that drops the top/bottom {@link #TRIM} of the window,
     * discarding crit spikes and mis-read outliers. Falls back to the median
     * when the window is too small to trim meaningfully, and NaN when empty.
     */
    public double robust() {
        if (this.size == 0) {
            return Double.NaN;
        }
        if (this.size < 5) {
            return median();
        }
        final float[] s = sorted();
        // With 5 samples the cut is 1 and the middle 3 are averaged; with 10 the cut is 2 and the
        // middle 6 are averaged.
        final int cut = (int) Math.floor(s.length * TRIM);
        double sum = 0.0;
        int n = 0;
        for (int i = cut; i < s.length - cut; i++) {
            sum += s[i];
            n++;
        }
        return (n == 0) ? median() : sum / n;
    }

    /**
     * Loads a persisted sample list, skipping invalid values and re-applying
     * the range clamp so impossible values cannot enter the window.
     */
    public void load(final float[] values) {
        this.size = 0;
        this.head = 0;
        if (values == null) {
            return;
        }
        // Only the range clamp is applied here, not the median guard. If there are more values
        // than capacity, the last capacity values are kept.
        for (final float v : values) {
            if (!Float.isFinite(v) || v <= 0f) {
                continue;
            }
            this.ring[this.head] = (float) Math.max(MIN_SAMPLE, Math.min(MAX_SAMPLE, v));
            this.head = (this.head + 1) % this.ring.length;
            if (this.size < this.ring.length) {
                this.size++;
            }
        }
    }

    public void clear() {
        this.size = 0;
        this.head = 0;
    }

    /**
     * Difficulty de-scale. Converts an amount measured on the given difficulty
     * id to the normal-difficulty amount: peaceful yields NaN (unusable), easy
     * inverts the easy-difficulty curve, hard divides by 1.5. Normal and
     * unmapped ids pass through; non-finite or negative amounts yield NaN.
     */
    public static double unscaleDifficulty(final double amount, final int difficultyId) {
        if (!Double.isFinite(amount) || amount < 0.0) {
            return Double.NaN;
        }
        return switch (difficultyId) {
            case 0 -> Double.NaN;                     // peaceful
            // Amounts below 2 pass through unchanged. Otherwise 5 measured on easy becomes 2 * (5
            // - 1) = 8.
            case 1 -> amount < 2.0 ? amount : 2.0 * (amount - 1.0); // easy
            case 3 -> amount / 1.5;                   // hard
            default -> amount;                        // normal / unmapped
        };
    }
}
