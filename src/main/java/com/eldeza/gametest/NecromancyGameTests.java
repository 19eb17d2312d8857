/*
 * Drives the necromancy loop on a live server: a player attack kills a zombie with its AI off, the
 * resulting corpse entity is found by scanning the arena, and NecromancyService.tryArise is called
 * on it to check ownership, mana charging, phase changes and shadow registration. killBy and
 * corpsesOf are the shared helpers. The two extraction tests share the "necromancy_forced" batch
 * and set MIN_CHANCE and MAX_CHANCE on the global config to 1.0 so that extraction always
 * succeeds, then write the saved values back. Checks that depend on the extraction finishing are
 * scheduled with runAfterDelay.
 */
package com.eldeza.gametest;

import com.eldeza.config.NecromancyConfig;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.necromancy.NecromancyService;
import com.eldeza.player.Hunters;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.ShadowRecord;

import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the corpse → Arise loop. Both probability bounds are pinned for the extraction
 * tests, then RESTORED on completion.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class NecromancyGameTests {

    private NecromancyGameTests() {
    }

    /** Kill {@code victim} with a player attack by {@code killer}. */
    static void killBy(ServerPlayer killer, LivingEntity victim) {
        // The player-attack source credits the kill to killer, which is what corpsesOf later
        // matches through getKiller. 10000 damage is far above a zombie's health, so one call
        // kills it.
        victim.hurt(killer.damageSources().playerAttack(killer), 10000f);
    }

    /** All live corpses killed by {@code killer}, found by searching the arena. */
    static List<CorpseEntity> corpsesOf(GameTestHelper helper, ServerPlayer killer) {
        // Returns an empty list when nothing matches, so callers that do get(0) fail the test with
        // an exception if no corpse appeared. Removed corpses are excluded, so a consumed corpse
        // no longer counts.
        return helper.getEntities(ModEntities.CORPSE.get()).stream()
                .filter(c -> killer.getUUID().equals(c.getKiller()) && !c.isRemoved()).toList();
    }

    @GameTest(template = "gametest_arena")
    public static void monarchKillLeavesCorpseWithProfile(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 4, 4);
        // spawnWithNoFreeWill turns the zombie's AI off, so it stays two blocks from the player
        // and cannot fight back before the kill.
        Zombie z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 6, 1, 4);
        killBy(p, z);
        // Confirms the hit landed before the corpse checks, so a failure there points at corpse
        // creation and not at the kill.
        helper.assertTrue(z.isDeadOrDying(), "zombie died");

        List<CorpseEntity> corpses = corpsesOf(helper, p);
        // Exactly one, so a kill that spawned duplicate corpses also fails.
        helper.assertValueEqual(corpses.size(), 1, "one corpse");
        CorpseEntity c = corpses.get(0);
        helper.assertValueEqual(c.getOriginalTypeId(), "minecraft:zombie", "original type");
        // The null check comes first so power() is never called on a missing profile.
        helper.assertTrue(c.getProfile() != null && c.getProfile().power() > 0, "power profile stored");
        helper.assertValueEqual(c.getPhase(), CorpseEntity.ExtractionPhase.IDLE, "idle phase");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void nonMonarchKillLeavesNoCorpse(GameTestHelper helper) {
        // A plain player leaves no corpse (corpsesRequireMonarch).
        ServerPlayer p = GameTestSupport.player(helper, 4, 4);
        Zombie z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 6, 1, 4);
        killBy(p, z);
        helper.assertValueEqual(corpsesOf(helper, p).size(), 0,
                "no corpse for a non-monarch (corpsesRequireMonarch)");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void ariseByNonKillerIsDenied(GameTestHelper helper) {
        ServerPlayer killer = GameTestSupport.monarch(helper, 4, 4);
        ServerPlayer thief = GameTestSupport.monarch(helper, 5, 5);
        Zombie z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 6, 1, 4);
        killBy(killer, z);
        CorpseEntity c = corpsesOf(helper, killer).get(0);

        // Mana is read before the attempt so that any charge shows up as a difference.
        double mana = Hunters.get(thief).getMana();
        NecromancyService.tryArise(thief, c.getId());
        // The phase staying IDLE shows the thief's request did not start or lock an extraction.
        helper.assertValueEqual(c.getPhase(), CorpseEntity.ExtractionPhase.IDLE, "corpse not locked by another player");
        // The doubles are compared within 1e-6 rather than with ==.
        helper.assertTrue(Math.abs(Hunters.get(thief).getMana() - mana) < 1e-6, "no mana charged");
        GameTestSupport.pass(helper, killer, thief);
    }

    /**
     * The checks run at duration+5 and then another duration+25 ticks after that tick, about
     * 2*duration+30 in total. For example, a 60-tick duration reaches 150, which must stay under
     * timeoutTicks=200.
     */
    @GameTest(template = "gametest_arena", batch = "necromancy_forced", timeoutTicks = 200)
    public static void ariseCreatesExactlyOneShadow(GameTestHelper helper) {
        // The old bounds are saved so they can be written back on every path.
        double oldMin = NecromancyConfig.MIN_CHANCE.get();
        double oldMax = NecromancyConfig.MAX_CHANCE.get();
        NecromancyConfig.MIN_CHANCE.set(1.0);
        NecromancyConfig.MAX_CHANCE.set(1.0);
        // Declared outside the try so the delayed lambdas can capture them. The catch always
        // rethrows, so both are definitely assigned exactly once after the try.
        ServerPlayer p;
        CorpseEntity c;
        try {
            p = GameTestSupport.monarch(helper, 4, 4);
            Zombie z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 6, 1, 4);
            killBy(p, z);
            c = corpsesOf(helper, p).get(0);

            double manaBefore = Hunters.get(p).getMana();
            NecromancyService.tryArise(p, c.getId());
            // The first call must move the corpse into EXTRACTING and charge mana. The second call
            // below then lands mid-extraction.
            helper.assertValueEqual(c.getPhase(), CorpseEntity.ExtractionPhase.EXTRACTING, "extraction started");
            helper.assertTrue(Hunters.get(p).getMana() < manaBefore, "mana charged");

            // A second button press mid-extraction.
            NecromancyService.tryArise(p, c.getId());
        } catch (RuntimeException | Error e) {
            // Restores only on failure. On the normal path the pinned bounds stay in place until
            // the delayed check's finally block, so they hold for the whole extraction.
            NecromancyConfig.MIN_CHANCE.set(oldMin);
            NecromancyConfig.MAX_CHANCE.set(oldMax);
            // Rethrown so the setup failure still fails the test.
            throw e;
        }

        int duration = NecromancyConfig.EXTRACTION_DURATION_TICKS.get();
        // Five ticks of margin after the configured extraction length.
        helper.runAfterDelay(duration + 5, () -> {
            try {
                // EXACTLY one shadow from that corpse.
                List<ShadowRecord> owned = GameTestSupport.storage(helper).ownedBy(p.getUUID());
                // A count of one also shows the second press during extraction did not add a
                // shadow.
                helper.assertValueEqual(owned.size(), 1, "exactly one shadow extracted");
                ShadowRecord r = owned.get(0);
                helper.assertValueEqual(r.getEntityType().toString(), "minecraft:zombie", "shadow type");
                // The stored tag is compared with getCorpseId, the corpse's UUID, not with the
                // entity id that tryArise takes.
                helper.assertTrue(r.getExtra().hasUUID("necromancySourceCorpse")
                                && r.getExtra().getUUID("necromancySourceCorpse").equals(c.getCorpseId()),
                        "source corpse recorded");

                // The corpse is consumed: a re-arise on the removed entity registers nothing new.
                GameTestSupport.fillMana(p);
                // Mana is refilled first, so a lack of mana cannot be the reason this re-arise
                // registers nothing.
                NecromancyService.tryArise(p, c.getId());
                NecromancyService.tryArise(p, -1); // bad request id
            } finally {
                // In a finally block so the global config is restored even when an assertion above
                // throws.
                NecromancyConfig.MIN_CHANCE.set(oldMin);
                NecromancyConfig.MAX_CHANCE.set(oldMax);
            }
            // The delay counts from this tick and leaves time for any extraction wrongly started
            // by the two re-arise calls to finish before the count is checked again.
            helper.runAfterDelay(duration + 25, () -> {
                helper.assertValueEqual(GameTestSupport.storage(helper).ownedBy(p.getUUID()).size(), 1,
                        "still one shadow");
                // corpsesOf skips removed entities, so an empty list means the corpse was
                // consumed.
                helper.assertTrue(corpsesOf(helper, p).isEmpty(), "corpse consumed");
                GameTestSupport.pass(helper, p);
            });
        });
    }

    @GameTest(template = "gametest_arena", batch = "necromancy_forced", timeoutTicks = 200)
    public static void logoutDuringExtractionRegistersNothing(GameTestHelper helper) {
        double oldMin = NecromancyConfig.MIN_CHANCE.get();
        double oldMax = NecromancyConfig.MAX_CHANCE.get();
        NecromancyConfig.MIN_CHANCE.set(1.0);
        NecromancyConfig.MAX_CHANCE.set(1.0);

        ServerPlayer p = GameTestSupport.monarch(helper, 10, 10);
        Zombie z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 12, 1, 10);
        killBy(p, z);
        CorpseEntity c = corpsesOf(helper, p).get(0);
        NecromancyService.tryArise(p, c.getId());
        // Restored once tryArise has run, before the phase assertion.
        NecromancyConfig.MIN_CHANCE.set(oldMin);
        NecromancyConfig.MAX_CHANCE.set(oldMax);
        helper.assertValueEqual(c.getPhase(), CorpseEntity.ExtractionPhase.EXTRACTING, "extraction started");

        // The extractor disconnects mid-extraction: no shadow is registered and the corpse is released.
        UUID id = p.getUUID();
        // The UUID was taken beforehand so the delayed check can query shadow storage by id after
        // the player has gone.
        GameTestSupport.disconnect(p);
        helper.runAfterDelay(NecromancyConfig.EXTRACTION_DURATION_TICKS.get() + 5, () -> {
            helper.assertValueEqual(GameTestSupport.storage(helper).ownedBy(id).size(), 0,
                    "no shadow for a disconnected extractor");
            // The corpse must still exist and be back in IDLE, so it can be arisen again.
            helper.assertTrue(!c.isRemoved() && c.getPhase() == CorpseEntity.ExtractionPhase.IDLE,
                    "corpse unlocked");
            // Finishes with helper.succeed, where the other tests call GameTestSupport.pass with
            // their players.
            helper.succeed();
        });
    }
}
