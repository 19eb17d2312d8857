/*
 * Declares every tunable number, flag and mode of the progression systems as NeoForge config
 * values, and bundles them into one spec. The static initializer builds them all with a single
 * builder, grouped into six sections (xp, antiFarm, attributes, jobChange, quests, bosses) by
 * push/pop pairs, so keys become paths such as xp.xpCurveBase. SPEC is built only after every
 * value is defined, which is why all fields are assigned before SPEC. Callers read values through
 * get, which returns the declared default until the spec reports it is loaded, or if reading
 * throws.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunable constants of the progression systems. {@link #get} falls back to the spec default
 * whenever the config is not loaded yet.
 */
public final class ProgressionConfig {
    /**
     * The built spec holding every value below; it is assigned last in the static block, after all
     * define calls have run on the same builder.
     */
    public static final ModConfigSpec SPEC;

    // ---------------- Version ----------------
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    // ---------------- System XP ----------------
    public static final ModConfigSpec.DoubleValue XP_CURVE_BASE;
    /**
     * The three curve terms feed the formula stated in the xp section comment; with the defaults
     * 30, 1.55 and 40, level 1 needs 30 * 1 + 40 * 1 = 70 XP.
     */
    public static final ModConfigSpec.DoubleValue XP_CURVE_EXPONENT;
    public static final ModConfigSpec.DoubleValue XP_CURVE_LINEAR;
    public static final ModConfigSpec.DoubleValue GLOBAL_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MOB_XP_PER_POWER;
    public static final ModConfigSpec.DoubleValue BOSS_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue QUEST_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SHADOW_KILL_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue EXTRACTION_XP_MULTIPLIER;
    /**
     * Full ratio, minimum multiplier and maximum bonus together shape level-difference scaling;
     * per their descriptions, a victim at 0.4 or more of the hunter's power gives full XP, while
     * weaker victims fall off quadratically toward 0.02.
     */
    public static final ModConfigSpec.DoubleValue LEVEL_DIFF_FULL_RATIO;
    public static final ModConfigSpec.DoubleValue LEVEL_DIFF_MIN_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue LEVEL_DIFF_MAX_BONUS;
    /**
     * A per-grant limit on processed level-ups, with a range floor of 1, so a grant can always
     * raise at least one level.
     */
    public static final ModConfigSpec.IntValue MAX_LEVELS_PER_GRANT;
    public static final ModConfigSpec.BooleanValue PVP_XP;

    // Anti-farm
    public static final ModConfigSpec.BooleanValue ANTI_FARM_ENABLED;
    /**
     * The window, free kills, decay and floor work together per creature type; as described, with
     * defaults of 20 free kills and 0.9 decay, the 25th kill in the window is 5 kills over and
     * gets 0.9^5 ≈ 0.59, reaching the 0.05 floor at 29 kills over (0.9^29 ≈ 0.047).
     */
    public static final ModConfigSpec.IntValue ANTI_FARM_WINDOW_MINUTES;
    public static final ModConfigSpec.IntValue ANTI_FARM_FREE_KILLS;
    public static final ModConfigSpec.DoubleValue ANTI_FARM_DECAY;
    public static final ModConfigSpec.DoubleValue ANTI_FARM_MIN_MULTIPLIER;

    // Spawn-source multipliers
    public static final ModConfigSpec.DoubleValue SPAWNER_MULTIPLIER;
    /**
     * Each spawn-source multiplier is limited to 0..1, so a spawn source can only lower XP; the
     * spawn egg and command defaults of 0.0 make such creatures worth nothing.
     */
    public static final ModConfigSpec.DoubleValue TRIAL_SPAWNER_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SPAWN_EGG_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue COMMAND_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BREEDING_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MOB_SUMMONED_MULTIPLIER;
    /**
     * An absolute XP ceiling, not a multiplier, for passive or baby creatures.
     */
    public static final ModConfigSpec.IntValue PASSIVE_XP_CAP;

    // ---------------- Attributes & power ----------------
    public static final ModConfigSpec.IntValue POINTS_PER_LEVEL;
    public static final ModConfigSpec.IntValue STARTING_POINTS;
    public static final ModConfigSpec.BooleanValue FULL_RESTORE_ON_LEVEL_UP;
    /**
     * Each per-point value is multiplied by the points above the base of 10; for example, STR 20
     * gives 0.25 * (20 - 10) = 2.5 extra attack damage.
     */
    public static final ModConfigSpec.DoubleValue STR_DAMAGE_PER_POINT;
    public static final ModConfigSpec.DoubleValue AGI_SPEED_PER_POINT;
    public static final ModConfigSpec.DoubleValue AGI_ATTACK_SPEED_PER_POINT;
    public static final ModConfigSpec.DoubleValue AGI_SAFE_FALL_PER_POINT;
    public static final ModConfigSpec.DoubleValue VIT_HEALTH_PER_POINT;
    public static final ModConfigSpec.DoubleValue VIT_TOUGHNESS_PER_POINT;
    public static final ModConfigSpec.DoubleValue PER_LUCK_PER_POINT;
    public static final ModConfigSpec.DoubleValue PER_CRIT_CHANCE_PER_POINT;
    public static final ModConfigSpec.DoubleValue PER_CRIT_DAMAGE_PER_POINT;
    /**
     * With the defaults, the 50 base stat points give 50 * 0.2 = 10 power at level 1, matching the
     * example in the attributes comment.
     */
    public static final ModConfigSpec.DoubleValue POWER_PER_STAT_POINT;
    public static final ModConfigSpec.DoubleValue POWER_LEVEL_GROWTH;

    // ---------------- Job Change challenge ----------------
    public static final ModConfigSpec.IntValue JOB_CHANGE_LEVEL;
    public static final ModConfigSpec.IntValue JOB_CHANGE_TIMEOUT_MINUTES;
    public static final ModConfigSpec.IntValue JOB_CHANGE_COOLDOWN_MINUTES;
    /**
     * Selects which failure branch applies; the DEBUFF penalty uses the debuff minutes, and the
     * XP_LOSS penalty uses the loss fraction.
     */
    public static final ModConfigSpec.EnumValue<FailurePenalty> JOB_CHANGE_PENALTY;
    public static final ModConfigSpec.IntValue JOB_CHANGE_DEBUFF_MINUTES;
    public static final ModConfigSpec.DoubleValue JOB_CHANGE_XP_LOSS_FRACTION;
    public static final ModConfigSpec.IntValue JOB_CHANGE_VICTORY_SECONDS;
    /**
     * Wave count and base knights per wave; per the comment, each wave adds one knight, so the
     * defaults of 3 waves and 4 knights give 4 + 5 + 6 = 15 knights before the Red Knight.
     */
    public static final ModConfigSpec.IntValue JOB_CHANGE_WAVES;
    public static final ModConfigSpec.IntValue JOB_CHANGE_MOBS_PER_WAVE;

    /**
     * Penalty choices for a failed Job Change; defineEnum stores the constant by name, so renaming
     * a constant invalidates existing config entries.
     */
    public enum FailurePenalty { NONE, DEBUFF, XP_LOSS }

    // ---------------- Quests ----------------
    public static final ModConfigSpec.EnumValue<DailyResetMode> DAILY_RESET_MODE;
    /** Timezone id for the REAL_TIME daily reset (e.g. "America/Sao_Paulo"). Empty = server default. */
    public static final ModConfigSpec.ConfigValue<String> DAILY_RESET_TIMEZONE;
    /**
     * The quests section keeps the penalty mode here; the zone settings apply to PENALTY_ZONE, and
     * the debuff minutes apply to DEBUFF.
     */
    public static final ModConfigSpec.EnumValue<DailyPenalty> DAILY_PENALTY;
    public static final ModConfigSpec.IntValue PENALTY_ZONE_SECONDS;
    public static final ModConfigSpec.IntValue PENALTY_ZONE_MAX_MOBS;
    public static final ModConfigSpec.IntValue PENALTY_DEBUFF_MINUTES;

    /**
     * Each daily objective has a base, a per-level increment and a cap; these quest fields carry
     * no config comment, except for the unit notes on travel (blocks) and survive (minutes).
     */
    public static final ModConfigSpec.IntValue DAILY_KILL_BASE;
    public static final ModConfigSpec.DoubleValue DAILY_KILL_PER_LEVEL;
    public static final ModConfigSpec.IntValue DAILY_KILL_CAP;
    public static final ModConfigSpec.IntValue DAILY_TRAVEL_BASE;
    public static final ModConfigSpec.DoubleValue DAILY_TRAVEL_PER_LEVEL;
    public static final ModConfigSpec.IntValue DAILY_TRAVEL_CAP;
    public static final ModConfigSpec.IntValue DAILY_SURVIVE_BASE;
    public static final ModConfigSpec.DoubleValue DAILY_SURVIVE_PER_LEVEL;
    public static final ModConfigSpec.IntValue DAILY_SURVIVE_CAP;
    public static final ModConfigSpec.IntValue DAILY_XP_BASE;
    public static final ModConfigSpec.IntValue DAILY_XP_PER_LEVEL;
    public static final ModConfigSpec.IntValue DAILY_POINTS;
    public static final ModConfigSpec.BooleanValue DAILY_RANDOM_BOX;

    /**
     * Enum constants are matched by name in the config file, so their spelling is part of the file
     * format.
     */
    public enum DailyResetMode { REAL_TIME, GAME_DAY }
    public enum DailyPenalty { NONE, DEBUFF, PENALTY_ZONE }

    // ---------------- Bosses ----------------
    public static final ModConfigSpec.DoubleValue BOSS_HEALTH_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BOSS_DAMAGE_MULTIPLIER;
    /**
     * Two limits on Ant King minions: one on how many are alive at once, the other on how many it
     * summons in its lifetime.
     */
    public static final ModConfigSpec.IntValue ANT_KING_MAX_MINIONS;
    public static final ModConfigSpec.IntValue ANT_KING_TOTAL_MINIONS;
    public static final ModConfigSpec.IntValue ANT_KING_LEVEL;
    public static final ModConfigSpec.IntValue ABYSSAL_MARSHAL_LEVEL;
    public static final ModConfigSpec.BooleanValue MARSHAL_REQUIRES_GENERALS;
    /**
     * Fixed XP amounts per boss, with ranges going up to Integer.MAX_VALUE.
     */
    public static final ModConfigSpec.IntValue RED_KNIGHT_XP;
    public static final ModConfigSpec.IntValue ANT_KING_XP;
    public static final ModConfigSpec.IntValue ABYSSAL_MARSHAL_XP;
    public static final ModConfigSpec.IntValue SUMMON_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue BOSS_LEASH_RANGE;

    static {
        // One builder serves every section; the comment and push calls apply to the next define or
        // section, so call order here decides which text attaches to which key.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // The version sits at the root, outside every section, and is bounded below by 1.
        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        // The builder comment is attached to the pushed section, not to a value; every push must
        // be matched by pop, or the following sections nest inside it.
        b.comment("System XP (independent from vanilla experience).",
                "xpForNextLevel(L) = xpCurveBase * L^xpCurveExponent + xpCurveLinear * L (clamped, never overflows).")
                .push("xp");
        XP_CURVE_BASE = b.comment("Base factor of the XP curve")
                .defineInRange("xpCurveBase", 30.0, 0.0, 1e9);
        XP_CURVE_EXPONENT = b.comment("Exponent of the XP curve (>1 = progressive)")
                .defineInRange("xpCurveExponent", 1.55, 0.0, 5.0);
        XP_CURVE_LINEAR = b.comment("Linear term of the XP curve")
                .defineInRange("xpCurveLinear", 40.0, 0.0, 1e9);

        GLOBAL_XP_MULTIPLIER = b.comment("Multiplier applied to every XP gain")
                .defineInRange("globalXpMultiplier", 1.0, 0.0, 1000.0);
        MOB_XP_PER_POWER = b.comment("XP per point of creature power for a direct player kill (before level-difference scaling)")
                .defineInRange("mobXpPerPower", 10.0, 0.0, 10000.0);
        BOSS_XP_MULTIPLIER = b.comment("Extra multiplier for boss kills")
                .defineInRange("bossXpMultiplier", 5.0, 0.0, 1000.0);
        QUEST_XP_MULTIPLIER = b.comment("Multiplier for quest rewards")
                .defineInRange("questXpMultiplier", 1.0, 0.0, 1000.0);
        SHADOW_KILL_XP_MULTIPLIER = b.comment("Multiplier for XP granted by the army module for kills made by shadows")
                .defineInRange("shadowKillXpMultiplier", 1.0, 0.0, 1000.0);
        EXTRACTION_XP_MULTIPLIER = b.comment("Multiplier for XP granted on successful extraction")
                .defineInRange("extractionXpMultiplier", 1.0, 0.0, 1000.0);

        // The ratio is victim power divided by hunter power, so a value of 0.0 would make every
        // kill count as full XP.
        LEVEL_DIFF_FULL_RATIO = b.comment("Victim power / hunter power ratio at or above which a kill gives full XP. Below it XP falls off quadratically.")
                .defineInRange("levelDiffFullRatio", 0.4, 0.0, 10.0);
        LEVEL_DIFF_MIN_MULTIPLIER = b.comment("Minimum multiplier for killing much weaker creatures")
                .defineInRange("levelDiffMinMultiplier", 0.02, 0.0, 1.0);
        // The range floor of 1.0 means the bonus for stronger victims can never fall below full
        // XP.
        LEVEL_DIFF_MAX_BONUS = b.comment("Maximum multiplier for killing much stronger creatures")
                .defineInRange("levelDiffMaxBonus", 2.0, 1.0, 100.0);
        // A range of 1 to 100000, defaulting to 1000.
        MAX_LEVELS_PER_GRANT = b.comment("Safety cap: maximum level-ups processed by a single XP grant")
                .defineInRange("maxLevelsPerGrant", 1000, 1, 100000);

        PVP_XP = b.comment("Whether killing players grants System XP")
                .define("pvpXp", false);
        // This closes the xp section before antiFarm is pushed, so the anti-farm keys resolve as
        // antiFarm.* and not xp.antiFarm.*.
        b.pop();

        b.comment("Anti-farm rules for mob kills").push("antiFarm");
        ANTI_FARM_ENABLED = b.comment("Enable diminishing returns per creature type")
                .define("enabled", true);
        ANTI_FARM_WINDOW_MINUTES = b.comment("Rolling window (real minutes of game time) for counting kills of the same type")
                .defineInRange("windowMinutes", 10, 1, 1440);
        ANTI_FARM_FREE_KILLS = b.comment("Kills of one type inside the window that still give full XP")
                .defineInRange("freeKills", 20, 0, 100000);
        // With a decay of 1.0, extra kills are never reduced; with 0.0, the first kill over the
        // free count drops straight to the floor below.
        ANTI_FARM_DECAY = b.comment("Each extra kill multiplies XP by this factor")
                .defineInRange("decayPerKill", 0.9, 0.0, 1.0);
        ANTI_FARM_MIN_MULTIPLIER = b.comment("Floor of the anti-farm multiplier")
                .defineInRange("minMultiplier", 0.05, 0.0, 1.0);

        SPAWNER_MULTIPLIER = b.comment("XP multiplier for creatures from monster spawners")
                .defineInRange("spawnerMultiplier", 0.25, 0.0, 1.0);
        TRIAL_SPAWNER_MULTIPLIER = b.comment("XP multiplier for creatures from trial spawners")
                .defineInRange("trialSpawnerMultiplier", 0.5, 0.0, 1.0);
        // The spawn-source multipliers sit inside the antiFarm section, so their keys are
        // antiFarm.spawnerMultiplier and so on.
        SPAWN_EGG_MULTIPLIER = b.comment("XP multiplier for creatures from spawn eggs / dispensers")
                .defineInRange("spawnEggMultiplier", 0.0, 0.0, 1.0);
        COMMAND_MULTIPLIER = b.comment("XP multiplier for creatures spawned by commands")
                .defineInRange("commandMultiplier", 0.0, 0.0, 1.0);
        BREEDING_MULTIPLIER = b.comment("XP multiplier for bred animals")
                .defineInRange("breedingMultiplier", 0.1, 0.0, 1.0);
        MOB_SUMMONED_MULTIPLIER = b.comment("XP multiplier for creatures summoned by other creatures (reinforcements, vexes...)")
                .defineInRange("mobSummonedMultiplier", 0.25, 0.0, 1.0);
        PASSIVE_XP_CAP = b.comment("Maximum XP for killing a passive (non-hostile) creature or a baby")
                .defineInRange("passiveXpCap", 2, 0, 100000);
        b.pop();

        // The section comment states the per-point formula that the STR, AGI, VIT and PER fields
        // below plug into.
        b.comment("Attribute points and their gameplay effects. Only points above the base value (10) count.",
                "Every effect is perPoint * (stat - 10), uncapped (only the vanilla attribute ranges apply).")
                .push("attributes");
        POINTS_PER_LEVEL = b.comment("Unspent attribute points awarded per level")
                .defineInRange("pointsPerLevel", 5, 0, 1000);
        STARTING_POINTS = b.comment("Unspent attribute points given once, the first time a player joins the world")
                .defineInRange("startingPoints", 5, 0, 1000);
        FULL_RESTORE_ON_LEVEL_UP = b.comment("Restore health and mana to full on level up")
                .define("fullRestoreOnLevelUp", true);

        // Each per-point effect has its own upper range bound, such as 100 for damage and health,
        // 10 for toughness and luck, and 1 for speed and crit values.
        STR_DAMAGE_PER_POINT = b.comment("STR: attack damage per point")
                .defineInRange("strDamagePerPoint", 0.25, 0.0, 100.0);
        AGI_SPEED_PER_POINT = b.comment("AGI: movement speed (fraction of base) per point")
                .defineInRange("agiSpeedPerPoint", 0.0015, 0.0, 1.0);
        AGI_ATTACK_SPEED_PER_POINT = b.comment("AGI: attack speed per point")
                .defineInRange("agiAttackSpeedPerPoint", 0.02, 0.0, 10.0);
        AGI_SAFE_FALL_PER_POINT = b.comment("AGI: safe fall distance per point")
                .defineInRange("agiSafeFallPerPoint", 0.05, 0.0, 10.0);
        VIT_HEALTH_PER_POINT = b.comment("VIT: max health per point")
                .defineInRange("vitHealthPerPoint", 1.0, 0.0, 100.0);
        VIT_TOUGHNESS_PER_POINT = b.comment("VIT: armor toughness per point")
                .defineInRange("vitToughnessPerPoint", 0.05, 0.0, 10.0);
        PER_LUCK_PER_POINT = b.comment("PER: luck per point")
                .defineInRange("perLuckPerPoint", 0.05, 0.0, 10.0);
        PER_CRIT_CHANCE_PER_POINT = b.comment("PER: chance (0..1) per point that a non-critical melee hit becomes critical")
                .defineInRange("perCritChancePerPoint", 0.004, 0.0, 1.0);
        PER_CRIT_DAMAGE_PER_POINT = b.comment("PER: extra critical damage multiplier per point")
                .defineInRange("perCritDamagePerPoint", 0.005, 0.0, 1.0);

        // These two values derive hunter power, which sets the victim-to-hunter ratio used by the
        // level-difference settings in the xp section.
        POWER_PER_STAT_POINT = b.comment("Hunter power: power per total stat point (5 stats x 10 = 50 points -> 10 power at level 1)")
                .defineInRange("powerPerStatPoint", 0.2, 0.0, 100.0);
        POWER_LEVEL_GROWTH = b.comment("Hunter power: multiplier growth per level above 1")
                .defineInRange("powerLevelGrowth", 0.04, 0.0, 10.0);
        b.pop();

        b.comment("Job Change challenge (unlocks the Shadow Monarch class)").push("jobChange");
        JOB_CHANGE_LEVEL = b.comment("Level at which the Job Change quest becomes available")
                .defineInRange("jobChangeLevel", 25, 1, 100000);
        JOB_CHANGE_TIMEOUT_MINUTES = b.comment("Time limit of the challenge")
                .defineInRange("timeoutMinutes", 10, 1, 120);
        JOB_CHANGE_COOLDOWN_MINUTES = b.comment("Cooldown before retrying after a failure")
                .defineInRange("retryCooldownMinutes", 5, 0, 1440);
        // The default is DEBUFF; the description limits XP_LOSS to XP inside the current level, so
        // a level is never lost.
        JOB_CHANGE_PENALTY = b.comment("Penalty on failure (never destroys items): NONE, DEBUFF (weakness+slowness), XP_LOSS (fraction of the XP inside the current level, never a level)")
                .defineEnum("failurePenalty", FailurePenalty.DEBUFF);
        JOB_CHANGE_DEBUFF_MINUTES = b.comment("Duration of the DEBUFF penalty")
                .defineInRange("debuffMinutes", 5, 0, 120);
        JOB_CHANGE_XP_LOSS_FRACTION = b.comment("Fraction of current-level XP lost with XP_LOSS")
                .defineInRange("xpLossFraction", 0.25, 0.0, 1.0);
        JOB_CHANGE_VICTORY_SECONDS = b.comment("Seconds the arena stays open after victory (time to extract the Red Knight)")
                .defineInRange("victorySeconds", 60, 5, 600);
        JOB_CHANGE_WAVES = b.comment("Number of knight waves before the Red Knight")
                .defineInRange("waves", 3, 0, 10);
        // The minimum of 1 keeps every wave non-empty, while waves itself may be 0.
        JOB_CHANGE_MOBS_PER_WAVE = b.comment("Base knights per wave (+1 per wave)")
                .defineInRange("mobsPerWave", 4, 1, 16);
        b.pop();

        b.comment("Quests").push("quests");
        // The mode decides whether the timezone setting below is used at all.
        DAILY_RESET_MODE = b.comment("REAL_TIME: reset at real midnight (timezone below). GAME_DAY: reset every Minecraft day.")
                .defineEnum("dailyResetMode", DailyResetMode.REAL_TIME);
        // A free-form string with no validator, so any text is stored as is.
        DAILY_RESET_TIMEZONE = b.comment("Timezone id for REAL_TIME resets (e.g. America/Sao_Paulo). Empty = server default.")
                .define("dailyResetTimezone", "");
        DAILY_PENALTY = b.comment("Penalty for an unfinished daily quest: NONE, DEBUFF, PENALTY_ZONE (timed survival waves; falls back to DEBUFF where unsafe)")
                .defineEnum("dailyPenalty", DailyPenalty.PENALTY_ZONE);
        PENALTY_ZONE_SECONDS = b.comment("Duration of the Penalty Zone")
                .defineInRange("penaltyZoneSeconds", 180, 10, 3600);
        PENALTY_ZONE_MAX_MOBS = b.comment("Max simultaneous penalty mobs")
                .defineInRange("penaltyZoneMaxMobs", 8, 1, 32);
        PENALTY_DEBUFF_MINUTES = b.comment("Duration of the DEBUFF daily penalty")
                .defineInRange("penaltyDebuffMinutes", 10, 1, 120);

        // These defines have no builder comment, so they are written to the file without
        // description lines.
        DAILY_KILL_BASE = b.defineInRange("dailyKillBase", 10, 1, 10000);
        DAILY_KILL_PER_LEVEL = b.defineInRange("dailyKillPerLevel", 0.25, 0.0, 100.0);
        DAILY_KILL_CAP = b.defineInRange("dailyKillCap", 60, 1, 100000);
        // Here, "Blocks" labels only the travel base; the builder attaches a comment to the single
        // next define.
        DAILY_TRAVEL_BASE = b.comment("Blocks").defineInRange("dailyTravelBase", 1000, 1, 1000000);
        DAILY_TRAVEL_PER_LEVEL = b.defineInRange("dailyTravelPerLevel", 25.0, 0.0, 100000.0);
        DAILY_TRAVEL_CAP = b.defineInRange("dailyTravelCap", 10000, 1, 10000000);
        // Here, "Minutes alive without dying" describes only the survive base.
        DAILY_SURVIVE_BASE = b.comment("Minutes alive without dying").defineInRange("dailySurviveBase", 10, 1, 1440);
        DAILY_SURVIVE_PER_LEVEL = b.defineInRange("dailySurvivePerLevel", 0.1, 0.0, 100.0);
        DAILY_SURVIVE_CAP = b.defineInRange("dailySurviveCap", 30, 1, 1440);
        // The XP reward ranges allow 0, which gives no XP for the daily quest.
        DAILY_XP_BASE = b.defineInRange("dailyXpBase", 200, 0, 100_000_000);
        DAILY_XP_PER_LEVEL = b.defineInRange("dailyXpPerLevel", 40, 0, 100_000_000);
        DAILY_POINTS = b.comment("Bonus attribute points for the daily quest")
                .defineInRange("dailyPoints", 3, 0, 1000);
        DAILY_RANDOM_BOX = b.comment("Give a Random Box with the daily reward")
                .define("dailyRandomBox", true);
        b.pop();

        b.comment("Bosses").push("bosses");
        // The health and damage multipliers have a range floor of 0.1, so bosses can be weakened
        // but never reduced to zero.
        BOSS_HEALTH_MULTIPLIER = b.defineInRange("healthMultiplier", 2.0, 0.1, 100.0);
        BOSS_DAMAGE_MULTIPLIER = b.defineInRange("damageMultiplier", 1.5, 0.1, 100.0);
        ANT_KING_MAX_MINIONS = b.comment("Max simultaneous Ant King minions")
                .defineInRange("antKingMaxMinions", 4, 0, 16);
        ANT_KING_TOTAL_MINIONS = b.comment("Max minions one Ant King can summon in its lifetime")
                .defineInRange("antKingTotalMinions", 16, 0, 128);
        ANT_KING_LEVEL = b.comment("Level required to use the Ant Queen Pheromone (and unlock the Ant King secret quest)")
                .defineInRange("antKingLevel", 40, 1, 100000);
        ABYSSAL_MARSHAL_LEVEL = b.comment("Level required to use the Abyssal Sigil")
                .defineInRange("abyssalMarshalLevel", 80, 1, 100000);
        MARSHAL_REQUIRES_GENERALS = b.comment("The Abyssal Sigil requires owning the IGRIS and BERU shadows")
                .define("marshalRequiresGenerals", true);
        // The boss XP values are plain defines with no comment in the bosses section.
        RED_KNIGHT_XP = b.defineInRange("redKnightXp", 3000, 0, Integer.MAX_VALUE);
        ANT_KING_XP = b.defineInRange("antKingXp", 15000, 0, Integer.MAX_VALUE);
        ABYSSAL_MARSHAL_XP = b.defineInRange("abyssalMarshalXp", 60000, 0, Integer.MAX_VALUE);
        SUMMON_COOLDOWN_SECONDS = b.comment("Cooldown of the boss summoning items")
                .defineInRange("summonCooldownSeconds", 600, 0, 86400);
        // A distance from the boss's appearance point, bounded between 8 and 256.
        BOSS_LEASH_RANGE = b.comment("Bosses are pulled back when further than this from where they appeared")
                .defineInRange("leashRange", 40, 8, 256);
        b.pop();

        // Builds the spec once every section has been popped; defining after this point would not
        // be part of SPEC.
        SPEC = b.build();
    }

    /**
     * Only static members are used, so the constructor is private and no instance is ever created.
     */
    private ProgressionConfig() {}

    /** Reads a config value, falling back to the spec default while the config is not loaded. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // A RuntimeException from reading is treated the same as an unloaded spec, so callers
        // always receive a value.
        try {
            // Before load, this returns the value given in the define call, such as 1.55 for
            // xpCurveExponent.
            return SPEC.isLoaded() ? value.get() : value.getDefault();
        } catch (RuntimeException e) {
            // The fallback uses the same default as the unloaded branch, so callers never see an
            // exception from reading a value.
            return value.getDefault();
        }
    }
}
