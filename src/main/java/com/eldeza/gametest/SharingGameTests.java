/*
 * Tests of shadow transfers and loans that create two monarch players, sometimes with a plain
 * player, and give the first one a shadow. Offers, responses and revokes go through
 * SharingService, and summons go through ArmyService. Each test then reads the stored record's
 * owner, holder and state and counts live entities for the shadow id. An offer changes nothing
 * until the target responds: true accepts the open offer and false declines it.
 */
package com.eldeza.gametest;

import com.eldeza.army.ArmyService;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.SharingService;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Transfers and loans of shadows between players. Every call goes through {@link SharingService},
 * so these tests exercise behavior, not command wiring.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class SharingGameTests {

    private SharingGameTests() {}

    /**
     * Counts stored records with this id; the tests expect 1, meaning a transfer or a loan return
     * left no duplicate record.
     */
    private static long copies(ShadowStorage storage, UUID id) {
        return storage.all().stream().filter(r -> r.getId().equals(id)).count();
    }

    @GameTest(template = "gametest_arena")
    public static void transferWhileSummonedMovesOwnership(GameTestHelper helper) {
        ServerPlayer a = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer b = GameTestSupport.monarch(helper, 12, 12);
        ShadowStorage storage = GameTestSupport.storage(helper);
        UUID id = GameTestSupport.addShadow(helper, a);
        ArmyService.summon(a, id);
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "summoned by A");

        // Accepting with no offer open comes before any offer, and the shadow must still be A's
        // afterwards.
        SharingService.respond(b, true); // a stale accept with nothing open is harmless
        SharingService.offerTransfer(a, id, b);
        // Ownership moves only on the target's acceptance, not on the offer itself.
        helper.assertValueEqual(storage.get(id).getOwner(), a.getUUID(), "owner unchanged before acceptance");
        SharingService.respond(b, true);

        ShadowRecord r = storage.get(id);
        helper.assertValueEqual(r.getOwner(), b.getUUID(), "B owns it");
        helper.assertValueEqual(r.getHolder(), b.getUUID(), "B holds it");
        helper.assertValueEqual(r.getState(), ShadowState.STORED, "stored after transfer");
        // Transferring a summoned shadow must despawn A's entity and leave the record STORED and
        // held by B.
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "A's entity despawned");
        helper.assertValueEqual(copies(storage, id), 1L, "single record");

        // The replay guard: an old accept click after the transfer changes nothing.
        SharingService.respond(b, true);
        // A no longer owns it, so a fresh offer from A is refused as well.
        SharingService.offerTransfer(a, id, b);
        // A's new offer is refused because A is no longer the owner, so this accept has nothing to
        // act on.
        SharingService.respond(b, true);
        helper.assertValueEqual(storage.get(id).getOwner(), b.getUUID(), "still B after replays");
        GameTestSupport.pass(helper, a, b);
    }

    @GameTest(template = "gametest_arena")
    public static void declinedOrSelfOffersChangeNothing(GameTestHelper helper) {
        ServerPlayer a = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer b = GameTestSupport.monarch(helper, 12, 12);
        ServerPlayer plain = GameTestSupport.player(helper, 8, 12);
        UUID id = GameTestSupport.addShadow(helper, a);

        SharingService.offerTransfer(a, id, b);
        // Declining the offer must leave A as owner.
        SharingService.respond(b, false);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getOwner(), a.getUUID(), "declined");

        // A self-offer changes nothing, even when accepted.
        SharingService.offerTransfer(a, id, a);
        SharingService.respond(a, true);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getOwner(), a.getUUID(),
                "self transfer refused");

        // A non-monarch can never be the target.
        SharingService.offerTransfer(b, id, b); // not the owner: invalid up front
        SharingService.offerTransfer(a, id, plain);
        SharingService.respond(plain, true);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getOwner(), a.getUUID(),
                "non-monarch target refused");

        // An invalid loan duration changes nothing either.
        SharingService.offerLoan(a, id, b, -5);
        SharingService.respond(b, true);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getHolder(), a.getUUID(),
                "invalid loan duration refused");
        GameTestSupport.pass(helper, a, b, plain);
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void loanExpiryReturnsSummonedShadow(GameTestHelper helper) {
        ServerPlayer a = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer b = GameTestSupport.monarch(helper, 12, 12);
        ShadowStorage storage = GameTestSupport.storage(helper);
        UUID id = GameTestSupport.addShadow(helper, a);

        // After B accepts, A stays owner and B becomes holder, with isLent true.
        SharingService.offerLoan(a, id, b, 5);
        SharingService.respond(b, true);
        ShadowRecord r = storage.get(id);
        helper.assertValueEqual(r.getOwner(), a.getUUID(), "A still owns");
        helper.assertValueEqual(r.getHolder(), b.getUUID(), "B holds");
        helper.assertTrue(r.isLent(), "lent");

        // The owner cannot summon a loaned shadow; the borrower can.
        ArmyService.summon(a, id);
        // A summon by the owner of a lent shadow must leave it STORED; only the borrower's summon
        // makes it SUMMONED with one entity.
        helper.assertValueEqual(storage.get(id).getState(), ShadowState.STORED, "owner cannot summon a lent shadow");
        ArmyService.summon(b, id);
        helper.assertValueEqual(storage.get(id).getState(), ShadowState.SUMMONED, "borrower summons");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "one entity");

        // The owner may not transfer a shadow while it is loaned.
        SharingService.offerTransfer(a, id, b);
        SharingService.respond(b, true);
        helper.assertValueEqual(storage.get(id).getOwner(), a.getUUID(), "lent shadow cannot be transferred");
        // Setting the expiry one tick before the current game time makes the loan already due, and
        // markChanged flags the storage after the edit.
        r.setLoanExpiresAt(helper.getLevel().getServer().overworld().getGameTime() - 1);
        storage.markChanged();
        // Waits 45 ticks before checking. The shadow must then be back with A, not lent, STORED,
        // with the borrower's entity gone and a single record.
        helper.runAfterDelay(45, () -> {
            ShadowRecord after = storage.get(id);
            helper.assertValueEqual(after.getHolder(), a.getUUID(), "returned to owner");
            helper.assertFalse(after.isLent(), "no longer lent");
            helper.assertValueEqual(after.getState(), ShadowState.STORED, "stored on return");
            helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "borrower's entity despawned");
            helper.assertValueEqual(copies(storage, id), 1L, "single record");
            GameTestSupport.pass(helper, a, b);
        });
    }

    @GameTest(template = "gametest_arena")
    public static void borrowerLogoutReturnsLoan(GameTestHelper helper) {
        ServerPlayer a = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer b = GameTestSupport.monarch(helper, 12, 12);
        UUID id = GameTestSupport.addShadow(helper, a);

        SharingService.offerLoan(a, id, b, 5);
        SharingService.respond(b, true);
        ArmyService.summon(b, id);
        // The checks follow the disconnect with no delay, so the loan must already be returned and
        // the summoned entity despawned by the time it returns.
        GameTestSupport.disconnect(b);

        ShadowRecord r = GameTestSupport.storage(helper).get(id);
        helper.assertValueEqual(r.getHolder(), a.getUUID(), "returned on borrower logout");
        helper.assertValueEqual(r.getState(), ShadowState.STORED, "stored");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "entity despawned");
        GameTestSupport.pass(helper, a);
    }

    @GameTest(template = "gametest_arena")
    public static void revokeLoan(GameTestHelper helper) {
        ServerPlayer a = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer b = GameTestSupport.monarch(helper, 12, 12);
        UUID id = GameTestSupport.addShadow(helper, a);
        SharingService.offerLoan(a, id, b, 5);
        SharingService.respond(b, true);

        // The borrower's revoke must leave B as holder; the owner's revoke then returns the shadow
        // to A.
        SharingService.revokeLoan(b, id); // only the owner may revoke
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getHolder(), b.getUUID(), "borrower revoke ignored");
        SharingService.revokeLoan(a, id);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getHolder(), a.getUUID(), "owner revoked");
        GameTestSupport.pass(helper, a, b);
    }
}
