/*
 * Builds the fixed table of quest definitions once, in a static initializer that runs on first use
 * of the class, and serves lookups by id or the whole table in registration order. Two helpers,
 * dungeon and main, fill in the fields shared by their quest families. Every definition goes
 * through register, which refuses a repeated id. Level-dependent targets, rewards and minimum
 * levels are lambdas or suppliers, so ProgressionConfig and NpcConfig are read each time they are
 * evaluated rather than fixed at load time. Prerequisite ids link the main quests and the dungeon
 * quests into two separate chains.
 */
package com.eldeza.quest;

import com.eldeza.config.NpcConfig;
import com.eldeza.config.ProgressionConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

/** Static quest definitions. Config values are referenced through suppliers/lambdas so that
 *  scaling and defaults stay driven by the config and are read at runtime. */
public final class QuestRegistry {
    /**
     * Insertion order is kept, so all() yields the daily quest first, then the main chain, the
     * secrets, the dungeon chain and the daily gate quest, exactly as declared below.
     */
    private static final Map<String, QuestDefinition> QUESTS = new LinkedHashMap<>();

    // --- Stable ids -------------------------------------------------------

    public static final String DAILY = "daily_preparation";
    /**
     * Ids exposed so other code can fetch these definitions through byId.
     */
    public static final String JOB_CHANGE = "main_job_change";
    public static final String ANT_KING = "secret_ant_king";
    public static final String ABYSSAL_MARSHAL = "main_abyssal_marshal";

    /**
     * Namespace prefix joined onto the entity, dungeon, gate and item ids used as objective
     * targets and item rewards, e.g. THEME + "ant_king" gives "eldeza:ant_king".
     */
    public static final String THEME = "eldeza:";

    /**
     * The dungeon registrations below use string literals equal to these constants rather than the
     * constants themselves, so an id change must be made in both places.
     */
    public static final String DUNGEON_FIRST_GATE = "dungeon_first_gate";
    public static final String DUNGEON_DOUBLE = "dungeon_double_dungeon";
    public static final String DUNGEON_KASAKA = "dungeon_kasaka_den";
    public static final String DUNGEON_RED_GATE_CLOSE = "dungeon_close_red_gate";
    public static final String DUNGEON_RED_GATE = "dungeon_red_gate";
    public static final String DUNGEON_HIGH_ORC = "dungeon_high_orc";
    public static final String DUNGEON_ROGUE_HUNTERS = "dungeon_rogue_hunters";
    public static final String DUNGEON_DEMON_CASTLE = "dungeon_demon_castle";
    public static final String DAILY_GATES = "daily_close_gates";

    private QuestRegistry() {}

    /**
     * Registers a MAIN-category quest whose minimum level is the fixed minLevel wrapped in a
     * supplier. The varargs objectives become an immutable List.of in the order given, which
     * throws NullPointerException on a null element.
     */
    private static void dungeon(String id, String prerequisite, int minLevel, boolean monarch,
                                QuestRewards rewards, ObjectiveDef... objectives) {
        register(new QuestDefinition(id, QuestCategory.MAIN, List.of(objectives), rewards,
                () -> minLevel, monarch, prerequisite, false, false, false));
    }

    /**
     * Like dungeon but with exactly one objective and a minimum level supplied by the caller, so
     * it can come from the config. It also passes true where dungeon passes false for the eighth
     * constructor argument.
     */
    private static void main(String id, String prerequisite, IntSupplier minLevel, boolean monarch,
                             QuestRewards rewards, ObjectiveDef objective) {
        register(new QuestDefinition(id, QuestCategory.MAIN, List.of(objective), rewards,
                minLevel, monarch, prerequisite, true, false, false));
    }

    /**
     * putIfAbsent leaves an existing entry untouched and returns it, so a second definition under
     * the same id is rejected rather than replacing the first. Because every call happens inside
     * the static initializer, this exception aborts class initialization and later uses of
     * QuestRegistry fail.
     */
    private static void register(QuestDefinition def) {
        if (QUESTS.putIfAbsent(def.id(), def) != null) {
            throw new IllegalStateException("Duplicate quest " + def.id());
        }
    }

    /**
     * Returns null both for a null id and for an unknown one, so callers must null-check the
     * result.
     */
    public static QuestDefinition byId(String id) {
        return id == null ? null : QUESTS.get(id);
    }

    /**
     * The view is unmodifiable but not a copy; it reflects the map and iterates in registration
     * order.
     */
    public static Collection<QuestDefinition> all() {
        return java.util.Collections.unmodifiableCollection(QUESTS.values());
    }

    static {
        // ---- Daily ---------------------------------------------------------
        register(new QuestDefinition(DAILY, QuestCategory.DAILY, List.of(
                new ObjectiveDef("kill_hostile", Measure.COUNT, QuestTrigger.KILL, "hostile",
                        l -> DailyReset.scaled(ProgressionConfig.get(ProgressionConfig.DAILY_KILL_BASE),
                                ProgressionConfig.get(ProgressionConfig.DAILY_KILL_PER_LEVEL),
                                ProgressionConfig.get(ProgressionConfig.DAILY_KILL_CAP), l),
                        ObjectiveCondition.NONE),
                new ObjectiveDef("travel", Measure.COUNT, QuestTrigger.TRAVEL, null,
                        l -> DailyReset.scaled(ProgressionConfig.get(ProgressionConfig.DAILY_TRAVEL_BASE),
                                ProgressionConfig.get(ProgressionConfig.DAILY_TRAVEL_PER_LEVEL),
                                ProgressionConfig.get(ProgressionConfig.DAILY_TRAVEL_CAP), l),
                        ObjectiveCondition.NONE),
                new ObjectiveDef("survive", Measure.SURVIVE_MINUTES, null, null,
                        l -> DailyReset.scaled(ProgressionConfig.get(ProgressionConfig.DAILY_SURVIVE_BASE),
                                ProgressionConfig.get(ProgressionConfig.DAILY_SURVIVE_PER_LEVEL),
                                ProgressionConfig.get(ProgressionConfig.DAILY_SURVIVE_CAP), l),
                        ObjectiveCondition.NONE)),
                new QuestRewards(
                        l -> ProgressionConfig.get(ProgressionConfig.DAILY_XP_BASE)
                                + (long) ProgressionConfig.get(ProgressionConfig.DAILY_XP_PER_LEVEL) * l,
                        () -> ProgressionConfig.get(ProgressionConfig.DAILY_POINTS),
                        // One random box when enabled in the config.
                        () -> ProgressionConfig.get(ProgressionConfig.DAILY_RANDOM_BOX) ? 1 : 0,
                        List.of(), null),
                () -> 1, false, null, true, false, true));

        // ---- Main ----------------------------------------------------------
        main("main_awakening", null, () -> 1, false,
                QuestRewards.of(300, 2), ObjectiveDef.measure("reach_level", Measure.LEVEL, 5));
        // Each main quest names the previous one as prerequisite, forming one chain from
        // main_awakening to main_level_100. Here the minimum level to take the quest is 5 while
        // the objective asks for level 10.
        main("main_level_10", "main_awakening", () -> 5, false,
                QuestRewards.of(1500, 3), ObjectiveDef.measure("reach_level", Measure.LEVEL, 10));
        // Registered directly instead of through main, passing false as the eighth constructor
        // argument. Its minimum level is read from ProgressionConfig whenever the supplier is
        // evaluated.
        register(new QuestDefinition(JOB_CHANGE, QuestCategory.MAIN, List.of(
                ObjectiveDef.measure("job_change", Measure.JOB_CHANGE, 1)),
                QuestRewards.of(5000, 5), () -> ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_LEVEL),
                false, "main_level_10", false, false, false));
        // From this quest on, the main chain passes monarch as true. The minimum level drops back
        // to 1, so the prerequisite is what gates it.
        main("main_first_extraction", JOB_CHANGE, () -> 1, true,
                QuestRewards.of(1000, 2), ObjectiveDef.count("extract", QuestTrigger.EXTRACT, null, 1));
        main("main_first_summon", "main_first_extraction", () -> 1, true,
                QuestRewards.of(1000, 2), ObjectiveDef.count("summon", QuestTrigger.SUMMON, null, 1));
        // Uses the ARMY_SIZE measure with target 10 instead of counting trigger events.
        main("main_army_10", "main_first_summon", () -> 1, true,
                QuestRewards.of(4000, 3), ObjectiveDef.measure("army_size", Measure.ARMY_SIZE, 10));
        main("main_promotion", "main_army_10", () -> 1, true,
                QuestRewards.of(5000, 3), ObjectiveDef.count("promote", QuestTrigger.SHADOW_PROMOTE, null, 1));
        main("main_level_50", "main_promotion", () -> 1, true,
                QuestRewards.of(20000, 5), ObjectiveDef.measure("reach_level", Measure.LEVEL, 50));
        // The minimum level comes from ABYSSAL_MARSHAL_LEVEL in the config. The objective counts
        // one BOSS_KILL whose target is "eldeza:abyssal_marshal", and the reward adds a title key
        // on top of XP and points.
        main(ABYSSAL_MARSHAL, "main_level_50",
                () -> ProgressionConfig.get(ProgressionConfig.ABYSSAL_MARSHAL_LEVEL),
                true,
                QuestRewards.of(80000, 10).withTitle("progression.eldeza.title.marshal_slayer"),
                ObjectiveDef.count("defeat_boss", QuestTrigger.BOSS_KILL,
                        THEME + "abyssal_marshal", 1));
        // Last link of the main chain, requiring the marshal quest.
        main("main_level_100", ABYSSAL_MARSHAL, () -> 1, true,
                QuestRewards.of(150000, 10), ObjectiveDef.measure("reach_level", Measure.LEVEL, 100));

        // ---- Secret --------------------------------------------------------
        register(new QuestDefinition(ANT_KING, QuestCategory.SECRET, List.of(
                ObjectiveDef.count("defeat_boss", QuestTrigger.BOSS_KILL, THEME + "ant_king", 1)),
                QuestRewards.of(20000, 5).withTitle("progression.eldeza.title.ant_slayer"),
                () -> ProgressionConfig.get(ProgressionConfig.ANT_KING_LEVEL),
                false, null, true, true, false));
        // The target is 50 at every level because the lambda ignores l. The kills must also
        // satisfy the NIGHT_NO_DAMAGE condition.
        register(new QuestDefinition("secret_night_hunter", QuestCategory.SECRET, List.of(
                new ObjectiveDef("kill_night_no_damage", Measure.COUNT, QuestTrigger.KILL, "hostile",
                        l -> 50, ObjectiveCondition.NIGHT_NO_DAMAGE)),
                QuestRewards.of(6000, 4).withTitle("progression.eldeza.title.night_hunter"),
                () -> 1, false, null, true, false, false));
        // Secret quests have no prerequisite and, apart from the ant king quest, a minimum level
        // of 1.
        register(new QuestDefinition("secret_s_rank", QuestCategory.SECRET, List.of(
                ObjectiveDef.measure("s_rank_shadow", Measure.S_RANK_SHADOW, 1)),
                QuestRewards.of(30000, 5),
                () -> 1, true, null, true, false, false));
        register(new QuestDefinition("secret_three_generals", QuestCategory.SECRET, List.of(
                ObjectiveDef.measure("generals", Measure.GENERALS, 3)),
                QuestRewards.of(100000, 10).withTitle("progression.eldeza.title.commander_of_generals"),
                () -> 1, true, null, true, false, false));
        // Passes null as its target and needs 300 SKILL_USE events.
        register(new QuestDefinition("secret_skill_adept", QuestCategory.SECRET, List.of(
                ObjectiveDef.count("use_skills", QuestTrigger.SKILL_USE, null, 300)),
                QuestRewards.of(8000, 3),
                () -> 1, true, null, true, false, false));

        // ---- NPC: Dungeons ---------------------------------------------------
        dungeon("dungeon_first_gate", null, 1, false,
                QuestRewards.of(800, 1),
                ObjectiveDef.count("npc_close_gate", QuestTrigger.GATE_CLOSED, null, 1));
        // Second link of the dungeon chain; withItems adds one eldeza:kasaka_key to the reward.
        dungeon("dungeon_double_dungeon", "dungeon_first_gate", 1, false,
                // Clearing the Double Dungeon hands out the Kasaka key.
                QuestRewards.of(3000, 3).withItems(List.of(
                        new QuestRewards.ItemReward(THEME + "kasaka_key", 1))),
                ObjectiveDef.count("npc_clear_double_dungeon", QuestTrigger.DUNGEON_CLEAR, THEME + "double_dungeon", 1));
        // Dungeon minimum levels rise along the chain: 1, 1, 5, 20, 25, 35, 45, 55.
        dungeon("dungeon_kasaka_den", "dungeon_double_dungeon", 5, false,
                QuestRewards.of(5000, 3),
                ObjectiveDef.count("npc_clear_kasaka_den", QuestTrigger.DUNGEON_CLEAR,
                        THEME + "kasaka_den", 1));
        dungeon("dungeon_close_red_gate", "dungeon_kasaka_den", 20, false,
                QuestRewards.of(12000, 4),
                ObjectiveDef.count("npc_close_red_gate", QuestTrigger.GATE_CLOSED,
                        THEME + "red_gate", 1));
        // From here on, each dungeon quest also requires extracting its boss.
        dungeon("dungeon_red_gate", "dungeon_close_red_gate", 25, true,
                QuestRewards.of(25000, 5),
                ObjectiveDef.count("npc_extract", QuestTrigger.EXTRACT, THEME + "kim_chul", 1),
                ObjectiveDef.count("npc_extract", QuestTrigger.EXTRACT, THEME + "ice_bear_alpha", 1));
        // Carries two objectives: a DUNGEON_CLEAR of the high orc gate and one EXTRACT of
        // eldeza:kargalgan.
        dungeon("dungeon_high_orc", "dungeon_red_gate", 35, true,
                QuestRewards.of(40000, 5),
                ObjectiveDef.count("npc_clear_high_orc_gate", QuestTrigger.DUNGEON_CLEAR,
                        THEME + "high_orc_gate", 1),
                ObjectiveDef.count("npc_extract", QuestTrigger.EXTRACT, THEME + "kargalgan", 1));
        dungeon("dungeon_rogue_hunters", "dungeon_high_orc", 45, true,
                QuestRewards.of(55000, 5),
                ObjectiveDef.count("npc_clear_rogue_hunters", QuestTrigger.DUNGEON_CLEAR, THEME + "rogue_hunters", 1),
                ObjectiveDef.count("npc_extract", QuestTrigger.EXTRACT, THEME + "hwang_dongsuk", 1));
        // End of the dungeon chain. Its reward title key sits under the npc prefix instead of the
        // progression prefix used by the other titles.
        dungeon("dungeon_demon_castle", "dungeon_rogue_hunters", 55, true,
                QuestRewards.of(100000, 10).withTitle("npc.eldeza.title.demon_castle_conqueror"),
                ObjectiveDef.count("npc_clear_demon_castle", QuestTrigger.DUNGEON_CLEAR, THEME + "demon_castle", 1),
                ObjectiveDef.count("npc_extract", QuestTrigger.EXTRACT, THEME + "kaisel", 1));

        // ---- NPC: Daily gate chores ------------------------------------------
        register(new QuestDefinition(DAILY_GATES, QuestCategory.DAILY, List.of(
                new ObjectiveDef("npc_close_gates", Measure.COUNT, QuestTrigger.GATE_CLOSED, null,
                        // Daily target: base + 1 per 30 levels, capped.
                        l -> Math.min(ProgressionConfig.get(NpcConfig.DAILY_GATES_CAP),
                                ProgressionConfig.get(NpcConfig.DAILY_GATES_BASE) + l / 30),
                        ObjectiveCondition.NONE)),
                // XP: 500 plus 50 per level.
                new QuestRewards(l -> 500L + 50L * l, () -> 1, () -> 0, List.of(), null),
                () -> 1, false, null, true, false, false));
    }

}
