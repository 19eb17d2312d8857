/*
 * Declares a NeoForge configuration spec and exposes each option as a static handle. A static
 * initializer defines every option on one builder, grouping them into the sections npc, gold,
 * store, spawning and quests, plus one root-level version key. Each section is opened with push
 * and closed with pop, so its keys are nested under the section name. The spec is built only after
 * every option is defined, and all fields are assigned once in that block. The class holds no
 * instance state and cannot be instantiated.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class NpcConfig {

    /**
     * Assigned last in the static block, after every option below has been defined on the builder
     * it comes from.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Defined before any push, so it sits at the root of the config rather than inside a section.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    public static final ModConfigSpec.BooleanValue INVULNERABLE;
    /**
     * Accepted range is 2.0 to 32.0 blocks, with a default of 6.0.
     */
    public static final ModConfigSpec.DoubleValue INTERACT_DISTANCE;

    /**
     * A double, unlike the other gold entries, which are integers; the default is 0.1 and the
     * range is 0.0 to 100.0.
     */
    public static final ModConfigSpec.DoubleValue GOLD_PER_KILL_HP;
    public static final ModConfigSpec.IntValue GOLD_KILL_MIN;
    public static final ModConfigSpec.IntValue GOLD_DUNGEON_CLEAR;
    public static final ModConfigSpec.IntValue GOLD_QUEST_DAILY;
    public static final ModConfigSpec.IntValue GOLD_QUEST_MAIN;
    public static final ModConfigSpec.IntValue GOLD_QUEST_SECRET;

    public static final ModConfigSpec.IntValue PRICE_HEALING;
    public static final ModConfigSpec.IntValue PRICE_MANA;
    public static final ModConfigSpec.IntValue PRICE_KASAKA_KEY;
    public static final ModConfigSpec.IntValue PRICE_DEMON_CASTLE_KEY;
    public static final ModConfigSpec.DoubleValue MANA_POTION_RESTORE;

    public static final ModConfigSpec.BooleanValue VILLAGE_OFFICERS;
    public static final ModConfigSpec.DoubleValue VILLAGE_SPAWN_CHANCE;
    public static final ModConfigSpec.IntValue SPAWN_CHECK_SECONDS;
    public static final ModConfigSpec.BooleanValue GATE_NPCS;

    public static final ModConfigSpec.IntValue DAILY_GATES_BASE;
    public static final ModConfigSpec.IntValue DAILY_GATES_CAP;

    static {
        // A single builder is used for the whole spec; each push below must be matched by a pop
        // before the next section opens.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        // Keys defined until the matching pop are nested under this name, as in npc.invulnerable.
        b.push("npc");
        INVULNERABLE = b.comment("NPCs ignore all damage except /kill (players cannot hurt Association staff)")
                .define("invulnerable", true);
        INTERACT_DISTANCE = b.comment("Max distance (blocks) for dialog/store actions, validated on the server")
                .defineInRange("interactDistance", 6.0, 2.0, 32.0);
        b.pop();

        b.push("gold");
        GOLD_PER_KILL_HP = b.comment("Gold for killing a hostile mob, per point of its max health (0 disables kill gold)")
                .defineInRange("perKillHealth", 0.1, 0.0, 100.0);
        GOLD_KILL_MIN = b.comment("Minimum gold per hostile kill when kill gold is enabled")
                .defineInRange("killMin", 1, 0, 1_000_000);
        GOLD_DUNGEON_CLEAR = b.comment("Gold for killing a dungeon boss, multiplied by (rank index + 1), x2 for red gates")
                .defineInRange("dungeonClear", 300, 0, 100_000_000);
        GOLD_QUEST_DAILY = b.comment("Gold when a daily quest is claimed")
                .defineInRange("questDaily", 100, 0, 100_000_000);
        GOLD_QUEST_MAIN = b.comment("Gold when a main quest is claimed (dungeon quests use their own amounts)")
                .defineInRange("questMain", 200, 0, 100_000_000);
        GOLD_QUEST_SECRET = b.comment("Gold when a secret quest is claimed")
                .defineInRange("questSecret", 500, 0, 100_000_000);
        b.pop();

        b.push("store");
        // These four prices carry no comment text and accept any value from 0 up to
        // Integer.MAX_VALUE.
        PRICE_HEALING = b.defineInRange("priceHealingPotion", 100, 0, Integer.MAX_VALUE);
        PRICE_MANA = b.defineInRange("priceManaPotion", 150, 0, Integer.MAX_VALUE);
        PRICE_KASAKA_KEY = b.defineInRange("priceKasakaKey", 2000, 0, Integer.MAX_VALUE);
        PRICE_DEMON_CASTLE_KEY = b.defineInRange("priceDemonCastleKey", 10000, 0, Integer.MAX_VALUE);
        // Bounded to 0.0 through 1.0, so the value is a fraction, not a mana amount.
        MANA_POTION_RESTORE = b.comment("Fraction of max mana restored by a mana potion")
                .defineInRange("manaPotionRestore", 0.5, 0.0, 1.0);
        b.pop();

        b.push("spawning");
        VILLAGE_OFFICERS = b.comment("Association officers occasionally set up in villages")
                .define("villageOfficers", true);
        VILLAGE_SPAWN_CHANCE = b.comment("Chance per check while a player is in a village with no officer nearby")
                .defineInRange("villageChance", 0.02, 0.0, 1.0);
        // The lower bound of 5 keeps the interval from reaching zero, and the upper bound of 3600
        // caps it at one hour.
        SPAWN_CHECK_SECONDS = b.comment("Seconds between spawn checks per player")
                .defineInRange("checkSeconds", 60, 5, 3600);
        GATE_NPCS = b.comment("Hunters gather near reported gates; an officer waits at a player's first gate")
                .define("gateNpcs", true);
        b.pop();

        b.push("quests");
        DAILY_GATES_BASE = b.comment("Daily 'close gates' target at level 1 (+1 every 30 levels)")
                .defineInRange("dailyGatesBase", 1, 1, 100);
        // Each range is checked on its own, so nothing in the spec requires the cap to be at least
        // the base.
        DAILY_GATES_CAP = b.defineInRange("dailyGatesCap", 3, 1, 100);
        b.pop();

        // Called only after all sections are popped, so every option defined above is part of the
        // built spec.
        SPEC = b.build();
    }

    /**
     * A private constructor blocks instances, so the options are reached only through the static
     * fields.
     */
    private NpcConfig() {}
}
