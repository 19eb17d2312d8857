package com.eldeza.compatibility;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The goal-aware threat model built on {@link PowerFormula}. The base power is
 * scaled by the goal signals the mob's abilities do not already cover, by its
 * resistances, its attack speed and the config multiplier; the result is the
 * <em>prior</em>.
 *
 * <p><b>Observed calibration.</b> When the observed per-hit damage dealt or
 * damage taken has enough samples, the power is blended geometrically toward
 * a power rebuilt from those observations, with the ratio limited to
 * {@link #OBSERVED_RATIO_LIMIT}. Each observation carries a confidence ramp
 * (0 below the sample minimum, reaching 1 at twice the minimum), scaled by
 * the configured observed weight.</p>
 *
 * <p>An explicit finite override replaces the result outright.</p>
 */
public final class ThreatFormula {
    private ThreatFormula() {}

    /** Saturation ceiling for the goal factor. */
    public static final double SIGNAL_CAP = 1.5;
    /** Power added per resistance, up to {@link #RESIST_MAX}. */
    public static final double RESIST_STEP = 0.025;
    public static final int RESIST_MAX = 4;
    /** Observed power may move the prior by at most this factor. */
    public static final double OBSERVED_RATIO_LIMIT = 3.0;
    /** Attack speed at which the attack-speed factor is exactly 1. */
    public static final double DEFAULT_ATTACK_SPEED = 4.0;

    /** Observed per-hit damage dealt and damage taken, with their sample counts. */
    public record Observed(double damagePerHit, int damageSamples, double damageTaken, int takenSamples) {
        /**
         * NaN values with zero samples give zero confidence in compute, so NONE never moves the
         * prior.
         */
        public static final Observed NONE = new Observed(Double.NaN, 0, Double.NaN, 0);
    }

    public record Inputs(PowerFormula.Inputs base, double bossMultiplier,
                         Collection<GoalSignals.Signal> signals, int resistances,
                         double attackSpeed, double configMultiplier,
                         @Nullable Double override, Observed observed,
                         double observedWeight, int minSamples) {
        /**
         * The accessor is redeclared only so the nullable annotation reaches callers.
         */
        @Nullable
        public Double override() {
            return override;
        }
    }

    /**
     * End-to-end accounting. {@code observedPower} is the power implied by the
     * observations before ratio clamping; NaN when neither observed value had
     * enough samples to carry evidence.
     */
    public record Breakdown(double formula, double signalFactor, double resistanceFactor,
                            double attackSpeedFactor, double configMultiplier,
                            double prior, double observedPower, double observedWeight,
                            double power,
                            boolean overridden, Set<GoalSignals.Signal> uncoveredSignals) {}

    /** Product of uncovered goal signal weights, saturating at {@link #SIGNAL_CAP}. */
    public static double signalFactor(final Collection<GoalSignals.Signal> uncovered) {
        double f = 1.0;
        if (uncovered != null) {
            for (final GoalSignals.Signal s : uncovered) {
                f *= 1.0 + s.weight;
            }
        }
        return Math.min(SIGNAL_CAP, f);
    }

    /** Linear credit per resistance, capped at {@link #RESIST_MAX}. */
    public static double resistanceFactor(final int resistances) {
        // 0 to 4 resistances give 1.0 to 1.1. Negative counts are treated as 0 and anything above
        // 4 as 4.
        return 1.0 + RESIST_STEP * Math.max(0, Math.min(RESIST_MAX, resistances));
    }

    /** Mild attack-speed nudge in [0.85, 1.25]; 1.0 for non-finite or non-positive speeds. */
    public static double attackSpeedFactor(final double attackSpeed) {
        if (!Double.isFinite(attackSpeed) || attackSpeed <= 0.0) {
            return 1.0;
        }
        // An attack speed of 4 gives 1.0. Speed 8 gives 2^0.2, about 1.15. Speed 1.6 gives about
        // 0.83, which is raised to 0.85.
        return Math.max(0.85, Math.min(1.25, Math.pow(attackSpeed / DEFAULT_ATTACK_SPEED, 0.2)));
    }

    /**
     * Sample-count confidence for one meter. Warmup returns exactly 0 so no
     * observation contributes below the sample minimum; sufficiency starts at
     * half, then reaches one after two samples per required sample.
     */
    public static double confidence(final int samples, final int minSamples) {
        // A minSamples of 0 or less acts as 1, so then 1 sample gives 0.5 and 2 give 1.0.
        final int min = Math.max(1, minSamples);
        if (samples < min) {
            return 0.0;
        }
        // With minSamples 10: 9 samples give 0, 10 give 0.5, 15 give 0.75 and 20 or more give 1.
        return Math.min(1.0, 0.5 + 0.5 * (samples - min) / min);
    }

    public static Breakdown compute(final Inputs in) {
        final PowerFormula.Inputs b = in.base();
        final double formula = PowerFormula.basePower(b, in.bossMultiplier());
        // Null signals mean no uncovered signals, so the signal factor is 1.
        final Set<GoalSignals.Signal> unc = in.signals() == null
                ? EnumSet.noneOf(GoalSignals.Signal.class)
                : GoalSignals.uncovered(in.signals(), b.abilities());
        final double sigF = signalFactor(unc);
        final double resF = resistanceFactor(in.resistances());
        final double asF = attackSpeedFactor(in.attackSpeed());
        final double cfg = (Double.isFinite(in.configMultiplier()) && in.configMultiplier() >= 0)
                ? in.configMultiplier() : 1.0;
        // The same chain scales both the prior and the observed power, so their ratio differs only
        // through the health and damage inputs.
        final double chain = sigF * resF * asF * cfg;
        final double prior = PowerFormula.clamp(formula * chain);

        double observedPower = Double.NaN;
        double weight = 0.0;
        final Observed o = (in.observed() == null) ? Observed.NONE : in.observed();
        final double cDmg = Double.isFinite(o.damagePerHit()) && o.damagePerHit() > 0.0
                ? confidence(o.damageSamples(), in.minSamples()) : 0.0;
        final double cTaken = Double.isFinite(o.damageTaken()) && o.damageTaken() > 0.0
                ? confidence(o.takenSamples(), in.minSamples()) : 0.0;
        final double maxW = Double.isFinite(in.observedWeight())
                ? Math.max(0.0, Math.min(1.0, in.observedWeight())) : 0.0;
        if ((cDmg > 0.0 || cTaken > 0.0) && maxW > 0.0) {
            // This mirrors the ehp expression in PowerFormula.basePower and must stay in step with
            // it.
            final double hp = Math.max(1.0, PowerFormula.safe(b.maxHealth(), 1.0));
            final double ehp = hp * (1.0 + 0.04 * Math.max(0.0, PowerFormula.safe(b.armor(), 0.0)))
                    * (1.0 + 0.02 * Math.max(0.0, PowerFormula.safe(b.toughness(), 0.0)));
            // A confident observed damage-taken value replaces the attribute-derived ehp outright.
            final double obsHp = cTaken > 0.0 ? o.damageTaken() : ehp;
            // Without confident damage samples, the attribute damage is used. If the mob has no
            // attribute either, basePower uses the size fallback.
            final boolean hasDmg = cDmg > 0.0 || b.hasAttackDamage();
            final double obsDmg = cDmg > 0.0 ? o.damagePerHit() : b.attackDamage();
            // Armor and toughness are already folded into obsHp, so they are zero here.
            final PowerFormula.Inputs ob = new PowerFormula.Inputs(
                    obsHp, obsDmg, hasDmg, 0.0, 0.0,
                    b.movementSpeed(), b.width(), b.height(), b.hostile(),
                    b.boss(), b.abilities());
            observedPower = PowerFormula.clamp(PowerFormula.basePower(ob, in.bossMultiplier()) * chain);
            // Only the stronger of the two confidences counts; the two are not combined.
            weight = maxW * Math.max(cDmg, cTaken);
        }

        double blended = prior;
        if (weight > 0.0 && Double.isFinite(observedPower)) {
            // The prior is at least MIN_POWER after clamp, so the division is safe. Prior 100 with
            // observed 500 gives a ratio of 3, and at weight 0.5 the blend is 100 * sqrt(3), about
            // 173.
            final double ratio = Math.max(1.0 / OBSERVED_RATIO_LIMIT,
                    Math.min(OBSERVED_RATIO_LIMIT, observedPower / prior));
            blended = prior * Math.pow(ratio, weight);
        }
        // The override is checked after blending, so the Breakdown still records the prior, the
        // observed power and the weight even when overridden.
        final boolean overridden = in.override() != null && Double.isFinite(in.override());
        final double power = overridden
                ? PowerFormula.clamp(in.override())
                : PowerFormula.clamp(blended);
        return new Breakdown(formula, sigF, resF, asF, cfg, prior,
                observedPower, weight, power, overridden, unc);
    }
}
