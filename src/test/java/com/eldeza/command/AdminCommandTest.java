/*
 * Runs /smadmin subcommands as the player Dev and checks the result in HunterData, shadow storage,
 * the berserk flag, or the chat and action-bar text. The tests share the static Dev and its data,
 * which start with the class set to shadow_monarch; other players are joined where a reset, a
 * refusal or suggestions are checked, so Dev's state is not touched. said joins both message
 * lists, then calls told to empty them so the next check reads only new text; owned lists a
 * player's shadows from the server's storage.
 */
package com.eldeza.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyBalance;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.ShadowResolver;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** X2: every /smadmin branch, typed by the owner (permission level 4); refused without level 2. */
class AdminCommandTest {

    static ServerPlayer dev;
    static HunterData data;

    @BeforeAll
    static void boot() {
        dev = TestGame.player();
        data = Hunters.get(dev);
        TestGame.run(dev, "/smadmin class set Dev shadow_monarch");
    }

    static String said(ServerPlayer p) {
        String s = p.messages + " " + p.actionBarMessages;
        TestGame.told(p);
        return s;
    }

    static List<ShadowRecord> owned(ServerPlayer p) {
        return ShadowStorage.get(p.server).ownedBy(p.getUUID());
    }

    @Test
    void levelXpPointsAndStats() {
        // Setting 20 then adding 5 gives 25.
        TestGame.run(dev, "/smadmin level set Dev 20");
        TestGame.run(dev, "/smadmin level add Dev 5");
        assertEquals(25, data.getLevel());
        TestGame.run(dev, "/smadmin xp add Dev 10");
        assertEquals(10, data.getXp());
        int points = data.getUnspentPoints();
        TestGame.run(dev, "/smadmin points add Dev 3");
        assertEquals(points + 3, data.getUnspentPoints());
        TestGame.run(dev, "/smadmin stats set Dev strength 30");
        assertEquals(30, data.getStat(HunterStat.STRENGTH));
        // An unknown stat name makes the command return 0 and puts the error's translation key in
        // the captured text.
        assertEquals(0, TestGame.run(dev, "/smadmin stats set Dev luck 30"));
        assertTrue(said(dev).contains("command.eldeza.admin.stats.unknown"));
    }

    @Test
    void classSkillsManaAndCooldowns() {
        TestGame.run(dev, "/smadmin class set Dev none");
        assertFalse(data.isMonarch());
        TestGame.run(dev, "/smadmin class set Dev shadow_monarch");
        assertTrue(data.isMonarch());
        TestGame.run(dev, "/smadmin skills reset Dev");
        assertTrue(data.getUnlockedSkills().isEmpty());
        TestGame.run(dev, "/smadmin skills unlockall Dev");
        assertEquals(SkillId.values().length, data.getUnlockedSkills().size());
        // Mana and a cooldown are set directly so the fill and reset commands have something to
        // undo.
        data.setManaRaw(0);
        data.setCooldownEnd("summon", 1_000_000);
        TestGame.run(dev, "/smadmin mana fill Dev");
        assertEquals(ManaService.getMaxMana(data), data.getMana());
        TestGame.run(dev, "/smadmin cooldowns reset Dev");
        assertEquals(0, data.getCooldownEnd("summon"));
    }

    @Test
    void berserkOnOffStatus() {
        // No player is named; the flag is read from ArmyBalance, and status must end the output
        // with the OFF line.
        TestGame.run(dev, "/smadmin berserk on");
        assertTrue(ArmyBalance.berserk());
        TestGame.run(dev, "/smadmin berserk off");
        TestGame.run(dev, "/smadmin berserk status");
        assertFalse(ArmyBalance.berserk());
        assertTrue(TestGame.told(dev).endsWith("Berserk: OFF\n"));
    }

    @Test
    void shadowsGiveListLevelupDebugAndClear() {
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:zombie");
        // A give without a rank yields SOLDIER and with elite yields ELITE, in the order given.
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:zombie elite");
        List<ShadowRecord> own = owned(dev);
        assertEquals(List.of(ShadowRank.SOLDIER, ShadowRank.ELITE), own.stream().map(ShadowRecord::getRank).toList());
        TestGame.run(dev, "/smadmin shadows list Dev");
        assertTrue(said(dev).contains("command.eldeza.list.entry"));
        // levelup without an id raises every owned shadow by 2, and with a short id raises only
        // that one by 1, so from level 1 the first reaches 4 and the second 3.
        TestGame.run(dev, "/smadmin shadows levelup Dev 2");
        TestGame.run(dev, "/smadmin shadows levelup Dev 1 " + ShadowResolver.shortId(own.get(0).getId()));
        assertEquals(List.of(4, 3), own.stream().map(ShadowRecord::getLevel).toList());
        TestGame.run(dev, "/smadmin debug storage");
        int total = ShadowStorage.get(dev.server).all().size();
        // The storage debug message's first argument is the total record count over all owners.
        assertTrue(said(dev).contains("command.eldeza.admin.debug.storage', args=[" + total + ", "));
        TestGame.run(dev, "/smadmin shadows clear Dev");
        assertTrue(owned(dev).isEmpty());
    }

    @Test
    void resetKeepsShadowsUnlessWiped() {
        ServerPlayer cy = TestGame.join("Cy");
        TestGame.run(dev, "/smadmin class set Cy shadow_monarch");
        TestGame.run(dev, "/smadmin shadows give Cy minecraft:zombie");
        TestGame.run(dev, "/smadmin level set Cy 9");
        // A plain reset returns the level to 1 and removes the class but keeps the shadow; only
        // wipe removes it.
        TestGame.run(dev, "/smadmin reset Cy");
        assertEquals(1, Hunters.get(cy).getLevel());
        assertFalse(Hunters.get(cy).isMonarch());
        assertEquals(1, owned(cy).size());
        TestGame.run(dev, "/smadmin reset Cy wipe");
        assertTrue(owned(cy).isEmpty());
    }

    @Test
    void refusedBelowPermissionLevel2() {
        ServerPlayer bob = TestGame.join("Bob");
        // Bob lacks level 2 permission, so the command returns 0 and his level stays 1.
        assertEquals(0, TestGame.run(bob, "/smadmin level set Bob 50"));
        assertEquals(1, Hunters.get(bob).getLevel());
    }

    @Test
    void levelupSuggestsTheTargetsShadows() {
        TestGame.join("Ann");
        TestGame.run(dev, "/smadmin class set Ann shadow_monarch");
        TestGame.run(dev, "/smadmin shadows give Ann minecraft:zombie");
        ShadowRecord anns = owned(TestGame.server().getPlayerList().getPlayerByName("Ann")).get(0);
        // Suggestions are asked for after the amount and a trailing space, where a shadow id goes;
        // only Ann's one shadow is offered, ending in its short id.
        CommandDispatcher<CommandSourceStack> d = TestGame.server().getCommands().getDispatcher();
        List<String> offered = d.getCompletionSuggestions(d.parse("smadmin shadows levelup Ann 1 ",
                dev.createCommandSourceStack())).join().getList().stream().map(Suggestion::getText).toList();
        assertEquals(1, offered.size());
        assertTrue(offered.get(0).endsWith(ShadowResolver.shortId(anns.getId())), offered.toString());
    }
}
