/*
 * Runs every registered game test on the shared test server in one go, and fails with the name and
 * error of each failure except the listed ones. The final count check catches tests that drop out
 * of the run without failing.
 */
package com.eldeza.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldeza.testutil.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.gametest.framework.GameTestRunner;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** The mod's game tests on the stand-in's runner: all pass but those that need what the stand-in leaves out. */
class GameTestRunTest {

    /** Need vanilla physics (jump, swim, sink, fly), mob AI (goals, path movement) or vanilla names. */
    private static final Set<String> NEED_THE_GAME = Set.of(
            "animgametests.kaiselskydiveblastsenemiesonly",
            "armygametests.possessedshadowswimslikeaplayer",
            "armygametests.shadowdoesnotstandonwater",
            "armygametests.shadowsuggestionssaywhichshadow",
            "armygametests.shadowsdivewiththeircommander",
            "cataclysmpossessiongametests.possessionjump",
            "compatgametests.abilitysignalsfromgoals",
            "compatgametests.bodymodesanddragon",
            "demoncastlegametests.kaiselfliesandisaflyingmount",
            "mountgametests.dragonshadowfliesandfollows",
            "mountgametests.squaddefendholdswhilecommanderrides",
            "nativebodygametests.nativebodyattackshostilenotholder");

    @Test
    void gameTestsPass() {
        // Boots the shared test server before the runner uses it.
        TestGame.boot();
        // Runs every game test holder the loader reports against that server, giving one outcome
        // per test.
        List<GameTestRunner.Outcome> outcomes = GameTestRunner.runAll(TestGame.server(), StandInLoader.gameTestHolders());
        List<String> failed = new ArrayList<>();
        for (GameTestRunner.Outcome o : outcomes) {
            // A listed test may fail without counting, so its name must match the outcome's name
            // exactly, in lower case.
            if (!o.passed() && !NEED_THE_GAME.contains(o.name())) {
                failed.add(o.name() + ": " + o.error());
            }
        }
        // Comparing against an empty list prints every counted failure and its error in one
        // message.
        assertEquals(List.of(), failed);
        // Pins the total at 126, so a test that silently stops being registered is noticed.
        assertEquals(126, outcomes.size());
    }
}
