package com.eldeza.combat;

/**
 * Pure, MC-free math behind the "virtual health" system: scale clamping,
 * health and damage scales, and the outgoing/incoming damage transforms.
 */
public final class CombatMath {
    /** Smallest positive scale we will ever use (10000x weakening cap). */
    public static final double MIN_SCALE = 1e-4;
    /** Largest scale we will ever use. */
    public static final double MAX_SCALE = 1e9;
    /** Vanilla's max_health attribute cap. */
    public static final double VANILLA_MAX_HEALTH = 1024.0;
    /** Vanilla's attack-damage attribute cap. */
    public static final double VANILLA_MAX_DAMAGE = 2048.0;
    /** Vanilla's armor cap (30 points). */
    public static final double VANILLA_MAX_ARMOR = 30.0;
    /** Tolerance below which a divisor counts as zero. */
    public static final double EPS = 1e-6;

    private CombatMath() {}

    /**
     * Clamp {@code target} into [min, max]. A max below min is raised to min,
     * and a NaN target reads as min.
     */
    public static double realValue(double target, double min, double max) {
        // Example: realValue(5, 10, 3) raises max to 10 and returns 10. An infinite target clamps
        // to min or max.
        if (max < min) max = min;
        if (Double.isNaN(target)) return min;
        double v = target;
        return v < min ? min : Math.min(v, max);
    }

    /** Turn a raw stat value into a scale, clamped; NaN/inf/nonpositive -> 1.0. */
    public static double clampScale(double s) {
        // Zero or an invalid value means "unscaled" (1.0), not MIN_SCALE.
        if (!Double.isFinite(s) || s <= 0.0) return 1.0;
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, s));
    }

    /**
     * Ratio of virtual to real max health, clamped; 1.0 when the virtual max is
     * non-positive or the real max is not finite or not positive.
     */
    public static double healthScale(double virtualMax, double realMax) {
        double v = finite(virtualMax, 0.0);
        if (v <= 0.0 || !Double.isFinite(realMax) || realMax <= EPS) return 1.0;
        // Example: virtual max 10000 over real max 20 gives a scale of 500.
        return clampScale(v / realMax);
    }

    public static double cappedVirtualDamage(double effectiveDamage, double referenceDamage, double maxDamageScale) {
        double d = Math.max(0.0, finite(effectiveDamage, 0.0));
        double b = finite(referenceDamage, 0.0);
        double c = finite(maxDamageScale, 0.0);
        // The cap applies only when both the reference and the max scale are positive. Example:
        // 5000, 10, 100 gives 1000.
        if (b > EPS && c > 0.0) d = Math.min(d, b * c);
        return Math.min(d, MAX_SCALE);
    }

    public static double proxyDamageScale(double virtualDamage, double realBase) {
        double v = Math.max(0.0, finite(virtualDamage, 0.0));
        double base = finite(realBase, 0.0);
        // Never below 1, so a virtual damage under the real base leaves the proxy unchanged.
        // Example: 50 over a base of 5 gives 10.
        if (base <= EPS || v <= base) return 1.0;
        return clampScale(v / base);
    }

    public static double nativeDamageScale(double virtualDamage, double originalDamage,
                                           double fallbackMultiplier, double maxDamageScale) {
        // A NaN, infinite or near-zero original damage falls back to the multiplier, and the
        // division only sees a finite divisor above EPS.
        double raw = finite(originalDamage, 0.0) > EPS
                ? Math.max(0.0, finite(virtualDamage, 0.0)) / originalDamage
                : finite(fallbackMultiplier, 1.0);
        double max = finite(maxDamageScale, 0.0);
        // A non-positive max means no cap.
        if (max > 0.0) raw = Math.min(raw, max);
        return clampScale(raw);
    }

    /** Fraction of {@code maxHealth} currently held, clamped to [0,1]; full when unknown or on a full heal. */
    public static double healthRatio(double health, double maxHealth, boolean fullHeal) {
        if (fullHeal || !Double.isFinite(health) || !Double.isFinite(maxHealth) || maxHealth <= 0.0) {
            return 1.0;
        }
        return Math.max(0.0, Math.min(1.0, health / maxHealth));
    }

    /**
     * Outgoing damage from a SHADOW-ALIGNED attacker: scaled by its damage
     * scale, then by the PvP multiplier when the victim is a player.
     */
    public static float outgoing(float amount, double scale, boolean victimIsPlayer, double pvpMultiplier) {
        double d = safeAmount(amount) * clampScale(scale);
        // A negative multiplier reads as 0 and a NaN one as 1. Example: 10 damage at scale 3
        // against a player with a 0.5 multiplier gives 15.
        if (victimIsPlayer) d *= Math.max(0.0, finite(pvpMultiplier, 1.0));
        return toFloat(d);
    }

    /** Incoming damage to a shadow body, divided by its health scale. */
    public static float incoming(float amount, double scale) {
        // clampScale keeps the divisor at 1e-4 or above, so the division never divides by zero.
        return toFloat(safeAmount(amount) / clampScale(scale));
    }

    /** Real value times the clamped scale; non-finite or negative input reads as 0. */
    public static double virtual(double real, double scale) {
        return Math.max(0.0, finite(real, 0.0)) * clampScale(scale);
    }

    static double safeAmount(float amount) {
        if (Float.isNaN(amount) || amount <= 0.0F) return 0.0;
        return amount;
    }

    static float toFloat(double v) {
        // Never returns NaN, a negative value or infinity; overflow saturates at Float.MAX_VALUE.
        if (Double.isNaN(v) || v <= 0.0) return 0.0F;
        if (v >= Float.MAX_VALUE) return Float.MAX_VALUE;
        return (float) v;
    }

    static double finite(double v, double fallback) {
        return Double.isFinite(v) ? v : fallback;
    }
}
