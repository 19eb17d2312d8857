package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowAbility;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * The pure, platform-free heart of the Shadow Monarch extraction system.
 *
 * <p>Every mob is scored with the same formula, in which health weighs far
 * more than raw damage. The edit surface is grouped into commented blocks
 * (marked TUNING) near the top of this class: contribution constants, ability
 * data, clamps, and thresholds.</p>
 */
public final class PowerFormula {
    private PowerFormula() {}

    // =========================================================================
    // TUNING - contribution
    // =========================================================================

    /** Global scale factor of the score. */
    public static final double K = 0.58;
    /** Health uses a sublinear exponent (hp^0.77). */
    public static final double HEALTH_EXPONENT = 0.77;
    /** Damage uses a weaker sublinear exponent. */
    public static final double DAMAGE_EXPONENT = 0.27;
    /** Extra multiplier applied only to boss-tagged mobs. */
    public static final double DEFAULT_BOSS_MULTIPLIER = 1.85;
    /** Global clamp range. Nothing is ever power 0 or unbounded. */
    public static final double MIN_POWER = 0.5;
    public static final double MAX_POWER = 1_000_000.0;
    /** Ability multiplier is capped so "many abilities" cannot run away. */
    public static final double ABILITY_FACTOR_CAP = 2.0;
    /** Cap on the size factor of large mobs. */
    public static final double SIZE_FACTOR_CAP = 1.6;
    /** Baseline movement speed; faster movers get a mild bonus. */
    private static final double BASELINE_SPEED = 0.25;

    // =========================================================================
    // TUNING - ranks
    // =========================================================================

    /**
     * Lower bounds of the D/C/B/A/S ranks; anything below D is E, and S is
     * open-ended.
     */
    public static final double THRESHOLD_D = 15;
    public static final double THRESHOLD_C = 35;
    public static final double THRESHOLD_B = 70;
    public static final double THRESHOLD_A = 140;
    public static final double THRESHOLD_S = 280;

    // =========================================================================
    // TUNING - movement-ability threshold rules
    // =========================================================================

    /** speed >= this -> SWIFT. */
    public static final double SWIFT_SPEED = 0.33;
    /** knockbackResistance >= this -> TANK. */
    public static final double TANK_KNOCKBACK_RESISTANCE = 0.6;
    /** armor >= this -> TANK. */
    public static final double TANK_ARMOR = 10.0;

    // =========================================================================
    // TUNING - ability weights (each multiplies the ability factor by 1 + weight)
    // =========================================================================
    //
    // MELEE is the baseline and adds nothing.
    private static final Map<ShadowAbility, Double> WEIGHTS = new EnumMap<>(ShadowAbility.class);

    static {
        // Abilities not listed here weigh 0, the same as MELEE.
        WEIGHTS.put(ShadowAbility.MELEE,        0.00);
        WEIGHTS.put(ShadowAbility.ARCHER,       0.10);
        WEIGHTS.put(ShadowAbility.FIREBALL,     0.40);
        WEIGHTS.put(ShadowAbility.FROST_SHOT,   0.10);
        WEIGHTS.put(ShadowAbility.FLIGHT,       0.30);
        WEIGHTS.put(ShadowAbility.AQUATIC,      0.05);
        WEIGHTS.put(ShadowAbility.FIRE_IMMUNE,  0.10);
        WEIGHTS.put(ShadowAbility.SHOCKWAVE,    0.20);
        WEIGHTS.put(ShadowAbility.POISON,       0.10);
        WEIGHTS.put(ShadowAbility.WITHER,       0.20);
        WEIGHTS.put(ShadowAbility.LEAP,         0.10);
        WEIGHTS.put(ShadowAbility.CHARGE,       0.20);
        WEIGHTS.put(ShadowAbility.BLINK,        0.45);
        WEIGHTS.put(ShadowAbility.REGENERATION, 0.10);
        WEIGHTS.put(ShadowAbility.TANK,         0.05);
        WEIGHTS.put(ShadowAbility.SWIFT,        0.10);
        WEIGHTS.put(ShadowAbility.BLADE_DANCE,  0.25);
        WEIGHTS.put(ShadowAbility.FRENZY,       0.25);
        WEIGHTS.put(ShadowAbility.BLADE_STORM,  0.30);
    }

    // =========================================================================
    // TUNING - minimum per-strike damage implied by an ability.
    // =========================================================================
    private static final Map<ShadowAbility, Double> DAMAGE_FLOORS = new EnumMap<>(ShadowAbility.class);

    static {
        DAMAGE_FLOORS.put(ShadowAbility.ARCHER,     4.0);
        DAMAGE_FLOORS.put(ShadowAbility.FIREBALL,   6.0);
        DAMAGE_FLOORS.put(ShadowAbility.FROST_SHOT, 4.0);
        DAMAGE_FLOORS.put(ShadowAbility.SHOCKWAVE,  3.0);
        DAMAGE_FLOORS.put(ShadowAbility.WITHER,     8.0);
    }

    /** The plain weight of one ability; 0 for unlisted abilities. */
    public static double abilityWeight(final ShadowAbility a) {
        return WEIGHTS.getOrDefault(a, 0.0);
    }

    // =========================================================================
    // TUNING - effective-damage fallback for mobs without an attribute.
    // =========================================================================
    //   hostile: max(2, 2 + 1.5*sqrt(width*height))
    //   passive: max(1, 0.5 + 0.5*sqrt(width*height))
    public static double fallbackDamage(final boolean hostile, final double width, final double height) {
        // Non-finite sizes fall back to 0.6 x 1.8. This is the square root of the area, so it
        // grows linearly with size. For 0.6 x 1.8: sqrt(1.08) is about 1.04, giving about 3.56 for
        // hostile mobs and 1.02 for passive ones.
        final double area = Math.sqrt(Math.max(0.0, safe(width, 0.6) * safe(height, 1.8)));
        if (hostile) {
            return Math.max(2.0, 2.0 + 1.5 * area);
        }
        return Math.max(1.0, 0.5 + 0.5 * area);
    }

    // =========================================================================
    // Formula
    // =========================================================================

    /** The attribute inputs of the score. A plain record keeps this pure-Java and testable. */
    public record Inputs(double maxHealth, double attackDamage, boolean hasAttackDamage,
                         double armor, double toughness, double movementSpeed,
                         double width, double height, boolean hostile, boolean boss,
                         Collection<ShadowAbility> abilities) {}

    /**
     * Effective damage: the attack damage (or the size-based fallback when the
     * mob has none), raised to at least the highest matching ability floor.
     * Floored at 1.0 - the engine never scores zero damage.
     */
    public static double effectiveDamage(final Inputs in) {
        // A non-finite attack damage counts as 1.0. The size fallback applies only when the mob
        // has no attack-damage attribute at all.
        double d = in.hasAttackDamage
                ? safe(in.attackDamage, 1.0)
                : fallbackDamage(in.hostile, in.width, in.height);
        // Floors can only raise the damage, never lower it. A null ability collection adds no
        // floor.
        if (in.abilities != null) {
            for (final ShadowAbility a : in.abilities) {
                final Double floor = DAMAGE_FLOORS.get(a);
                if (floor != null) {
                    d = Math.max(d, floor);
                }
            }
        }
        return Math.max(1.0, d);
    }

    public static double speedFactor(final double speed) {
        // Speed is clamped to [0.05, 0.5], so the factor spans 0.84 to 1.2. The baseline 0.25
        // gives exactly 1.0, and a non-finite speed counts as the baseline.
        final double s = Math.max(0.05, Math.min(0.5, safe(speed, BASELINE_SPEED)));
        return 1.0 + (s - BASELINE_SPEED) * 0.8;
    }

    public static double sizeFactor(final double width, final double height) {
        final double area = safe(width, 0.6) * safe(height, 1.8);
        // Areas up to 2 give 1.0. A 2 x 3 mob gives 1 + 0.08 * sqrt(4) = 1.16. The 1.6 cap is
        // reached at an area of about 58.
        return Math.min(SIZE_FACTOR_CAP, 1.0 + 0.08 * Math.sqrt(Math.max(0.0, area - 2.0)));
    }

    /**
     * Combat-archetype factor in [1, ABILITY_FACTOR_CAP]: the product of
     * (1 + weight) over the abilities passed in.
     */
    public static double abilityFactor(final Collection<ShadowAbility> abilities) {
        double f = 1.0;
        if (abilities != null) {
            for (final ShadowAbility a : abilities) {
                // Each element counts, so a duplicate ability multiplies twice. FIREBALL plus
                // BLINK gives 1.4 * 1.45 = 2.03, which is capped to 2.0.
                f *= 1.0 + abilityWeight(a);
            }
        }
        return Math.min(ABILITY_FACTOR_CAP, f);
    }

    /**
     * @param bossMultiplier multiplier applied to bosses; non-finite values fall
     *                       back to {@link #DEFAULT_BOSS_MULTIPLIER} and values
     *                       below 1 count as 1.
     */
    public static double basePower(final Inputs in, final double bossMultiplier) {
        final double hp = Math.max(1.0, safe(in.maxHealth, 1.0));
        final double armor = Math.max(0.0, safe(in.armor, 0.0));
        final double tough = Math.max(0.0, safe(in.toughness, 0.0));
        // For 20 hp with 2 armor and no toughness, this is 20 * 1.08 = 21.6. ThreatFormula.compute
        // rebuilds the same expression, so both must change together.
        final double ehp = hp * (1.0 + 0.04 * armor) * (1.0 + 0.02 * tough);
        double p = K
                * Math.pow(ehp, HEALTH_EXPONENT)
                * Math.pow(effectiveDamage(in), DAMAGE_EXPONENT)
                * speedFactor(in.movementSpeed)
                * sizeFactor(in.width, in.height)
                * abilityFactor(in.abilities);
        if (in.boss) {
            // A non-finite multiplier uses the default 1.85. Values below 1 count as 1, so a boss
            // never scores below a non-boss.
            p *= Math.max(1.0, safe(bossMultiplier, DEFAULT_BOSS_MULTIPLIER));
        }
        return clamp(p);
    }

    /**
     * Applies config precedence to a computed base. An explicit per-type
     * override wins outright (multiplier ignored); otherwise base * multiplier.
     */
    public static double applyConfig(final double basePower, final double multiplier, final Double override) {
        // A finite override still goes through clamp, so a negative override becomes MIN_POWER.
        if (override != null && Double.isFinite(override)) {
            return clamp(override);
        }
        // A negative or non-finite multiplier means 1. A multiplier of 0 yields MIN_POWER, not 0.
        final double m = (Double.isFinite(multiplier) && multiplier >= 0.0) ? multiplier : 1.0;
        return clamp(basePower * m);
    }

    /** Clamps to [MIN_POWER, MAX_POWER]; NaN and negative infinity map to the floor, positive infinity to the ceiling. */
    public static double clamp(final double power) {
        if (!Double.isFinite(power)) {
            // NaN has to be tested first, because it fails both sign comparisons.
            return Double.isNaN(power) ? MIN_POWER : (power > 0 ? MAX_POWER : MIN_POWER);
        }
        return Math.max(MIN_POWER, Math.min(MAX_POWER, power));
    }

    /** E/D/C/B/A, open-ended "S" from 280. */
    public static ThreatRank threatRank(final double power) {
        // NaN and negative infinity rank E, and positive infinity ranks S. The checks rely on the
        // thresholds being ascending.
        if (!Double.isFinite(power) || power < THRESHOLD_D) return Double.isInfinite(power) && power > 0 ? ThreatRank.S : ThreatRank.E;
        if (power < THRESHOLD_C) return ThreatRank.D;
        if (power < THRESHOLD_B) return ThreatRank.C;
        if (power < THRESHOLD_A) return ThreatRank.B;
        if (power < THRESHOLD_S) return ThreatRank.A;
        return ThreatRank.S;
    }

    /**
     * Extraction resistance for a mob: the per-type override's value when one
     * exists, otherwise {@code bossResistance} for bosses and 0 for everything
     * else. Non-finite values become 0; the result is clamped to [0, 1].
     */
    public static double extractionResistance(final boolean boss, final double bossResistance, final Double override) {
        // The override applies to non-bosses too. A NaN override becomes 0; it does not fall back
        // to bossResistance.
        double r = (override != null) ? override : (boss ? bossResistance : 0.0);
        if (!Double.isFinite(r)) {
            r = 0.0;
        }
        return Math.max(0.0, Math.min(1.0, r));
    }

    /** Treats NaN/inf as the provided fallback so one bad attribute can't poison a score. */
    static double safe(final double v, final double fallback) {
        // This is package-private so ThreatFormula can share the same substitution rules.
        return Double.isFinite(v) ? v : fallback;
    }
}
