/*
 * Declares the Dungeon Gate settings as one NeoForge config spec. Every field is a typed handle
 * created once in the static initializer, which groups them into four sections (randomGates,
 * breaks, instances, rewards), so each key's full path is section.key. Values are read elsewhere
 * through the handles, either directly or through get, which falls back to the declared default
 * when the spec is not loaded yet or reading fails. Only SPEC needs registering with the mod
 * loader; the handles become live once it has loaded.
 */
package com.eldeza.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All Dungeon Gate balance knobs: every value that shapes
 * the feature is configurable here instead of hardcoded.
 */
public final class DungeonConfig {

    /**
     * Built last in the static block, after every entry is defined; the handles read their values
     * through it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Top-level key outside any section; the range floor of 1 means a value of 0 or below is out
     * of range and never reaches callers.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    // ===================================================================
    // Random gate appearances
    // ===================================================================

    public static final ModConfigSpec.BooleanValue RANDOM_GATES;
    /**
     * Roll period in seconds, allowed from 10 up to 864000 (ten days); the default of 900 is
     * fifteen minutes.
     */
    public static final ModConfigSpec.IntValue RANDOM_INTERVAL_SECONDS;
    public static final ModConfigSpec.DoubleValue RANDOM_CHANCE;
    /**
     * A cap of 0 is allowed by its range, as is 0 for the world cap below.
     */
    public static final ModConfigSpec.IntValue PER_PLAYER_CAP;
    public static final ModConfigSpec.IntValue MAX_WORLD_GATES;
    public static final ModConfigSpec.IntValue MIN_DISTANCE_FROM_SPAWN;
    public static final ModConfigSpec.IntValue MIN_DISTANCE_FROM_PLAYERS;
    /**
     * Range floor of 8 keeps a nonzero search radius; the default 64 is four chunks.
     */
    public static final ModConfigSpec.IntValue MAX_DISTANCE_FROM_PLAYER;
    public static final ModConfigSpec.IntValue ANNOUNCE_RADIUS;
    /**
     * Probability from 0 to 1; the default 0.03 is a 3 percent roll.
     */
    public static final ModConfigSpec.DoubleValue RED_CHANCE;
    /** "minLevel:E,D,C,B,A,S" — weights by player level. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RANK_WEIGHTS;

    // ===================================================================
    // Lifetime and Dungeon Break
    // ===================================================================

    public static final ModConfigSpec.IntValue GATE_LIFETIME_TICKS;
    public static final ModConfigSpec.IntValue BREAK_WARNING_TICKS;
    public static final ModConfigSpec.IntValue BREAK_WAVE_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue BREAK_WAVE_BASE;
    public static final ModConfigSpec.IntValue BREAK_MAX_ALIVE;
    public static final ModConfigSpec.IntValue BREAK_MAX_MOBS;
    /** After this many minutes of break the gate collapses anyway. */
    public static final ModConfigSpec.IntValue BREAK_MAX_MINUTES;

    // ===================================================================
    // Instances
    // ===================================================================

    public static final ModConfigSpec.IntValue MAX_CONCURRENT_RUNS;
    public static final ModConfigSpec.DoubleValue HEALTH_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    /** Extra multiplier on health and damage applied on top inside RED gates. */
    public static final ModConfigSpec.DoubleValue RED_MULTIPLIER;
    public static final ModConfigSpec.IntValue BOSS_TRIGGER_RADIUS;
    /** Seconds a private (key) gate stays open for party members. */
    public static final ModConfigSpec.IntValue PRIVATE_GATE_SECONDS;
    /** Distance (blocks) to the opener within which players may follow through. */
    public static final ModConfigSpec.IntValue PARTY_RADIUS;
    /** Seconds after the clear before the gate closes and remaining players are sent out. */
    public static final ModConfigSpec.IntValue CLEARED_CLOSE_SECONDS;
    public static final ModConfigSpec.IntValue WIPE_CHUNKS_PER_TICK;

    // ===================================================================
    // Rewards
    // ===================================================================

    public static final ModConfigSpec.IntValue CLEAR_XP_BASE;
    /** Multiplier applied per rank above E (xp = base * growth^rankIndex). */
    public static final ModConfigSpec.DoubleValue CLEAR_XP_RANK_GROWTH;
    /** RED gates grant this multiplier on the clear XP. */
    public static final ModConfigSpec.DoubleValue RED_REWARD_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue LOOT_CHEST;

    static {
        // One builder collects every entry; push opens a section and each push is matched by a pop
        // before build, so the sections do not nest into one another.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        b.comment("Random gates appearing in the overworld near players").push("randomGates");
        RANDOM_GATES = b.comment("Enable random gates").define("enabled", true);
        // The config comment and key follow the same order as the define calls, which sets the
        // layout of the generated file.
        RANDOM_INTERVAL_SECONDS = b.comment("Seconds between random gate rolls (per online player)")
                .defineInRange("intervalSeconds", 900, 10, 24 * 3600 * 10);
        RANDOM_CHANCE = b.comment("Chance per roll that a gate appears near the player")
                .defineInRange("chance", 0.35, 0.0, 1.0);
        PER_PLAYER_CAP = b.comment("Max random gates alive that appeared for the same player")
                .defineInRange("perPlayerCap", 1, 0, 64);
        MAX_WORLD_GATES = b.comment("Max random gates alive in the whole world")
                .defineInRange("maxWorldGates", 8, 0, 1024);
        MIN_DISTANCE_FROM_SPAWN = b.comment("Random gates never appear closer than this (blocks) to the world spawn")
                .defineInRange("minDistanceFromSpawn", 48, 0, 100000);
        MIN_DISTANCE_FROM_PLAYERS = b.comment("Random gates never appear closer than this (blocks) to any player")
                .defineInRange("minDistanceFromPlayers", 20, 0, 256);
        MAX_DISTANCE_FROM_PLAYER = b.comment("Random gates appear at most this far (blocks) from the chosen player (loaded chunks only)")
                .defineInRange("maxDistanceFromPlayer", 64, 8, 512);
        ANNOUNCE_RADIUS = b.comment("Players within this radius (blocks) get the '[A gate has appeared]' alert")
                .defineInRange("announceRadius", 256, 0, 100000);
        RED_CHANCE = b.comment("Chance that a random gate is a RED gate (cut off from the outside until the boss dies)")
                .defineInRange("redChance", 0.03, 0.0, 1.0);
        // Each default entry is a minimum level followed by six weights for ranks E to S, and
        // every default row sums to 100, e.g. "10:45,35,15,5,0,0" is 45+35+15+5. The supplier
        // gives the template for newly added elements, and the validator only checks that each
        // element is a String, so malformed text passes the spec and any checks on its format lie
        // with whatever parses it. An empty list is accepted.
        RANK_WEIGHTS = b.comment(
                "Rank weights by player level: \"minLevel:E,D,C,B,A,S\". The entry with the highest minLevel",
                "not above the player's level is used; ranks without a theme fall back to the closest lower rank.")
                .defineListAllowEmpty("rankWeights",
                        List.of("1:80,18,2,0,0,0", "10:45,35,15,5,0,0", "25:20,30,30,15,5,0",
                                "45:10,20,30,25,12,3", "70:5,10,20,30,25,10", "100:2,5,15,28,30,20"),
                        () -> "1:1,0,0,0,0,0",
                        o -> o instanceof String);
        b.pop();

        b.comment("Gate lifetime and Dungeon Breaks").push("breaks");
        // Default 20*60*40 = 48000 ticks, which is 40 real minutes at 20 ticks per second, or two
        // Minecraft days by the 24000-tick day noted in the comment.
        GATE_LIFETIME_TICKS = b.comment("Ticks a gate stays stable before a Dungeon Break (24000 = 1 Minecraft day)")
                .defineInRange("gateLifetimeTicks", 20 * 60 * 40, 200, Integer.MAX_VALUE);
        // Default 20*60*2 = 2400 ticks, two minutes; 0 is allowed.
        BREAK_WARNING_TICKS = b.comment("Ticks before the break when the gate becomes unstable and nearby players are warned")
                .defineInRange("warningTicks", 20 * 60 * 2, 0, Integer.MAX_VALUE);
        BREAK_WAVE_INTERVAL_SECONDS = b.comment("Seconds between break waves")
                .defineInRange("waveIntervalSeconds", 30, 1, 3600);
        // As its comment reads, the default of 3 gives 3 at rank E and 3+5 = 8 at rank S.
        BREAK_WAVE_BASE = b.comment("Monsters per wave at rank E (+1 per rank above E)")
                .defineInRange("waveBase", 3, 1, 64);
        BREAK_MAX_ALIVE = b.comment("No new wave while this many break monsters are alive")
                .defineInRange("maxAlive", 12, 1, 256);
        BREAK_MAX_MOBS = b.comment("Total monsters a break may release")
                .defineInRange("maxMobs", 40, 1, 4096);
        BREAK_MAX_MINUTES = b.comment("After this many minutes of break the gate collapses (its monsters vanish)")
                .defineInRange("maxMinutes", 60, 1, 100000);
        b.pop();

        b.comment("Dungeon instances").push("instances");
        // At least 1, so one dungeon can always be built.
        MAX_CONCURRENT_RUNS = b.comment("Max dungeons built at the same time (entering a new gate is refused above it)")
                .defineInRange("maxConcurrentRuns", 16, 1, 1024);
        // Health and damage floors of 0.01 keep these multipliers positive.
        HEALTH_MULTIPLIER = b.comment("Extra multiplier on dungeon monster health (applied on top of the rank scale)")
                .defineInRange("healthMultiplier", 2.0, 0.01, 100.0);
        DAMAGE_MULTIPLIER = b.comment("Extra multiplier on dungeon monster damage (applied on top of the rank scale)")
                .defineInRange("damageMultiplier", 1.5, 0.01, 100.0);
        // Floor of 1.0, so this multiplier never lowers stats.
        RED_MULTIPLIER = b.comment("Extra multiplier on health and damage inside RED gates")
                .defineInRange("redMultiplier", 1.5, 1.0, 100.0);
        BOSS_TRIGGER_RADIUS = b.comment("The boss appears when a player gets this close (blocks) to the boss position")
                .defineInRange("bossTriggerRadius", 24, 4, 256);
        PRIVATE_GATE_SECONDS = b.comment("Seconds a private (key) gate stays open for party members after the opener entered")
                .defineInRange("privateGateSeconds", 60, 0, 3600);
        PARTY_RADIUS = b.comment("Players this close to the opener of a private gate may follow through it")
                .defineInRange("partyRadius", 16, 0, 256);
        // Default 300 seconds is five minutes; allowed from 5 seconds to 86400 (one day).
        CLEARED_CLOSE_SECONDS = b.comment("Seconds after the clear before the gate closes and remaining players are sent out")
                .defineInRange("clearedCloseSeconds", 300, 5, 86400);
        WIPE_CHUNKS_PER_TICK = b.comment("Chunks of a finished dungeon cell wiped per tick (lower = less lag, slower reuse)")
                .defineInRange("wipeChunksPerTick", 2, 1, 64);
        b.pop();

        b.comment("Rewards").push("rewards");
        // Range goes up to one billion.
        CLEAR_XP_BASE = b.comment("System XP given to every participant on clear at rank E")
                .defineInRange("clearXpBase", 150, 0, 1_000_000_000);
        // Under the formula given in its config comment, defaults at rank index 2 yield 150 × 2.2²
        // = 150 × 4.84 = 726 XP, and a RED gate doubles that to 1452.
        CLEAR_XP_RANK_GROWTH = b.comment("Clear XP multiplier per rank above E (xp = base * growth^rankIndex)")
                .defineInRange("clearXpRankGrowth", 2.2, 1.0, 100.0);
        RED_REWARD_MULTIPLIER = b.comment("Clear XP multiplier for RED gates")
                .defineInRange("redRewardMultiplier", 2.0, 1.0, 100.0);
        LOOT_CHEST = b.comment("Place a reward chest (loot table eldeza:dungeon/clear_<rank>) at the exit on clear")
                .define("lootChest", true);
        b.pop();

        // Freezes the layout; values can be read only after the loader has loaded this spec.
        SPEC = b.build();
    }

    /**
     * Holds only static state, so it is never instantiated.
     */
    private DungeonConfig() {
    }

    /**
     * Generic over any handle, so it works for int, double, boolean and list values alike.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            // Before the spec is loaded, the declared default is returned instead of reading the
            // handle.
            return SPEC.isLoaded() ? value.get() : value.getDefault();
        } catch (RuntimeException ignored) {
            // Any runtime failure while reading also yields the declared default, so callers
            // always get a value rather than an exception.
            return value.getDefault();
        }
    }
}
