/*
 * Puts four shadow records in inconsistent states into the server's shadow storage, posts a real
 * ServerStartedEvent so the startup handlers run, and checks that each record came out repaired.
 * The four cases are a summoned record with no entity, a pending revive, an expired loan and a
 * loan with no end time. The records are removed again at the end.
 */
package com.eldeza.gametest;

import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Persisted records that reference lost runtime state must be repaired at startup. The repair is
 * triggered by posting the real {@code ServerStartedEvent}.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class RestartGameTests {

    private RestartGameTests() {}

    /**
     * Runs in its own "restart" batch, apart from tests in the default batch.
     */
    @GameTest(template = "gametest_arena", batch = "restart")
    public static void startupRepairsPersistedRecords(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        ShadowStorage storage = ShadowStorage.get(server);
        UUID owner = UUID.randomUUID();
        UUID borrower = UUID.randomUUID();
        ResourceLocation zombie = ResourceLocation.withDefaultNamespace("zombie");
        // Loan end times are set relative to the overworld's current game time.
        long now = server.overworld().getGameTime();

        // A SUMMONED record whose entity no longer exists.
        ShadowRecord summoned = new ShadowRecord(UUID.randomUUID(), owner, zombie);
        // The active entity is a random UUID that matches no entity, so the record claims a summon
        // that no longer exists.
        summoned.setActive(UUID.randomUUID(), "minecraft:overworld");
        // A stranded revival marker.
        ShadowRecord reviving = new ShadowRecord(UUID.randomUUID(), owner, zombie);
        reviving.setState(ShadowState.RECOVERING);
        reviving.getExtra().putBoolean("pendingRevive", true);
        // A loan whose time has run out, and one with an inconsistent shape
        // (holder set, end-time missing).
        ShadowRecord expiredLoan = new ShadowRecord(UUID.randomUUID(), owner, zombie);
        expiredLoan.setHolder(borrower);
        expiredLoan.setLoanExpiresAt(now - 10);
        ShadowRecord noLoanEnd = new ShadowRecord(UUID.randomUUID(), owner, zombie);
        // Holder is set but no loan end time is, the inconsistent shape that must still be
        // returned to the owner.
        noLoanEnd.setHolder(borrower);

        for (ShadowRecord r : new ShadowRecord[] {summoned, reviving, expiredLoan, noLoanEnd}) {
            storage.add(r);
        }

        // NeoForge posts events to listeners synchronously, so the repairs are done by the time
        // the assertions below run.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        helper.assertValueEqual(storage.get(summoned.getId()).getState(), ShadowState.STORED, "SUMMONED -> STORED");
        helper.assertTrue(storage.get(summoned.getId()).getActiveEntity() == null, "stale entity link cleared");
        helper.assertValueEqual(storage.get(reviving.getId()).getState(), ShadowState.STORED, "pending revive -> STORED");
        // Both loans count as returned when the holder is the owner again, here the random owner
        // UUID.
        helper.assertValueEqual(storage.get(expiredLoan.getId()).getHolder(), owner, "expired loan returned");
        helper.assertValueEqual(storage.get(noLoanEnd.getId()).getHolder(), owner, "inconsistent loan returned");

        for (ShadowRecord r : new ShadowRecord[] {summoned, reviving, expiredLoan, noLoanEnd}) {
            // Removes the four records from storage once the checks are done.
            storage.remove(r.getId());
        }
        helper.succeed();
    }
}
