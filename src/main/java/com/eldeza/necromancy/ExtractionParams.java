/*
 * Holds the fifteen tuning values that ExtractionMath reads, and sanitizes them on construction.
 * The compact constructor maps NaN and infinities to 0 and clamps probabilities to [0, 1] and
 * everything else to non-negative. It also orders dependent fields: maxChance is set after
 * minChance, and fullRatio after minRatio, so each can be raised to stay consistent with its
 * partner. defaults() builds the shipped tuning from the DEFAULT_ constants.
 */
package com.eldeza.necromancy;

/**
 * Tuning for the Necromancy extraction algorithm.
 *
 * <p>Every knob is a ratio or a bounded constant; the compact constructor sanitizes
 * non-finite and out-of-range values.
 */
public record ExtractionParams(
        double baseChance,
        double minChance,
        double maxChance,
        double minRatio,
        double fullRatio,
        double intWeight,
        double perWeight,
        double levelBonusPerLevel,
        double levelBonusCap,
        double easyThreshold,
        double bossExtraResistance,
        double bossMinRatio,
        int bossMinLevel,
        double generalMinRatio,
        double chanceMultiplier
) {
    /**
     * Base and max chance are equal, so once the level bonus is added the clamp in rawChance holds
     * the chance at 0.85.
     */
    public static final double DEFAULT_BASE_CHANCE = 0.85;
    public static final double DEFAULT_MIN_CHANCE = 0.05;
    public static final double DEFAULT_MAX_CHANCE = 0.85;
    public static final double DEFAULT_MIN_RATIO = 0.20;
    /**
     * With edges 0.20 and 1.60, a ratio of 0.90 gives t = 0.5 and smoothstep 0.5, so 0.85 × 0.5 =
     * 0.425 before resistance.
     */
    public static final double DEFAULT_FULL_RATIO = 1.60;
    public static final double DEFAULT_INT_WEIGHT = 0.01;
    public static final double DEFAULT_PER_WEIGHT = 0.005;
    /**
     * (51 − 1) × 0.002 = 0.10, so the bonus stops growing at level 51.
     */
    public static final double DEFAULT_LEVEL_BONUS_PER_LEVEL = 0.002;
    public static final double DEFAULT_LEVEL_BONUS_CAP = 0.10;
    public static final double DEFAULT_EASY_THRESHOLD = 0.60;
    /**
     * A boss with source resistance 0.2 ends at 1 − 0.8 × 0.55 = 0.56.
     */
    public static final double DEFAULT_BOSS_EXTRA_RESISTANCE = 0.45;
    public static final double DEFAULT_BOSS_MIN_RATIO = 0.50;
    public static final int DEFAULT_BOSS_MIN_LEVEL = 25;
    public static final double DEFAULT_GENERAL_MIN_RATIO = 0.20;
    public static final double DEFAULT_CHANCE_MULTIPLIER = 1.0;

    public ExtractionParams {
        // Clamp degenerate inputs so the math can never divide by zero or flip sign.
        minChance = clamp01(minChance);
        // This uses the already-clamped minChance, so a max below min is raised to min and the
        // clamp range is never inverted.
        maxChance = Math.max(minChance, clamp01(maxChance));
        baseChance = clamp01(baseChance);
        minRatio = finiteNonNeg(minRatio);
        // Keeping fullRatio at least 1e-6 above minRatio keeps smoothstep's edges distinct, so
        // edge1 − edge0 is never zero.
        fullRatio = Math.max(minRatio + 1e-6, finiteNonNeg(fullRatio));
        intWeight = finiteNonNeg(intWeight);
        perWeight = finiteNonNeg(perWeight);
        levelBonusPerLevel = finiteNonNeg(levelBonusPerLevel);
        levelBonusCap = finiteNonNeg(levelBonusCap);
        easyThreshold = clamp01(easyThreshold);
        bossExtraResistance = clamp01(bossExtraResistance);
        bossMinRatio = finiteNonNeg(bossMinRatio);
        bossMinLevel = Math.max(0, bossMinLevel);
        generalMinRatio = finiteNonNeg(generalMinRatio);
        chanceMultiplier = finiteNonNeg(chanceMultiplier);
    }

    /** The shipped tuning. */
    public static ExtractionParams defaults() {
        return new ExtractionParams(
                DEFAULT_BASE_CHANCE, DEFAULT_MIN_CHANCE, DEFAULT_MAX_CHANCE,
                DEFAULT_MIN_RATIO, DEFAULT_FULL_RATIO,
                DEFAULT_INT_WEIGHT, DEFAULT_PER_WEIGHT,
                DEFAULT_LEVEL_BONUS_PER_LEVEL, DEFAULT_LEVEL_BONUS_CAP,
                DEFAULT_EASY_THRESHOLD, DEFAULT_BOSS_EXTRA_RESISTANCE,
                DEFAULT_BOSS_MIN_RATIO, DEFAULT_BOSS_MIN_LEVEL,
                DEFAULT_GENERAL_MIN_RATIO, DEFAULT_CHANCE_MULTIPLIER);
    }

    /**
     * Non-finite input becomes 0 rather than a bound, so +∞ yields 0, not 1.
     */
    private static double clamp01(double v) {
        return Double.isFinite(v) ? Math.max(0.0, Math.min(1.0, v)) : 0.0;
    }

    private static double finiteNonNeg(double v) {
        return Double.isFinite(v) ? Math.max(0.0, v) : 0.0;
    }
}
