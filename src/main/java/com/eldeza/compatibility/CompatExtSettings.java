/*
 * Holds one immutable snapshot of the extended compatibility settings and publishes it through a
 * volatile static field. reloadFromConfig reads the CompatConfig values and parses the selector
 * lists and adapter ids, collecting messages in the caller's error list. It then replaces the
 * snapshot in a single write, so get() returns either the old settings or the new ones, never a
 * mix. resetToDefaults restores DEFAULTS. bestSpecificity turns a selector list into the strongest
 * match score for an entity type.
 */
package com.eldeza.compatibility;

import com.eldeza.config.CompatConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Immutable per-config-load snapshot (stale reads tolerated; no hot invalidation). */
public final class CompatExtSettings {

    /**
     * Entity types kept from native bodies by default; parsed into DEFAULTS with parse messages
     * discarded.
     */
    public static final List<String> DEFAULT_NATIVE_BLACKLIST = List.of(
            "minecraft:warden",
            "minecraft:shulker",
            "minecraft:elder_guardian",
            "minecraft:bee",
            "minecraft:allay",
            "minecraft:villager",
            "minecraft:wandering_trader");

    /** Config-neutral defaults — exact default lists, never user config. */
    public static final CompatExtSettings DEFAULTS = new CompatExtSettings(
            true, true, 0.35, 5, 32,
            BodyModeRules.DefaultMode.AUTO,
            List.of(), List.of(),
            parseQuiet(DEFAULT_NATIVE_BLACKLIST),
            5, Set.of(), 4, true, List.of(), List.of(), 0.9, 0.9);

    /**
     * Starts as DEFAULTS and is only ever replaced as a whole, never changed in place.
     */
    private static volatile CompatExtSettings current = DEFAULTS;

    public final boolean useThreatSignals;
    public final boolean recordObservedCombat;
    public final double observedWeight;
    public final int observedMinSamples;
    public final int observedMaxSamples;
    public final BodyModeRules.DefaultMode bodyModeDefault;
    public final List<EntitySelector> nativeTypes;
    public final List<EntitySelector> proxyTypes;
    public final List<EntitySelector> nativeBlacklist;
    public final int adapterFailureLimit;
    public final Set<String> blockedAbilityAdapters;
    public final int maxMinionsPerBody;
    public final boolean blockItemInteractions;
    public final List<EntitySelector> mountsAllowed;
    public final List<EntitySelector> mountsDenied;
    public final double mountMinWidth;
    public final double mountMinHeight;

    /**
     * Clamps counts rather than rejecting them: min samples to at least 1, max samples to at least
     * 4, adapter failure limit to at least 1 and minions to at least 0. A null mode becomes AUTO.
     * Collections are stored as immutable copies, so a null list or null element throws.
     */
    public CompatExtSettings(
            boolean useThreatSignals,
            boolean recordObservedCombat,
            double observedWeight,
            int observedMinSamples,
            int observedMaxSamples,
            BodyModeRules.DefaultMode bodyModeDefault,
            List<EntitySelector> nativeTypes,
            List<EntitySelector> proxyTypes,
            List<EntitySelector> nativeBlacklist,
            int adapterFailureLimit,
            Set<String> blockedAbilityAdapters,
            int maxMinionsPerBody,
            boolean blockItemInteractions,
            List<EntitySelector> mountsAllowed,
            List<EntitySelector> mountsDenied,
            double mountMinWidth,
            double mountMinHeight) {
        this.useThreatSignals = useThreatSignals;
        this.recordObservedCombat = recordObservedCombat;
        this.observedWeight = observedWeight;
        this.observedMinSamples = Math.max(1, observedMinSamples);
        this.observedMaxSamples = Math.max(4, observedMaxSamples);
        this.bodyModeDefault = bodyModeDefault == null ? BodyModeRules.DefaultMode.AUTO : bodyModeDefault;
        this.nativeTypes = List.copyOf(nativeTypes);
        this.proxyTypes = List.copyOf(proxyTypes);
        this.nativeBlacklist = List.copyOf(nativeBlacklist);
        this.adapterFailureLimit = Math.max(1, adapterFailureLimit);
        this.blockedAbilityAdapters = Set.copyOf(blockedAbilityAdapters);
        this.maxMinionsPerBody = Math.max(0, maxMinionsPerBody);
        this.blockItemInteractions = blockItemInteractions;
        this.mountsAllowed = List.copyOf(mountsAllowed);
        this.mountsDenied = List.copyOf(mountsDenied);
        this.mountMinWidth = mountMinWidth;
        this.mountMinHeight = mountMinHeight;
    }

    public static CompatExtSettings get() {
        return current;
    }

    static void resetToDefaults() {
        current = DEFAULTS;
    }

    /**
     * Problems are appended to errors, not thrown; the new snapshot is published even when some
     * entries were reported.
     */
    static void reloadFromConfig(List<String> errors) {
        String raw = CompatConfig.BODY_MODE_DEFAULT.get();
        BodyModeRules.DefaultMode mode = BodyModeRules.DefaultMode.parse(raw);
        // parse() returns AUTO for unknown input; warn only when the raw value
        // does not literally read as the parsed mode.
        if (raw != null && !mode.name().equalsIgnoreCase(raw.trim())) {
            // Examples: " native " parses to NATIVE and matches after trimming, so there is no
            // warning; "foo" parses to AUTO and does not match, so it warns; an empty string also
            // falls back to AUTO and warns.
            errors.add("bodyModeDefault: unknown mode '" + raw + "', using AUTO");
        }
        current = new CompatExtSettings(
                CompatConfig.USE_THREAT_SIGNALS.get(),
                CompatConfig.RECORD_OBSERVED_COMBAT.get(),
                CompatConfig.OBSERVED_WEIGHT.get(),
                CompatConfig.OBSERVED_MIN_SAMPLES.get(),
                CompatConfig.OBSERVED_MAX_SAMPLES.get(),
                mode,
                ConfigEntryParser.parseSelectors(CompatConfig.NATIVE_TYPES.get(), "nativeTypes", errors),
                ConfigEntryParser.parseSelectors(CompatConfig.PROXY_TYPES.get(), "proxyTypes", errors),
                ConfigEntryParser.parseSelectors(CompatConfig.NATIVE_BLACKLIST.get(), "nativeBlacklist", errors),
                CompatConfig.ADAPTER_FAILURE_LIMIT.get(),
                parseAdapterIds(CompatConfig.BLOCKED_ABILITY_ADAPTERS.get(), errors),
                CompatConfig.MAX_MINIONS_PER_BODY.get(),
                CompatConfig.BLOCK_ITEM_INTERACTIONS.get(),
                ConfigEntryParser.parseSelectors(CompatConfig.MOUNTS_ALLOWED.get(), "mountsAllowed", errors),
                ConfigEntryParser.parseSelectors(CompatConfig.MOUNTS_DENIED.get(), "mountsDenied", errors),
                CompatConfig.MOUNT_MIN_WIDTH.get(),
                CompatConfig.MOUNT_MIN_HEIGHT.get());
    }

    /**
     * Each entry is trimmed and lowercased before matching modid:type/ability, where the type part
     * may itself contain slashes. "MyMod:Zombie/Leap" is kept as "mymod:zombie/leap";
     * "mymod:zombie" lacks the ability part and is reported. A null entry reads as the string null
     * and is reported. Duplicates collapse in the returned immutable set.
     */
    public static Set<String> parseAdapterIds(List<? extends String> raw, List<String> errors) {
        List<String> out = new ArrayList<>();
        if (raw != null) {
            for (Object o : raw) {
                String s = String.valueOf(o).trim().toLowerCase(Locale.ROOT);
                if (s.matches("[a-z0-9_.-]+:[a-z0-9_./-]+/[a-z0-9_.-]+")) {
                    out.add(s);
                } else {
                    errors.add("blockedAbilityAdapters: invalid id '" + o
                            + "' (expected modid:type/ability)");
                }
            }
        }
        return Set.copyOf(out);
    }

    /**
     * Messages from parsing the built-in lists go to a throwaway list and are never reported.
     */
    private static List<EntitySelector> parseQuiet(List<String> raw) {
        return ConfigEntryParser.parseSelectors(raw, "defaults", new ArrayList<>());
    }

    /**
     * Returns the highest specificity among matching selectors, or 0 when none match or the list
     * is empty; matches scoring 1 and 3 give 3. BodyModeRules treats 0 on both sides as no
     * explicit selector and a tie above 0 as proxy.
     */
    public static int bestSpecificity(List<EntitySelector> selectors, ResourceLocation id,
            Predicate<ResourceLocation> tags) {
        int best = 0;
        for (EntitySelector s : selectors) {
            if (s.matches(id, tags)) {
                best = Math.max(best, s.specificity());
            }
        }
        return best;
    }
}
