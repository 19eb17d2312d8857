/*
 * Exercises shadow sharing between the test player and a second player, "Bob", both made monarchs
 * once for the whole class. Offers start either from ShadowActionPayload, as the owner's client
 * sends them, or from direct SharingService calls. Answers come through /shadow commands or
 * SharingResponsePayload, and the tests then check the record's owner and holder plus the notices
 * each side received. Because the players are static and shared, each test starts by draining sent
 * payloads and chat, and an offer left pending is declined before the test ends.
 */
package com.eldeza.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAction;
import com.eldeza.network.ArmySyncPayload;
import com.eldeza.network.ShadowActionPayload;
import com.eldeza.network.SharingResponsePayload;
import com.eldeza.network.SystemNoticePayload;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.testutil.TestGame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H1-H4: shadows offered from the owner's client, answered, revoked and returned between two players. */
class SharingTest {

    /**
     * Shared by every test, so any offer, loan or ownership one test leaves behind carries into
     * the next.
     */
    static ServerPlayer owner;
    static ServerPlayer bob;

    @BeforeAll
    static void twoMonarchs() {
        owner = TestGame.player();
        bob = TestGame.join("Bob");
        ProgressionService.unlockMonarch(owner);
        ProgressionService.unlockMonarch(bob);
    }

    /**
     * Empties the sent-payload queue and both players' told buffers, so each test only sees its
     * own messages.
     */
    @BeforeEach
    void clear() {
        NetworkRegistry.drainSent();
        TestGame.told(owner);
        TestGame.told(bob);
    }

    /**
     * Registers a new zombie shadow named Igris for the player and returns the stored record, so
     * later changes to ownership and holder can be read from it.
     */
    static ShadowRecord give(ServerPlayer p) {
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), p.getUUID(), ResourceLocation.withDefaultNamespace("zombie"));
        r.setCustomName("Igris");
        assertTrue(ArmyService.registerNewShadow(p, r, null, false));
        return ShadowStorage.get(p.server).get(r.getId());
    }

    static void act(ShadowAction action, ShadowRecord r, String arg) {
        PacketDistributor.sendToServer(new ShadowActionPayload(action, r.getId(), arg));
    }

    /** The notices a player was sent since the last call, one body a line (all sent payloads are drained). */
    static Map<ServerPlayer, String> notices() {
        // Merging by concatenation keeps every notice body and army sync for a player in order,
        // one per line, so contains checks can match any of them.
        Map<ServerPlayer, String> out = new HashMap<>();
        for (NetworkRegistry.Sent s : NetworkRegistry.drainSent()) {
            if (s.payload() instanceof SystemNoticePayload n) {
                out.merge(s.player(), n.body().getString() + "\n", String::concat);
            } else if (s.payload() instanceof ArmySyncPayload) {
                out.merge(s.player(), "<army sync>\n", String::concat);
            }
        }
        return out;
    }

    /** The last chat line of the player: its text and the command each clickable part runs. */
    static Map<String, String> buttons(ServerPlayer p) {
        // Reads the player's most recent chat line. Only the sibling parts with a click event
        // count as buttons, each mapped from its text to the command it runs.
        Component line = p.messages.get(p.messages.size() - 1);
        Map<String, String> out = new HashMap<>();
        out.put("text", line.getString());
        for (Component part : line.getSiblings()) {
            if (part.getStyle().getClickEvent() != null) {
                out.put(part.getString(), part.getStyle().getClickEvent().getValue());
            }
        }
        return out;
    }

    @Test
    void h1TransferAndLoanOffersTellBothWithAnswerButtons() {
        ShadowRecord r = give(owner);
        NetworkRegistry.drainSent();
        act(ShadowAction.TRANSFER, r, "Bob");
        Map<ServerPlayer, String> told = notices();
        assertTrue(told.get(owner).contains("Offered Igris to Bob"), told.get(owner));
        assertTrue(told.get(bob).contains("Dev offers you Igris"), told.get(bob));
        Map<String, String> line = buttons(bob);
        assertTrue(line.get("text").startsWith("Dev offers you Igris"), line.get("text"));
        assertEquals("/shadow accept", line.get("[Accept]"));
        assertEquals("/shadow decline", line.get("[Decline]"));

        // The argument for LEND is the target name, a bar and the loan length in minutes.
        act(ShadowAction.LEND, r, "Bob|5");
        told = notices();
        assertTrue(told.get(owner).contains("Offered to lend Igris to Bob for 5 minutes"), told.get(owner));
        line = buttons(bob);
        assertTrue(line.get("text").startsWith("Dev offers to lend you Igris for 5 minutes"), line.get("text"));
        assertEquals("/shadow accept", line.get("[Accept]"));
        assertEquals(ShareType.LOAN, SharingService.pendingOfferFor(owner.server, bob.getUUID()).type());
        // Declines so no pending offer for Bob carries into the next test.
        TestGame.run(bob, "/shadow decline");
    }

    @Test
    void h2AcceptMovesTheShadowAndDeclineLeavesIt() {
        ShadowRecord r = give(owner);
        act(ShadowAction.TRANSFER, r, "Bob");
        NetworkRegistry.drainSent();
        TestGame.run(bob, "/shadow accept");
        assertEquals(bob.getUUID(), r.getOwner());
        Map<ServerPlayer, String> told = notices();
        assertTrue(told.get(owner).contains("<army sync>") && told.get(owner).contains("Igris transferred to Bob"));
        assertTrue(told.get(bob).contains("<army sync>") && told.get(bob).contains("You received Igris from Dev"));

        // Bob offers it back; the owner declines from the client, so it stays with Bob.
        SharingService.offerTransfer(bob, r.getId(), owner);
        NetworkRegistry.drainSent();
        PacketDistributor.sendToServer(new SharingResponsePayload(false));
        assertEquals(bob.getUUID(), r.getOwner());
        Map<ServerPlayer, String> declined = notices();
        assertTrue(declined.get(bob).contains("Igris was declined by Dev"));
        assertTrue(declined.get(owner).contains("You declined Igris from Bob"));
        assertNull(SharingService.pendingOfferFor(owner.server, owner.getUUID()));
    }

    @Test
    void h3RevokeReturnsALentShadow() {
        ShadowRecord r = give(owner);
        act(ShadowAction.LEND, r, "Bob|30");
        TestGame.run(bob, "/shadow accept");
        NetworkRegistry.drainSent();
        // Revoking returns the holder to the owner and resets the loan deadline to -1.
        TestGame.run(owner, "/shadow revoke " + r.getId());
        assertEquals(owner.getUUID(), r.getHolder());
        assertEquals(-1L, r.getLoanExpiresAt());
        Map<ServerPlayer, String> told = notices();
        assertTrue(told.get(owner).contains("You took Igris back from Bob"), told.get(owner));
        assertTrue(told.get(bob).contains("Igris was taken back by Dev"), told.get(bob));
    }

    @Test
    void h4OffersExpireLoansReturnAtTheirDeadlineAndOnLogout() {
        ShadowRecord r = give(owner);
        act(ShadowAction.LEND, r, "Bob|1");
        // One minute and one second pass, so the unanswered offer expires and both sides are told.
        TestGame.tick(60 * 20 + 20);
        assertNull(SharingService.pendingOfferFor(owner.server, bob.getUUID()));
        Map<ServerPlayer, String> told = notices();
        assertTrue(told.get(owner).contains("The offer of Igris (Bob) expired"), told.get(owner));
        assertTrue(told.get(bob).contains("The offer of Igris (Dev) expired"), told.get(bob));

        act(ShadowAction.LEND, r, "Bob|1");
        TestGame.run(bob, "/shadow accept");
        // Forty ticks before the one-minute loan ends, Bob still holds the shadow. Sixty more
        // ticks cross the deadline, which returns it to the owner and tells Bob the loan has
        // ended.
        TestGame.tick(60 * 20 - 40);
        assertEquals(bob.getUUID(), r.getHolder());
        NetworkRegistry.drainSent();
        TestGame.tick(60);
        assertEquals(owner.getUUID(), r.getHolder());
        assertTrue(notices().get(bob).contains("The loan of Igris from Dev has ended"));

        ServerPlayer cat = TestGame.join("Cat");
        ProgressionService.unlockMonarch(cat);
        act(ShadowAction.LEND, r, "Cat|30");
        TestGame.run(cat, "/shadow accept");
        assertEquals(cat.getUUID(), r.getHolder());
        // Removing Cat from the player list stands in for a disconnect, which is expected to
        // return the lent shadow at once with a notice to the owner.
        owner.server.getPlayerList().remove(cat);
        assertEquals(owner.getUUID(), r.getHolder());
        assertTrue(notices().get(owner).contains("Igris returned: Cat disconnected"));
    }

    @Test
    void offeringToOneselfOrAnotherOnesShadowIsRefused() {
        ShadowRecord mine = give(owner);
        ShadowRecord bobs = give(bob);
        // The command path tells the owner through chat that sharing with oneself is refused.
        TestGame.run(owner, "/shadow transfer Dev " + mine.getId());
        assertTrue(TestGame.told(owner).contains("You cannot share Igris with yourself"));
        act(ShadowAction.TRANSFER, mine, "Dev");
        act(ShadowAction.LEND, bobs, "Bob|5");
        // The two payload attempts each add one line to the owner's told buffer: the self target
        // is an invalid target, and Bob's shadow is not the owner's.
        assertEquals("Invalid target\nThis shadow is not yours\n", TestGame.told(owner));
        SharingService.offerTransfer(owner, bobs.getId(), bob);
        // The direct service call also refuses a shadow the caller does not own, leaves no pending
        // offer, and neither record's owner changes.
        assertTrue(notices().get(owner).contains("You do not own Igris"));
        assertNull(SharingService.pendingOfferFor(owner.server, bob.getUUID()));
        assertEquals(owner.getUUID(), mine.getOwner());
        assertEquals(bob.getUUID(), bobs.getOwner());
    }
}
