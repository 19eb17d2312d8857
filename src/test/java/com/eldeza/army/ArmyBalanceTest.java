/*
 * Tests the pure array helpers of ReviveWindow, then how ArmyBalance reads ArmyConfig. The balance
 * test first expects the config not to be loaded yet and checks the built-in defaults and the
 * list-parsing helpers, then boots the test game and expects loaded params that are a new object
 * with the same arrays as the defaults.
 */
package com.eldeza.army;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.shadow.ShadowRank;
import com.eldeza.testutil.TestGame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The revive cap's window (A8) and the army balance read from ArmyConfig, with defaults before it loads. */
class ArmyBalanceTest {

    @Test
    void reviveWindow() {
        // Now 1000, window 200: 800 is exactly 200 old and dropped, 1100 lies in the future and is
        // dropped, and the kept times come out sorted although the input was not.
        assertArrayEquals(new long[] {801, 900, 1000}, ReviveWindow.prune(new long[] {1000, 800, 801, 900, 1100}, 1000, 200));
        // A negative window keeps nothing, not even a time equal to now.
        assertArrayEquals(new long[0], ReviveWindow.prune(new long[] {1000}, 1000, -5));
        // Cap 3: two deaths inside the window still allow a revive, three do not; 700, 750 and 800
        // are all outside the 200-tick window, so they count for nothing.
        assertTrue(ReviveWindow.canRevive(new long[] {801, 900}, 1000, 200, 3));
        assertFalse(ReviveWindow.canRevive(new long[] {801, 900, 950}, 1000, 200, 3));
        assertTrue(ReviveWindow.canRevive(new long[] {700, 750, 800}, 1000, 200, 3));
        // A null history with cap 0 refuses, since a zero cap allows no revive.
        assertFalse(ReviveWindow.canRevive(null, 1000, 200, 0));
        // 900 is still inside the window, but with cap 2 only the newest two times survive once
        // 1000 is added.
        assertArrayEquals(new long[] {950, 1000}, ReviveWindow.record(new long[] {900, 950}, 1000, 200, 2));
        // A null history starts a new one, and cap 0 still keeps the current time.
        assertArrayEquals(new long[] {1000}, ReviveWindow.record(null, 1000, 200, 0));
    }

    @Test
    void balanceFromConfig() {
        assertFalse(ArmyBalance.loaded());
        assertSame(ShadowStats.Params.DEFAULTS, ArmyBalance.params());
        assertEquals(1200, ArmyBalance.reviveWindowTicks());
        assertTrue(ArmyBalance.autoRevive() && !ArmyBalance.allowPvp());
        // Each finite value replaces the default at its index; NaN and null keep 2 and 3, and 9.0
        // beyond the default's length is dropped.
        assertArrayEquals(new double[] {5, 2, 3}, ArmyBalance.doubles(Arrays.asList(5.0, Double.NaN, null, 9.0), new double[] {1, 2, 3}));
        // Values below 1 become 1 (-4 gives 1, not the default 2); the missing third entry keeps
        // 3.
        assertArrayEquals(new int[] {1, 1, 3}, ArmyBalance.ints(List.of(0, -4), new int[] {1, 2, 3}));
        // Names are matched to ranks in lower case; the unknown "nope" keeps the default KNIGHT.
        assertArrayEquals(new ShadowRank[] {ShadowRank.MARSHAL, ShadowRank.KNIGHT},
                ArmyBalance.ranks(List.of("marshal", "nope"), new ShadowRank[] {ShadowRank.KNIGHT, ShadowRank.KNIGHT}));
        TestGame.boot();
        assertTrue(ArmyBalance.loaded());
        ShadowStats.Params loaded = ArmyBalance.params();
        // Not the same object, yet equal arrays: the params are rebuilt from a config that holds
        // the default values.
        assertNotSame(ShadowStats.Params.DEFAULTS, loaded);
        assertArrayEquals(ShadowStats.Params.DEFAULTS.rankMultipliers(), loaded.rankMultipliers());
        assertArrayEquals(ShadowStats.Params.DEFAULTS.naturalCaps(), loaded.naturalCaps());
        assertArrayEquals(ShadowStats.Params.DEFAULTS.promotionMinLevel(), loaded.promotionMinLevel());
    }
}
