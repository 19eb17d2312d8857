package com.eldeza.skill;

/**
 * Pure, MC-free skill math — clamping, cost scaling, cooldown rounding, regen, resource pools,
 * radii, and knockback modifiers. Isolated so it is unit-testable without a running game.
 *
 * <p>Every public method normalises its inputs (finite, non-negative, capped) so a
 * malformed config value can never yield a negative cost, negative cooldown, or input-doubling
 * knockback. All results are finite and clamped to their documented range.
 */
public final class SkillMath {
    /** Minecraft's fixed tick rate — the single source for seconds ↔ ticks conversion. */
    public static final int TICKS_PER_SECOND = 20;

    /** Player volume (width² × height) used for size normalisation. */
    public static final double PLAYER_VOLUME = 0.648;

    private SkillMath() {}

    // ---------------------------------------------------------------- primitives

    /** A finite value, or {@code fallback} if NaN/infinite. */
    private static double finite(double v, double fallback) {
        // NaN and infinities are replaced before any clamp, because Math.max and Math.min would
        // pass NaN straight through.
        return Double.isFinite(v) ? v : fallback;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---------------------------------------------------------------- intelligence efficiency

    /**
     * Converts raw Intelligence into a bounded Skill Efficiency in {@code [0, cap]}. Below the
     * baseline efficiency is zero. Degenerate configs ({@code NaN}, negative per-point, cap outside
     * {@code [0,1]}) are clamped rather than propagated, so the result is always finite and safe.
     *
     * @param intelligence actual intelligence stat
     * @param baseline     intelligence at which efficiency starts
     * @param perPoint     efficiency gained per point above the baseline; {@code <= 0} yields 0
     * @param cap          maximum efficiency, clamped to {@code [0, 0.95]}
     * @return efficiency in {@code [0, cap]}
     */
    public static double intEfficiency(int intelligence, int baseline, double perPoint, double cap) {
        // Capping at 0.95 keeps every scaled cost and cooldown at least 5% of its base. Example:
        // intelligence 30, baseline 10 and perPoint 0.02 give 20 × 0.02 = 0.4.
        double c = clamp(finite(cap, 0d), 0d, 0.95d);
        double p = Math.max(0d, finite(perPoint, 0d));
        // The cast makes the subtraction happen in double, so extreme int stats cannot wrap
        // around.
        double e = Math.max(0d, (double) intelligence - baseline) * p;
        return clamp(e, 0d, c);
    }

    /**
     * Scales a base mana cost by Skill Efficiency — this is how Intelligence "costs mana".
     * Efficiency is clamped to {@code [0,1]} defensively, and the base cost to {@code >= 0}, so
     * the result is never negative and never charges more than the base.
     *
     * @param baseCost           base mana cost
     * @param skillEfficiency    efficiency in {@code [0, 1]}
     * @return the scaled cost in {@code [0, baseCost]}
     */
    public static double scaledCost(double baseCost, double skillEfficiency) {
        double base = Math.max(0d, finite(baseCost, 0d));
        // Example: a base of 40 at efficiency 0.25 costs 40 × 0.75 = 30.
        return base * (1d - clamp(finite(skillEfficiency, 0d), 0d, 1d));
    }

    /**
     * Converts a base cooldown (seconds) to whole ticks, reduced by Skill Efficiency, rounding up:
     * any remaining partial tick still blocks use. Efficiency clamped to {@code [0, 1]}.
     *
     * @param baseSeconds     base cooldown in seconds
     * @param skillEfficiency efficiency in {@code [0, 1]}
     * @return the reduced cooldown in ticks (never negative)
     */
    public static int scaledCooldownTicks(double baseSeconds, double skillEfficiency) {
        double s = Math.max(0d, finite(baseSeconds, 0d));
        double ticks = s * TICKS_PER_SECOND * (1d - clamp(finite(skillEfficiency, 0d), 0d, 1d));
        // Very long cooldowns return Integer.MAX_VALUE directly instead of going through the int
        // cast.
        if (ticks >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        // The 1e-9 nudge stops a product that lands a hair above a whole tick count from rounding
        // up to the next tick, and a zero cooldown still yields 0. Example: 2.5 s at efficiency
        // 0.2 gives 40 ticks.
        return (int) Math.ceil(ticks - 1e-9);
    }

    // ---------------------------------------------------------------- cooldown display

    /** Remaining ticks before a cooldown ends, never negative. */
    public static long cooldownRemainingTicks(long cooldownEndTick, long currentTick) {
        return Math.max(0L, cooldownEndTick - currentTick);
    }

    /** Whole seconds a cooldown has left, rounded up and capped at {@code Integer.MAX_VALUE}. */
    public static int cooldownRemainingSeconds(long cooldownEndTick, long currentTick) {
        long t = cooldownRemainingTicks(cooldownEndTick, currentTick);
        // This is ceiling division: 1 to 20 ticks show as 1 s, 21 ticks as 2 s, and 0 ticks as 0
        // s.
        return (int) Math.min(Integer.MAX_VALUE, (t + SkillMath.TICKS_PER_SECOND - 1) / SkillMath.TICKS_PER_SECOND);
    }

    // ---------------------------------------------------------------- resource regen

    /**
     * Per-second regeneration for a resource pool — flat base plus a bonus scaling with intelligence
     * and current max. Inputs are normalised (non-negative, intelligence floored at 0, finite) so
     * none can produce a negative or non-finite rate. Combat throttles regen to {@code [0,1]}x.
     *
     * @return the final regen amount per second, {@code >= 0}
     */
    public static double regenPerSecond(double base, double perInt, int intelligence, double percentOfMax,
                                        double maxMana, boolean inCombat, double combatMultiplier) {
        // Both bonus terms scale with maxMana, so a zero max leaves only the flat base. Example:
        // base 1, maxMana 100, percentOfMax 0.01, intelligence 20 and perInt 0.0005 give 1 + 100 ×
        // (0.01 + 0.01) = 3 per second.
        double r = Math.max(0d, finite(base, 0d))
                + Math.max(0d, finite(maxMana, 0d))
                * (Math.max(0d, finite(percentOfMax, 0d)) + Math.max(0, intelligence) * Math.max(0d, finite(perInt, 0d)));
        if (inCombat) {
            // The multiplier is capped at 1 so combat can only slow regen, and a NaN multiplier
            // stops it entirely.
            r *= clamp(finite(combatMultiplier, 0d), 0d, 1d);
        }
        // A product that overflowed to infinity becomes 0, not an unbounded rate.
        return Math.max(0d, finite(r, 0d));
    }

    /** Applies one regen tick: adds {@code amount} to {@code current}, clamped to {@code [0, max]}. */
    public static double applyRegen(double current, double amount, double max) {
        double m = Math.max(0d, finite(max, 0d));
        // Current is clamped first, so a pool above a lowered max drops to that max even when
        // amount is 0.
        double c = clamp(finite(current, 0d), 0d, m);
        double a = Math.max(0d, finite(amount, 0d));
        return clamp(c + a, 0d, m);
    }

    // ---------------------------------------------------------------- radii

    /**
     * Domain radius: a base plus a per-intelligence-above-baseline gain, capped at
     * {@code maxRadius}. An intelligence below the baseline contributes nothing.
     */
    public static double domainRadius(double base, double perInt, int intelligence, int baseline, double maxRadius) {
        double r = Math.max(0d, finite(base, 0d))
                + Math.max(0d, finite(perInt, 0d)) * Math.max(0, intelligence - baseline);
        // Example: base 5, perInt 0.1, intelligence 30 and baseline 10 give 7 before the cap. A
        // NaN cap yields a radius of 0.
        return clamp(r, 0d, Math.max(0d, finite(maxRadius, 0d)));
    }

    /**
     * Detection radius: shrinks from the base as perception rises above 10,
     * floored at {@code minRadius} (clamped so it never exceeds the base) and never below 0.
     */
    public static double detectionRadius(double base, double perPerception, int perception, double minRadius) {
        double b = Math.max(0d, finite(base, 0d));
        double min = Math.max(0d, finite(minRadius, 0d));
        double r = b - Math.max(0d, finite(perPerception, 0d)) * Math.max(0, perception - 10);
        // The floor is min(minRadius, base), so a minimum above the base cannot enlarge the
        // radius. Example: base 16, perPerception 0.5 and perception 20 give 11. At perception 50
        // the result would be -4, so the floor wins.
        return Math.max(Math.min(min, b), r);
    }

    // ---------------------------------------------------------------- knockback / size

    /**
     * Turns the {@code width² × height} volume of a body, relative to a player's, into a
     * damping factor in {@code [0.2,1]}. A body the size of a player or smaller is
     * unaffected ({@code 1.0}); a larger body is damped by the cube root of the ratio.
     */
    public static double sizeFactor(double width, double height) {
        double w = Math.max(0d, finite(width, 0d));
        double h = Math.max(0d, finite(height, 0d));
        // A 0.6 × 1.8 player gives a ratio of 1. Width 1.2 and height 3.6 give a ratio of 8 and a
        // factor of about 0.5. The 0.2 floor is reached at ratio 125.
        double ratio = (w * w * h) / PLAYER_VOLUME;
        if (ratio <= 1d) return 1d;
        return clamp(1d / Math.cbrt(ratio), 0.2d, 1d);
    }

    /**
     * Shadow-arm knockback applied to a target: the base force grows with intelligence (up to
     * a cap), is reduced by the target's knockback resistance, scaled by its size factor, and —
     * for bosses — additionally multiplied by the boss multiplier (clamped to {@code [0,1]}, so
     * bosses are launched slower, never sped up). Players are scaled by the PvP multiplier.
     *
     * @return a non-negative knockback force for this target
     */
    public static double telekinesisForce(double baseForce, double perInt, int intelligence, int baseline,
                                          double maxForce, double knockbackResistance, double sizeFactor,
                                          boolean boss, double bossMultiplier, boolean targetIsPlayer, double pvpMultiplier) {
        double raw = Math.max(0d, finite(baseForce, 0d))
                + Math.max(0d, finite(perInt, 0d)) * Math.max(0, intelligence - baseline);
        // The maxForce cap applies to the raw force only. Resistance, size and boss factors can
        // only lower it afterwards, but the PvP multiplier has no upper bound and can push a
        // player's force past maxForce.
        double f = clamp(raw, 0d, Math.max(0d, finite(maxForce, 0d)));
        f *= (1d - clamp(finite(knockbackResistance, 0d), 0d, 1d)); // resistant targets resist
        // A NaN size factor falls back to 1 (no damping), unlike the other multipliers, which fall
        // back to 0.
        f *= clamp(finite(sizeFactor, 1d), 0d, 1d);                 // larger targets fly less far
        if (boss) {
            // A boss multiplier of 0, or NaN, leaves bosses with no knockback.
            f *= clamp(finite(bossMultiplier, 0d), 0d, 1d); // bosses are launched, just slower
        }
        if (targetIsPlayer) {
            f *= Math.max(0d, finite(pvpMultiplier, 0d));
        }
        return Math.max(0d, f);
    }

    /**
     * Slam damage: a base plus a per-intelligence-above-baseline gain, damped for
     * bosses and multiplied for players.
     */
    public static double slamDamage(double base, double perInt, int intelligence, int baseline,
                                    boolean boss, double bossMultiplier, boolean targetIsPlayer, double pvpMultiplier) {
        double d = Math.max(0d, finite(base, 0d))
                + Math.max(0d, finite(perInt, 0d)) * Math.max(0, intelligence - baseline);
        if (boss) {
            d *= clamp(finite(bossMultiplier, 0d), 0d, 1d);
        }
        if (targetIsPlayer) {
            d *= Math.max(0d, finite(pvpMultiplier, 0d));
        }
        return Math.max(0d, d);
    }

    /**
     * Scales a potion amplifier by a multiplier, returning the new raw amplifier (amplifier 0 = level
     * I). Always returns {@code >= -1} (-1 = no effect) so a non-positive multiplier or the weakest
     * possible input can never wrap to a huge positive amplifier.
     */
    public static int scaledAmplifier(int amplifier, double multiplier) {
        if (amplifier < 0) {
            return -1;
        }
        double m = Math.max(0d, finite(multiplier, 0d));
        if (m <= 0d) {
            return -1;
        }
        // amplifier + 1 is the effect level. Example: amplifier 1 (level II) × 0.5 gives
        // floor(1.0) - 1 = 0 (level I), while amplifier 0 × 0.5 gives -1, meaning no effect.
        return (int) Math.floor((amplifier + 1) * m) - 1;
    }
}
