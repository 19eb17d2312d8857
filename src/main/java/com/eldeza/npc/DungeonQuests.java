package com.eldeza.npc;

import com.eldeza.config.NpcConfig;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.player.Hunters;
import com.eldeza.quest.DailyReset;
import com.eldeza.quest.PlayerQuestData;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestAttachments;
import com.eldeza.quest.QuestDefinition;
import com.eldeza.quest.QuestEngine;
import com.eldeza.quest.QuestRegistry;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestState;
import com.eldeza.quest.QuestStatus;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pays {@link NpcGold} once for each claimed quest and re-arms the daily "close gates" quest
 * when the daily period changes.
 */
public final class DungeonQuests {

    /** Ids of the dungeon quest chain. */
    public static final List<String> CHAIN = List.of(
            "dungeon_first_gate", "dungeon_double_dungeon", "dungeon_kasaka_den",
            "dungeon_close_red_gate", "dungeon_red_gate", "dungeon_high_orc",
            "dungeon_rogue_hunters", "dungeon_demon_castle");

    /**
     * These fixed amounts take precedence over the category defaults in questGold.
     * daily_close_gates pays 300 on every re-claim, because payments are keyed on claim time.
     */
    public static final Map<String, Integer> GOLD = Map.ofEntries(
            Map.entry("dungeon_first_gate", 500),
            Map.entry("dungeon_double_dungeon", 1_000),
            Map.entry("dungeon_kasaka_den", 1_500),
            Map.entry("dungeon_close_red_gate", 3_000),
            Map.entry("dungeon_red_gate", 5_000),
            Map.entry("dungeon_high_orc", 8_000),
            Map.entry("dungeon_rogue_hunters", 10_000),
            Map.entry("dungeon_demon_castle", 20_000),
            Map.entry("daily_close_gates", 300));

    /**
     * This key lives under NpcGold's per-player tag. If it is absent, the player has never been
     * baselined.
     */
    private static final String CLAIMS = "claims";

    private DungeonQuests() {}

    /** Refreshes the daily gate quest and pays any newly-claimed rewards. */
    public static void tick(ServerPlayer player) {
        tickDailyGates(player);
        payClaims(player);
    }

    /** Re-arms the daily "close gates" quest when the server's daily period flips. */
    static void tickDailyGates(ServerPlayer player) {
        QuestDefinition def = QuestRegistry.byId("daily_close_gates");
        if (def == null) return;
        long key = DailyReset.periodKey(
                ProgressionConfig.get(ProgressionConfig.DAILY_RESET_MODE),
                System.currentTimeMillis(),
                DailyReset.parseZone(ProgressionConfig.get(ProgressionConfig.DAILY_RESET_TIMEZONE)),
                player.server.overworld().getDayTime());
        QuestState st = QuestAttachments.get(player).getOrCreate(def.id());
        // Nothing is done while the quest is armed for the current period. A LOCKED quest is
        // always armed, even if its key matches.
        if (st.status() != QuestStatus.LOCKED && st.periodKey() == key) return; // already rolled

        if (st.status() == QuestStatus.COMPLETED) { // unclaimed old reward: pay it before re-arming
            QuestService.handleAction(player, QuestAction.CLAIM, def.id());
        }
        // This runs here so that a claim made just above is counted while the quest still shows
        // CLAIMED, before activate re-arms it.
        payClaims(player);
        QuestEngine.activate(def, st, Hunters.get(player).getLevel(), player.server.overworld().getGameTime());
        // The key is stored only after activation, so the early return above fires for the rest of
        // this period.
        st.setPeriodKey(key);
        QuestService.syncQuests(player);
    }

    /**
     * Pays gold for each CLAIMED quest once (tracked per quest + claim time, so a daily
     * re-claim pays again). The first observation only BASELINES without paying.
     */
    static void payClaims(ServerPlayer player) {
        CompoundTag tag = NpcGold.tag(player);
        // On the first call for a player, the quests already CLAIMED are recorded but not paid.
        boolean init = !tag.contains(CLAIMS);
        CompoundTag claims = tag.getCompound(CLAIMS);
        PlayerQuestData data = QuestAttachments.get(player);
        long total = 0;
        for (QuestDefinition def : QuestRegistry.all()) {
            QuestState st = data.get(def.id());
            if (st == null || st.status() != QuestStatus.CLAIMED) continue;
            // The same claim time means this claim was already paid. A new claim time, such as a
            // daily re-claim, pays again.
            if (claims.contains(def.id()) && claims.getLong(def.id()) == st.statusTime()) continue;
            claims.putLong(def.id(), st.statusTime());
            if (init) continue; // baseline only
            total += questGold(def);
        }
        // The compound is stored back because getCompound returns a new, detached tag when the key
        // is absent.
        tag.put(CLAIMS, claims);
        if (total > 0) {
            NpcGold.add(player, total);
            // The message shows the sum for this call. For example, claiming dungeon_first_gate
            // and dungeon_double_dungeon together shows 1500.
            player.displayClientMessage(Component.translatable("npc.eldeza.gold.gained", total), true);
        }
    }

    /** Gold for a quest: the explicit per-quest table, else a category default from config. */
    static long questGold(QuestDefinition def) {
        Integer g = GOLD.get(def.id());
        if (g != null) return g;
        // The switch is exhaustive over category, so a new category will not compile until it is
        // given a default here.
        return switch (def.category()) {
            case MAIN -> NpcConfig.GOLD_QUEST_MAIN.get();
            case DAILY -> NpcConfig.GOLD_QUEST_DAILY.get();
            case SECRET -> NpcConfig.GOLD_QUEST_SECRET.get();
        };
    }
}
