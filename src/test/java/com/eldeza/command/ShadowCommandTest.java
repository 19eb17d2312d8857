/*
 * Drives each /shadow subcommand as if the player typed it, and checks both the command's return
 * value and what the player was told. The one-time setup gives Dev two shadows (a zombie and a
 * skeleton) and Bob one zombie. Every test reads those same records back through ShadowStorage, so
 * names, summon states, holders and owners set in one test are still there in the next. The tests
 * put back the names, states and owners they change. said drains a player's pending output, so
 * each assertion sees only what was sent since the previous drain.
 */
package com.eldeza.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.ShadowResolver;
import com.eldeza.testutil.TestGame;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** X1: every /shadow branch, typed by the player. */
class ShadowCommandTest {

    /**
     * Shared by every test because the setup runs once for the class.
     */
    static ServerPlayer dev;
    static ServerPlayer bob;

    @BeforeAll
    static void army() {
        dev = TestGame.player();
        bob = TestGame.join("Bob");
        // Both players get the class and a zombie, and Dev also gets a skeleton, so Dev owns
        // exactly two shadows and /shadow list returns 2.
        for (ServerPlayer p : List.of(dev, bob)) {
            String name = p.getGameProfile().getName();
            TestGame.run(dev, "/smadmin class set " + name + " shadow_monarch");
            TestGame.run(dev, "/smadmin shadows give " + name + " minecraft:zombie");
        }
        TestGame.run(dev, "/smadmin shadows give Dev minecraft:skeleton");
        // Drains the setup's output so the first said in a test holds only that test's messages.
        said(dev);
        said(bob);
    }

    /** Everything the player was told since the last call, translation keys and arguments included. */
    static String said(ServerPlayer p) {
        // Chat and action-bar lists are joined as their string forms, so a substring check finds a
        // translation key in either one.
        String s = p.messages + " " + p.actionBarMessages;
        TestGame.told(p);
        return s;
    }

    static List<ShadowRecord> owned(ServerPlayer p) {
        return ShadowStorage.get(p.server).ownedBy(p.getUUID());
    }

    /**
     * The short form of the id is what the commands accept as a shadow argument.
     */
    static String ref(ShadowRecord r) {
        return ShadowResolver.shortId(r.getId());
    }

    @Test
    void listInfoBerserkAndNameErrors() {
        assertEquals(2, TestGame.run(dev, "/shadow list"));
        assertTrue(said(dev).contains("command.eldeza.list.entry"));
        ShadowRecord a = owned(dev).get(0);
        TestGame.run(dev, "/shadow info " + ref(a));
        assertTrue(said(dev).contains(a.getId().toString()));
        // A name that matches no shadow makes the command return 0 with not_found.
        assertEquals(0, TestGame.run(dev, "/shadow info nobody"));
        assertTrue(said(dev).contains("command.eldeza.shadow.not_found"));
        // Both records now carry the same custom name, so "Tank" matches two shadows and info
        // refuses with ambiguous; the names are cleared again afterwards.
        owned(dev).forEach(r -> r.setCustomName("Tank"));
        assertEquals(0, TestGame.run(dev, "/shadow info Tank"));
        assertTrue(said(dev).contains("command.eldeza.shadow.ambiguous"));
        owned(dev).forEach(r -> r.setCustomName(""));

        // berserk takes no argument and toggles: the first call turns it on, the second turns it
        // off.
        TestGame.run(dev, "/shadow berserk");
        assertTrue(ArmyService.isBerserk(dev) && said(dev).contains("command.eldeza.berserk.on"));
        TestGame.run(dev, "/shadow berserk");
        assertTrue(!ArmyService.isBerserk(dev) && said(dev).contains("command.eldeza.berserk.off"));
    }

    @Test
    void summonAndRecallOneOrAll() {
        ShadowRecord a = owned(dev).get(0);
        ShadowRecord b = owned(dev).get(1);
        // Summoning by reference affects only a; b stays stored.
        TestGame.run(dev, "/shadow summon " + ref(a));
        assertEquals(List.of(ShadowState.SUMMONED, ShadowState.STORED), List.of(a.getState(), b.getState()));
        TestGame.run(dev, "/shadow recall " + ref(a));
        assertEquals(ShadowState.STORED, a.getState());
        // Without an argument, summon and recall act on every shadow Dev owns.
        TestGame.run(dev, "/shadow summon");
        assertEquals(List.of(ShadowState.SUMMONED, ShadowState.SUMMONED), List.of(a.getState(), b.getState()));
        TestGame.run(dev, "/shadow recall");
        assertEquals(List.of(ShadowState.STORED, ShadowState.STORED), List.of(a.getState(), b.getState()));
        assertTrue(said(dev).contains("command.eldeza.recall.all"));
    }

    @Test
    void lendDeclineAcceptRevokeAndTransfer() {
        ShadowRecord bobs = owned(bob).get(0);
        // Bob offers his zombie to Dev with a trailing argument of 30, and the offer text Dev sees
        // includes the decline command.
        TestGame.run(bob, "/shadow lend Dev " + ref(bobs) + " 30");
        assertTrue(said(dev).contains("/shadow decline"));
        TestGame.run(dev, "/shadow decline");
        assertTrue(said(dev).contains("sharing.eldeza.offer.declined_target"));
        // A declined offer leaves the holder with Bob.
        assertEquals(bob.getUUID(), bobs.getHolder());
        TestGame.run(bob, "/shadow lend Dev " + ref(bobs) + " 30");
        TestGame.run(dev, "/shadow accept");
        assertEquals(dev.getUUID(), bobs.getHolder());
        // Only the holder moves on accept, and revoke by the lender returns 1 and hands it back.
        assertEquals(1, TestGame.run(bob, "/shadow revoke " + ref(bobs)));
        assertEquals(bob.getUUID(), bobs.getHolder());

        // Unlike a loan, a transfer changes the owner once the target accepts; it is sent back so
        // Bob owns it again for the other tests.
        TestGame.run(bob, "/shadow transfer Dev " + ref(bobs));
        TestGame.run(dev, "/shadow accept");
        assertEquals(dev.getUUID(), bobs.getOwner());
        TestGame.run(dev, "/shadow transfer Bob " + ref(bobs));
        TestGame.run(bob, "/shadow accept");
        assertEquals(bob.getUUID(), bobs.getOwner());
    }
}
