/*
 * Turns army config values into the numbers and tables the army code reads, through static
 * accessors. Each accessor checks loaded() first and returns a literal default while the spec is
 * unloaded. params() packs most values into one ShadowStats.Params. The doubles, ints and ranks
 * helpers lay list entries over the DEFAULTS arrays. Any RuntimeException makes params() return
 * DEFAULTS whole. The two id-set accessors keep their parsed result in static fields and parse
 * again only when the config hands back a different list instance.
 */
package com.eldeza.army;

import com.eldeza.config.ArmyConfig;
import com.eldeza.shadow.ShadowRank;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Config → the tables/limits the army code consults, with defaults used while the config is unloaded. */
public final class ArmyBalance {

    /**
     * Holds only static accessors, so it is never instantiated.
     */
    private ArmyBalance() {}

    /**
     * Every accessor below checks this first, so none reads a config value before the server
     * config has loaded.
     */
    public static boolean loaded() {
        return ArmyConfig.SPEC.isLoaded();
    }

    public static ShadowStats.Params params() {
        // DEFAULTS plays two roles: it is the whole result while unloaded or on error, and it
        // supplies the per-element fallbacks for the list-valued entries.
        ShadowStats.Params d = ShadowStats.Params.DEFAULTS;
        if (!loaded()) {
            return d;
        }
        try {
            // Arguments are positional and must line up with the Params record components in
            // order. The Double.MAX_VALUE and 1.0e9 slots are fixed literals, not config values.
            return new ShadowStats.Params(
                    doubles(ArmyConfig.RANK_MULTIPLIERS.get(), d.rankMultipliers()),
                    ArmyConfig.STAT_PER_LEVEL.get(),
                    Double.MAX_VALUE,
                    ArmyConfig.OWNER_SCALING_PER_POWER.get(),
                    Double.MAX_VALUE,
                    ArmyConfig.GENERAL_BONUS.get(),
                    1.0e9,
                    1.0e9,
                    ArmyConfig.MAX_ARMOR_CAP.get(),
                    ArmyConfig.MAX_SPEED_CAP.get(),
                    ArmyConfig.XP_CURVE_BASE.get(),
                    ArmyConfig.XP_CURVE_EXPONENT.get(),
                    ArmyConfig.MAX_SHADOW_LEVEL.get(),
                    ints(ArmyConfig.PROMOTION_MIN_LEVEL.get(), d.promotionMinLevel()),
                    doubles(ArmyConfig.PROMOTION_MIN_POWER.get(), d.promotionMinPower()),
                    ranks(ArmyConfig.NATURAL_CAPS.get(), d.naturalCaps()),
                    ArmyConfig.BOSS_CAP_BONUS.get(),
                    ArmyConfig.SPECIAL_PROMOTION_ENABLED.get(),
                    ArmyConfig.SPECIAL_OWNER_LEVEL.get(),
                    ArmyConfig.BASE_STORAGE.get(),
                    ArmyConfig.MAX_STORAGE.get(),
                    ArmyConfig.BASE_ACTIVE.get(),
                    ArmyConfig.LEVELS_PER_ACTIVE_SLOT.get(),
                    ArmyConfig.SUMMON_COST_BASE.get(),
                    ArmyConfig.SUMMON_COST_PER_RANK.get(),
                    ArmyConfig.GENERAL_COST_MULTIPLIER.get(),
                    ArmyConfig.REVIVE_COST_BASE.get(),
                    ArmyConfig.REVIVE_COST_PER_RANK.get(),
                    ArmyConfig.RECOVERY_SECONDS.get(),
                    ArmyConfig.RECOVERY_PER_RANK.get());
        } catch (RuntimeException e) {
            // Any RuntimeException thrown by a config read or by the Params constructor discards
            // every configured value, never a partial mix.
            return d;
        }
    }

    public static int borrowedActiveLimit() {
        return loaded() ? ArmyConfig.BORROWED_ACTIVE_LIMIT.get() : 3;
    }

    public static int maxShadowEntities() {
        return loaded() ? ArmyConfig.MAX_SHADOW_ENTITIES_SERVER.get() : 300;
    }

    public static double teleportDistance() {
        return loaded() ? ArmyConfig.TELEPORT_DISTANCE.get() : 24.0;
    }

    public static int teleportCooldown() {
        return loaded() ? ArmyConfig.TELEPORT_COOLDOWN_TICKS.get() : 60;
    }

    public static int stuckTicks() {
        return loaded() ? ArmyConfig.STUCK_TICKS.get() : 60;
    }

    public static boolean allowPvp() {
        // Opt-in flag: the && makes it false while unloaded. Toggles such as autoEngage use
        // !loaded() || instead and so default to true.
        return loaded() && ArmyConfig.ALLOW_PVP.get();
    }

    public static boolean autoEngage() {
        return !loaded() || ArmyConfig.AUTO_ENGAGE_HOSTILES.get();
    }

    public static double engageRadius() {
        return loaded() ? ArmyConfig.ENGAGE_RADIUS.get() : 12.0;
    }

    public static double defendRadius() {
        return loaded() ? ArmyConfig.DEFEND_RADIUS.get() : 10.0;
    }

    public static double patrolRadius() {
        return loaded() ? ArmyConfig.PATROL_RADIUS.get() : 12.0;
    }

    public static int targetScanInterval() {
        return loaded() ? ArmyConfig.TARGET_SCAN_INTERVAL.get() : 10;
    }

    public static int unreachableTicks() {
        return loaded() ? ArmyConfig.UNREACHABLE_TARGET_TICKS.get() : 100;
    }

    public static int maxNameLength() {
        return loaded() ? ArmyConfig.MAX_NAME_LENGTH.get() : 24;
    }

    public static boolean autoPromotion() {
        return !loaded() || ArmyConfig.AUTO_PROMOTION.get();
    }

    public static boolean autoRevive() {
        return !loaded() || ArmyConfig.AUTO_REVIVE.get();
    }

    public static int maxRevivesPerWindow() {
        return loaded() ? ArmyConfig.MAX_REVIVES_PER_WINDOW.get() : 3;
    }

    public static long reviveWindowTicks() {
        // Converts seconds to ticks at 20 per second; the default 60 s gives 1200 ticks. The 20L
        // operand makes the product a long.
        return 20L * (loaded() ? ArmyConfig.REVIVE_WINDOW_SECONDS.get() : 60);
    }

    public static int reviveDelayTicks() {
        return loaded() ? ArmyConfig.REVIVE_DELAY_TICKS.get() : 40;
    }

    public static double xpPerVictimPower() {
        return loaded() ? ArmyConfig.XP_PER_VICTIM_POWER.get() : 5.0;
    }

    public static double xpPerDamage() {
        return loaded() ? ArmyConfig.XP_PER_DAMAGE.get() : 0.2;
    }

    public static double maxXpPerHit() {
        return loaded() ? ArmyConfig.MAX_XP_PER_HIT.get() : 20.0;
    }

    public static double ownerXpPerPower() {
        return loaded() ? ArmyConfig.OWNER_XP_PER_POWER.get() : 3.0;
    }

    public static boolean berserk() {
        // Like allowPvp, this is off unless the loaded config turns it on.
        return loaded() && ArmyConfig.BERSERK.get();
    }

    public static double ownerXpFraction() {
        return loaded() ? ArmyConfig.OWNER_XP_FRACTION.get() : 0.5;
    }

    public static ArmyConfig.ForcedBodyMode forcedBodyMode() {
        return loaded() ? ArmyConfig.FORCE_BODY_MODE.get() : ArmyConfig.ForcedBodyMode.AUTO;
    }

    public static boolean mountsEnabled() {
        return !loaded() || ArmyConfig.MOUNTS_ENABLED.get();
    }

    public static boolean allowFlyingMounts() {
        return !loaded() || ArmyConfig.ALLOW_FLYING_MOUNTS.get();
    }

    /**
     * Starts as just minecraft:ender_dragon for the unloaded case. After any parse, the unloaded
     * branch returns the last parsed set instead.
     */
    private static Set<ResourceLocation> freeFlightCache =
            Set.of(ResourceLocation.withDefaultNamespace("ender_dragon"));
    /**
     * The list instance the cache was built from. It starts null, so the first call after load
     * always parses.
     */
    private static List<? extends String> freeFlightSource;

    /** Entity type ids from the free-flight config list, re-parsed only when the list instance changes. */
    public static Set<ResourceLocation> freeFlightTypes() {
        if (!loaded()) {
            return freeFlightCache;
        }
        List<? extends String> src = ArmyConfig.FREE_FLIGHT_TYPES.get();
        // Compares references, not contents: a config reload that yields a new list object
        // triggers a fresh parse.
        if (src != freeFlightSource) {
            Set<ResourceLocation> out = new HashSet<>();
            for (String s : src) {
                // tryParse yields null for malformed text, so such entries are dropped without
                // error. For example, "minecraft:ender_dragon" is kept and "Bad Id" is skipped.
                ResourceLocation id = ResourceLocation.tryParse(s);
                if (id != null) {
                    out.add(id);
                }
            }
            // Set.copyOf makes the cached set immutable, so callers cannot alter what later calls
            // return.
            freeFlightCache = Set.copyOf(out);
            freeFlightSource = src;
        }
        return freeFlightCache;
    }

    private static Set<ResourceLocation> protectedCache = Set.of();
    private static List<? extends String> protectedSource;

    /** Entity type ids from the protected-entities config list, re-parsed only when the list instance changes. */
    public static Set<ResourceLocation> protectedEntities() {
        if (!loaded()) {
            // Unlike freeFlightTypes, the unloaded case here always returns an empty set, never
            // the cache.
            return Set.of();
        }
        List<? extends String> src = ArmyConfig.PROTECTED_ENTITIES.get();
        if (src != protectedSource) {
            Set<ResourceLocation> out = new HashSet<>();
            for (String s : src) {
                ResourceLocation id = ResourceLocation.tryParse(s);
                if (id != null) {
                    out.add(id);
                }
            }
            protectedCache = Set.copyOf(out);
            protectedSource = src;
        }
        return protectedCache;
    }

    /**
     * Clones the fallback so DEFAULTS is never mutated, then overwrites positions covered by both
     * arrays. Null or non-finite entries keep the fallback value, and extra list entries are
     * ignored. For example, fallback [1,2,3] with list [5, NaN] gives [5,2,3].
     */
    static double[] doubles(List<? extends Number> list, double[] fallback) {
        double[] out = fallback.clone();
        for (int i = 0; i < Math.min(out.length, list.size()); i++) {
            Number n = list.get(i);
            if (n != null && Double.isFinite(n.doubleValue())) {
                out[i] = n.doubleValue();
            }
        }
        return out;
    }

    /**
     * Entries are truncated by intValue and raised to at least 1. For example, fallback [2,4,6]
     * with list [0, 7.9] gives [1,7,6].
     */
    static int[] ints(List<? extends Number> list, int[] fallback) {
        int[] out = fallback.clone();
        for (int i = 0; i < Math.min(out.length, list.size()); i++) {
            Number n = list.get(i);
            if (n != null) {
                out[i] = Math.max(1, n.intValue());
            }
        }
        return out;
    }

    /**
     * Each position takes the rank whose id equals the string. A null or unknown string leaves the
     * fallback rank in place, and the result keeps the fallback's length.
     */
    static ShadowRank[] ranks(List<? extends String> list, ShadowRank[] fallback) {
        ShadowRank[] out = fallback.clone();
        for (int i = 0; i < Math.min(out.length, list.size()); i++) {
            String s = list.get(i);
            for (ShadowRank r : ShadowRank.values()) {
                if (r.id().equals(s)) {
                    out[i] = r;
                }
            }
        }
        return out;
    }
}
