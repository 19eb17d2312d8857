package com.eldeza.necromancy;

import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.ThreatRank;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRank;

/**
 * The Necromancy extraction algorithm — pure and unit-testable.
 *
 * <p>Everything is a power ratio. A Hunter's effective <b>Necromancy Power</b> is
 * {@code Base Magic Power × (1 + INT×w_int + PER×w_per)}. The ratio
 * {@code P = NecroPower / CreaturePower} then drives a smoothstep success curve, reduced by the
 * creature's resistance, with separate ratio gates for generals and bosses.
 */
public final class ExtractionMath {

    private ExtractionMath() {}

    /** A fully-resolved attempt input. */
    public record Input(
            double hunterPower, int intelligence, int perception, int hunterLevel,
            double creaturePower, double creatureResistance, boolean boss, boolean general,
            ExtractionEligibility eligibility) {}

    /** The outcome of an attempt. */
    public record Assessment(
            ExtractionCategory category, double chance, double ratio,
            double necroPower, double requiredRatio) {}

    /** {@code Necromancy Power = Base Magic Power × (1 + INT × w_int + PER × w_per)}. */
    public static double necroPower(double hunterPower, int intelligence, int perception,
            ExtractionParams p) {
        // A non-finite hunter power counts as 0.
        double hp = finite(hunterPower);
        // Negative INT or PER counts as 0, so the multiplier is never below 1. With weights 0.01
        // and 0.005, INT 50 and PER 20 give 1 + 0.5 + 0.1 = 1.6.
        double mult = 1.0
                + Math.max(0, intelligence) * p.intWeight()
                + Math.max(0, perception) * p.perWeight();
        // A negative power gives 0, so the result is never negative. Power 100 with multiplier 1.6
        // gives 160.
        return Math.max(0.0, hp) * mult;
    }

    /** The power ratio; the creature power divisor is at least 1. */
    public static double ratio(double necroPower, double creaturePower) {
        // The divisor floor of 1 avoids dividing by zero. Necro 160 against creature power 100
        // gives a ratio of 1.6.
        return Math.max(0.0, finite(necroPower)) / Math.max(1.0, finite(creaturePower));
    }

    /** Hermite smoothstep over {@code x} in [edge0..edge1]. Degenerate edges degrade to a step. */
    public static double smoothstep(double x, double edge0, double edge1) {
        // The negated test also catches NaN edges. With equal edges the result is a hard step at
        // edge1.
        if (!(edge1 > edge0)) return x >= edge1 ? 1.0 : 0.0;
        // With edges 0.2..1.6 and x = 0.9, t = 0.5 and the curve returns 0.25 × 2 = 0.5.
        double t = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * The creature's resistance as the attempter experiences it. A boss additionally carries
     * a fixed extra resistance layered on its source resistance: 1 − (1 − r)(1 − b).
     */
    public static double effectiveResistance(double creatureResistance, boolean boss,
            ExtractionParams p) {
        double r = clamp(finite(creatureResistance), 0.0, 1.0);
        double b = boss ? p.bossExtraResistance() : 0.0;
        // Both factors lie in [0, 1], so the result does too. With r = 0.2 and b = 0.45 it is 1 −
        // 0.8 × 0.55 = 0.56.
        return 1.0 - (1.0 - r) * (1.0 - b);
    }

    /** The small flat bonus for Hunter level, capped at {@code levelBonusCap}. */
    public static double levelBonus(int hunterLevel, ExtractionParams p) {
        // Level 1 or below gives 0. At 0.002 per level, the 0.10 cap is reached at level 51.
        return Math.min(p.levelBonusCap(), Math.max(0, hunterLevel - 1) * p.levelBonusPerLevel());
    }

    /** Minimum ratio gate by category. */
    public static double requiredRatio(boolean boss, boolean general, ExtractionParams p) {
        // Generals are checked first, so a general that is also a boss uses only the general gate.
        if (general) return p.generalMinRatio();
        // The boss gate is never lower than the normal gate.
        if (boss) return Math.max(p.minRatio(), p.bossMinRatio());
        return p.minRatio();
    }

    /** Success chance, clamped to [minChance, maxChance]. */
    public static double rawChance(double ratio, double creatureResistance, boolean boss,
            int hunterLevel, ExtractionParams p) {
        double curve = smoothstep(ratio, p.minRatio(), p.fullRatio());
        double resist = effectiveResistance(creatureResistance, boss, p);
        // Resistance scales only the curve term. The level bonus is added after it and is not
        // reduced, and the multiplier scales both.
        double c = (p.baseChance() * curve * (1.0 - resist) + levelBonus(hunterLevel, p))
                * p.chanceMultiplier();
        // With defaults, ratio 1.6, no resistance, no boss and level 1, this gives 0.85 × 1 × 1 =
        // 0.85.
        return clamp(c, p.minChance(), p.maxChance());
    }

    /** Full assessment. Short-circuits: incompatible → 0 %, forbidden → 0 %, under-level → blocked. */
    public static Assessment assess(Input in, ExtractionParams p) {
        // Power, ratio and gate are computed before any short-circuit, so every assessment reports
        // them.
        double necro = necroPower(in.hunterPower(), in.intelligence(), in.perception(), p);
        double ratio = ratio(necro, in.creaturePower());
        double required = requiredRatio(in.boss(), in.general(), p);

        // A missing eligibility is treated as incompatible.
        ExtractionEligibility elig = in.eligibility() == null ? ExtractionEligibility.INCOMPATIBLE : in.eligibility();
        if (elig == ExtractionEligibility.INCOMPATIBLE) {
            return new Assessment(ExtractionCategory.INCOMPATIBLE, 0.0, ratio, necro, required);
        }
        if (elig == ExtractionEligibility.FORBIDDEN_BY_CONFIG) {
            return new Assessment(ExtractionCategory.FORBIDDEN, 0.0, ratio, necro, required);
        }
        // A non-general boss is blocked below the configured minimum Hunter level.
        if (in.boss() && !in.general() && in.hunterLevel() < p.bossMinLevel()) {
            return new Assessment(ExtractionCategory.BLOCKED_BOSS_LEVEL, 0.0, ratio, necro, required);
        }
        // Below the gate the chance is 0, not the minChance floor that rawChance would apply.
        if (ratio < required) {
            return new Assessment(ExtractionCategory.BLOCKED_POWER, 0.0, ratio, necro, required);
        }
        double chance = rawChance(ratio, in.creatureResistance(), in.boss(), in.hunterLevel(), p);
        // The category uses the clamped, multiplied chance.
        ExtractionCategory cat = chance >= p.easyThreshold()
                ? ExtractionCategory.EASY : ExtractionCategory.DIFFICULT;
        return new Assessment(cat, chance, ratio, necro, required);
    }

    /** The success roll: {@code random01 < chance}. */
    public static boolean roll(double chance, double random01) {
        // The test is strict, so a chance of 0 never succeeds.
        return random01 < chance;
    }

    /** Necromancy Power required for a specific target: {@code CreaturePower × requiredRatio}. */
    public static double powerNeeded(double creaturePower, double requiredRatio) {
        // The same creature-power floor of 1 as ratio() keeps the two consistent.
        return Math.max(1.0, finite(creaturePower)) * Math.max(0.0, finite(requiredRatio));
    }

    /** Mana cost of an attempt: {@code base + CreaturePower × perPower}, ×bossMultiplier for bosses. */
    public static double manaCost(double creaturePower, boolean boss,
            double baseCost, double costPerPower, double bossMultiplier) {
        double c = Math.max(0.0, finite(baseCost))
                + Math.max(0.0, finite(creaturePower)) * Math.max(0.0, finite(costPerPower));
        if (boss) c *= Math.max(0.0, finite(bossMultiplier));
        // A cost that overflows to infinity comes back as 0.
        return Double.isFinite(c) ? Math.max(0.0, c) : 0.0;
    }

    /** XP on a successful extraction: {@code base + CreaturePower × xpPerPower}, ×bossMult for bosses. */
    public static long xpReward(double creaturePower, boolean boss,
            double baseXp, double xpPerPower, double bossMultiplier) {
        double x = Math.max(0.0, finite(baseXp))
                + Math.max(0.0, finite(creaturePower)) * Math.max(0.0, finite(xpPerPower));
        if (boss) x *= Math.max(0.0, finite(bossMultiplier));
        if (!Double.isFinite(x) || x <= 0) return 0L;
        // Values at or above Long.MAX_VALUE saturate instead of rounding.
        return x >= Long.MAX_VALUE ? Long.MAX_VALUE : Math.round(x);
    }

    /** One failed attempt costs one of the limited attempts, never going below zero. */
    public static int attemptsAfterFailure(int attemptsLeft) {
        // A count already at 0 or below stays at 0.
        return Math.max(0, attemptsLeft - 1);
    }

    /** True once no attempts remain. */
    public static boolean shouldDissolve(int attemptsLeft) {
        return attemptsLeft <= 0;
    }

    /** Initial shadow rank from threat class, with the boss bonus steps up to the cap. */
    public static ShadowRank initialRank(ThreatRank threat, boolean boss,
            ShadowRank[] mapping, int bossBonus, ShadowRank cap) {
        // A missing threat counts as E.
        ThreatRank t = threat == null ? ThreatRank.E : threat;
        // A null table, a short table or a null entry falls back to SOLDIER.
        ShadowRank r = (mapping != null && t.ordinal() < mapping.length && mapping[t.ordinal()] != null)
                ? mapping[t.ordinal()] : ShadowRank.SOLDIER;
        if (boss) {
            // Each bonus step moves up one rank. Steps stop once the rank reaches the cap, and a
            // null cap means no cap.
            for (int i = 0; i < Math.max(0, bossBonus)
                    && (cap == null || r.ordinal() < cap.ordinal()); i++) {
                r = r.next();
            }
        }
        return r;
    }

    /** The shipped threat→rank table, indexed by threat ordinal. */
    public static ShadowRank[] defaultRankMapping() {
        // Entries must stay in ThreatRank ordinal order. Threats past the sixth entry fall back to
        // SOLDIER in initialRank.
        return new ShadowRank[] {
                ShadowRank.SOLDIER,
                ShadowRank.SOLDIER,
                ShadowRank.ELITE,
                ShadowRank.KNIGHT,
                ShadowRank.ELITE_KNIGHT,
                ShadowRank.COMMANDER
        };
    }

    /** General detection by mod entity id. */
    public static GeneralType generalFor(String entityTypeId) {
        // A null id is never a general.
        if (entityTypeId == null) return GeneralType.NONE;
        return switch (entityTypeId) {
            case "eldeza:red_knight" -> GeneralType.IGRIS;
            case "eldeza:ant_king" -> GeneralType.BERU;
            case "eldeza:abyssal_marshal" -> GeneralType.BELLION;
            case "eldeza:kim_chul" -> GeneralType.IRON;
            case "eldeza:ice_bear_alpha" -> GeneralType.TANK;
            case "eldeza:kargalgan" -> GeneralType.TUSK;
            case "eldeza:hwang_dongsuk" -> GeneralType.GREED;
            case "eldeza:kaisel" -> GeneralType.KAISEL;
            default -> GeneralType.NONE;
        };
    }

    /** Rank assigned to a general. */
    public static ShadowRank generalRank(GeneralType general) {
        // Switching on a null enum throws NullPointerException, so callers must pass a value such
        // as NONE.
        return switch (general) {
            case BELLION -> ShadowRank.GRAND_MARSHAL;
            case BERU -> ShadowRank.MARSHAL;
            case IGRIS -> ShadowRank.ELITE_KNIGHT;
            case IRON, TUSK -> ShadowRank.ELITE_KNIGHT;
            case TANK, GREED, KAISEL -> ShadowRank.KNIGHT;
            default -> ShadowRank.SOLDIER;
        };
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    private static double finite(double v) {
        // NaN and infinities become 0 before any clamping.
        return Double.isFinite(v) ? v : 0.0;
    }
}
