package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * The live-data evaluation layer: builds a {@link ThreatFormula.Inputs} (detected signals +
 * resistances + attack speed + observed combat data) for an entity and delegates the maths to
 * {@link ThreatFormula#compute}. Entity reads are defensive so a modded entity cannot throw here.
 */
public final class EntityThreatEvaluator {

    private EntityThreatEvaluator() {
    }

    /** The goal/brain signals detected for this entity (empty for players or when gated off). */
    public static Set<GoalSignals.Signal> signals(LivingEntity e) {
        if (!CompatExtSettings.get().useThreatSignals || e instanceof Player) {
            return EnumSet.noneOf(GoalSignals.Signal.class);
        }
        return GoalSignals.detect(e);
    }

    /**
     * Adds abilities implied by <em>uncovered</em> signals to a resolved ability list, minus the
     * blocked ones. A signal already covered by the list ({@link GoalSignals#covered}) adds nothing;
     * overridden entries and the minecraft/eldeza namespaces are returned unchanged.
     */
    public static List<ShadowAbility> withImplied(ResourceLocation id, List<ShadowAbility> abilities,
                                                  Collection<GoalSignals.Signal> signals,
                                                  boolean overridden, Set<ShadowAbility> blocked) {
        // These cases return the caller's own list instance, not a copy.
        if (overridden || "minecraft".equals(id.getNamespace()) || "eldeza".equals(id.getNamespace())) {
            return abilities;
        }
        Set<ShadowAbility> implied = GoalSignals.impliedAbilities(GoalSignals.uncovered(signals, abilities));
        if (implied.isEmpty()) {
            return abilities;
        }
        // EnumSet.copyOf throws on an empty collection that is not already an EnumSet, hence the
        // branch; the set also merges duplicates and keeps ShadowAbility declaration order, not
        // the input order.
        Set<ShadowAbility> s = abilities.isEmpty()
                ? EnumSet.noneOf(ShadowAbility.class) : EnumSet.copyOf(abilities);
        s.addAll(implied);
        // The removal covers the whole set, so a blocked ability that was already in the incoming
        // list is dropped too.
        if (blocked != null) {
            s.removeAll(blocked); // blocked abilities are never added back
        }
        return List.copyOf(s);
    }

    /** Immunity count: fall / freeze / poison / wither / blast / magic → 0..6; 0 if invulnerable. */
    public static int resistances(LivingEntity e) {
        int n = 0;
        try {
            // An invulnerable entity counts 0, not 6.
            if (e.isInvulnerable()) {
                return 0;
            }
            if (e.getType().is(EntityTypeTags.FALL_DAMAGE_IMMUNE)) n++;
            if (e.getType().is(EntityTypeTags.FREEZE_IMMUNE_ENTITY_TYPES)) n++;
            // The probe instance is built only to ask the question and is then dropped.
            if (!e.canBeAffected(new MobEffectInstance(MobEffects.POISON, 20))) n++;
            if (!e.canBeAffected(new MobEffectInstance(MobEffects.WITHER, 20))) n++;
            DamageSources ds = e.damageSources();
            if (e.isInvulnerableTo(ds.explosion(null, null))) n++;
            if (e.isInvulnerableTo(ds.magic())) n++;
        } catch (Throwable ignored) {
            // defensive: keep the count gathered so far
        }
        return n;
    }

    /** Attack speed; {@code NaN} for players or when absent. */
    public static double attackSpeed(LivingEntity e) {
        try {
            AttributeInstance inst = e.getAttribute(Attributes.ATTACK_SPEED);
            // Players get NaN even when they have the attribute.
            if (inst == null || (e instanceof Player)) {
                return Double.NaN;
            }
            double v = inst.getValue();
            // Infinite or NaN values become NaN, so callers test a single "absent" value.
            return Double.isFinite(v) ? v : Double.NaN;
        } catch (Throwable t) {
            return Double.NaN;
        }
    }

    /** The observed profile for this kind, or {@link ThreatFormula.Observed#NONE}. */
    public static ThreatFormula.Observed observed(ResourceLocation id) {
        try {
            var d = ObservedCombatData.get();
            // No loaded combat data means no observed profile rather than an error.
            return d == null ? ThreatFormula.Observed.NONE : d.observed(id);
        } catch (Throwable t) {
            return ThreatFormula.Observed.NONE;
        }
    }

    /** Full live evaluation: gathers every input (honouring the compat gates), then computes. */
    public static ThreatFormula.Breakdown evaluate(LivingEntity e, ResourceLocation id, PowerFormula.Inputs base,
                                                   Collection<GoalSignals.Signal> signals, double bossMultiplier,
                                                   double configMultiplier, @Nullable Double override) {
        CompatExtSettings ext = CompatExtSettings.get();
        // With signals gated off, the passed signals are ignored, resistances count 0 and attack
        // speed is NaN. Observed data is not gated by this flag; only players skip it.
        boolean useSignals = ext.useThreatSignals && !(e instanceof Player);
        ThreatFormula.Inputs in = new ThreatFormula.Inputs(
                base, bossMultiplier,
                useSignals ? signals : List.of(),
                useSignals ? resistances(e) : 0,
                useSignals ? attackSpeed(e) : Double.NaN,
                configMultiplier,
                override,
                e instanceof Player ? ThreatFormula.Observed.NONE : observed(id),
                ext.observedWeight,
                ext.observedMinSamples);
        return ThreatFormula.compute(in);
    }

    /** One-line trail of the factors that make up the power. */
    public static String describe(ThreatFormula.Breakdown b) {
        List<String> parts = new ArrayList<>();
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
        parts.add(String.format(Locale.ROOT, "formula %.1f", b.formula()));
        parts.add(String.format(Locale.ROOT, "signals x%.2f %s", b.signalFactor(), b.uncoveredSignals()));
        parts.add(String.format(Locale.ROOT, "immunities x%.3f", b.resistanceFactor()));
        parts.add(String.format(Locale.ROOT, "atk speed x%.2f", b.attackSpeedFactor()));
        parts.add(String.format(Locale.ROOT, "config x%.2f", b.configMultiplier()));
        parts.add(String.format(Locale.ROOT, "prior %.1f", b.prior()));
        // The observed part is shown only when it carries weight.
        if (b.observedWeight() > 0.0) {
            parts.add(String.format(Locale.ROOT, "observed %.1f @w%.2f", b.observedPower(), b.observedWeight()));
        }
        if (b.overridden()) {
            parts.add("override");
        }
        parts.add(String.format(Locale.ROOT, "= %.1f", b.power()));
        return String.join(", ", parts);
    }
}
