/*
 * Drives the quest system through a test server: daily quest progress from kills and travel, quest
 * actions sent as client payloads, ladder unlocks on level-up, and the failed-daily penalty zone.
 * Actions go through QuestActionPayload the way the quest screen sends them, and each test reads
 * the player's QuestState by quest id. The penalty test switches the daily reset to game days so
 * that advancing the day time ends the daily.
 */
package com.eldeza.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.ProgressionConfig;
import com.eldeza.network.QuestActionPayload;
import com.eldeza.network.QuestSyncPayload;
import com.eldeza.network.SystemNoticePayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ManagedMobs;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.testutil.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Q1-Q5: progress reports, quest actions from the screen, the daily quest, ladder unlocks, the penalty zone. */
class QuestTest {

    private final ServerPlayer player = TestGame.player();

    private static List<String> notices() {
        return TestGame.sent(SystemNoticePayload.class).stream()
                .map(n -> ((TranslatableContents) n.body().getContents()).getKey()).toList();
    }

    /**
     * Looks up the player's stored state for one quest id.
     */
    private static QuestState state(ServerPlayer p, String id) {
        return QuestAttachments.get(p).get(id);
    }

    /**
     * Sends the action as a client payload, so it goes through the same server handler as a click
     * on the quest screen.
     */
    private static void act(QuestAction action, String id) {
        PacketDistributor.sendToServer(new QuestActionPayload(action, id));
    }

    @Test
    void killsAndTravelAdvanceTheDaily() {
        ServerPlayer p = TestGame.join("Ada");
        // The first 20 ticks let the daily quest exist before any progress is made.
        TestGame.tick(20);
        Zombie z = EntityType.ZOMBIE.create(p.serverLevel());
        z.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(z);
        z.hurt(p.damageSources().playerAttack(p), Float.MAX_VALUE);
        // A 5-block move along X is expected to count as 5 in the daily's second objective, and
        // the kill as 1 in the first.
        p.teleportTo(p.getX() + 5, p.getY(), p.getZ());
        TestGame.tick(20);
        QuestState daily = state(p, QuestRegistry.DAILY);
        assertEquals(1, daily.progress(0));
        assertEquals(5, daily.progress(1));
    }

    @Test
    void questActionsFromTheScreenAndLevelUpUnlocks() {
        HunterData data = Hunters.get(player);
        act(QuestAction.ACCEPT, QuestRegistry.DUNGEON_FIRST_GATE);
        assertEquals(QuestStatus.ACTIVE, state(player, QuestRegistry.DUNGEON_FIRST_GATE).status());

        // Draining every sent payload type leaves only the sync caused by TRACK in the next read.
        TestGame.sent(Object.class);
        act(QuestAction.TRACK, QuestRegistry.DUNGEON_FIRST_GATE);
        List<QuestSyncPayload> sync = TestGame.sent(QuestSyncPayload.class);
        assertTrue(sync.get(0).quests().stream().anyMatch(v -> v.tracked() && v.id().equals(QuestRegistry.DUNGEON_FIRST_GATE)));

        // Abandoning this quest is refused with a notice, and it stays active.
        act(QuestAction.ABANDON, QuestRegistry.DUNGEON_FIRST_GATE);
        assertEquals(List.of("quest.eldeza.deny.abandon"), notices());
        assertEquals(QuestStatus.ACTIVE, state(player, QuestRegistry.DUNGEON_FIRST_GATE).status());

        // Q4: reaching level 5 completes the awakening and unlocks the next rung.
        while (data.getLevel() < 5) {
            ProgressionService.grantXp(player, ProgressionService.xpForNextLevel(data.getLevel()), XpSource.ADMIN);
        }
        assertEquals(QuestStatus.COMPLETED, state(player, "main_awakening").status());
        assertEquals(QuestStatus.ACTIVE, state(player, "main_level_10").status());

        int points = data.getUnspentPoints();
        // Claiming the completed awakening gives 2 unspent points and marks it claimed. A second
        // claim is refused as not claimable.
        act(QuestAction.CLAIM, "main_awakening");
        assertEquals(QuestStatus.CLAIMED, state(player, "main_awakening").status());
        assertEquals(points + 2, data.getUnspentPoints());
        notices();
        act(QuestAction.CLAIM, "main_awakening");
        assertEquals(List.of("quest.eldeza.deny.not_claimable"), notices());
    }

    @Test
    void unfinishedDailyFailsAndThePenaltyZoneSendsWaves() {
        ProgressionConfig.DAILY_RESET_MODE.set(ProgressionConfig.DailyResetMode.GAME_DAY);
        ProgressionConfig.PENALTY_ZONE_SECONDS.set(10);
        ServerPlayer p = TestGame.join("Pia");
        ServerLevel level = p.serverLevel();
        BlockPos feet = p.blockPosition();
        // Lays a 33 by 33 stone floor one block below the player's feet before anything else
        // happens.
        for (BlockPos b : BlockPos.betweenClosed(feet.offset(-16, -1, -16), feet.offset(16, -1, 16))) {
            level.setBlockAndUpdate(b, Blocks.STONE.defaultBlockState());
        }
        TestGame.tick(20);
        assertEquals(QuestStatus.ACTIVE, state(p, QuestRegistry.DAILY).status());

        notices();
        // 24000 ticks is one full game day. Under GAME_DAY mode this ends the unfinished daily,
        // which then fails with the penalty notice.
        level.setDayTime(level.getDayTime() + 24_000L);
        TestGame.tick(20);
        assertEquals(QuestStatus.FAILED, state(p, QuestRegistry.DAILY).status());
        assertTrue(notices().contains("quest.eldeza.notice.daily_failed.penalty"));

        // After 200 ticks the player has to be in the penalty zone, and 80 more ticks bring at
        // least one wave of mobs tagged "penalty".
        TestGame.tick(200);
        assertTrue(PenaltyZone.isActive(p));
        TestGame.tick(80);
        List<Mob> wave = level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(20),
                m -> "penalty".equals(ManagedMobs.kindOf(m)) && !m.isRemoved());
        assertFalse(wave.isEmpty());
        // 200 more ticks pass the 10-second zone. The player has to be out with the survived
        // notice, and every wave mob has to be removed.
        TestGame.tick(200);
        assertFalse(PenaltyZone.isActive(p));
        assertTrue(notices().contains("quest.eldeza.penalty.survived"));
        assertTrue(wave.stream().allMatch(Mob::isRemoved));
    }
}
