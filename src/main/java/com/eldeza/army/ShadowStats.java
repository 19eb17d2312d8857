package com.eldeza.army;

import com.eldeza.compatibility.ThreatRank;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRank;

import org.jetbrains.annotations.Nullable;

/**
 * Pure-math core for the shadow system: stat scaling, XP/levels, promotion, limits and costs.
 * No Minecraft {@code Level}/entity references, only vanilla value types. Every behaviour-relevant
 * number lives on {@link Params}, so balance changes are pure data.
 *
 * <p>Everything is defensively bounded: inputs are {@link #finite(double, double) sanitized}, stats are
 * clamped to their caps, and XP growth is clamped so huge inputs or absurd config values can never
 * overflow or produce non-finite results.
 */
public final class ShadowStats {
    private ShadowStats() {
    }

    /**
     * Hard ceiling for multipliers, stats, power and costs so arithmetic stays finite.
     */
    public static final double ABSOLUTE_CAP = 1.0e9D;

    /**
     * Number of ranks.
     */
    public static final int RANK_COUNT = ShadowRank.values().length;

    /**
     * Extra storage-tab shadows granted per {@link Params#levelsPerActiveSlot()} levels (balance FIXED).
     */
    public static final int STORAGE_PER_STEP = 10;
    /**
     * Extra active-team slots granted per {@link Params#levelsPerActiveSlot()} levels (balance FIXED).
     */
    public static final int ACTIVE_PER_STEP = 5;

    // -------------------------------------------------------------------------------------------- Params

    /**
     * Every tunable of the system, gathered so the formulas are pure functions of (inputs, Params).
     * The per-rank arrays are indexed by {@link ShadowRank#ordinal()}.
     */
    public record Params(
            // stats
            double[] rankMultipliers,
            double statPerLevel,
            double levelFactorCap,
            double ownerScalingPerPower,
            double ownerScalingCap,
            double generalBonus,

            double maxHealth,
            double maxDamage,
            double maxArmor,
            double maxSpeed,

            // leveling
            double xpCurveBase,
            double xpCurveExponent,
            int maxShadowLevel,

            // promotion
            int[] promotionMinLevel,
            double[] promotionMinPower,
            ShadowRank[] naturalCaps,
            boolean bossCapBonus,
            boolean specialPromotionEnabled,
            int specialOwnerLevel,

            // army limits
            int baseStorage,
            int maxStorage,
            int baseActive,
            int levelsPerActiveSlot,

            // summon / cost
            double summonCostBase,
            double summonCostPerRank,
            double generalCostMultiplier,
            double reviveCostBase,
            double reviveCostPerRank,
            int recoverySeconds,
            double recoveryPerRank
    ) {
        /**
         * Default balance values.
         */
        public static final Params DEFAULTS = new Params(
                new double[]{1.0D, 1.20D, 1.45D, 1.75D, 2.10D, 2.50D, 3.00D, 3.60D, 4.50D},
                0.03D,
                Double.MAX_VALUE,
                0.01D,
                Double.MAX_VALUE,
                0.25D,

                1024.0D,
                200.0D,
                30.0D,
                0.5D,

                50.0D,
                1.5D,
                200,

                new int[]{5, 10, 20, 30, 45, 60, 80, 120},
                new double[]{10.0D, 20.0D, 40.0D, 70.0D, 120.0D, 200.0D, 320.0D, 500.0D},
                new ShadowRank[]{ShadowRank.KNIGHT, ShadowRank.ELITE_KNIGHT, ShadowRank.COMMANDER,
                        ShadowRank.GENERAL, ShadowRank.MARSHAL, ShadowRank.GRAND_MARSHAL},
                true,
                true,
                100,

                10,
                1000,
                2,
                5,

                5.0D,
                0.5D,
                2.0D,
                20.0D,
                0.5D,
                60,
                0.25D
        );

        /**
         * Ranks past the end of rankMultipliers reuse the last entry, and a non-finite entry falls
         * back to 1.0. An empty array would throw here.
         */
        public double rankMultiplier(ShadowRank rank) {
            int i = rank.ordinal();
            double v = i < rankMultipliers.length ? rankMultipliers[i] : rankMultipliers[rankMultipliers.length - 1];
            return finite(v, 1.0D);
        }
    }

    /**
     * Result of {@link #compute}: a vanilla-friendly snapshot to apply to the entity.
     */
    public record Effective(double health, double damage, double armor, double speed, double power) {
    }

    // -------------------------------------------------------------------------------------------- level

    /**
     * Level growth factor, capped by {@link Params#levelFactorCap()} (default: effectively uncapped).
     */
    public static double levelFactor(int level, Params p) {
        // Negative levels and a negative statPerLevel count as zero, so the factor never drops
        // below 1. Example: level 10 at 0.03 per level gives 1.3.
        double f = 1.0D + Math.max(0, level) * Math.max(0.0D, p.statPerLevel());
        return clamp(f, 1.0D, Math.max(1.0D, p.levelFactorCap()));
    }

    // -------------------------------------------------------------------------------------------- stat scaling

    /**
     * Owner scaling grows logarithmically with the summoner's power (strong owner ⇒ better minions, but
     * not unbounded), capped by {@link Params#ownerScalingCap()} (default: effectively uncapped).
     */
    public static double ownerFactor(double ownerPower, Params p) {
        // log1p keeps growth sublinear and gives exactly 0 at zero power. Example: ownerPower 100
        // at 0.01 gives log1p(1) ≈ 0.693, so the factor is about 1.693.
        double bonus = Math.log1p(Math.max(0.0D, finite(ownerPower, 0.0D)) * Math.max(0.0D, p.ownerScalingPerPower()));
        return 1.0D + clamp(bonus, 0.0D, Math.max(0.0D, p.ownerScalingCap()));
    }

    /**
     * The full scaling multiplier. {@code namedGeneral} applies the {@link Params#generalBonus()}.
     * Always finite and clamped >= 0.
     */
    public static double totalMultiplier(ShadowRank rank, int level, double ownerPower, boolean namedGeneral, Params p) {
        // All three factors multiply, so doubling any one of them doubles the total before the
        // ABSOLUTE_CAP clamp.
        double m = p.rankMultiplier(rank) * levelFactor(level, p) * ownerFactor(ownerPower, p);
        if (namedGeneral) {
            m *= 1.0D + Math.max(0.0D, p.generalBonus());
        }
        return clamp(finite(m, 1.0D), 0.0D, ABSOLUTE_CAP);
    }

    /** Compute a shadow's effective vanilla stats from its saved base stats, rank and level. */
    public static Effective compute(double baseHealth, double baseDamage, double baseArmor, double baseSpeed,
                                    double basePower, ShadowRank rank, int level, double ownerPower,
                                    GeneralType general, Params p) {
        double mult = totalMultiplier(rank, level, ownerPower, general != null && general.isGeneral(), p);
        // Health is floored at 1 both before and after scaling, so a shadow never gets zero max
        // health. A missing base value falls back to 20.
        double hp = clamp(Math.max(1.0D, finite(baseHealth, 20.0D)) * mult, 1.0D, clamp(p.maxHealth(), 1.0D, ABSOLUTE_CAP));
        double dmg = clamp(Math.max(0.0D, finite(baseDamage, 2.0D)) * mult, 0.0D, clamp(p.maxDamage(), 0.0D, ABSOLUTE_CAP));
        // Armor grows with the square root of the multiplier, so a multiplier of 4 only doubles
        // it. It is capped by maxArmor rather than ABSOLUTE_CAP.
        double armor = clamp(Math.max(0.0D, finite(baseArmor, 0.0D)) * Math.sqrt(mult), 0.0D, Math.max(0.0D, p.maxArmor()));
        // Speed ignores rank and owner and gains 0.5% per level, topping out at +30% from level
        // 60.
        double speedBonus = 1.0D + Math.min(0.30D, Math.max(0, level) * 0.005D);
        double speed = clamp(Math.max(0.05D, finite(baseSpeed, 0.25D)) * speedBonus, 0.05D, Math.max(0.05D, p.maxSpeed()));
        double power = clamp(Math.max(0.0D, finite(basePower, 0.0D)) * mult, 0.0D, ABSOLUTE_CAP);
        return new Effective(hp, dmg, armor, speed, power);
    }

    /** A growing-only power value for XP/promotion: base power times the level factor (finite, >= 0). */
    public static double grownPower(double basePower, int level, Params p) {
        return clamp(Math.max(0.0D, finite(basePower, 0.0D)) * levelFactor(level, p), 0.0D, ABSOLUTE_CAP);
    }

    // -------------------------------------------------------------------------------------------- XP / levels

    /**
     * XP required to advance from {@code level} to {@code level + 1}: {@code base * level^exponent} with
     * the exponent clamped and the result capped, so it can never overflow, be NaN/infinite, or produce a
     * negative/zero requirement.
     */
    public static long xpForNextLevel(int level, Params p) {
        // Level is floored at 1 and the base at 1, and the exponent is clamped to [0.1, 10].
        // Example: level 4 with base 50 and exponent 1.5 needs 50 * 8 = 400 XP.
        double v = Math.max(1.0D, p.xpCurveBase()) * Math.pow(Math.max(1, level), clamp(p.xpCurveExponent(), 0.1D, 10.0D));
        // Long.MAX_VALUE / 4 is the ceiling, so callers can add a few of these results without
        // overflowing a long.
        if (!Double.isFinite(v) || v >= (double) (Long.MAX_VALUE / 4L)) {
            return Long.MAX_VALUE / 4L;
        }
        return Math.max(1L, Math.round(v));
    }

    /** Outcome of {@link #addXp}. */
    public record XpResult(int level, long xp, int levelsGained) {
    }

    /**
     * XP still missing to advance {@code levels} more levels from {@code level} given the current
     * {@code xp}, stopping at {@link Params#maxShadowLevel}. Sums {@link #xpForNextLevel} per step with
     * the total capped so it cannot overflow.
     */
    public static long xpToGainLevels(int level, long xp, int levels, Params p) {
        int max = Math.max(1, p.maxShadowLevel());
        long need = 0L;
        // The bound is computed as a long, so level + levels cannot wrap for huge arguments. The
        // loop stops at the level cap.
        for (int l = Math.max(1, level); l < max && l < (long) Math.max(1, level) + Math.max(0, levels); l++) {
            // Each step's cost is itself at most Long.MAX_VALUE / 4, so this addition stays in
            // range before the min is applied.
            need = Math.min(Long.MAX_VALUE / 4L, need + xpForNextLevel(l, p));
        }
        return Math.max(0L, need - Math.max(0L, xp));
    }

    /**
     * Add {@code gained} XP, consuming level thresholds. Caps at {@link Params#maxShadowLevel}
     * (excess is dropped — past the cap a shadow gains no more growth). Overflow-safe.
     */
    public static XpResult addXp(int level, long xp, long gained, Params p) {
        int lvl = Math.max(1, level);
        int max = Math.max(1, p.maxShadowLevel());
        // A shadow already at or above the cap is pinned to the cap with zero stored XP, and the
        // gain is discarded.
        if (lvl >= max) {
            return new XpResult(max, 0L, 0);
        }
        long cur = Math.max(0L, xp);
        long add = Math.max(0L, gained);
        // The saturating add stops at Long.MAX_VALUE / 2 instead of wrapping negative.
        cur = cur > Long.MAX_VALUE / 2L - add ? Long.MAX_VALUE / 2L : cur + add;
        int gainedLevels = 0;
        while (lvl < max) {
            long need = xpForNextLevel(lvl, p);
            if (cur < need) {
                break;
            }
            cur -= need;
            lvl++;
            gainedLevels++;
        }
        // XP left over on reaching the cap is dropped, matching the early return above.
        if (lvl >= max) {
            cur = 0L;
        }
        return new XpResult(lvl, cur, gainedLevels);
    }

    // -------------------------------------------------------------------------------------------- XP sources

    /**
     * XP earned from a kill: victim power scaled by {@code xpPerPower}, at least 1, capped to avoid a
     * single absurd hit capping a shadow instantly.
     */
    public static long killXp(double victimPower, double xpPerPower) {
        double v = Math.max(0.0D, finite(victimPower, 0.0D)) * Math.max(0.0D, finite(xpPerPower, 0.0D));
        // Every kill grants at least 1 XP, even against a zero-power victim, and at most
        // 1,000,000.
        return (long) clamp(Math.ceil(v), 1.0D, 1.0e6D);
    }

    /**
     * XP earned from damage dealt by a shadow: {@code damage * xpPerDamage}, floored at 0 and capped by
     * {@code maxPerHit}. Non-finite/negative inputs give 0 (never negative XP).
     */
    public static long damageXp(double damage, double xpPerDamage, double maxPerHit) {
        double v = Math.max(0.0D, finite(damage, 0.0D)) * Math.max(0.0D, finite(xpPerDamage, 0.0D));
        // A non-finite or negative maxPerHit becomes a cap of 0, so this returns 0 XP. The
        // fractional part is dropped.
        return (long) Math.floor(clamp(v, 0.0D, Math.max(0.0D, finite(maxPerHit, 0.0D))));
    }

    /**
     * Fallback: a rough power estimate from max-health when no saved base power exists.
     */
    public static double fallbackPower(double maxHealth) {
        return clamp(finite(maxHealth, 0.0D) / 2.5D, 0.0D, 10000.0D);
    }

    // -------------------------------------------------------------------------------------------- rank / promotion

    /**
     * The maximum rank a shadow can naturally reach, looked up from {@link Params#naturalCaps()} by the
     * host's threat rank. Bosses get a bonus tier (capped at GRAND_MARSHAL); a configured SPECIAL cap is
     * treated as GRAND_MARSHAL. A named general is always capped at {@link ShadowRank#GRAND_MARSHAL}.
     */
    public static ShadowRank naturalCap(ThreatRank threat, boolean boss, GeneralType general, Params p) {
        if (general != null && general.isGeneral()) {
            return ShadowRank.GRAND_MARSHAL;
        }
        ShadowRank[] caps = p.naturalCaps();
        // A null threat uses the first cap. Threat ranks beyond the array reuse its last entry.
        int i = threat == null ? 0 : threat.ordinal();
        // An empty caps array limits every non-general shadow to KNIGHT.
        ShadowRank cap = caps.length == 0 ? ShadowRank.KNIGHT : caps[Math.min(i, caps.length - 1)];
        if (cap == null || cap == ShadowRank.SPECIAL) {
            cap = ShadowRank.GRAND_MARSHAL;
        }
        // The boss bonus raises the cap one tier, but never past GRAND_MARSHAL.
        if (boss && p.bossCapBonus() && cap.ordinal() < ShadowRank.GRAND_MARSHAL.ordinal()) {
            cap = cap.next();
        }
        return cap;
    }

    /**
     * Why a promotion succeeded or failed — so the UI/messages can explain instead of being silent.
     */
    public enum PromotionCheck {OK, MAX_RANK, NATURAL_CAP, LEVEL, POWER, SPECIAL_DISABLED, OWNER_LEVEL}

    /**
     * Minimum shadow level required to reach {@code target}.
     */
    public static int requiredLevel(ShadowRank target, Params p) {
        // The arrays start at the second rank: index 0 holds the requirement for ordinal 1. With
        // defaults, that rank needs level 5 and 10 power.
        int i = target.ordinal() - 1;
        if (i < 0) {
            return 1;
        }
        int[] a = p.promotionMinLevel();
        return a.length == 0 ? 1 : a[Math.min(i, a.length - 1)];
    }

    /**
     * Minimum (level-grown) power required to reach {@code target}.
     */
    public static double requiredPower(ShadowRank target, Params p) {
        int i = target.ordinal() - 1;
        if (i < 0) {
            return 0.0D;
        }
        double[] a = p.promotionMinPower();
        return a.length == 0 ? 0.0D : a[Math.min(i, a.length - 1)];
    }

    /**
     * Check whether a shadow can be promoted to its next rank; {@link PromotionCheck#OK} means yes. The
     * natural cap is overridden by being a named general (GRAND_MARSHAL). {@code SPECIAL} additionally
     * requires the owner's level.
     */
    public static PromotionCheck checkPromotion(ShadowRank current, int level, double basePower, ThreatRank threat,
                                                 boolean boss, GeneralType general, int ownerLevel, Params p) {
        // When next() returns the same rank, the shadow is already at the top of the ladder.
        if (current == ShadowRank.SPECIAL || current.next() == current) {
            return PromotionCheck.MAX_RANK;
        }
        ShadowRank target = current.next();
        // A SPECIAL target skips the natural-cap check and is gated by the owner's level instead.
        // The level and power checks below still apply.
        if (target == ShadowRank.SPECIAL) {
            if (!p.specialPromotionEnabled()) {
                return PromotionCheck.SPECIAL_DISABLED;
            }
            if (ownerLevel < p.specialOwnerLevel()) {
                return PromotionCheck.OWNER_LEVEL;
            }
        } else if (target.ordinal() > naturalCap(threat, boss, general, p).ordinal()) {
            return PromotionCheck.NATURAL_CAP;
        }
        if (level < requiredLevel(target, p)) {
            return PromotionCheck.LEVEL;
        }
        // The small epsilon lets a power that lands on the threshold up to floating-point rounding
        // still pass.
        if (grownPower(basePower, level, p) + 1.0e-9D < requiredPower(target, p)) {
            return PromotionCheck.POWER;
        }
        return PromotionCheck.OK;
    }

    /**
     * The next rank if {@link #checkPromotion} passes, otherwise {@code null}.
     */
    @Nullable
    public static ShadowRank nextPromotion(ShadowRank current, int level, double basePower, ThreatRank threat,
                                            boolean boss, GeneralType general, int ownerLevel, Params p) {
        return checkPromotion(current, level, basePower, threat, boss, general, ownerLevel, p) == PromotionCheck.OK
                ? current.next() : null;
    }

    // -------------------------------------------------------------------------------------------- army limits

    /**
     * {@code floor(level / levelsPerActiveSlot)} with the step forced >= 1, as a long.
     */
    private static long levelSteps(int level, Params p) {
        // The divisor is forced to at least 1, so a zero or negative setting cannot divide by
        // zero. Example: level 12 with 5 levels per step gives 2 steps.
        return Math.max(0, level) / Math.max(1, p.levelsPerActiveSlot());
    }

    /**
     * Storage capacity for the owner's shadows: the base plus {@value #STORAGE_PER_STEP} shadows per
     * {@code levelsPerActiveSlot} levels, capped by {@link Params#maxStorage()}. Zero for non-monarchs.
     */
    public static int storageLimit(boolean monarch, int level, Params p) {
        if (!monarch) {
            return 0;
        }
        // This is computed as a long so the per-step bonus cannot overflow an int. With defaults,
        // level 12 gives 10 + 10 * 2 = 30 storage.
        long v = Math.max(0, p.baseStorage()) + (long) STORAGE_PER_STEP * levelSteps(level, p);
        return (int) Math.min(Math.max(0, p.maxStorage()), v);
    }

    /**
     * Active-team limit for the owner: the base plus {@value #ACTIVE_PER_STEP} slots per
     * {@code levelsPerActiveSlot} levels. Zero for non-monarchs.
     */
    public static int activeLimit(boolean monarch, int level, Params p) {
        if (!monarch) {
            return 0;
        }
        long v = Math.max(0, p.baseActive()) + (long) ACTIVE_PER_STEP * levelSteps(level, p);
        // Unlike storage, the active limit has no configured maximum and is only kept within int
        // range. With defaults, level 12 gives 2 + 5 * 2 = 12 slots.
        return (int) Math.min(Integer.MAX_VALUE, v);
    }

    // -------------------------------------------------------------------------------------------- costs

    /**
     * Cost to summon a shadow of the given rank (general shadows cost more via the multiplier).
     */
    public static double summonCost(ShadowRank rank, boolean general, Params p) {
        // The cost grows linearly with rank ordinal. Example with defaults: ordinal 2 costs 5 * (1
        // + 2 * 0.5) = 10, and 20 for a general.
        double c = Math.max(0.0D, p.summonCostBase()) * (1.0D + rank.ordinal() * Math.max(0.0D, p.summonCostPerRank()));
        if (general) {
            c *= Math.max(0.0D, p.generalCostMultiplier());
        }
        return clamp(finite(c, 0.0D), 0.0D, ABSOLUTE_CAP);
    }

    /**
     * Cost to revive a fallen shadow.
     */
    public static double reviveCost(ShadowRank rank, boolean general, Params p) {
        double c = Math.max(0.0D, p.reviveCostBase()) * (1.0D + rank.ordinal() * Math.max(0.0D, p.reviveCostPerRank()));
        if (general) {
            c *= Math.max(0.0D, p.generalCostMultiplier());
        }
        return clamp(finite(c, 0.0D), 0.0D, ABSOLUTE_CAP);
    }

    /**
     * Recovery time in ticks for a fallen shadow of the given rank (long so high-rank times can't wrap).
     */
    public static long recoveryTicks(ShadowRank rank, Params p) {
        double s = Math.max(0, p.recoverySeconds()) * (1.0D + rank.ordinal() * Math.max(0.0D, p.recoveryPerRank()));
        // The result is in ticks at 20 per second. Example with defaults: ordinal 4 takes 60 * (1
        // + 4 * 0.25) = 120 s, which is 2400 ticks.
        return (long) clamp(finite(s, 0.0D) * 20.0D, 0.0D, 12096000D);
    }

    // -------------------------------------------------------------------------------------------- helpers

    /**
     * Guard non-finite numbers: a NaN/Infinity is replaced by {@code fallback}.
     */
    static double finite(double v, double fallback) {
        return Double.isFinite(v) ? v : fallback;
    }

    /**
     * Clamp to {@code [min, max]}, sending NaN to {@code min} and Infinity to the relevant bound (Java's
     * {@code Math.max/min} propagate NaN, so it is handled explicitly to keep results finite).
     */
    static double clamp(double v, double min, double max) {
        if (Double.isNaN(v)) {
            return min;
        }
        // Positive infinity falls to max and negative infinity to min. The result is only within
        // [min, max] when min <= max.
        return v < min ? min : Math.min(v, max);
    }
}
