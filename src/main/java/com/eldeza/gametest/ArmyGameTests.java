/*
 * Game tests for the shadow army, each run on the "gametest_arena" template, drive ArmyService,
 * PossessionService and ShadowTargeting from test players and check the outcome in ShadowStorage
 * records and in the live entities found for a shadow id. Tests that change shared config values
 * (possession upkeep, forced body mode, protected entities) save the old value and set it back
 * before finishing, because those values outlive the test. Timed checks are scheduled with
 * runAfterDelay, and their lambdas write into one-element arrays, since Java lambdas can only
 * capture effectively final locals. Most tests finish through GameTestSupport.pass with every
 * player they created.
 */
package com.eldeza.gametest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.ShadowTargeting;
import com.eldeza.config.ArmyConfig;
import com.eldeza.config.SkillConfig;
import com.eldeza.network.PossessionInputPayload;
import com.eldeza.player.Hunters;
import com.eldeza.possession.PossessedBodyEntity;
import com.eldeza.possession.PossessionService;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Army tests: the one-live-entity invariant, storage limits, shadow actions,
 * death and revival, swimming, command suggestions and what happens to the
 * army around the commander (logout, death, dimension change).
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class ArmyGameTests {
    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private ArmyGameTests() {}

    // ===================================================================
    // One live entity per shadow
    // ===================================================================

    @GameTest(template = "gametest_arena")
    public static void summonAndRecallRoundTrip(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowStorage storage = GameTestSupport.storage(helper);
        UUID id = GameTestSupport.addShadow(helper, p);
        helper.assertValueEqual(storage.get(id).getState(), ShadowState.STORED, "registered as STORED");
        // Mana is read before the summon so the cost can be checked as a strict decrease
        // afterwards.
        double mana = Hunters.get(p).getMana();

        ArmyService.summon(p, id);
        ShadowRecord r = storage.get(id);
        helper.assertValueEqual(r.getState(), ShadowState.SUMMONED, "summoned");
        var live = GameTestSupport.liveEntities(helper, id);
        helper.assertValueEqual(live.size(), 1, "one live entity");
        // The record's active-entity UUID must match the one body actually in the world; recall
        // and the duplicate checks below rely on this link.
        helper.assertValueEqual(live.get(0).getUUID(), r.getActiveEntity(), "record points to the entity");
        helper.assertTrue(Hunters.get(p).getMana() < mana, "summon costs mana");

        // Double summon must NOT duplicate the entity.
        ArmyService.summon(p, id);
        // A second summon of a shadow that is already SUMMONED must leave the live count at
        // exactly one.
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "still one entity after double summon");

        ArmyService.recall(p, id);
        helper.assertValueEqual(storage.get(id).getState(), ShadowState.STORED, "recalled to STORED");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "entity removed");
        // Recall must clear both the state and the active-entity pointer; a leftover pointer would
        // refer to a removed entity.
        helper.assertTrue(storage.get(id).getActiveEntity() == null, "active entity cleared");
        GameTestSupport.pass(helper, p);
    }

    // ===================================================================
    // Shadows never attack their own commander
    // ===================================================================

    /**
     * While the owner possesses one shadow, the body they left behind must not
     * become a target of their other shadows, and the owner must take no damage
     * from them.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 400)
    public static void shadowsSpareTheirPossessingOwner(GameTestHelper helper) {
        // One shadow is possessed by the owner and a second one, the guard, is the one checked for
        // turning on the owner's left-behind body.
        ServerPlayer p = GameTestSupport.monarch(helper, 3, 3);
        UUID possessedId = GameTestSupport.addShadow(helper, p);
        UUID guardId = GameTestSupport.addShadow(helper, p);
        // Mana is filled before both summons so that neither one is refused for lack of mana.
        GameTestSupport.fillMana(p);
        ArmyService.summon(p, possessedId);
        ArmyService.summon(p, guardId);
        Mob possessed = GameTestSupport.liveEntities(helper, possessedId).get(0);
        Mob guard = GameTestSupport.liveEntities(helper, guardId).get(0);

        // The current upkeep is saved so it can be restored on either path: in the catch block if
        // a synchronous check fails, or in the tick-200 callback.
        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0); // the upkeep must not end the possession early
        PossessionService.start(p, possessed);
        // Owner health at the start of possession is the baseline compared at tick 200.
        float hp = p.getHealth();

        // GameTestHelper assertions throw RuntimeException subclasses, so this catch ends
        // possession and restores the upkeep before rethrowing; otherwise a failure would leave
        // upkeep at zero for later tests.
        try {
            // Hand the guard its own commander's body as a target.
            var decoy = helper.getLevel().getEntitiesOfClass(PossessedBodyEntity.class,
                    guard.getBoundingBox().inflate(32)).get(0);
            helper.assertFalse(ShadowTargeting.canTarget(guard, decoy),
                    "a shadow may target its possessing owner's body");
            guard.setTarget(decoy);
            // Both checks are needed: canTarget must refuse the body, and setTarget must also
            // refuse it, leaving the target null.
            helper.assertTrue(guard.getTarget() == null, "the left-behind body was accepted as a target");
        } catch (RuntimeException ex) {
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            throw ex;
        }
        // …and no automatic rule may find it either.
        Object[] lastTarget = {null};
        // Samples the guard's target every 5 ticks from tick 5 to tick 195, which is 39 samples.
        for (int t = 5; t < 200; t += 5) {
            helper.runAfterDelay(t, () -> { if (guard.getTarget() != null) lastTarget[0] = guard.getTarget().getType(); });
        }
        // Possession is ended and the upkeep restored before the assertions, so a failed assertion
        // still leaves shared state as it was.
        helper.runAfterDelay(200, () -> {
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            EldeZaMod.LOGGER.info("[AllyProbe] guard targeted {}, owner hp {} -> {}",
                    lastTarget[0], hp, p.getHealth());
            helper.assertTrue(lastTarget[0] == null, "a shadow targeted " + lastTarget[0] + " while its owner possessed another shadow");
            // Uses >= rather than == so that regeneration during the 200 ticks does not count as a
            // failure.
            helper.assertTrue(p.getHealth() >= hp, "the owner took damage from their own shadows ("
                    + hp + " -> " + p.getHealth() + ")");
            GameTestSupport.pass(helper, p);
        });
    }

    // ===================================================================
    // Swimming
    // ===================================================================

    /** A stone-walled water pool spanning x/z 2..12, y 1..4. */
    private static void pool(GameTestHelper helper) {
        // An 11×11 footprint with a one-block stone ring, leaving 9×9 water columns four blocks
        // deep (local x/z 3..11); the water surface sits at local y 5, which the swim tests use as
        // their reference.
        for (int x = 2; x <= 12; x++) for (int z = 2; z <= 12; z++) for (int y = 1; y <= 4; y++) {
            boolean wall = x == 2 || x == 12 || z == 2 || z == 12;
            helper.setBlock(x, y, z, wall ? Blocks.STONE : Blocks.WATER);
        }
    }

    /** Summon a forced-PROXY shadow at a local position and return its body. */
    private static Mob proxyShadow(GameTestHelper helper, ServerPlayer p, double x, double y, double z) {
        // The forced body mode is switched to PROXY only around the summon and then put back, so
        // the summon builds a proxy body and later summons in other tests see the original mode.
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyConfig.ForcedBodyMode old = ArmyConfig.FORCE_BODY_MODE.get();
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);
        // Mana is filled so the summon is not refused for cost.
        GameTestSupport.fillMana(p);
        ArmyService.summon(p, id);
        ArmyConfig.FORCE_BODY_MODE.set(old);
        Mob body = GameTestSupport.liveEntities(helper, id).get(0);
        Vec3 at = helper.absoluteVec(new Vec3(x, y, z));
        // The body is moved after the summon because the summon places it by its own rules;
        // callers pass pool coordinates so it starts in water.
        body.moveTo(at.x, at.y, at.z);
        return body;
    }

    /**
     * A possessed shadow must swim like a player: idle it sinks, Space makes it
     * rise and Shift makes it dive.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 300)
    public static void possessedShadowSwimsLikeAPlayer(GameTestHelper helper) {
        pool(helper);
        // The commander stands at local x 14, outside the stone ring, so only the shadow is in
        // water.
        ServerPlayer p = GameTestSupport.monarch(helper, 14, 7);
        Mob body = proxyShadow(helper, p, 7.5, 3, 7.5);
        double cost = SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        // Zero upkeep keeps the possession alive for the whole 95-tick script; the saved value is
        // restored in the final callback.
        SkillConfig.POSSESSION_MANA_PER_SECOND.set(0.0);
        PossessionService.start(p, body);

        double[] y = new double[4];
        // Only the jump and sneak flags change between calls; every other field of the payload
        // stays fixed at the values shown.
        BiConsumer<Boolean, Boolean> keys = (jump, sneak) ->
                PossessionService.onInput(p,
                        new PossessionInputPayload(0, 0, jump, sneak, false, 0, 0, 0));
        // The timeline relies on each input staying in effect until the next call: no keys from
        // tick 5 to 45, Space from 45 to 70, Shift from 70 to 95.
        helper.runAfterDelay(5, () -> { keys.accept(false, false); y[0] = body.getY(); });   // sink
        helper.runAfterDelay(45, () -> { y[1] = body.getY(); keys.accept(true, false); });   // Space: rise
        helper.runAfterDelay(70, () -> { y[2] = body.getY(); keys.accept(false, true); });   // Shift: dive
        helper.runAfterDelay(95, () -> {
            y[3] = body.getY();
            PossessionService.end(p, null);
            SkillConfig.POSSESSION_MANA_PER_SECOND.set(cost);
            EldeZaMod.LOGGER.info("[SwimProbe] idle {} -> {}, Space -> {}, Shift -> {}",
                    String.format("%.2f", y[0]), String.format("%.2f", y[1]),
                    String.format("%.2f", y[2]), String.format("%.2f", y[3]));
            // Over 40 idle ticks the body must drop more than 0.2 blocks; Space and Shift must
            // each move it more than 0.5 blocks over 25 ticks.
            helper.assertTrue(y[1] < y[0] - 0.2, "idle in water: did not sink");
            helper.assertTrue(y[2] > y[1] + 0.5, "Space in water: did not rise");
            helper.assertTrue(y[3] < y[2] - 0.5, "Shift in water: did not dive");
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * The shadow must dive with its submerged commander and come back up when
     * they do.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 400)
    public static void shadowsDiveWithTheirCommander(GameTestHelper helper) {
        pool(helper);
        // The commander is created at the pool centre and then teleported to the bottom layer
        // (local y 1), so they start fully submerged.
        ServerPlayer p = GameTestSupport.monarch(helper, 7.5, 7.5);
        Vec3 bottom = helper.absoluteVec(new Vec3(7.5, 1, 7.5));
        p.teleportTo(bottom.x, bottom.y, bottom.z);                       // commander begins submerged
        // The shadow starts in the top water layer beside the commander, so any depth it gains has
        // to come from following them down.
        Mob body = proxyShadow(helper, p, 5.5, 4, 7.5);
        // Absolute y of the water surface: the top face of the highest water block, at local y 5.
        double surface = helper.absoluteVec(new Vec3(0, 5, 0)).y;
        // Tracks the lowest feet position the shadow reaches, sampled every 5 ticks from tick 10
        // to tick 115.
        double[] low = {Double.MAX_VALUE};
        for (int t = 10; t < 120; t += 5) {
            helper.runAfterDelay(t, () -> low[0] = Math.min(low[0], body.getY()));
        }
        // The commander surfaces at the far bank; the shadow must follow up.
        helper.runAfterDelay(120, () -> {
            // Local x 12 is the stone wall, so y 5 puts the commander on top of it, out of the
            // water at the far bank.
            Vec3 bank = helper.absoluteVec(new Vec3(12.5, 5, 7.5));
            p.teleportTo(bank.x, bank.y, bank.z);
        });
        helper.runAfterDelay(260, () -> {
            EldeZaMod.LOGGER.info("[SwimProbe] diving with commander: lowest feet {} from the surface, "
                            + "after the commander came up {}",
                    String.format("%.2f", low[0] - surface), String.format("%.2f", body.getY() - surface));
            // Diving means feet more than 2.5 blocks below the surface at some sample; coming back
            // up means feet less than 1.5 below it 140 ticks after the commander surfaced.
            helper.assertTrue(low[0] < surface - 2.5, "shadow did not dive after its commander");
            helper.assertTrue(body.getY() > surface - 1.5, "shadow did not come back up");
            GameTestSupport.pass(helper, p);
        });
    }

    // ===================================================================
    // Command suggestions
    // ===================================================================

    /**
     * Shadow arguments are suggested by name, with a tooltip naming the shadow,
     * and the suggested text is accepted by the command.
     */
    @GameTest(template = "gametest_arena")
    public static void shadowSuggestionsSayWhichShadow(GameTestHelper helper) throws CommandSyntaxException {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        GameTestSupport.addShadow(helper, p);
        // Permission level 4 is set so the admin command's permission requirement does not hide
        // the suggestions.
        CommandSourceStack source = p.createCommandSourceStack().withPermission(4);
        CommandDispatcher<CommandSourceStack> dispatcher = helper.getLevel().getServer().getCommands().getDispatcher();
        // The trailing space makes the parser ask for completions of the next argument, the
        // shadow, after the player name and 15.
        String line = "smadmin shadows levelup " + p.getGameProfile().getName() + " 15 ";
        List<Suggestion> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(line, source))
                .join().getList();
        helper.assertFalse(suggestions.isEmpty(), "shadow suggestions offered");
        // A missing tooltip becomes an empty string, so the contains checks below fail with a
        // message rather than a NullPointerException.
        String tip = suggestions.get(0).getTooltip() == null ? "" : suggestions.get(0).getTooltip().getString();
        EldeZaMod.LOGGER.info("[SuggestProbe] {} -> {}", suggestions.get(0).getText(), tip);
        helper.assertTrue(tip.contains("Zombie") && tip.contains("Lv"), "tooltip names the shadow: '" + tip + "'");
        String text = suggestions.get(0).getText();
        helper.assertTrue(text.startsWith("zombie."), "suggestion reads by name: '" + text + "'");

        // The suggested text must work as the argument.
        UUID id = GameTestSupport.storage(helper).ownedBy(p.getUUID()).get(0).getId();
        int before = GameTestSupport.storage(helper).get(id).getLevel();
        // Running the line with the suggested text proves the suggestion round-trips as a valid
        // argument, not just as display text.
        dispatcher.execute(line + text, source);
        helper.assertTrue(GameTestSupport.storage(helper).get(id).getLevel() > before,
                "levelup with '" + text + "' did nothing");

        // A general is suggested under its own name.
        GameTestSupport.storage(helper).get(id).setGeneral(GeneralType.IGRIS);
        List<Suggestion> again = dispatcher.getCompletionSuggestions(dispatcher.parse(line, source))
                .join().getList();
        helper.assertTrue(again.stream().anyMatch(sg -> sg.getText().startsWith("igris.")),
                "Igris is suggested as igris.*: " + String.valueOf(again.stream().map(sg -> sg.getText()).toList()));
        GameTestSupport.pass(helper, p);
    }

    /**
     * An idle shadow put into water must sink below the surface rather than
     * stand on top of it.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 300)
    public static void shadowDoesNotStandOnWater(GameTestHelper helper) {
        pool(helper);
        // The commander stays outside the pool at local x 14, so the shadow's behaviour is not
        // driven by following them into the water.
        ServerPlayer p = GameTestSupport.monarch(helper, 14, 7);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyConfig.ForcedBodyMode old = ArmyConfig.FORCE_BODY_MODE.get();
        // As in proxyShadow, the forced mode is switched to PROXY only around this summon and then
        // restored.
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);
        ArmyService.summon(p, id);
        ArmyConfig.FORCE_BODY_MODE.set(old);
        Mob body = GameTestSupport.liveEntities(helper, id).get(0);
        // The body is placed at local y 2, inside the water near the west wall.
        Vec3 at = helper.absoluteVec(new Vec3(4.5, 2, 7.5));
        body.moveTo(at.x, at.y, at.z);

        double surface = helper.absoluteVec(new Vec3(0, 5, 0)).y;
        double[] maxFeet = {Double.NEGATIVE_INFINITY};
        double[] sum = {0};
        int[] standing = {0}, n = {0};
        // Ninety-one samples, every 2 ticks from tick 20 to tick 200.
        for (int t = 20; t <= 200; t += 2) {
            helper.runAfterDelay(t, () -> {
                maxFeet[0] = Math.max(maxFeet[0], body.getY());
                // Standing on the surface: feet at the waterline and on ground.
                if (body.getY() >= surface - 0.05 && body.onGround()) standing[0]++;
                // Once the body has had time to settle, average its feet while in water.
                if (body.isInWater() && helper.getTick() >= 80) {
                    sum[0] += body.getY() - surface;
                    n[0]++;
                }
            });
        }
        // Runs 2 ticks after the last sample so every sample has been taken.
        helper.runAfterDelay(202, () -> {
            // The n == 0 guard avoids a division by zero, and n[0] > 0 is then required
            // separately, so a body that never entered water still fails.
            double avg = n[0] == 0 ? 0 : sum[0] / n[0];
            EldeZaMod.LOGGER.info("[WaterProbe] {} feet avg {} / max {} from the surface, "
                            + "standing on water {} samples",
                    body.getClass().getSimpleName(), String.format("%.2f", avg),
                    String.format("%.2f", maxFeet[0] - surface), standing[0]);
            // Passing needs no standing samples and an average depth more than 0.7 blocks below
            // the surface; for example, feet averaging 0.9 below the surface pass, while 0.5 below
            // fails.
            helper.assertTrue(standing[0] == 0 && n[0] > 0 && avg < -0.7,
                    "shadow rides on top of the water (feet avg " + String.format("%.2f", avg)
                    + " from the surface, " + standing[0] + " samples standing)");
            GameTestSupport.pass(helper, p);
        });
    }

    // ===================================================================
    // Storage limit — no overflow
    // ===================================================================

    @GameTest(template = "gametest_arena")
    public static void storageLimitEnforced(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        int limit = ArmyService.getStorageLimit(p);
        // The upper bound keeps the fill loop below short, and it fails at once if the limit were
        // unbounded.
        helper.assertTrue(limit > 0 && limit < 200, "sane storage limit " + limit);

        for (int i = 0; i < limit; i++) GameTestSupport.addShadow(helper, p);
        ShadowRecord extra = GameTestSupport.zombieRecord(p);
        // With storage exactly full, one more new record must be refused, and the count must stay
        // at the limit rather than overflow.
        helper.assertFalse(ArmyService.registerNewShadow(p, extra, null, false), "limit+1 refused");
        helper.assertValueEqual(GameTestSupport.storage(helper).countOwned(p.getUUID()), limit, "count == limit");

        // Even a re-registration of an existing id is refused past the limit.
        ShadowRecord dup = GameTestSupport.storage(helper).ownedBy(p.getUUID()).get(0);
        // A record that is already stored counts as a new registration here and is refused as well
        // once the limit is reached.
        helper.assertFalse(ArmyService.registerNewShadow(p, dup, null, false), "duplicate id refused");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void nonMonarchHasNoArmy(GameTestHelper helper) {
        // A plain player without monarch status gets a storage limit of 0, so any registration is
        // refused.
        ServerPlayer p = GameTestSupport.player(helper, 8, 8);
        helper.assertValueEqual(ArmyService.getStorageLimit(p), 0, "no storage for non-monarch");
        helper.assertFalse(ArmyService.registerNewShadow(p, GameTestSupport.zombieRecord(p), null, false),
                "register refused");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void activeLimitCapsBatchSummon(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        int active = ArmyService.getActiveLimit(p);
        // Three more shadows than the active limit are stored, so a batch summon has more
        // candidates than it may place.
        for (int i = 0; i < active + 3; i++) GameTestSupport.addShadow(helper, p);
        // A null id means the whole army; exactly getActiveLimit shadows may end up SUMMONED.
        ArmyService.summon(p, null); // "summon army" — capped
        long summoned = GameTestSupport.storage(helper).ownedBy(p.getUUID()).stream()
                .filter(r -> r.getState() == ShadowState.SUMMONED).count();
        helper.assertValueEqual((int) summoned, active, "batch summon stops at the active limit");
        // A null id also recalls every summoned shadow, leaving none SUMMONED.
        ArmyService.recall(p, null);
        long after = GameTestSupport.storage(helper).ownedBy(p.getUUID()).stream()
                .filter(r -> r.getState() == ShadowState.SUMMONED).count();
        helper.assertValueEqual((int) after, 0, "recall all");
        GameTestSupport.pass(helper, p);
    }

    // ===================================================================
    // Death & recovery — live vs no-recovery
    // ===================================================================

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void deathWithoutManaGoesToStorage(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        Mob e = GameTestSupport.liveEntities(helper, id).get(0);

        // Raw mana is set to 0 so the revive cost cannot be paid at the moment of death.
        Hunters.get(p).setManaRaw(0);
        e.kill();
        // The checks run straight after kill(): the death path has already updated the record by
        // the time kill() returns.
        ShadowRecord r = GameTestSupport.storage(helper).get(id);
        helper.assertTrue(r != null, "record survives death");
        helper.assertValueEqual(r.getState(), ShadowState.STORED, "STORED (no recovery) without mana");
        helper.assertValueEqual(r.getDeaths(), 1, "death counted");

        // The check runs 10 ticks past the revive delay, so REVIVE_DELAY_TICKS plus 10 must stay
        // within the 200-tick timeout.
        helper.runAfterDelay(ArmyConfig.REVIVE_DELAY_TICKS.get() + 10, () -> {
            helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "not revived without mana");
            GameTestSupport.pass(helper, p);
        });
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void deathWithManaRevives(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        Mob first = GameTestSupport.liveEntities(helper, id).get(0);

        // Mana is filled after the summon so its cost does not leave too little to pay for the
        // revive.
        GameTestSupport.fillMana(p);
        double mana = Hunters.get(p).getMana();
        first.kill();
        // The revive cost is charged at death, before the delayed revive happens.
        helper.assertTrue(Hunters.get(p).getMana() < mana, "revive cost charged");

        int delay = ArmyConfig.REVIVE_DELAY_TICKS.get();
        helper.runAfterDelay(delay + 10, () -> {
            ShadowRecord r = GameTestSupport.storage(helper).get(id);
            helper.assertValueEqual(r.getState(), ShadowState.SUMMONED, "revived and summoned again");
            var live = GameTestSupport.liveEntities(helper, id);
            helper.assertValueEqual(live.size(), 1, "exactly one live entity after revive");
            // Reference inequality shows the revive spawned a fresh entity instead of bringing
            // back the killed one.
            helper.assertTrue(live.get(0) != first, "new entity");
            GameTestSupport.pass(helper, p);
        });
    }

    // ===================================================================
    // Only SUMMONED creates a live instance
    // ===================================================================

    @GameTest(template = "gametest_arena")
    public static void duplicateShadowEntityRejectedOnJoin(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "summoned once");

        // A SECOND entity entering the world for the same shadow id must not
        // coexist with the original.
        ShadowEntity copy = ModEntities.SHADOW.get().create(helper.getLevel());
        copy.setShadowId(id);
        copy.setOwnerUUID(p.getUUID());
        copy.moveTo(p.getX(), p.getY(), p.getZ());
        boolean added = helper.getLevel().addFreshEntity(copy);
        // The assertion accepts either outcome: addFreshEntity refusing the copy, or the copy
        // being added and then removed at once.
        helper.assertFalse(added && !copy.isRemoved(), "copy with the same shadow id rejected");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "still exactly one live entity");

        // And a stale entity for a STORED record is rejected outright.
        ArmyService.recall(p, id);
        ShadowEntity stale = ModEntities.SHADOW.get().create(helper.getLevel());
        stale.setShadowId(id);
        stale.setOwnerUUID(p.getUUID());
        stale.moveTo(p.getX(), p.getY(), p.getZ());
        helper.getLevel().addFreshEntity(stale);
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "no entity for a STORED record");
        GameTestSupport.pass(helper, p);
    }

    // ===================================================================
    // Ownership & safety
    // ===================================================================

    @GameTest(template = "gametest_arena")
    public static void foreignShadowActionsRejected(GameTestHelper helper) {
        ServerPlayer owner = GameTestSupport.monarch(helper, 4, 4);
        // Both players are monarchs, so a refusal can come only from ownership and not from
        // missing monarch status.
        ServerPlayer other = GameTestSupport.monarch(helper, 12, 12);
        UUID id = GameTestSupport.addShadow(helper, owner);

        ArmyService.summon(other, id);  // other can't summon owner's shadow
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(), ShadowState.STORED, "other cannot summon");

        // Even with the exact confirmation word, a non-owner's release leaves the record in
        // storage.
        ArmyService.handleAction(other, ShadowAction.RELEASE, id, "confirm");
        helper.assertTrue(GameTestSupport.storage(helper).get(id) != null, "other cannot release");

        ArmyService.handleAction(other, ShadowAction.RENAME, id, "Stolen");
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getCustomName(), "", "other cannot rename");

        // Owner tampering with bogus/unowned ids is ignored safely.
        ArmyService.handleAction(owner, ShadowAction.RELEASE, UUID.randomUUID(), "confirm");
        // The § colour prefix with its code letter, the NUL and the newline must all be stripped,
        // leaving exactly "Igris".
        ArmyService.handleAction(owner, ShadowAction.RENAME, id, "\u00a7cIgris\0\n"); // color/control codes stripped
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getCustomName(), "Igris", "name sanitized");

        // Release without confirmation is a no-op; with it, removes permanently.
        ArmyService.handleAction(owner, ShadowAction.RELEASE, id, "");
        helper.assertTrue(GameTestSupport.storage(helper).get(id) != null, "release needs confirmation");
        ArmyService.handleAction(owner, ShadowAction.RELEASE, id, "confirm");
        helper.assertTrue(GameTestSupport.storage(helper).get(id) == null, "owner releases with confirmation");
        GameTestSupport.pass(helper, owner, other);
    }

    // ===================================================================
    // Commander lifecycle coupling
    // ===================================================================

    @GameTest(template = "gametest_arena")
    public static void commanderLogoutStoresArmy(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "summoned");

        // The army is checked straight after the disconnect returns: the record is back to STORED
        // and the body is gone.
        GameTestSupport.disconnect(p);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(), ShadowState.STORED, "stored on logout");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "entity removed on logout");
        // The record is removed and succeed is called directly, since the disconnected player is
        // not handed to pass.
        GameTestSupport.storage(helper).remove(id); // clean up by hand: the player is disconnected
        helper.succeed();
    }

    /**
     * A dimension change is not a logout: the army keeps its summons and the
     * body stays where it was.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 600)
    public static void dimensionChangeMovesArmy(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "summoned in the overworld");

        // The nether level is fetched from the server; the null check fails the test if that
        // dimension is not loaded.
        ServerLevel nether = helper.getLevel().getServer().getLevel(Level.NETHER);
        helper.assertTrue(nether != null, "nether exists");
        // Move the commander to the nether directly.
        p.teleportTo(nether, 8.5, 101, 8.5, 0, 0);

        // 30 ticks give the teleport and any reaction to the dimension change time to run before
        // the state is checked.
        helper.runAfterDelay(30, () -> {
            ShadowRecord r = GameTestSupport.storage(helper).get(id);
            helper.assertValueEqual(r.getState(), ShadowState.SUMMONED, "still summoned after the dimension change");
            // The shadow must still be SUMMONED with exactly one live body; the dimension change
            // neither stores the army nor creates a second instance.
            helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 1, "the body stayed in the overworld");
            GameTestSupport.pass(helper, p);
        });
    }

    @GameTest(template = "gametest_arena")
    public static void commanderDeathStoresArmy(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        // The commander's death stores the army at once, as with logout, and removes the body.
        p.kill();
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(), ShadowState.STORED, "stored on commander death");
        helper.assertValueEqual(GameTestSupport.liveEntities(helper, id).size(), 0, "entity removed on commander death");
        // The monarch status must survive the death, or the stored army could no longer be used.
        helper.assertTrue(Hunters.get(p).isMonarch(), "attachment intact");
        GameTestSupport.pass(helper, p);
    }

    /**
     * An ordered attack may reach a protected type; automatic target
     * acquisition must keep respecting the config.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void orderedAttackReachesProtectedType(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        // The villager is spawned without free will so it stays in place during the checks.
        Villager v = helper.spawnWithNoFreeWill(EntityType.VILLAGER, new BlockPos(10, 2, 8));
        List<? extends String> old = ArmyConfig.PROTECTED_ENTITIES.get();
        // Only villagers are protected during the checks; the finally block restores the list even
        // if an assertion throws.
        ArmyConfig.PROTECTED_ENTITIES.set(List.of("minecraft:villager"));
        try {
            // The two-argument canTarget is the automatic path and must respect the protected
            // list.
            helper.assertTrue(!ShadowTargeting
                            .canTarget(GameTestSupport.body(helper, id), v),
                    "automatic: protected type untouched");
            // Passing true marks an ordered attack, which may target a protected type.
            helper.assertTrue(ShadowTargeting
                            .canTarget(GameTestSupport.body(helper, id), v, true),
                    "ordered: protected type allowed");
        } finally {
            ArmyConfig.PROTECTED_ENTITIES.set(old);
        }
        helper.succeed();
    }

}
