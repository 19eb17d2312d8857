/*
 * Exercises the quest NPCs on a live server: spawning and invulnerability, server-side checks on
 * dialog choices, gold-backed store purchases, and quest progress fed by dungeon triggers through
 * QuestService and read back from QuestAttachments. The npc helper spawns an NPC of a given role
 * at a fixed arena spot and fails the test if spawning returns null. The status helper reads a
 * quest's state, treating absent state as LOCKED. Each dialog test opens a session with
 * NpcDialogs.open before calling choose and discards the NPC at the end.
 */
package com.eldeza.gametest;

import com.eldeza.config.NpcConfig;
import com.eldeza.npc.DungeonQuests;
import com.eldeza.npc.NpcDialogs;
import com.eldeza.npc.NpcEntity;
import com.eldeza.npc.NpcEvents;
import com.eldeza.npc.NpcGold;
import com.eldeza.npc.NpcModule;
import com.eldeza.npc.NpcRole;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestAttachments;
import com.eldeza.quest.QuestEngine;
import com.eldeza.quest.QuestRegistry;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestState;
import com.eldeza.quest.QuestStatus;
import com.eldeza.quest.QuestTrigger;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the quest NPCs: server-side dialog validation, atomic store purchases, and the
 * server-authoritative dungeon quest pipeline (engine → attachments → rewards) driven end to end.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class NpcGameTests {

    private NpcGameTests() {
    }

    private static NpcEntity npc(GameTestHelper helper, NpcRole role) {
        // absolutePos converts the arena-relative position (8,1,8) into world coordinates.
        NpcEntity e = NpcEvents.spawn(helper.getLevel(), helper.absolutePos(new BlockPos(8, 1, 8)), role, 0, -1L);
        // Asserting here fails the test before any caller dereferences a null NPC.
        helper.assertTrue(e != null, "npc spawned");
        return e;
    }

    private static QuestStatus status(ServerPlayer p, String id) {
        QuestState st = QuestAttachments.get(p).get(id);
        // A quest with no stored state reads as LOCKED, so status can be compared before anything
        // was assigned.
        return st == null ? QuestStatus.LOCKED : st.status();
    }

    @GameTest(template = "gametest_arena")
    public static void npcSpawnsPersistentAndInvulnerable(GameTestHelper helper) {
        // The NPC entity type has its attributes registered.
        helper.assertTrue(DefaultAttributes.hasSupplier(NpcModule.NPC.get()), "npc attributes");

        ServerPlayer p = GameTestSupport.player(helper, 9, 8);
        NpcEntity e = npc(helper, NpcRole.OFFICER);
        helper.assertTrue(e.role() == NpcRole.OFFICER, "role synced");
        // The very large distance passed to removeWhenFarAway checks the NPC would not despawn
        // even far from every player.
        helper.assertTrue(e.isPersistenceRequired() && !e.removeWhenFarAway(10_000), "persistent, no despawn");

        float hp = e.getHealth();
        // hurt returns false when no damage is applied, and the health check below confirms
        // nothing changed.
        helper.assertFalse(e.hurt(helper.getLevel().damageSources().playerAttack(p), 50f), "player attack ignored");
        helper.assertValueEqual(e.getHealth(), hp, "health unchanged");
        // The NPC is persistent and will not despawn by itself, so it is removed explicitly.
        e.discard();
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void dialogChoicesAreServerValidated(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 9, 8);
        NpcEntity e = npc(helper, NpcRole.OFFICER);

        // No open session → reject.
        helper.assertFalse(NpcDialogs.choose(p, e.getId(), "page:gates"), "no open session -> rejected");

        // Opening at "root" creates the session that later choose calls are validated against.
        NpcDialogs.open(p, e, "root");
        // Adding 1000 to the id gives an entity id other than this NPC's, so the session-to-entity
        // match is checked.
        helper.assertFalse(NpcDialogs.choose(p, e.getId() + 1000, "page:gates"), "wrong entity rejected");
        helper.assertFalse(NpcDialogs.choose(p, e.getId(), "buy:mana_potion"), "option not on this page rejected");
        helper.assertFalse(NpcDialogs.choose(p, e.getId(), "accept:dungeon_demon_castle"),
                "unoffered quest rejected");

        // A legal choice works, and the session tracks the server-side page.
        helper.assertTrue(NpcDialogs.choose(p, e.getId(), "page:evaluate"), "offered option accepted");
        // The server-side session page must follow the accepted choice.
        helper.assertValueEqual(NpcDialogs.session(p).page(), "evaluate", "server page advanced");

        // Out of reach → reject.
        p.teleportTo(p.getX() + 20, p.getY(), p.getZ());
        // After a 20-block move along X the request is refused on distance alone.
        helper.assertFalse(NpcDialogs.choose(p, e.getId(), "page:root"), "out of reach rejected");
        e.discard();
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void storePurchaseDeductsGoldExactlyOnce(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 9, 8);
        NpcEntity e = npc(helper, NpcRole.STORE);

        // The price comes from config, so the test asserts only the remainder and never a fixed
        // price.
        int price = NpcConfig.PRICE_MANA.get();
        // Zero the balance regardless of its starting value, then fund it with the price plus 10.
        NpcGold.add(p, -1_000_000_000_000L);
        // The balance becomes price+10. With a price of 50, for example, it goes 60 → 10 after one
        // purchase.
        NpcGold.add(p, price + 10L);
        NpcDialogs.open(p, e, "root");

        helper.assertTrue(NpcDialogs.choose(p, e.getId(), "buy:mana_potion"), "purchase accepted");
        // Exactly 10 left shows the price was taken once, not twice.
        helper.assertValueEqual(NpcGold.get(p), 10L, "price deducted once");
        helper.assertValueEqual(p.getInventory().countItem(NpcModule.MANA_POTION.get()),
                1, "potion delivered");

        // Not enough gold now (10 < price) → rejected, nothing delivered, gold untouched.
        helper.assertFalse(NpcDialogs.choose(p, e.getId(), "buy:mana_potion"),
                "second purchase without gold rejected");
        // The failed purchase must leave both the gold and the inventory as they were.
        helper.assertValueEqual(NpcGold.get(p), 10L, "gold unchanged after rejection");
        helper.assertValueEqual(p.getInventory().countItem(NpcModule.MANA_POTION.get()),
                1, "no extra potion");
        e.discard();
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void dungeonQuestsProgressFromDungeonTriggers(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 9, 8);
        NpcEntity e = npc(helper, NpcRole.OFFICER);

        // The daily close-gate quest is server-assigned without any action.
        DungeonQuests.tick(p);
        // The quest is ACTIVE after a tick alone, without any player action.
        helper.assertValueEqual(status(p, "daily_close_gates"), QuestStatus.ACTIVE, "daily gate quest assigned");

        // Evaluated dungeon quests surface as AVAILABLE.
        QuestService.refresh(p);
        helper.assertValueEqual(status(p, "dungeon_first_gate"), QuestStatus.AVAILABLE, "first gate available");

        // Accept at the Gate Management officer, then close a gate — the dungeon event is the trigger.
        NpcDialogs.open(p, e, "quests");
        // The "quests" page must offer this quest, otherwise the accept is refused like the
        // unoffered quest in the dialog test.
        helper.assertTrue(NpcDialogs.choose(p, e.getId(), "accept:dungeon_first_gate"), "accepted at the officer");
        // A single GATE_CLOSED report with amount 1 is enough to complete the first-gate quest.
        QuestService.reportProgress(p, QuestTrigger.GATE_CLOSED,
                ResourceLocation.parse("eldeza:generic"), 1);
        helper.assertValueEqual(status(p, "dungeon_first_gate"), QuestStatus.COMPLETED, "gate closed -> completed");

        // Claim at the officer — gold is paid once, re-tick does not pay again.
        long gold = NpcGold.get(p);
        helper.assertTrue(NpcDialogs.choose(p, e.getId(), "claim:dungeon_first_gate"), "claimed at the officer");
        // Measured as a difference from the balance before the claim, so the starting gold does
        // not matter.
        helper.assertValueEqual(NpcGold.get(p) - gold, 500L, "quest gold paid");
        // Ticking again after the claim must not pay the reward a second time.
        DungeonQuests.tick(p);
        helper.assertValueEqual(NpcGold.get(p) - gold, 500L, "quest gold paid only once");

        // Theme matching: a double-dungeon quest ignores other themes, accepts its own.
        QuestService.handleAction(p, QuestAction.ACCEPT, "dungeon_double_dungeon");
        // A DUNGEON_CLEAR for a different theme must leave the double-dungeon quest ACTIVE.
        QuestService.reportProgress(p, QuestTrigger.DUNGEON_CLEAR,
                ResourceLocation.parse("eldeza:red_gate"), 1);
        helper.assertValueEqual(status(p, "dungeon_double_dungeon"), QuestStatus.ACTIVE, "other theme does not count");
        QuestService.reportProgress(p, QuestTrigger.DUNGEON_CLEAR,
                ResourceLocation.parse("eldeza:double_dungeon"), 1);
        helper.assertValueEqual(status(p, "dungeon_double_dungeon"), QuestStatus.COMPLETED, "double dungeon cleared");

        // The daily quest counted the closed gate.
        QuestState daily = QuestAttachments.get(p).get("daily_close_gates");
        // Objective 0 stays at 1, the single gate close, even after the two DUNGEON_CLEAR reports.
        helper.assertValueEqual(daily.progress(0), 1, "daily counts the closed gate");

        // A Red Gate quest needs both Iron and Tank extracted — Iron alone is not enough.
        QuestState red = QuestAttachments.get(p).getOrCreate("dungeon_red_gate");
        // Activates the state directly through QuestEngine, bypassing the dialog accept.
        QuestEngine.activate(QuestRegistry.byId("dungeon_red_gate"), red, 30, 0L);
        QuestService.reportProgress(p, QuestTrigger.EXTRACT,
                ResourceLocation.parse("eldeza:kim_chul"), 1);
        // The test reads red itself, relying on reportProgress updating the same state object
        // returned by getOrCreate.
        helper.assertValueEqual(red.status(), QuestStatus.ACTIVE, "Iron alone is not enough");
        QuestService.reportProgress(p, QuestTrigger.EXTRACT,
                ResourceLocation.parse("eldeza:ice_bear_alpha"), 1);
        helper.assertValueEqual(red.status(), QuestStatus.COMPLETED, "Iron and Tank extracted");
        // Removed here because the NPC is persistent and would otherwise stay in the arena.
        e.discard();
        GameTestSupport.pass(helper, p);
    }
}
