/*
 * Verifies each boss through its whole lifecycle. A boss spawns in the arena with live AI and is
 * left to act for 80 ticks. The player then kills it, and the test checks that exactly one live
 * corpse is credited to that player. That corpse must be flagged as a boss and carry the expected
 * general type. The three tests differ only in which boss type and general they pass to
 * bossLifecycle.
 */
package com.eldeza.gametest;

import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.necromancy.CorpseTracker;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.GeneralType;

import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Boss verification: real AI, a kill by the player, and the resulting general corpse. */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class BossGameTests {

    private BossGameTests() {
    }

    private static void bossLifecycle(GameTestHelper helper, EntityType<? extends Mob> type, GeneralType expected) {
        ServerPlayer p = GameTestSupport.monarch(helper, 3, 3);
        // Survival mode makes the kill an ordinary player kill. Invulnerability keeps the boss's
        // live AI from killing the player during the 80-tick wait.
        p.setGameMode(GameType.SURVIVAL);
        p.setInvulnerable(true);
        Mob boss = helper.spawn(type, 10, 1, 10);

        // the AI is LIVE: let it act for a beat before the kill
        helper.runAfterDelay(80, () -> {
            helper.assertTrue(boss.isAlive(), "boss alive after 80 ticks of AI");
            // The kill must come from p, because the corpse lookup below matches on p's UUID as
            // killer.
            NecromancyGameTests.killBy(p, boss);
            helper.assertTrue(boss.isDeadOrDying(), "boss died (health " + boss.getHealth() + ")");

            // CorpseTracker.all() can also hold corpses from other kills. Filtering by this player
            // as killer, and dropping removed ones, leaves only this boss's corpse.
            List<CorpseEntity> corpses = CorpseTracker.all().stream()
                    .filter(c -> p.getUUID().equals(c.getKiller()) && !c.isRemoved()).toList();
            // Checking the size first means get(0) below never runs on an empty list.
            helper.assertValueEqual(corpses.size(), 1, "one corpse");
            helper.assertValueEqual(corpses.get(0).getGeneral(), expected, "general corpse");
            helper.assertTrue(corpses.get(0).isBoss(), "boss corpse");
            GameTestSupport.pass(helper, p);
        });
    }

    /**
     * A 200-tick timeout leaves room after the 80-tick delay for the kill and the checks.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void redKnightLifecycle(GameTestHelper helper) {
        // The Red Knight's corpse must be the IGRIS general; likewise the Ant King maps to BERU
        // and the Abyssal Marshal to BELLION.
        bossLifecycle(helper, ModEntities.RED_KNIGHT.get(), GeneralType.IGRIS);
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void antKingLifecycle(GameTestHelper helper) {
        bossLifecycle(helper, ModEntities.ANT_KING.get(), GeneralType.BERU);
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void abyssalMarshalLifecycle(GameTestHelper helper) {
        bossLifecycle(helper, ModEntities.ABYSSAL_MARSHAL.get(), GeneralType.BELLION);
    }
}
