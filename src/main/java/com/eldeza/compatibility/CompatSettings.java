/*
 * Holds the compat config as one immutable snapshot that readers fetch through get. A reload
 * builds a complete new object and then swaps a volatile reference, so a reader sees the old
 * settings or the new ones, never a mix. reloadFromConfig parses the selector and valued lists
 * into one error list that CompatExtSettings also fills, then publishes the snapshot, logs the
 * errors and notifies CompatRegistryImpl. resetToDefaults publishes DEFAULTS in the same order of
 * steps.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.adapter.CompatRegistryImpl;
import com.eldeza.config.CompatConfig;
import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable per-config-load snapshot of the compat sections that {@link CompatExtSettings} does
 * not read: eligibility, bosses, power, ability mapping and misc. Holds {@link #DEFAULTS} until
 * the compat config loads; a reload publishes a new snapshot with one assignment.
 */
public final class CompatSettings {

    /** The ender dragon entry that version 1 configs carried as the unsafeEntities default. */
    private static final List<String> V1_UNSAFE_DEFAULT = List.of("minecraft:ender_dragon");

    /** The spec's defaults, used before the config loads and after it unloads. */
    public static final CompatSettings DEFAULTS = new CompatSettings(
            false, List.of(), List.of(), List.of(), false,
            List.of(), 600.0, PowerFormula.DEFAULT_BOSS_MULTIPLIER, 0.35, true,
            List.of(), List.of(), List.of(), List.of(),
            List.of(), Set.of(),
            AppearanceSanitizer.DEFAULT_MAX_BYTES, false, true);

    /**
     * Volatile so that a snapshot published on one thread is seen by readers on others; one
     * reference write replaces every field at once.
     */
    private static volatile CompatSettings current = DEFAULTS;

    // --- eligibility ---
    public final boolean whitelistMode;
    /**
     * Parsed selectors; an entry that failed to parse is absent here and was logged as ignored
     * during the reload.
     */
    public final List<EntitySelector> blacklist;
    public final List<EntitySelector> whitelist;
    public final List<EntitySelector> unsafeEntities;
    public final boolean blockMultipartEntities;

    // --- bosses ---
    public final List<EntitySelector> bossEntities;
    /**
     * DEFAULTS uses a health threshold of 600.0, a resistance of 0.35 and has boss-bar detection
     * on.
     */
    public final double bossHealthThreshold;
    public final double bossPowerMultiplier;
    public final double bossResistance;
    public final boolean detectBossBars;

    // --- power ---
    public final List<ConfigEntryParser.Entry<Double>> powerMultipliers;
    /**
     * Each valued list keeps the value that parseNumber, parseAttributes or parseAbilities read
     * for an entry; rejected entries are left out.
     */
    public final List<ConfigEntryParser.Entry<Double>> powerOverrides;
    public final List<ConfigEntryParser.Entry<Double>> resistanceOverrides;
    public final List<ConfigEntryParser.Entry<Map<String, Double>>> attributeOverrides;

    // --- ability mapping ---
    public final List<ConfigEntryParser.Entry<List<ShadowAbility>>> abilityOverrides;
    public final Set<ShadowAbility> blockedAbilities;

    // --- misc ---
    public final int appearanceMaxBytes;
    public final boolean probeAllTypesOnStart;
    public final boolean logAdaptations;

    /** Lists and sets are copied into immutable ones. */
    public CompatSettings(
            boolean whitelistMode,
            List<EntitySelector> blacklist,
            List<EntitySelector> whitelist,
            List<EntitySelector> unsafeEntities,
            boolean blockMultipartEntities,
            List<EntitySelector> bossEntities,
            double bossHealthThreshold,
            double bossPowerMultiplier,
            double bossResistance,
            boolean detectBossBars,
            List<ConfigEntryParser.Entry<Double>> powerMultipliers,
            List<ConfigEntryParser.Entry<Double>> powerOverrides,
            List<ConfigEntryParser.Entry<Double>> resistanceOverrides,
            List<ConfigEntryParser.Entry<Map<String, Double>>> attributeOverrides,
            List<ConfigEntryParser.Entry<List<ShadowAbility>>> abilityOverrides,
            Set<ShadowAbility> blockedAbilities,
            int appearanceMaxBytes,
            boolean probeAllTypesOnStart,
            boolean logAdaptations) {
        this.whitelistMode = whitelistMode;
        // List.copyOf and Set.copyOf throw on a null collection or a null element, so callers must
        // pass non-null ones. The copies cannot be changed, so a published snapshot stays fixed
        // even if the source lists change later.
        this.blacklist = List.copyOf(blacklist);
        this.whitelist = List.copyOf(whitelist);
        this.unsafeEntities = List.copyOf(unsafeEntities);
        this.blockMultipartEntities = blockMultipartEntities;
        this.bossEntities = List.copyOf(bossEntities);
        this.bossHealthThreshold = bossHealthThreshold;
        this.bossPowerMultiplier = bossPowerMultiplier;
        this.bossResistance = bossResistance;
        this.detectBossBars = detectBossBars;
        this.powerMultipliers = List.copyOf(powerMultipliers);
        this.powerOverrides = List.copyOf(powerOverrides);
        this.resistanceOverrides = List.copyOf(resistanceOverrides);
        this.attributeOverrides = List.copyOf(attributeOverrides);
        this.abilityOverrides = List.copyOf(abilityOverrides);
        this.blockedAbilities = Set.copyOf(blockedAbilities);
        this.appearanceMaxBytes = appearanceMaxBytes;
        this.probeAllTypesOnStart = probeAllTypesOnStart;
        this.logAdaptations = logAdaptations;
    }

    /**
     * Never null: starts as DEFAULTS and is only set to DEFAULTS or a fully built snapshot.
     */
    public static CompatSettings get() {
        return current;
    }

    /**
     * Snapshots the loaded compat config (and the update-2 sections through
     * {@link CompatExtSettings}), logs every invalid entry, then drops the derivations that depend
     * on the settings.
     */
    public static void reloadFromConfig() {
        // Every parser appends its rejected entries here, tagged with the key name passed to it.
        List<String> errors = new ArrayList<>();
        List<? extends String> unsafe = CompatConfig.UNSAFE_ENTITIES.get();
        // A version-1 config that still holds exactly the old default reads as the new, empty
        // default: the ender dragon is eligible since update 2.
        if (CompatConfig.CONFIG_VERSION.get() < 2 && V1_UNSAFE_DEFAULT.equals(new ArrayList<>(unsafe))) {
            // Version 1 holding exactly the ender dragon becomes empty; that entry plus another,
            // or any version 2 config, is kept as written.
            unsafe = List.of();
        }
        // The snapshot is built completely before it is published, so a bad entry costs only that
        // entry.
        CompatSettings next = new CompatSettings(
                CompatConfig.WHITELIST_MODE.get(),
                ConfigEntryParser.parseSelectors(CompatConfig.BLACKLIST.get(), "blacklist", errors),
                ConfigEntryParser.parseSelectors(CompatConfig.WHITELIST.get(), "whitelist", errors),
                ConfigEntryParser.parseSelectors(unsafe, "unsafeEntities", errors),
                CompatConfig.BLOCK_MULTIPART_ENTITIES.get(),
                ConfigEntryParser.parseSelectors(CompatConfig.BOSS_ENTITIES.get(), "bossEntities", errors),
                CompatConfig.BOSS_HEALTH_THRESHOLD.get(),
                CompatConfig.BOSS_POWER_MULTIPLIER.get(),
                CompatConfig.BOSS_RESISTANCE.get(),
                CompatConfig.DETECT_BOSS_BARS.get(),
                ConfigEntryParser.parseValued(CompatConfig.POWER_MULTIPLIERS.get(), "powerMultipliers", errors,
                        ConfigEntryParser::parseNumber),
                ConfigEntryParser.parseValued(CompatConfig.POWER_OVERRIDES.get(), "powerOverrides", errors,
                        ConfigEntryParser::parseNumber),
                ConfigEntryParser.parseValued(CompatConfig.RESISTANCE_OVERRIDES.get(), "resistanceOverrides", errors,
                        ConfigEntryParser::parseNumber),
                ConfigEntryParser.parseValued(CompatConfig.ATTRIBUTE_OVERRIDES.get(), "attributeOverrides", errors,
                        ConfigEntryParser::parseAttributes),
                ConfigEntryParser.parseValued(CompatConfig.ABILITY_OVERRIDES.get(), "abilityOverrides", errors,
                        ConfigEntryParser::parseAbilities),
                ConfigEntryParser.parseAbilitySet(CompatConfig.BLOCKED_ABILITIES.get(), "blockedAbilities", errors),
                CompatConfig.APPEARANCE_MAX_BYTES.get(),
                CompatConfig.PROBE_ALL_TYPES_ON_START.get(),
                CompatConfig.LOG_ADAPTATIONS.get());
        // Runs before current is assigned, so its errors join the same list and are logged
        // together below.
        CompatExtSettings.reloadFromConfig(errors);
        // Published before onSettingsChanged, so anything recomputed there reads the new snapshot.
        current = next;
        // Warnings come after publishing; only the bad entries are dropped and the rest of the
        // config still applies.
        for (String e : errors) {
            EldeZaMod.LOGGER.warn("[compat] Config entry ignored: {}", e);
        }
        CompatRegistryImpl.onSettingsChanged();
    }

    /** Back to the spec's defaults (the compat config unloaded). */
    public static void resetToDefaults() {
        // Same order as a reload: publish first, then reset the extension settings and notify, so
        // recomputation reads DEFAULTS.
        current = DEFAULTS;
        CompatExtSettings.resetToDefaults();
        CompatRegistryImpl.onSettingsChanged();
    }
}
