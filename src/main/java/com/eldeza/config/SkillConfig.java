/*
 * Builds one ModConfigSpec for skill tuning inside a static initializer, in a fixed order of
 * sections: general INT efficiency, mana regeneration, PvP, then a "skills" table holding one
 * sub-table per skill. Each skill's common keys go into an Entry that is stored in an EnumMap
 * keyed by SkillId, and entry() is the only way to read that map. Fields declared with an
 * initializer before the static block (ENTRIES) are set up first by Java's textual order, so the
 * puts inside the block always find a live map. SPEC is assigned last, so all handles above belong
 * to that built spec.
 */
package com.eldeza.config;

import com.eldeza.skill.SkillId;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunable gameplay values. Every skill can be disabled, re-tuned or have its unlock
 * level changed here.
 */
public final class SkillConfig {
    /**
     * Built at the very end of the static block, once every define call and push/pop pair has run,
     * so it covers each handle declared in this class.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Defaults to 1, and the range 1 to Integer.MAX_VALUE rejects zero and negative values.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    // ---- General ----
    public static final ModConfigSpec.IntValue INT_EFFICIENCY_BASELINE;
    /**
     * Together with the baseline and cap, this reads as the spec comments state: reduction = (INT
     * - baseline) * perPoint, capped. With defaults, INT 110 gives 100 * 0.002 = 0.2, and INT 310
     * gives 0.6, which the cap lowers to 0.4.
     */
    public static final ModConfigSpec.DoubleValue INT_EFFICIENCY_PER_POINT;
    public static final ModConfigSpec.DoubleValue INT_EFFICIENCY_CAP;
    public static final ModConfigSpec.BooleanValue SCALE_COOLDOWN_WITH_INT;
    public static final ModConfigSpec.IntValue DELEGATE_ANTI_SPAM_TICKS;

    // ---- Mana regeneration ----
    public static final ModConfigSpec.BooleanValue REGEN_ENABLED;
    public static final ModConfigSpec.DoubleValue REGEN_BASE_PER_SECOND;
    public static final ModConfigSpec.DoubleValue REGEN_PER_INT;
    public static final ModConfigSpec.DoubleValue REGEN_PERCENT_OF_MAX;
    public static final ModConfigSpec.IntValue COMBAT_SECONDS;
    public static final ModConfigSpec.DoubleValue COMBAT_REGEN_MULTIPLIER;

    // ---- PvP ----
    public static final ModConfigSpec.BooleanValue ALLOW_PVP;

    // ---- Per-skill entries (unlock + cost + enabled + cooldown + pvp multiplier) ----
    private static final Map<SkillId, Entry> ENTRIES = new EnumMap<>(SkillId.class);

    /**
     * Groups the handles shared by every skill. For skills built by delegated() the manaCost,
     * cooldownSeconds and pvpMultiplier handles are null, so callers must check them before
     * calling get(). The constructor is package-private, so only code in this package can build
     * one.
     */
    public static final class Entry {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.IntValue unlockLevel;
        public final ModConfigSpec.DoubleValue manaCost;
        public final ModConfigSpec.DoubleValue cooldownSeconds;
        public final ModConfigSpec.DoubleValue pvpMultiplier;

        Entry(ModConfigSpec.BooleanValue enabled, ModConfigSpec.IntValue unlockLevel,
              ModConfigSpec.DoubleValue manaCost, ModConfigSpec.DoubleValue cooldownSeconds,
              ModConfigSpec.DoubleValue pvpMultiplier) {
            this.enabled = enabled;
            this.unlockLevel = unlockLevel;
            this.manaCost = manaCost;
            this.cooldownSeconds = cooldownSeconds;
            this.pvpMultiplier = pvpMultiplier;
        }
    }

    // ---- Shadow Exchange ----
    public static final ModConfigSpec.DoubleValue EXCHANGE_AIM_CONE_DEGREES;

    // ---- Monarch's Domain ----
    public static final ModConfigSpec.IntValue DOMAIN_DURATION_SECONDS;
    /** Never below 9 (an 18 x 18 circle). */
    public static final ModConfigSpec.DoubleValue DOMAIN_RADIUS;
    /**
     * The spec comment says a value of 0.5 means +50% to health, damage, armor and speed of
     * summoned shadows inside the domain.
     */
    public static final ModConfigSpec.DoubleValue DOMAIN_STAT_BONUS;
    /** Mana drained every second while possessing a shadow. */
    public static final ModConfigSpec.DoubleValue POSSESSION_MANA_PER_SECOND;

    /**
     * The spec comments describe this as extra blocks per INT point above the efficiency baseline,
     * with maxRadius as the cap. With defaults, INT 110 gives 12 + 100 * 0.05 = 17 blocks, which
     * stays under 32.
     */
    public static final ModConfigSpec.DoubleValue DOMAIN_RADIUS_PER_INT;
    public static final ModConfigSpec.DoubleValue DOMAIN_MAX_RADIUS;
    public static final ModConfigSpec.BooleanValue DOMAIN_SLOW_HOSTILES;
    public static final ModConfigSpec.IntValue DOMAIN_SLOW_AMPLIFIER;
    public static final ModConfigSpec.BooleanValue DOMAIN_AFFECT_PLAYERS;
    public static final ModConfigSpec.BooleanValue DOMAIN_PARTICLES;

    // ---- Telekinesis ----
    public static final ModConfigSpec.DoubleValue TK_RANGE;
    /**
     * Stored through defineEnum, so the config file holds the constant's name and only names of
     * TelekinesisMode constants are accepted.
     */
    public static final ModConfigSpec.EnumValue<TelekinesisMode> TK_MODE;
    public static final ModConfigSpec.DoubleValue TK_BASE_FORCE;
    public static final ModConfigSpec.DoubleValue TK_FORCE_PER_INT;
    public static final ModConfigSpec.DoubleValue TK_MAX_FORCE;
    public static final ModConfigSpec.IntValue TK_LIFT_TICKS;
    public static final ModConfigSpec.DoubleValue TK_SLAM_DAMAGE;
    public static final ModConfigSpec.DoubleValue TK_SLAM_DAMAGE_PER_INT;
    public static final ModConfigSpec.DoubleValue TK_BOSS_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue TK_BOSS_HEALTH_THRESHOLD;

    /**
     * Selects how Telekinesis moves its target. The config file refers to these constants by name,
     * so renaming one changes which file values are accepted.
     */
    public enum TelekinesisMode {
        /** Hold sneak while casting to pull instead of launch. */
        SNEAK_TO_PULL,
        /** Always lift & slam. */
        ALWAYS_LAUNCH,
        /** Always pull toward you. */
        ALWAYS_PULL
    }

    // ---- Stealth ----
    public static final ModConfigSpec.IntValue STEALTH_DURATION_SECONDS;
    /**
     * According to the spec comments, the radius is reduced by a set amount for each PER point
     * above 10, and STEALTH_MIN_DETECTION_RADIUS is its lower bound.
     */
    public static final ModConfigSpec.DoubleValue STEALTH_DETECTION_RADIUS;
    public static final ModConfigSpec.DoubleValue STEALTH_DETECTION_REDUCTION_PER_PERCEPTION;
    public static final ModConfigSpec.DoubleValue STEALTH_MIN_DETECTION_RADIUS;
    public static final ModConfigSpec.BooleanValue STEALTH_BREAK_ON_ATTACK;
    public static final ModConfigSpec.BooleanValue STEALTH_BREAK_ON_SKILL;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b.comment("Internal config format version").defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        b.comment("General skill settings").push("general");
        INT_EFFICIENCY_BASELINE = b.comment("INT value at which no efficiency bonus applies")
                .defineInRange("intEfficiencyBaseline", 10, 0, 100000);
        INT_EFFICIENCY_PER_POINT = b.comment("Fraction of mana cost (and cooldown) removed per INT point above the baseline (0.002 = 0.2%)")
                .defineInRange("intEfficiencyPerPoint", 0.002, 0.0, 1.0);
        INT_EFFICIENCY_CAP = b.comment("Maximum total reduction from INT efficiency (0.4 = 40%)")
                .defineInRange("intEfficiencyCap", 0.40, 0.0, 0.95);
        SCALE_COOLDOWN_WITH_INT = b.comment("Whether INT efficiency also shortens cooldowns")
                .define("scaleCooldownWithInt", true);
        DELEGATE_ANTI_SPAM_TICKS = b.comment("Minimum ticks between two uses of Arise/Summon/Recall (anti packet spam only)")
                .defineInRange("delegateAntiSpamTicks", 10, 0, 200);
        b.pop();

        // Worked example of the documented formula with defaults, maxMana 1000 and INT 20: 1 +
        // 1000 * (0.01 + 20 * 0.0003) = 1 + 16 = 17 mana per second, and 17 * 0.25 = 4.25 while in
        // combat.
        b.comment("Mana regeneration (applies to every player). Per second: (base + maxMana * (percentOfMax + INT * percentPerInt)) * combatMultiplier")
                .push("manaRegen");
        REGEN_ENABLED = b.comment("Enable passive mana regeneration").define("enabled", true);
        REGEN_BASE_PER_SECOND = b.comment("Flat mana regenerated per second")
                .defineInRange("baseRegenPerSecond", 1.0, 0.0, 100000.0);
        REGEN_PER_INT = b.comment("Additional fraction of max mana per second per INT point (0.0003 = 0.03%)")
                .defineInRange("regenPercentPerInt", 0.0003, 0.0, 1.0);
        REGEN_PERCENT_OF_MAX = b.comment("Additional fraction of max mana per second (0.01 = 1%)")
                .defineInRange("regenPercentOfMax", 0.01, 0.0, 1.0);
        COMBAT_SECONDS = b.comment("A player is 'in combat' for this many seconds after being hurt by an entity or damaging one")
                .defineInRange("combatSeconds", 5, 0, 600);
        COMBAT_REGEN_MULTIPLIER = b.comment("Regeneration multiplier while in combat (0 = no regen in combat)")
                .defineInRange("combatRegenMultiplier", 0.25, 0.0, 1.0);
        b.pop();

        b.comment("PvP").push("pvp");
        ALLOW_PVP = b.comment("Allow offensive skills (Telekinesis, Domain slow) to affect other players. "
                        + "The server pvp setting and teams are also respected.")
                .define("allowPvp", true);
        b.pop();

        b.comment("Per-skill settings").push("skills");

        // These three skills go through delegated(), which pushes and pops its own table and only
        // defines enabled and unlockLevel. Their cost and cooldown are charged elsewhere, as its
        // comment says.
        ENTRIES.put(SkillId.ARISE, delegated(b, SkillId.ARISE, 1));
        ENTRIES.put(SkillId.SUMMON, delegated(b, SkillId.SUMMON, 1));
        ENTRIES.put(SkillId.RECALL, delegated(b, SkillId.RECALL, 1));

        // full() does not push, so the caller opens the skill's table first. That lets
        // skill-specific keys be added to the same table before the matching pop.
        b.comment("Shadow Exchange: swap positions with one of your shadows").push(SkillId.SHADOW_EXCHANGE.id());
        // The positional arguments are unlock level, mana cost, cooldown seconds and pvp
        // multiplier. Here that means level 30, 40 mana, 20 seconds and a full effect on players.
        ENTRIES.put(SkillId.SHADOW_EXCHANGE, full(b, SkillId.SHADOW_EXCHANGE, 30, 40.0, 20.0, 1.0));
        EXCHANGE_AIM_CONE_DEGREES = b
                .comment("Without an explicit target: the shadow closest to the crosshair inside this cone is chosen, otherwise the farthest one")
                .defineInRange("aimConeDegrees", 20.0, 1.0, 180.0);
        b.pop();

        b.comment("Monarch's Domain: aura around the caster buffing your shadows and slowing enemies").push(SkillId.MONARCH_DOMAIN.id());
        // Defaults: level 60, 150 mana, 120-second cooldown, and half magnitude against players.
        ENTRIES.put(SkillId.MONARCH_DOMAIN, full(b, SkillId.MONARCH_DOMAIN, 60, 150.0, 120.0, 0.5));
        DOMAIN_DURATION_SECONDS = b.comment("Duration in seconds").defineInRange("durationSeconds", 20, 1, 3600);
        // The range allows values down to 1.0 even though the comment says the radius is never
        // below 9.
        DOMAIN_RADIUS = b.comment("Base radius in blocks (never below 9 = an 18 x 18 circle)")
                .defineInRange("radius", 12.0, 1.0, 128.0);
        DOMAIN_STAT_BONUS = b.comment("Stat bonus of every summoned shadow inside the domain (0.5 = +50% health, damage, armor and speed)")
                .defineInRange("statBonus", 0.5, 0.0, 10.0);
        DOMAIN_RADIUS_PER_INT = b.comment("Extra radius per INT point above the efficiency baseline")
                .defineInRange("radiusPerInt", 0.05, 0.0, 10.0);
        DOMAIN_MAX_RADIUS = b.comment("Maximum radius").defineInRange("maxRadius", 32.0, 1.0, 128.0);
        DOMAIN_SLOW_HOSTILES = b.comment("Slow hostile mobs inside the domain").define("slowHostiles", true);
        DOMAIN_SLOW_AMPLIFIER = b.comment("Slowness amplifier for hostiles").defineInRange("slowAmplifier", 1, 0, 9);
        DOMAIN_AFFECT_PLAYERS = b.comment("Also slow other players (needs pvp.allowPvp; amplifier scaled by pvpMultiplier)")
                .define("affectPlayers", false);
        DOMAIN_PARTICLES = b.comment("Spawn periodic boundary particles").define("particles", true);
        b.pop();

        b.comment("Telekinesis (Ruler's Authority): lift-and-slam or pull a target").push(SkillId.TELEKINESIS.id());
        ENTRIES.put(SkillId.TELEKINESIS, full(b, SkillId.TELEKINESIS, 45, 35.0, 8.0, 0.5));
        TK_RANGE = b.comment("Maximum target distance (line of sight required)")
                .defineInRange("range", 24.0, 2.0, 128.0);
        TK_MODE = b.comment("SNEAK_TO_PULL: sneaking pulls, otherwise lift & slam away; ALWAYS_LAUNCH; ALWAYS_PULL")
                .defineEnum("mode", TelekinesisMode.SNEAK_TO_PULL);
        TK_BASE_FORCE = b.comment("Base force (velocity in blocks/tick)").defineInRange("baseForce", 1.2, 0.0, 10.0);
        TK_FORCE_PER_INT = b.comment("Extra force per INT point above the efficiency baseline")
                .defineInRange("forcePerInt", 0.02, 0.0, 1.0);
        TK_MAX_FORCE = b.comment("Force cap").defineInRange("maxForce", 4.0, 0.0, 20.0);
        TK_LIFT_TICKS = b.comment("Ticks between the lift and the slam").defineInRange("liftTicks", 10, 1, 100);
        TK_SLAM_DAMAGE = b.comment("Damage dealt on slam").defineInRange("slamDamage", 4.0, 0.0, 1000.0);
        TK_SLAM_DAMAGE_PER_INT = b.comment("Extra slam damage per INT point above the efficiency baseline")
                .defineInRange("slamDamagePerInt", 0.1, 0.0, 100.0);
        // A value of 0 zeroes force and damage against bosses, which the comment describes as
        // immunity. An entity counts as a boss either by the c:bosses tag or by max health at or
        // above TK_BOSS_HEALTH_THRESHOLD.
        TK_BOSS_MULTIPLIER = b.comment("Force/damage multiplier against bosses (c:bosses tag or max health >= bossHealthThreshold). 0 = bosses are immune")
                .defineInRange("bossMultiplier", 0.15, 0.0, 1.0);
        TK_BOSS_HEALTH_THRESHOLD = b.comment("Entities with at least this max health count as bosses")
                .defineInRange("bossHealthThreshold", 150.0, 1.0, 1_000_000.0);
        b.pop();

        b.comment("Shadow Chest: opens your personal 16 x 120 storage. Unlocked by level only (no Monarch class needed)")
                .push(SkillId.SHADOW_CHEST.id());
        // Cost and cooldown default to 0, so this skill is gated only by its enabled flag and
        // unlock level.
        ENTRIES.put(SkillId.SHADOW_CHEST, full(b, SkillId.SHADOW_CHEST, 10, 0.0, 0.0, 1.0));
        b.pop();

        b.comment("Shadow Possession: drive one of your summoned shadows (aim at it); your body stays behind, vulnerable. Use again to release")
                .push(SkillId.POSSESSION.id());
        // The activation cost defaults to 0. The running price is POSSESSION_MANA_PER_SECOND
        // below, and a 5-second cooldown limits toggling.
        ENTRIES.put(SkillId.POSSESSION, full(b, SkillId.POSSESSION, 45, 0.0, 5.0, 1.0));
        POSSESSION_MANA_PER_SECOND = b
                .comment("Mana drained every second while possessing (the possession ends when you can't pay)")
                .defineInRange("manaPerSecond", 150.0, 0.0, 1_000_000.0);
        b.pop();

        b.comment("Stealth: invisibility; mobs cannot target you unless very close").push(SkillId.STEALTH.id());
        ENTRIES.put(SkillId.STEALTH, full(b, SkillId.STEALTH, 35, 60.0, 60.0, 1.0));
        STEALTH_DURATION_SECONDS = b.comment("Duration in seconds").defineInRange("durationSeconds", 15, 1, 3600);
        STEALTH_DETECTION_RADIUS = b.comment("Mobs closer than this still detect you")
                .defineInRange("detectionRadius", 2.0, 0.0, 64.0);
        STEALTH_DETECTION_REDUCTION_PER_PERCEPTION = b
                .comment("Detection radius reduction per PER point above 10")
                .defineInRange("detectionReductionPerPerception", 0.01, 0.0, 1.0);
        STEALTH_MIN_DETECTION_RADIUS = b.comment("Lower bound of the detection radius")
                .defineInRange("minDetectionRadius", 0.5, 0.0, 64.0);
        STEALTH_BREAK_ON_ATTACK = b.comment("Stealth ends when you attack or damage something")
                .define("breakOnAttack", true);
        STEALTH_BREAK_ON_SKILL = b.comment("Stealth ends when you use another skill")
                .define("breakOnSkill", true);
        b.pop();

        b.pop();
        SPEC = b.build();
    }

    /**
     * Returns the Entry stored by the static block, or null from EnumMap.get for any SkillId that
     * had no put above.
     */
    public static Entry entry(SkillId skill) {
        return ENTRIES.get(skill);
    }

    /**
     * Gives a skill a complete table of its own: it pushes skill.id(), defines only enabled and
     * unlockLevel, then pops. The result has null handles for cost, cooldown and pvp multiplier.
     */
    private static Entry delegated(ModConfigSpec.Builder b, SkillId skill, int unlock) {
        b.comment("Skill '" + skill.id() + "'. Mana cost and cooldown are charged by the module that implements it "
                + "(necromancy / army), not here.").push(skill.id());
        ModConfigSpec.BooleanValue enabled = b.comment("Enable this skill").define("enabled", true);
        // Named unlock_ so it does not clash with the int parameter unlock, which only supplies
        // the default value.
        ModConfigSpec.IntValue unlock_ = b.comment("Hunter level required to unlock this skill (the Monarch class is always required)")
                .defineInRange("unlockLevel", unlock, 1, 10000);
        b.pop();
        return new Entry(enabled, unlock_, null, null, null);
    }

    /**
     * Defines the five common keys in whatever table is currently open, with no push or pop of its
     * own. The caller must push the skill's table first; otherwise the keys would sit directly
     * under "skills", and two skills would share the same key paths.
     */
    private static Entry full(ModConfigSpec.Builder b, SkillId skill, int unlock, double cost, double cooldown, double pvp) {
        ModConfigSpec.BooleanValue enabled = b.comment("Enable this skill").define("enabled", true);
        ModConfigSpec.IntValue unlock_ = b.comment("Hunter level required to unlock this skill (the Monarch class is always required)")
                .defineInRange("unlockLevel", unlock, 1, 10000);
        ModConfigSpec.DoubleValue cost_ = b.comment("Base mana cost (reduced by INT efficiency)")
                .defineInRange("manaCost", cost, 0.0, 1_000_000.0);
        ModConfigSpec.DoubleValue cd_ = b.comment("Base cooldown in seconds (reduced by INT efficiency if scaleCooldownWithInt)")
                .defineInRange("cooldownSeconds", cooldown, 0.0, 86400.0);
        ModConfigSpec.DoubleValue pvp_ = b
                .comment("Multiplier applied to this skill's magnitude when it affects other players (0 = no effect on players)")
                .defineInRange("pvpMultiplier", pvp, 0.0, 10.0);
        return new Entry(enabled, unlock_, cost_, cd_, pvp_);
    }

    /**
     * Private, so the class only holds static config state and is never instantiated.
     */
    private SkillConfig() {
    }
}
