/*
 * Declares the Arise necromancy settings as one NeoForge config spec: corpse rules and lifetimes,
 * extraction rules, the success chance model, boss limits, mana and XP costs, and the initial
 * shadow rank for each threat rank. The static initializer builds six sections (corpses, arise,
 * chance, bosses, costs, ranks) with one builder and then builds SPEC. Two helpers turn groups of
 * handles into ready values: extractionParams packs the chance model into an ExtractionParams
 * snapshot, and rankMapping fills an array indexed by ThreatRank ordinal. Both read the handles at
 * call time, so they reflect the config as loaded at that moment.
 */
package com.eldeza.config;

import com.eldeza.compatibility.ThreatRank;
import com.eldeza.necromancy.ExtractionParams;
import com.eldeza.shadow.ShadowRank;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All Arise/necromancy knobs: one place for corpse
 * lifetimes, the extraction chance curve, costs and initial ranks.
 */
public final class NecromancyConfig {

    /**
     * Built last in the static block; the handles read through it once the loader has loaded it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    // ===================================================================
    // Corpses — what leaves a body in the world
    // ===================================================================

    /** When true, only killers who have the Shadow Monarch class produce corpses. */
    public static final ModConfigSpec.BooleanValue CORPSES_REQUIRE_MONARCH;
    /** The general bosses leave corpses for any player killer (extraction itself still needs the class). */
    public static final ModConfigSpec.BooleanValue GENERAL_CORPSES_IGNORE_MONARCH;
    /** Whether corpses of creatures killed by other hunters can be extracted. */
    public static final ModConfigSpec.BooleanValue ALLOW_EXTRACTING_OTHERS_CORPSES;
    /** Allow extracting corpses whose entity type is no longer registered (mod missing). */
    public static final ModConfigSpec.BooleanValue ALLOW_UNKNOWN_TYPES;

    public static final ModConfigSpec.IntValue CORPSE_LIFETIME_SECONDS;
    public static final ModConfigSpec.IntValue BOSS_CORPSE_LIFETIME_SECONDS;
    public static final ModConfigSpec.IntValue MAX_CORPSES_PER_PLAYER;
    public static final ModConfigSpec.IntValue MAX_CORPSES_GLOBAL;

    // ===================================================================
    // Extraction rules
    // ===================================================================

    public static final ModConfigSpec.DoubleValue ARISE_RANGE;
    public static final ModConfigSpec.IntValue MAX_BATCH;
    public static final ModConfigSpec.IntValue MAX_ATTEMPTS;
    /** Length of the extraction cinematic, in ticks. */
    public static final ModConfigSpec.IntValue EXTRACTION_DURATION_TICKS;
    /** Ticks the success animation plays before the corpse disappears. */
    public static final ModConfigSpec.IntValue SUCCESS_DURATION_TICKS;
    /** Ticks the failure animation plays before the corpse can be retried. */
    public static final ModConfigSpec.IntValue FAIL_DURATION_TICKS;
    public static final ModConfigSpec.BooleanValue SUMMON_ON_EXTRACT;

    // ===================================================================
    // Success chance model (see ExtractionMath)
    // ===================================================================

    public static final ModConfigSpec.DoubleValue BASE_CHANCE;
    public static final ModConfigSpec.DoubleValue MIN_CHANCE;
    public static final ModConfigSpec.DoubleValue MAX_CHANCE;
    public static final ModConfigSpec.DoubleValue MIN_RATIO;
    public static final ModConfigSpec.DoubleValue FULL_RATIO;
    public static final ModConfigSpec.DoubleValue INT_WEIGHT;
    public static final ModConfigSpec.DoubleValue PER_WEIGHT;
    public static final ModConfigSpec.DoubleValue LEVEL_BONUS_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue LEVEL_BONUS_CAP;
    public static final ModConfigSpec.DoubleValue EASY_THRESHOLD;
    public static final ModConfigSpec.DoubleValue CHANCE_MULTIPLIER;

    // ===========================================================================
    // Boss extraction restrictions (named generals exempt)
    // ===========================================================================

    public static final ModConfigSpec.IntValue BOSS_MIN_LEVEL;
    public static final ModConfigSpec.DoubleValue BOSS_MIN_RATIO;
    public static final ModConfigSpec.DoubleValue BOSS_EXTRA_RESISTANCE;
    public static final ModConfigSpec.DoubleValue GENERAL_MIN_RATIO;

    // ===================================================================
    // Mana cost and System XP
    // ===================================================================

    public static final ModConfigSpec.DoubleValue MANA_BASE_COST;
    public static final ModConfigSpec.DoubleValue MANA_COST_PER_POWER;
    public static final ModConfigSpec.DoubleValue MANA_BOSS_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue XP_BASE;
    public static final ModConfigSpec.DoubleValue XP_PER_POWER;
    public static final ModConfigSpec.DoubleValue XP_BOSS_MULTIPLIER;

    // ===================================================================
    // Initial shadow rank per creature threat rank
    // ===================================================================

    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_E;
    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_D;
    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_C;
    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_B;
    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_A;
    public static final ModConfigSpec.EnumValue<ShadowRank> RANK_S;
    /** Extra ranks granted to shadows extracted from bosses. */
    public static final ModConfigSpec.IntValue BOSS_RANK_BONUS;
    public static final ModConfigSpec.EnumValue<ShadowRank> BOSS_RANK_CAP;

    static {
        // Each push below is matched by a pop before build, keeping the six sections flat under
        // the root.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        b.comment("Corpses left by creatures killed by a hunter").push("corpses");
        // Default true, per its description; the general bosses have their own flag next to it.
        CORPSES_REQUIRE_MONARCH = b.comment("Only players with the Shadow Monarch class produce corpses when they kill something.")
                .define("corpsesRequireMonarch", true);
        // The multi-line comment is passed as separate strings, one per comment line in the config
        // file.
        GENERAL_CORPSES_IGNORE_MONARCH = b.comment(
                "The general bosses (Red Knight, Ant King, Abyssal Marshal) always leave a corpse when killed by a player,",
                "even before the Monarch class is unlocked (extraction itself still requires the class).")
                .define("generalCorpsesIgnoreMonarch", true);
        ALLOW_EXTRACTING_OTHERS_CORPSES = b.comment("Allow extracting corpses of creatures killed by other players.")
                .define("allowExtractingOthersCorpses", false);
        // Per its description, false makes such corpses dissolve on an extraction attempt.
        ALLOW_UNKNOWN_TYPES = b.comment(
                "Allow extracting corpses whose original entity type is no longer registered (mod removed).",
                "If false such corpses dissolve when someone tries to extract them.")
                .define("allowUnknownTypes", false);
        CORPSE_LIFETIME_SECONDS = b.comment("Seconds a normal corpse stays before dissolving.")
                .defineInRange("corpseLifetimeSeconds", 60, 5, 3600);
        BOSS_CORPSE_LIFETIME_SECONDS = b.comment("Seconds a boss corpse stays before dissolving.")
                .defineInRange("bossCorpseLifetimeSeconds", 300, 5, 7200);
        // Defaults 30 per player and 200 server-wide; both descriptions name the oldest idle
        // corpse as the first removed.
        MAX_CORPSES_PER_PLAYER = b.comment("Maximum loaded corpses credited to one player; the oldest idle one is removed first.")
                .defineInRange("maxCorpsesPerPlayer", 30, 1, 500);
        MAX_CORPSES_GLOBAL = b.comment("Maximum loaded corpses on the server; the oldest idle one is removed first.")
                .defineInRange("maxCorpsesGlobal", 200, 1, 5000);
        b.pop();

        b.comment("The Arise extraction").push("arise");
        ARISE_RANGE = b.comment("Maximum distance (blocks) between the player and a corpse to extract it.")
                .defineInRange("ariseRange", 12.0, 1.0, 64.0);
        // Applies to the mass Arise that targets no corpse; range 1 to 100.
        MAX_BATCH = b.comment("Maximum corpses extracted at once by a mass Arise (no corpse targeted).")
                .defineInRange("maxBatch", 10, 1, 100);
        // With the default 3 a corpse allows three tries before it dissolves, as described.
        MAX_ATTEMPTS = b.comment("Extraction attempts per corpse; the corpse dissolves when they run out.")
                .defineInRange("maxAttempts", 3, 1, 20);
        // 40 ticks is two seconds at 20 ticks per second; the success and failure animations
        // default to 20 ticks, one second each.
        EXTRACTION_DURATION_TICKS = b.comment("Length of the extraction cinematic (ticks) before the result is revealed.")
                .defineInRange("extractionDurationTicks", 40, 5, 400);
        SUCCESS_DURATION_TICKS = b.comment("Ticks the success animation plays before the corpse disappears.")
                .defineInRange("successDurationTicks", 20, 1, 200);
        FAIL_DURATION_TICKS = b.comment("Ticks the failure animation plays before the corpse becomes extractable again.")
                .defineInRange("failDurationTicks", 20, 1, 200);
        SUMMON_ON_EXTRACT = b.comment("Summon the new shadow immediately at the corpse position (if the active limit allows).")
                .define("summonOnExtract", true);
        b.pop();

        // The formula in this section comment is the one the chance keys below feed. A worked case
        // with the defaults: a level 11 hunter whose ratio is at or above fullRatio 1.6 against a
        // creature with no resistance gets a level bonus of min(10 × 0.002, 0.10) = 0.02, so (0.85
        // × 1 × 1 + 0.02) × 1.0 = 0.87, clamped down to maxChance 0.85.
        b.comment(
                "Extraction chance model (see ExtractionMath):",
                "necroPower = hunterPower * (1 + INT*intWeight + PER*perWeight); ratio = necroPower / creaturePower;",
                "chance = clamp((baseChance * smoothstep(ratio, minRatio, fullRatio) * (1 - resistance) + levelBonus) * chanceMultiplier, minChance, maxChance)")
                .push("chance");
        // Its default 0.85 equals maxChance, so with the default multiplier the curve's top
        // already meets the clamp and only the level bonus can push past it before clamping.
        BASE_CHANCE = b.comment("Chance reached when the hunter vastly outclasses the creature (before resistance).")
                .defineInRange("baseChance", 0.85, 0.0, 1.0);
        MIN_CHANCE = b.comment("Lowest chance of any allowed attempt.").defineInRange("minChance", 0.05, 0.0, 1.0);
        // Ranges for minChance and maxChance are checked separately, so the config can hold a
        // minimum above the maximum.
        MAX_CHANCE = b.comment("Highest possible chance.").defineInRange("maxChance", 0.85, 0.0, 1.0);
        // Floor 0.2; the general bosses use their own minimum ratio, which defaults to the same
        // 0.2.
        MIN_RATIO = b.comment("Power ratio below which extraction is impossible (the hunter must grow stronger).")
                .defineInRange("minRatio", 0.2, 0.0, 100.0);
        FULL_RATIO = b.comment("Power ratio at which the chance curve reaches its maximum.")
                .defineInRange("fullRatio", 1.6, 0.01, 100.0);
        INT_WEIGHT = b.comment("Necromantic power bonus per Intelligence point (0.01 = +1%).")
                .defineInRange("intWeight", 0.01, 0.0, 1.0);
        PER_WEIGHT = b.comment("Necromantic power bonus per Perception point.")
                .defineInRange("perWeight", 0.005, 0.0, 1.0);
        // At 0.002 per level above 1, the 0.10 cap is reached at level 51 (50 levels × 0.002).
        LEVEL_BONUS_PER_LEVEL = b.comment("Flat chance bonus per hunter level above 1.")
                .defineInRange("levelBonusPerLevel", 0.002, 0.0, 1.0);
        LEVEL_BONUS_CAP = b.comment("Maximum flat level bonus.").defineInRange("levelBonusCap", 0.10, 0.0, 1.0);
        // Only a display threshold by its description; default 0.60.
        EASY_THRESHOLD = b.comment("Chance at or above which an extraction is shown as 'easy'.")
                .defineInRange("easyThreshold", 0.60, 0.0, 1.0);
        // Range 0 to 10; 0 turns every chance into 0 before the clamp, which then raises it to
        // minChance.
        CHANCE_MULTIPLIER = b.comment("Global multiplier applied to every extraction chance.")
                .defineInRange("chanceMultiplier", 1.0, 0.0, 10.0);
        b.pop();

        b.comment("Boss corpses").push("bosses");
        BOSS_MIN_LEVEL = b.comment("Minimum hunter level to extract a boss (named generals are exempt).")
                .defineInRange("bossMinLevel", 25, 0, 100000);
        BOSS_MIN_RATIO = b.comment("Minimum power ratio to extract a boss.").defineInRange("bossMinRatio", 0.5, 0.0, 100.0);
        // Range 0 to 1; per the chance formula, resistance scales the curve by (1 − resistance),
        // so the default 0.45 keeps 55 percent of a boss's chance before the level bonus.
        BOSS_EXTRA_RESISTANCE = b.comment("Extra extraction resistance of bosses (0..1, stacks with the creature's own resistance).")
                .defineInRange("bossExtraResistance", 0.45, 0.0, 1.0);
        GENERAL_MIN_RATIO = b.comment("Minimum power ratio to extract a named general (Igris, Beru, Bellion).")
                .defineInRange("generalMinRatio", 0.2, 0.0, 100.0);
        b.pop();

        b.comment("Mana cost and System XP of extractions").push("costs");
        // As the descriptions read, a creature of power 40 would cost 20 + 0.5 × 40 = 40 mana and
        // a boss of that power twice that, 80; XP follows the same shape with 5 + 0.5 × 40 = 25,
        // doubled for bosses.
        MANA_BASE_COST = b.comment("Base mana cost of one extraction attempt.")
                .defineInRange("manaBaseCost", 20.0, 0.0, 1_000_000.0);
        MANA_COST_PER_POWER = b.comment("Additional mana per point of creature power.")
                .defineInRange("manaCostPerPower", 0.5, 0.0, 10_000.0);
        MANA_BOSS_MULTIPLIER = b.comment("Mana cost multiplier for boss corpses.")
                .defineInRange("manaBossMultiplier", 2.0, 0.0, 100.0);
        XP_BASE = b.comment("System XP granted per successful extraction.")
                .defineInRange("xpBase", 5.0, 0.0, 1_000_000.0);
        XP_PER_POWER = b.comment("Additional System XP per point of creature power.")
                .defineInRange("xpPerPower", 0.5, 0.0, 10_000.0);
        XP_BOSS_MULTIPLIER = b.comment("System XP multiplier for boss extractions.")
                .defineInRange("xpBossMultiplier", 2.0, 0.0, 100.0);
        b.pop();

        b.comment("Initial rank of new shadows by the creature's threat rank").push("ranks");
        // Enum entries have no comment string and accept only ShadowRank constant names; defaults
        // rise from SOLDIER at E to COMMANDER at S.
        RANK_E = b.defineEnum("initialRankE", ShadowRank.SOLDIER);
        RANK_D = b.defineEnum("initialRankD", ShadowRank.SOLDIER);
        RANK_C = b.defineEnum("initialRankC", ShadowRank.ELITE);
        RANK_B = b.defineEnum("initialRankB", ShadowRank.KNIGHT);
        RANK_A = b.defineEnum("initialRankA", ShadowRank.ELITE_KNIGHT);
        RANK_S = b.defineEnum("initialRankS", ShadowRank.COMMANDER);
        BOSS_RANK_BONUS = b.comment("Extra ranks granted to shadows extracted from bosses.")
                .defineInRange("bossRankBonus", 1, 0, 8);
        // Range of the bonus is 0 to 8 ranks; this cap defaults to GENERAL.
        BOSS_RANK_CAP = b.comment("The boss rank bonus never raises a shadow above this rank (generals have fixed ranks).")
                .defineEnum("bossRankCap", ShadowRank.GENERAL);
        b.pop();

        // Built after every section is popped; reading the handles before the loader loads it has
        // no fallback here, unlike DungeonConfig.get.
        SPEC = b.build();
    }

    private NecromancyConfig() {
    }

    /** Snapshot of the chance model parameters. */
    public static ExtractionParams extractionParams() {
        // Arguments are positional, so their order must match the ExtractionParams constructor;
        // each get reads the current value, making the result a snapshot that later config reloads
        // do not change.
        return new ExtractionParams(
                BASE_CHANCE.get(), MIN_CHANCE.get(), MAX_CHANCE.get(),
                MIN_RATIO.get(), FULL_RATIO.get(),
                INT_WEIGHT.get(), PER_WEIGHT.get(),
                LEVEL_BONUS_PER_LEVEL.get(), LEVEL_BONUS_CAP.get(),
                EASY_THRESHOLD.get(),
                BOSS_EXTRA_RESISTANCE.get(), BOSS_MIN_RATIO.get(), BOSS_MIN_LEVEL.get(),
                GENERAL_MIN_RATIO.get(),
                CHANCE_MULTIPLIER.get());
    }

    /** Threat rank to initial shadow rank mapping (indexed by ThreatRank ordinal). */
    public static ShadowRank[] rankMapping() {
        // Sized from ThreatRank.values(), so the array always spans every constant; a fresh array
        // is built per call, so callers may change it freely. A constant other than the six
        // assigned below keeps a null slot.
        ShadowRank[] m = new ShadowRank[ThreatRank.values().length];
        // Each slot is addressed by ordinal rather than a fixed index, so reordering ThreatRank
        // constants still lands each rank in its own slot.
        m[ThreatRank.E.ordinal()] = RANK_E.get();
        m[ThreatRank.D.ordinal()] = RANK_D.get();
        m[ThreatRank.C.ordinal()] = RANK_C.get();
        m[ThreatRank.B.ordinal()] = RANK_B.get();
        m[ThreatRank.A.ordinal()] = RANK_A.get();
        m[ThreatRank.S.ordinal()] = RANK_S.get();
        return m;
    }
}
