/*
 * Declares the army's tuning as a NeoForge ModConfigSpec. A single static initializer runs one
 * Builder through named sections: limits, costs, stats, experience, ranks, ai, revive, bodies and
 * mounts. It binds each entry to a public static final handle, then builds SPEC from that Builder.
 * Each push opens a TOML table and the matching pop closes it, so an entry's key path depends on
 * which push it sits under. Callers read values through the handles, while the spec checks ranges
 * and list elements and corrects entries that fail.
 */
package com.eldeza.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Limits, stats, ranks, AI and death/revive tuning for the army.
 */
public final class ArmyConfig {

    /**
     * Assigned by b.build() as the last step of the static block, so it holds every entry defined
     * before that call. An entry defined after the call would not be part of it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Lives at the root of the file, outside every section, with default 2 and a lower bound of 1.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    // limits
    public static final ModConfigSpec.IntValue BASE_STORAGE;
    /**
     * The lower bound of 1 keeps the hard cap from ever being zero. By the storage formula in
     * baseStorage's comment, with defaults, storage reaches 1000 once 10 + 10 * (level / 5) >=
     * 1000, which is level 495.
     */
    public static final ModConfigSpec.IntValue MAX_STORAGE;
    /**
     * Worked example with defaults for a level-12 Monarch: 12 / 5 is 2 under integer division, so
     * active = 2 + 5 * 2 = 12 and storage = 10 + 10 * 2 = 30.
     */
    public static final ModConfigSpec.IntValue BASE_ACTIVE;
    /**
     * The minimum of 1 keeps the divisor in level / levelsPerActiveSlot from being zero.
     */
    public static final ModConfigSpec.IntValue LEVELS_PER_ACTIVE_SLOT;
    public static final ModConfigSpec.IntValue BORROWED_ACTIVE_LIMIT;
    public static final ModConfigSpec.IntValue MAX_SHADOW_ENTITIES_SERVER;

    // costs
    public static final ModConfigSpec.DoubleValue SUMMON_COST_BASE;
    /**
     * By the formula in its comment, a Soldier (rankIndex 0) costs exactly the base. With
     * defaults, rankIndex 2 costs 10 * (1 + 2 * 0.5) = 20 mana.
     */
    public static final ModConfigSpec.DoubleValue SUMMON_COST_PER_RANK;
    public static final ModConfigSpec.DoubleValue GENERAL_COST_MULTIPLIER;

    // stats
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> RANK_MULTIPLIERS;
    public static final ModConfigSpec.DoubleValue STAT_PER_LEVEL;
    /**
     * Worked example: with the default 0.01 and an owner power of 100, the factor is 1 + ln(1 + 1)
     * ≈ 1.69. Doubling the power to 200 only raises it to about 2.10, which is why the growth is
     * called diminishing.
     */
    public static final ModConfigSpec.DoubleValue OWNER_SCALING_PER_POWER;
    public static final ModConfigSpec.DoubleValue GENERAL_BONUS;
    public static final ModConfigSpec.DoubleValue MAX_ARMOR_CAP;
    public static final ModConfigSpec.DoubleValue MAX_SPEED_CAP;

    // experience
    public static final ModConfigSpec.DoubleValue XP_CURVE_BASE;
    /**
     * With defaults the next-level cost is 50 * level ^ 1.5, so level 1 needs 50 XP and level 4
     * needs 50 * 8 = 400.
     */
    public static final ModConfigSpec.DoubleValue XP_CURVE_EXPONENT;
    public static final ModConfigSpec.IntValue MAX_SHADOW_LEVEL;
    public static final ModConfigSpec.DoubleValue XP_PER_VICTIM_POWER;
    public static final ModConfigSpec.DoubleValue XP_PER_DAMAGE;
    /**
     * Worked example with defaults: a 300-damage hit yields 300 * 0.1 = 30 XP, which the per-hit
     * cap cuts to 20.
     */
    public static final ModConfigSpec.DoubleValue MAX_XP_PER_HIT;
    public static final ModConfigSpec.DoubleValue OWNER_XP_PER_POWER;
    public static final ModConfigSpec.DoubleValue OWNER_XP_FRACTION;

    // ranks
    public static final ModConfigSpec.BooleanValue AUTO_PROMOTION;
    /**
     * These lists are indexed by target rank starting at Elite, so entry i lines up with entry i +
     * 1 of rankMultipliers. For example, index 0 (level 5, power 10.0) is the Elite requirement.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> PROMOTION_MIN_LEVEL;
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> PROMOTION_MIN_POWER;
    /**
     * Each entry is checked only for being a String. The validator does not compare entries
     * against the rank ids used elsewhere.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NATURAL_CAPS;
    public static final ModConfigSpec.BooleanValue BOSS_CAP_BONUS;
    public static final ModConfigSpec.BooleanValue SPECIAL_PROMOTION_ENABLED;
    public static final ModConfigSpec.IntValue SPECIAL_OWNER_LEVEL;

    // AI / orders
    public static final ModConfigSpec.DoubleValue TELEPORT_DISTANCE;
    public static final ModConfigSpec.IntValue TELEPORT_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue STUCK_TICKS;
    public static final ModConfigSpec.BooleanValue ALLOW_PVP;
    public static final ModConfigSpec.BooleanValue BERSERK;
    /**
     * Defined with defineListAllowEmpty, so the default empty list is valid. The supplier's
     * villager id is only the value given to a newly added entry.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PROTECTED_ENTITIES;
    public static final ModConfigSpec.BooleanValue AUTO_ENGAGE_HOSTILES;
    public static final ModConfigSpec.DoubleValue ENGAGE_RADIUS;
    public static final ModConfigSpec.DoubleValue DEFEND_RADIUS;
    public static final ModConfigSpec.DoubleValue PATROL_RADIUS;
    public static final ModConfigSpec.IntValue TARGET_SCAN_INTERVAL;
    public static final ModConfigSpec.IntValue UNREACHABLE_TARGET_TICKS;
    public static final ModConfigSpec.IntValue MAX_NAME_LENGTH;

    // bodies (update 2)
    public enum ForcedBodyMode { AUTO, PROXY, NATIVE }
    /**
     * The enum is stored by constant name. defineEnum accepts only AUTO, PROXY or NATIVE, with
     * AUTO as the default.
     */
    public static final ModConfigSpec.EnumValue<ForcedBodyMode> FORCE_BODY_MODE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FREE_FLIGHT_TYPES;

    // rideable shadows. Which types can be ridden comes from the compatibility
    // module's mount profiles — this only switches the feature and lets fliers take off.
    public static final ModConfigSpec.BooleanValue MOUNTS_ENABLED;
    public static final ModConfigSpec.BooleanValue ALLOW_FLYING_MOUNTS;

    // death / revive
    public static final ModConfigSpec.BooleanValue AUTO_REVIVE;
    public static final ModConfigSpec.IntValue MAX_REVIVES_PER_WINDOW;
    /**
     * With defaults, one shadow gets at most 2 automatic revives within any 60-second window.
     */
    public static final ModConfigSpec.IntValue REVIVE_WINDOW_SECONDS;
    public static final ModConfigSpec.IntValue REVIVE_DELAY_TICKS;
    public static final ModConfigSpec.DoubleValue REVIVE_COST_BASE;
    public static final ModConfigSpec.DoubleValue REVIVE_COST_PER_RANK;
    /**
     * Per its formula with defaults, a Special-rank shadow (rankIndex 8) recovers in 60 * (1 + 8 *
     * 0.25) = 180 seconds.
     */
    public static final ModConfigSpec.IntValue RECOVERY_SECONDS;
    public static final ModConfigSpec.DoubleValue RECOVERY_PER_RANK;

    static {
        // Every define below registers on this one Builder in call order, under whatever section
        // path is open at that moment.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Defined before the first push, so its key sits at the top level of the file.
        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 2, 1, Integer.MAX_VALUE);

        b.comment("Army size limits. Non-Monarch players have 0 storage and 0 active slots (borrowed shadows excepted).").push("limits");
        BASE_STORAGE = b.comment("Storage slots of a level-0 Monarch: storage = baseStorage + 10 * (level / levelsPerActiveSlot) (capped by maxStorage)")
                .defineInRange("baseStorage", 10, 0, 100_000);
        MAX_STORAGE = b.comment("Hard cap of stored shadows per player")
                .defineInRange("maxStorage", 1000, 1, 100_000);
        BASE_ACTIVE = b.comment("Summoned slots: active = baseActive + 5 * (level / levelsPerActiveSlot)")
                .defineInRange("baseActive", 2, 0, 1000);
        LEVELS_PER_ACTIVE_SLOT = b.comment("Monarch levels per step (+10 storage, +5 summoned slots)")
                .defineInRange("levelsPerActiveSlot", 5, 1, 10_000);
        BORROWED_ACTIVE_LIMIT = b.comment("Borrowed shadows a player may summon even beyond (or without) their own active slots")
                .defineInRange("borrowedActiveLimit", 3, 0, 1000);
        MAX_SHADOW_ENTITIES_SERVER = b.comment("Performance cap: maximum shadow entities alive on the whole server")
                .defineInRange("maxShadowEntitiesServer", 300, 1, 100_000);
        // Returns to the root. Every push in this block is matched by a pop before the next
        // section, and leaving one out would nest the following sections inside it.
        b.pop();

        b.comment("Mana costs").push("costs");
        SUMMON_COST_BASE = b.comment("Mana to summon one Soldier-rank shadow")
                .defineInRange("summonCostBase", 10.0, 0.0, 1_000_000.0);
        SUMMON_COST_PER_RANK = b.comment("Summon cost multiplier added per rank step: cost = base * (1 + rankIndex * perRank)")
                .defineInRange("summonCostPerRank", 0.5, 0.0, 1000.0);
        GENERAL_COST_MULTIPLIER = b.comment("Extra multiplier for named generals (summon and revive)")
                .defineInRange("generalCostMultiplier", 2.0, 0.0, 1000.0);
        b.pop();

        b.comment("Effective stats = base * rankMultiplier * min(levelFactorCap, 1 + level * statPerLevel)"
                + " * (1 + ln(1 + ownerPower * ownerScalingPerPower)) * (1 + generalBonus if named general), then hard-capped.")
                .push("stats");
        // The validator accepts any Number from 0.1 to 100.0 and checks each element on its own.
        // The supplier's 1.0 is the value for a newly added entry.
        RANK_MULTIPLIERS = b.comment("Stat multiplier per rank: Soldier, Elite, Knight, Elite Knight, Commander, General, Marshal, Grand Marshal, Special (9 values)")
                .defineList("rankMultipliers",
                        List.of(1.0, 1.2, 1.45, 1.75, 2.1, 2.5, 3.0, 3.6, 4.5),
                        () -> 1.0,
                        e -> e instanceof Number n && n.doubleValue() >= 0.1 && n.doubleValue() <= 100.0);
        STAT_PER_LEVEL = b.comment("Stat growth per shadow level")
                .defineInRange("statPerLevel", 0.03, 0.0, 10.0);
        OWNER_SCALING_PER_POWER = b.comment("Owner scaling: shadows get x(1 + ln(1 + ownerPower * this)), diminishing and uncapped")
                .defineInRange("ownerScalingPerPower", 0.01, 0.0, 10.0);
        GENERAL_BONUS = b.comment("Extra bonus for named generals (Igris, Beru, Bellion)")
                .defineInRange("generalBonus", 0.25, 0.0, 100.0);
        // Both bounds are fixed at 0.0 and 30.0, so a file value above 30 fails validation.
        MAX_ARMOR_CAP = b.comment("Hard cap of a shadow's armor (vanilla armor attribute max is 30)")
                .defineInRange("maxArmorCap", 30.0, 0.0, 30.0);
        MAX_SPEED_CAP = b.comment("Hard cap of a shadow's movement speed attribute")
                .defineInRange("maxSpeedCap", 0.5, 0.05, 2.0);
        b.pop();

        // Base and exponent carry no per-entry comments. The section comment holds their formula,
        // and each has its own range, with the exponent limited to 0.5..4.0.
        b.comment("Shadow experience. XP to next level = xpCurveBase * level ^ xpCurveExponent").push("experience");
        XP_CURVE_BASE = b.defineInRange("xpCurveBase", 50.0, 1.0, 1_000_000.0);
        XP_CURVE_EXPONENT = b.defineInRange("xpCurveExponent", 1.5, 0.5, 4.0);
        MAX_SHADOW_LEVEL = b.comment("Maximum shadow level")
                .defineInRange("maxShadowLevel", 200, 1, 100_000);
        XP_PER_VICTIM_POWER = b.comment("Shadow XP per point of power of a creature killed by the shadow")
                .defineInRange("xpPerVictimPower", 3.0, 0.0, 10_000.0);
        XP_PER_DAMAGE = b.comment("Shadow XP per point of damage dealt")
                .defineInRange("xpPerDamage", 0.1, 0.0, 1000.0);
        MAX_XP_PER_HIT = b.comment("Cap of XP gained from a single hit")
                .defineInRange("maxXpPerHit", 20.0, 0.0, 1_000_000.0);
        OWNER_XP_PER_POWER = b.comment("Base System XP per point of power of a creature killed by a shadow (before the fraction). Unused: see ownerXpShare.")
                .defineInRange("ownerXpPerPower", 3.0, 0.0, 10_000.0);
        OWNER_XP_FRACTION = b.comment("Fraction of that XP granted to the shadow's owner (XpSource.SHADOW_KILL)")
                .defineInRange("ownerXpFraction", 0.5, 0.0, 10.0);
        b.pop();

        // Passing two strings to comment writes two comment lines above the ranks table.
        b.comment("Rank promotion. Lists are indexed by target rank: Elite, Knight, Elite Knight, Commander,"
                + " General, Marshal, Grand Marshal, Special (8 values).",
                "Power requirement uses the shadow's own grown power: basePower * min(levelFactorCap, 1 + level * statPerLevel).")
                .push("ranks");
        AUTO_PROMOTION = b.comment("Promote automatically on level up when requirements are met (otherwise use the PROMOTE action)")
                .define("autoPromotion", true);
        // The check uses intValue(), so an element passes when its integer part is at least 1.
        PROMOTION_MIN_LEVEL = b.defineList("promotionMinLevel",
                List.of(5, 10, 20, 30, 45, 60, 80, 120),
                () -> 1,
                e -> e instanceof Number n && n.intValue() >= 1);
        PROMOTION_MIN_POWER = b.defineList("promotionMinPower",
                List.of(10.0, 20.0, 40.0, 70.0, 120.0, 200.0, 320.0, 500.0),
                () -> 0.0,
                e -> e instanceof Number n && n.doubleValue() >= 0.0);
        NATURAL_CAPS = b.comment("Highest rank reachable per original threat rank E, D, C, B, A, S (6 rank ids)")
                .defineList("naturalCaps",
                        List.of("knight", "elite_knight", "commander", "general", "marshal", "grand_marshal"),
                        () -> "knight",
                        e -> e instanceof String);
        BOSS_CAP_BONUS = b.comment("Shadows extracted from bosses may climb one rank above their natural cap (max Grand Marshal)")
                .define("bossCapBonus", true);
        SPECIAL_PROMOTION_ENABLED = b.comment("Allow Grand Marshals to reach the Special rank")
                .define("specialPromotionEnabled", true);
        SPECIAL_OWNER_LEVEL = b.comment("Owner level required for Special promotion")
                .defineInRange("specialOwnerLevel", 100, 1, 1_000_000);
        b.pop();

        b.comment("Behaviour").push("ai");
        TELEPORT_DISTANCE = b.comment("Shadows farther than this from their commander teleport to them")
                .defineInRange("teleportDistance", 24.0, 6.0, 256.0);
        TELEPORT_COOLDOWN_TICKS = b.defineInRange("teleportCooldownTicks", 60, 0, 72_000);
        STUCK_TICKS = b.comment("Ticks without path progress before a following shadow teleports")
                .defineInRange("stuckTicks", 60, 20, 72_000);
        ALLOW_PVP = b.comment("Allow shadows to attack other players (never their owner/commander or team mates). Also needs pvp=true in server.properties.")
                .define("allowPvp", true);
        BERSERK = b.comment("Berserk: summoned shadows attack every living entity nearby (except their owner, their own shadows, allies and protected types). Forces it for EVERY player; each player can also toggle their own with the menu button or /shadow berserk.")
                .define("berserk", false);
        PROTECTED_ENTITIES = b.comment("Entity type ids shadows will never attack on their own (automatic targeting). An explicit attack order on one of them still works.")
                .defineListAllowEmpty("protectedEntities", List.of(), () -> "minecraft:villager", e -> e instanceof String);
        AUTO_ENGAGE_HOSTILES = b.comment("Shadows automatically attack hostile monsters near them")
                .define("autoEngageHostiles", true);
        ENGAGE_RADIUS = b.defineInRange("engageRadius", 12.0, 2.0, 64.0);
        DEFEND_RADIUS = b.comment("Radius of the DEFEND order").defineInRange("defendRadius", 10.0, 2.0, 64.0);
        PATROL_RADIUS = b.comment("Radius of the PATROL order").defineInRange("patrolRadius", 12.0, 2.0, 64.0);
        // The minimum equals the default of 10, so the scan interval can be raised but not
        // lowered.
        TARGET_SCAN_INTERVAL = b.comment("Ticks between target scans (staggered per shadow)")
                .defineInRange("targetScanInterval", 10, 10, 200);
        UNREACHABLE_TARGET_TICKS = b.comment("A target that cannot be reached for this long is dropped")
                .defineInRange("unreachableTargetTicks", 100, 20, 2400);
        MAX_NAME_LENGTH = b.defineInRange("maxNameLength", 24, 1, 32);
        b.pop();

        // Cost and recovery use the same shape as the summon cost, base * (1 + rankIndex *
        // perRank). With defaults, a rankIndex-4 revive costs 40 * (1 + 4 * 0.5) = 120 mana.
        b.comment("Death and resurrection. Shadows are NEVER deleted by dying.").push("revive");
        AUTO_REVIVE = b.comment("Automatically resurrect fallen shadows with the commander's mana")
                .define("autoRevive", true);
        MAX_REVIVES_PER_WINDOW = b.comment("Anti-loop: maximum automatic revives of one shadow inside the window")
                .defineInRange("maxRevivesPerWindow", 2, 0, 1000);
        REVIVE_WINDOW_SECONDS = b.defineInRange("reviveWindowSeconds", 60, 1, 86_400);
        REVIVE_DELAY_TICKS = b.defineInRange("reviveDelayTicks", 40, 1, 1200);
        REVIVE_COST_BASE = b.comment("Mana to revive a Soldier: cost = base * (1 + rankIndex * perRank)")
                .defineInRange("reviveCostBase", 40.0, 0.0, 1_000_000.0);
        REVIVE_COST_PER_RANK = b.defineInRange("reviveCostPerRank", 0.5, 0.0, 1000.0);
        RECOVERY_SECONDS = b.comment("Recovery time of a fallen, non-revived Soldier: seconds * (1 + rankIndex * recoveryPerRank)")
                .defineInRange("recoverySeconds", 60, 0, 86_400);
        RECOVERY_PER_RANK = b.defineInRange("recoveryPerRank", 0.25, 0.0, 100.0);
        b.pop();

        b.comment("Shadow bodies (update 2): PROXY = generic shadow entity mimicking the creature; NATIVE = a real instance of the",
                "original creature whose targeting is rewired to serve its commander (keeps its own attacks/animations).").push("bodies");
        // The default is AUTO.
        FORCE_BODY_MODE = b.comment("DEBUG: AUTO = per type decision of the compatibility registry; PROXY/NATIVE force a mode for every",
                "eligible type (generals and the Ender Dragon are always PROXY; NATIVE falls back to PROXY for non-mob types)")
                .defineEnum("forceBodyMode", ForcedBodyMode.AUTO);
        // The defaults name two types, and the supplier's ender_dragon id is only the value for a
        // newly added entry. An empty list is accepted.
        FREE_FLIGHT_TYPES = b.comment("PROXY shadows of these entity types use the free 3D flight controller (no ground pathing:",
                "circle the commander at altitude, swoop to targets). Big fliers only.")
                .defineListAllowEmpty("freeFlightTypes",
                        List.of("minecraft:ender_dragon", "eldeza:kaisel"),
                        () -> "minecraft:ender_dragon", e -> e instanceof String);
        b.pop();

        b.comment("Rideable shadows (which types can be ridden is decided by the compatibility module's mount profiles)").push("mounts");
        MOUNTS_ENABLED = b.comment("Allow commanders to ride their own mountable shadows (right-click with an empty hand)")
                .define("enabled", true);
        ALLOW_FLYING_MOUNTS = b.comment("Allow FLYING mounts (free flight while ridden)")
                .define("allowFlyingMounts", true);
        b.pop();

        // Must stay after the last pop and every define, since build() captures only what the
        // Builder holds at this point.
        SPEC = b.build();
    }

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private ArmyConfig() {}
}
