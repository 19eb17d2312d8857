package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.compatibility.adapter.CompatRegistryImpl;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.ShadowAbility;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * The entry point of the compatibility layer: turns a living entity into its {@link PowerProfile}
 * (power, threat rank, boss flag, base stats, safe abilities, eligibility), captures its
 * appearance and rules on the eligibility of a type.
 *
 * <p>It is a facade: the type is classified by {@link TypeClassifier}, the abilities come from
 * {@link AbilityDetector} and the goal signals, the power from {@link EntityThreatEvaluator} over
 * {@link PowerFormula}, the appearance from {@link AppearanceSanitizer}; the config comes from
 * {@link CompatSettings}. Every entity read is guarded, so a modded entity that throws yields a
 * fallback profile instead of an exception.</p>
 */
public final class EntityPowerEvaluator {

    /** The breakdown of the latest evaluation per type, for the report and the tests. */
    private static final Map<EntityType<?>, ThreatFormula.Breakdown> BREAKDOWNS = new ConcurrentHashMap<>();
    /** Types whose adaptations were already logged. */
    private static final Set<EntityType<?>> LOGGED = ConcurrentHashMap.newKeySet();

    private EntityPowerEvaluator() {
    }

    // ---- evaluation -----------------------------------------------------------

    /** The power profile of this entity. Never null and never throws; a player is INCOMPATIBLE. */
    public static PowerProfile evaluate(LivingEntity e) {
        EntityType<?> type = null;
        try {
            type = e.getType();
            return evaluateUnguarded(e, type);
        } catch (Throwable t) {
            EldeZaMod.LOGGER.warn("[compat] Power evaluation of {} failed, using defaults: {}",
                    TypeClassifier.idOf(type), t.toString());
            return fallbackProfile(e, type);
        }
    }

    private static PowerProfile evaluateUnguarded(LivingEntity e, EntityType<?> type) {
        TypeClassifier.TypeInfo info = TypeClassifier.fromInstance(type, e);
        ResourceLocation id = info.id();
        CompatSettings s = CompatSettings.get();
        Predicate<ResourceLocation> tags = tagTest(type);
        boolean player = e instanceof Player;

        // Live attributes first, the type's default attributes when a read throws.
        double hp = orElse(stat(e, type, Attributes.MAX_HEALTH), 20.0);
        double dmg = stat(e, type, Attributes.ATTACK_DAMAGE);
        boolean hasDmg = Double.isFinite(dmg);
        double armor = orElse(stat(e, type, Attributes.ARMOR), 0.0);
        double toughness = orElse(stat(e, type, Attributes.ARMOR_TOUGHNESS), 0.0);
        double speed = orElse(stat(e, type, Attributes.MOVEMENT_SPEED), 0.25);
        double knockback = orElse(stat(e, type, Attributes.KNOCKBACK_RESISTANCE), 0.0);

        // A per-type attribute override replaces the keys it names.
        Map<String, Double> attr = ConfigEntryParser.firstMatch(s.attributeOverrides, id, tags);
        if (attr != null) {
            hp = attr.getOrDefault("hp", hp);
            if (attr.containsKey("dmg")) {
                dmg = attr.get("dmg");
                hasDmg = true;
            }
            armor = attr.getOrDefault("armor", armor);
            toughness = attr.getOrDefault("toughness", toughness);
            speed = attr.getOrDefault("speed", speed);
        }

        double width = 0.6;
        double height = 1.8;
        try {
            width = e.getBbWidth();
            height = e.getBbHeight();
        } catch (Throwable ignored) {
            // keeps the humanoid size
        }
        boolean hostile = e instanceof Enemy;
        boolean boss = isBoss(e, type, info, hp, s, tags);

        // Abilities: the static set, archetypes from weapon and stats, the config override and
        // block list, then abilities implied by goal signals the set does not cover.
        List<ShadowAbility> override = ConfigEntryParser.firstMatch(s.abilityOverrides, id, tags);
        List<ShadowAbility> abilities = AbilityDetector.resolve(info.staticAbilities(), info.ownBoss(),
                AbilityDetector.holdsRangedWeapon(e), knockback, armor, speed, boss, override,
                s.blockedAbilities);
        Set<GoalSignals.Signal> signals;
        try {
            signals = EntityThreatEvaluator.signals(e);
        } catch (Throwable t) {
            signals = EnumSet.noneOf(GoalSignals.Signal.class);
        }
        if (!player) {
            abilities = EntityThreatEvaluator.withImplied(id, abilities, signals, override != null,
                    s.blockedAbilities);
        }

        PowerFormula.Inputs in = new PowerFormula.Inputs(hp, hasDmg ? dmg : Double.NaN, hasDmg, armor,
                toughness, speed, width, height, hostile, boss, abilities);
        ThreatFormula.Breakdown bd = EntityThreatEvaluator.evaluate(e, id, in, signals,
                s.bossPowerMultiplier, powerMultiplier(s, id, tags),
                ConfigEntryParser.firstMatch(s.powerOverrides, id, tags));
        BREAKDOWNS.put(type, bd);

        double power = bd.power();
        double resistance = PowerFormula.extractionResistance(boss, s.bossResistance,
                ConfigEntryParser.firstMatch(s.resistanceOverrides, id, tags));
        ExtractionEligibility eligibility = player ? ExtractionEligibility.INCOMPATIBLE : eligibility(type, false);
        boolean adapted = !info.adaptations().isEmpty();
        if (adapted && s.logAdaptations && LOGGED.add(type)) {
            EldeZaMod.LOGGER.info("[compat] {}: {}", id, String.join("; ", info.adaptations()));
        }
        return new PowerProfile(id, power, PowerFormula.threatRank(power), boss, hp,
                hasDmg ? dmg : PowerFormula.fallbackDamage(hostile, width, height), armor, speed,
                resistance, abilities, eligibility, adapted);
    }

    /**
     * Boss: this mod's bosses, the {@code #c:bosses} tag, boss-bar holders (when detection is
     * on), the configured bossEntities, or max health at the configured threshold.
     */
    private static boolean isBoss(LivingEntity e, EntityType<?> type, TypeClassifier.TypeInfo info, double hp,
            CompatSettings s, Predicate<ResourceLocation> tags) {
        if (info.ownBoss() || e instanceof SystemBoss) {
            return true;
        }
        try {
            if (type.is(Tags.EntityTypes.BOSSES)) {
                return true;
            }
        } catch (Throwable ignored) {
            // tags not bound
        }
        if (s.detectBossBars && (info.bossBarHolder() || TypeClassifier.hasBossBar(e))) {
            return true;
        }
        if (ConfigEntryParser.anyMatch(s.bossEntities, info.id(), tags)) {
            return true;
        }
        return s.bossHealthThreshold > 0 && hp >= s.bossHealthThreshold;
    }

    /** All matching multipliers multiply. */
    private static double powerMultiplier(CompatSettings s, ResourceLocation id, Predicate<ResourceLocation> tags) {
        double m = 1.0;
        for (ConfigEntryParser.Entry<Double> entry : s.powerMultipliers) {
            if (entry.selector().matches(id, tags)) {
                m *= entry.value();
            }
        }
        return m;
    }

    /**
     * The last resort when evaluation threw: the formula over the type's default health, melee
     * only. The power stays finite.
     */
    private static PowerProfile fallbackProfile(@Nullable LivingEntity e, @Nullable EntityType<?> type) {
        ResourceLocation id = TypeClassifier.idOf(type);
        double hp = orElse(type == null ? Double.NaN : baseStat(type, Attributes.MAX_HEALTH), 20.0);
        boolean hostile = e instanceof Enemy;
        List<ShadowAbility> abilities = List.of(ShadowAbility.MELEE);
        double power = PowerFormula.basePower(new PowerFormula.Inputs(hp, Double.NaN, false, 0.0, 0.0, 0.25,
                0.6, 1.8, hostile, false, abilities), PowerFormula.DEFAULT_BOSS_MULTIPLIER);
        ExtractionEligibility eligibility = e instanceof Player || type == null
                ? ExtractionEligibility.INCOMPATIBLE : eligibility(type, false);
        return new PowerProfile(id, power, PowerFormula.threatRank(power), false, hp,
                PowerFormula.fallbackDamage(hostile, 0.6, 1.8), 0.0, 0.25, 0.0, abilities, eligibility, true);
    }

    /** The attribute's value; NaN when absent or non-finite; the type's default when the read throws. */
    private static double stat(LivingEntity e, EntityType<?> type, Holder<Attribute> attribute) {
        try {
            AttributeInstance inst = e.getAttribute(attribute);
            double v = inst == null ? Double.NaN : inst.getValue();
            return Double.isFinite(v) ? v : Double.NaN;
        } catch (Throwable t) {
            return baseStat(type, attribute);
        }
    }

    /** The type's default base value of the attribute, NaN when it has none. */
    private static double baseStat(EntityType<?> type, Holder<Attribute> attribute) {
        try {
            if (!DefaultAttributes.hasSupplier(type)) {
                return Double.NaN;
            }
            AttributeSupplier sup = DefaultAttributes.getSupplier(type);
            double v = sup != null && sup.hasAttribute(attribute) ? sup.getBaseValue(attribute) : Double.NaN;
            return Double.isFinite(v) ? v : Double.NaN;
        } catch (Throwable t) {
            return Double.NaN;
        }
    }

    private static double orElse(double v, double fallback) {
        return Double.isFinite(v) ? v : fallback;
    }

    // ---- appearance -------------------------------------------------------------

    /**
     * The entity's appearance NBT, filtered by {@link AppearanceSanitizer} and capped at the
     * configured size. Never null: a save that throws yields an empty tag.
     */
    public static CompoundTag captureAppearance(LivingEntity e) {
        CompoundTag full;
        try {
            full = e.saveWithoutId(new CompoundTag());
        } catch (Throwable t) {
            EldeZaMod.LOGGER.warn("[compat] Appearance capture of {} failed: {}",
                    e == null ? "?" : TypeClassifier.idOf(e.getType()), t.toString());
            return new CompoundTag();
        }
        try {
            boolean vanilla = "minecraft".equals(TypeClassifier.idOf(e.getType()).getNamespace());
            return AppearanceSanitizer.filterCapture(full, vanilla, CompatSettings.get().appearanceMaxBytes);
        } catch (Throwable t) {
            return new CompoundTag();
        }
    }

    // ---- eligibility --------------------------------------------------------------

    /** Eligibility of a type, probing it (server thread only) when it was never classified. */
    public static ExtractionEligibility checkEligibility(EntityType<?> type) {
        return eligibility(type, true);
    }

    /**
     * Eligibility of a type. Players, non-living types and the mod's own bodies are INCOMPATIBLE;
     * the blacklist, and the whitelist in whitelist mode, make a type FORBIDDEN_BY_CONFIG; unsafe
     * entities, and multipart ones when they are blocked (never the ender dragon), are
     * INCOMPATIBLE. With {@code probe} false only what is already known about the type is used.
     * Never throws: a failing check answers INCOMPATIBLE.
     */
    public static ExtractionEligibility eligibility(EntityType<?> type, boolean probe) {
        if (type == null) {
            return ExtractionEligibility.INCOMPATIBLE;
        }
        try {
            if (type == EntityType.PLAYER || type == ModEntities.SHADOW.get()
                    || type == ModEntities.POSSESSED_BODY.get()) {
                return ExtractionEligibility.INCOMPATIBLE;
            }
            TypeClassifier.TypeInfo info = probe ? TypeClassifier.probe(type) : TypeClassifier.shallow(type);
            if (!info.living()) {
                return ExtractionEligibility.INCOMPATIBLE;
            }
            // Living but not a mob (an armor stand) cannot serve as a body.
            TypeClassifier.TypeTraits traits = TypeClassifier.cachedTraits(type);
            if (traits != null && !traits.mob()) {
                return ExtractionEligibility.INCOMPATIBLE;
            }
            CompatSettings s = CompatSettings.get();
            ResourceLocation id = info.id();
            Predicate<ResourceLocation> tags = tagTest(type);
            if (ConfigEntryParser.anyMatch(s.blacklist, id, tags)
                    || (s.whitelistMode && !ConfigEntryParser.anyMatch(s.whitelist, id, tags))) {
                return ExtractionEligibility.FORBIDDEN_BY_CONFIG;
            }
            if (ConfigEntryParser.anyMatch(s.unsafeEntities, id, tags)) {
                return ExtractionEligibility.INCOMPATIBLE;
            }
            if (s.blockMultipartEntities && info.multipart() && type != EntityType.ENDER_DRAGON) {
                return ExtractionEligibility.INCOMPATIBLE;
            }
            return ExtractionEligibility.ALLOWED;
        } catch (Throwable t) {
            EldeZaMod.LOGGER.warn("[compat] Eligibility check of {} failed: {}", TypeClassifier.idOf(type), t.toString());
            return ExtractionEligibility.INCOMPATIBLE;
        }
    }

    // ---- helpers for the other compat parts ------------------------------------------

    /** The breakdown of the latest evaluation of this type, or null when none was made. */
    @Nullable
    public static ThreatFormula.Breakdown lastBreakdown(EntityType<?> type) {
        return type == null ? null : BREAKDOWNS.get(type);
    }

    /**
     * Tag membership of one type as a predicate over tag ids, for {@link EntitySelector#matches}.
     * Each tag is looked up once per predicate; a failing lookup answers false.
     */
    public static Predicate<ResourceLocation> tagTest(EntityType<?> type) {
        Map<ResourceLocation, Boolean> seen = new HashMap<>();
        return tagId -> {
            if (type == null || tagId == null) {
                return false;
            }
            return seen.computeIfAbsent(tagId, t -> {
                try {
                    return type.is(TagKey.create(Registries.ENTITY_TYPE, t));
                } catch (Throwable ex) {
                    return false;
                }
            });
        };
    }

    /** Server stopped: drops every per-type cache of the compatibility layer. */
    public static void onServerStopped() {
        BREAKDOWNS.clear();
        LOGGED.clear();
        TypeClassifier.clear();
        ObservedCombatEvents.clear();
        CompatRegistryImpl.onServerStopped();
    }
}
