/*
 * Drives NPCs through admin commands, direct interaction and Choice payloads on the shared test
 * player. The spawn helper places one NPC by command and finds it at the player. The choose helper
 * empties the recorded packets, sends a client choice and returns only the Screen pages sent back,
 * so an empty list means the server refused the choice. The tests cover save and load, gold,
 * dialog pages and reach, store purchases, the mana potion, kill gold, the daily quest, and
 * officers appearing near a gate.
 */
package com.eldeza.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.NpcConfig;
import com.eldeza.config.SkillConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.quest.QuestAttachments;
import com.eldeza.quest.QuestState;
import com.eldeza.quest.QuestStatus;
import com.eldeza.testutil.TestGame;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** C1-C6: NPC spawning and gold by command, dialogs, the store, the mana potion, kill gold, daily quest and natural spawns. */
class NpcTest {

    private final ServerPlayer player = TestGame.player();

    /** Places an NPC of the role by command at the player and returns it (C4). */
    private NpcEntity spawn(String role) {
        // Moving 40 blocks each time keeps the one-block search below from finding an NPC placed
        // by an earlier call.
        player.teleportTo(player.getX() + 40, player.getY(), player.getZ()); // away from earlier NPCs
        assertEquals(1, TestGame.run(player, "/smadmin npc spawn " + role));
        List<NpcEntity> found = player.serverLevel().getEntitiesOfClass(NpcEntity.class,
                new AABB(player.blockPosition()).inflate(1));
        // Exactly one NPC must be found inside the player's block grown by one.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Sends a choice as the client would; returns the pages sent back. */
    private static List<NpcPayloads.Screen> choose(NpcEntity npc, String option) {
        // The result is discarded; the call empties the record, so the list read after the send
        // holds only this choice's replies.
        TestGame.sent(Object.class);
        PacketDistributor.sendToServer(new NpcPayloads.Choice(npc.getId(), option));
        return TestGame.sent(NpcPayloads.Screen.class);
    }

    private int officers() {
        return player.serverLevel().getEntitiesOfClass(NpcEntity.class, new AABB(player.blockPosition()).inflate(200),
                e -> e.role() == NpcRole.OFFICER).size();
    }

    private static String text(List<Component> lines) {
        // Joins the lines with newlines, so one contains check covers the whole page and a failure
        // message shows all of it.
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }

    @Test
    void commandsPlaceNpcsAndGiveGold() {
        assertEquals(NpcRole.STORE, spawn("store").role());
        NpcEntity hunter = spawn("hunter 2");
        // A fresh entity loaded from the saved tag must keep role HUNTER and the variant 2 given
        // in the command, so both survive a save and load.
        NpcEntity loaded = NpcModule.NPC.get().create(player.serverLevel());
        loaded.load(hunter.saveWithoutId(new CompoundTag()));
        assertEquals(NpcRole.HUNTER, loaded.role());
        assertEquals(2, loaded.variant());
        long gold = NpcGold.get(player);
        // "Dev" is the test player's name, and its balance grows by exactly the 250 given.
        assertEquals(1, TestGame.run(player, "/smadmin npc gold Dev 250"));
        assertEquals(gold + 250, NpcGold.get(player));
    }

    @Test
    void talkingToAnOfficerOpensValidatedPages() {
        // Drains earlier chat, so the next read holds only the spawn message.
        TestGame.told(player);
        NpcEntity officer = spawn("officer");
        assertEquals("Spawned Officer\n", TestGame.told(player)); // named by its role
        TestGame.sent(Object.class);
        player.interactOn(officer, InteractionHand.MAIN_HAND);
        List<NpcPayloads.Screen> sent = TestGame.sent(NpcPayloads.Screen.class);
        assertEquals(1, sent.size());
        assertEquals("Officer", sent.get(0).title().getString());
        assertTrue(sent.get(0).options().stream().anyMatch(o -> o.id().equals("page:evaluate")));
        assertFalse(officer.hurt(player.damageSources().playerAttack(player), 50f)); // invulnerable

        assertEquals(List.of(), choose(officer, "buy:mana_potion")); // not on this page
        List<NpcPayloads.Screen> evaluate = choose(officer, "page:evaluate");
        assertEquals(1, evaluate.size());
        // The evaluate page reports the player's rank, and the page text doubles as the failure
        // message.
        assertTrue(text(evaluate.get(0).lines()).contains("Rank: E-Rank"), text(evaluate.get(0).lines()));

        player.teleportTo(player.getX() + 20, player.getY(), player.getZ());
        assertEquals(List.of(), choose(officer, "page:root")); // out of reach
        // Besides the refused choice, the dialog session is dropped entirely.
        assertNull(NpcDialogs.session(player));
    }

    @Test
    void storeSellsForGoldAndRefusesWithoutEnough() {
        NpcEntity store = spawn("store");
        // Adding -MAX must bring the balance to 0, since a top-up of price + 10 followed by one
        // purchase leaves exactly 10.
        NpcGold.add(player, -NpcGold.MAX);
        NpcGold.add(player, NpcConfig.PRICE_MANA.get() + 10L);
        // Interacting first opens the store session that the choices below are sent against.
        player.interactOn(store, InteractionHand.MAIN_HAND);
        int potions = player.getInventory().countItem(NpcModule.MANA_POTION.get());

        // A balance of price + 10 pays for one potion, leaving 10 gold and one more potion.
        assertEquals(1, choose(store, "buy:mana_potion").size());
        assertEquals(10L, NpcGold.get(player));
        assertEquals(potions + 1, player.getInventory().countItem(NpcModule.MANA_POTION.get()));

        // With 10 gold left, the second purchase is refused: no page is sent, and neither the gold
        // nor the potion count changes.
        assertEquals(List.of(), choose(store, "buy:mana_potion"));
        assertEquals(10L, NpcGold.get(player));
        assertEquals(potions + 1, player.getInventory().countItem(NpcModule.MANA_POTION.get()));
    }

    @Test
    void manaPotionRestoresItsShareOfMaxMana() {
        SkillConfig.REGEN_ENABLED.set(false); // only the potion fills mana
        HunterData data = Hunters.get(player);
        // Starting from 0 with regeneration off, the mana after 40 ticks must equal exactly the
        // restore share times max mana.
        data.setManaRaw(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NpcModule.MANA_POTION.get()));
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        TestGame.tick(40);
        assertEquals(ManaService.getMaxMana(data) * NpcConfig.MANA_POTION_RESTORE.get(),
                ManaService.getMana(data), 1e-6);
        // The single potion is consumed, leaving the hand empty.
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void hostileKillsPayGold() {
        Zombie zombie = EntityType.ZOMBIE.create(player.serverLevel());
        zombie.moveTo(player.getX() + 2, player.getY(), player.getZ(), 0, 0);
        player.serverLevel().addFreshEntity(zombie);
        long gold = NpcGold.get(player);
        // Damage of Float.MAX_VALUE kills the zombie in one hit.
        zombie.hurt(player.damageSources().playerAttack(player), Float.MAX_VALUE);
        assertEquals(gold + 2, NpcGold.get(player)); // 20 health x 0.1 gold
    }

    @Test
    void playerTicksRearmTheDailyGateQuestAndPlaceAGateOfficer() {
        // The first player ticks make the daily gate quest ACTIVE.
        TestGame.tick(20);
        QuestState daily = QuestAttachments.get(player).get("daily_close_gates");
        assertEquals(QuestStatus.ACTIVE, daily.status());
        // Moving the period key back one marks the stored state as belonging to a past period;
        // even though it is FAILED, the next ticks re-arm it as ACTIVE.
        daily.setPeriodKey(daily.periodKey() - 1); // a day later
        daily.setStatus(QuestStatus.FAILED, 0L);
        TestGame.tick(20);
        assertEquals(QuestStatus.ACTIVE, daily.status());

        // With a 5-second check, 100 ticks (5 s at 20 ticks per second) must add exactly one
        // officer near the new gate.
        NpcConfig.SPAWN_CHECK_SECONDS.set(5);
        int officers = officers();
        TestGame.run(player, "/smadmin gate spawn eldeza:generic e");
        TestGame.tick(100);
        assertEquals(officers + 1, officers());
    }
}
