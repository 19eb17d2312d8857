/*
 * Checks the pure progression arithmetic directly, with no game running: the XP curve and level-up
 * carry, kill XP scaling by level gap and repeat kills, stat bonuses, and validation of stat point
 * spends. Each assertion pins one input to its expected output, including the clamped and
 * saturated results for NaN, infinite, negative and overflowing inputs.
 */
package com.eldeza.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** XP, kill scaling and stat rules behind kill XP (G1), level-ups (G2) and stat allocation (G3). */
class ProgressionMathTest {

    @Test
    void xpCurveAndLevelUps() {
        // The fourth level with base 100, exponent 1.5 and a linear 10 is expected to cost 840 XP.
        assertEquals(840, ProgressionMath.xpForNextLevel(4, 100, 1.5, 10));
        // A NaN base with a negative exponent and a negative linear term still has to cost at
        // least 1 XP, so a level can never be free.
        assertEquals(1, ProgressionMath.xpForNextLevel(0, Double.NaN, -1, -5));
        // An enormous base at level 1000 must clamp to MAX_XP rather than overflow or turn
        // infinite.
        assertEquals(ProgressionMath.MAX_XP, ProgressionMath.xpForNextLevel(1000, 1e300, 10, 0));
        // From level 1 with 50 XP, gaining 260 at a flat 100 per level gives 310, which pays three
        // levels: 310 to 210 to 110 to 10. That leaves level 4 with 10 XP and 3 levels gained.
        ProgressionMath.XpResult r = ProgressionMath.applyXp(1, 50, 260, l -> 100, 100);
        assertEquals(new ProgressionMath.XpResult(4, 10, 3), r);
        // With the last argument at 2, the same gain stops at level 3 after two level-ups and
        // keeps 99 XP, one short of the 100 the next level costs.
        assertEquals(new ProgressionMath.XpResult(3, 99, 2), ProgressionMath.applyXp(1, 50, 260, l -> 100, 2));
        // XP sums and conversions from doubles saturate at MAX_XP, and NaN becomes 0.
        assertEquals(ProgressionMath.MAX_XP, ProgressionMath.saturatedAdd(Long.MAX_VALUE - 1, 5));
        assertEquals(0, ProgressionMath.toXp(Double.NaN));
        assertEquals(ProgressionMath.MAX_XP, ProgressionMath.toXp(Double.POSITIVE_INFINITY));
    }

    @Test
    void killScaling() {
        // Equal levels give a multiplier of 1. A higher or lower victim moves it up or down, with
        // 0.1 and 2 acting as the floor and ceiling seen in the far cases.
        assertEquals(1.0, ProgressionMath.levelDifferenceMultiplier(10, 10, 0.5, 0.1, 2), 1e-9);
        assertEquals(1.25, ProgressionMath.levelDifferenceMultiplier(20, 10, 0.5, 0.1, 2), 1e-9);
        assertEquals(2.0, ProgressionMath.levelDifferenceMultiplier(100, 10, 0.5, 0.1, 2), 1e-9);
        assertEquals(0.25, ProgressionMath.levelDifferenceMultiplier(2.5, 10, 0.5, 0.1, 2), 1e-9);
        assertEquals(0.1, ProgressionMath.levelDifferenceMultiplier(0.1, 10, 0.5, 0.1, 2), 1e-9);
        // Kills up to the threshold of 5 are not reduced. The 0.512 expected at 8 kills is 0.8
        // cubed, and very many kills bottom out at the 0.1 floor.
        assertEquals(1.0, ProgressionMath.antiFarmMultiplier(5, 5, 0.8, 0.1), 1e-9);
        assertEquals(0.512, ProgressionMath.antiFarmMultiplier(8, 5, 0.8, 0.1), 1e-9);
        assertEquals(0.1, ProgressionMath.antiFarmMultiplier(1000, 5, 0.8, 0.1), 1e-9);
        // The expected value is written out as 60 × 1.0 × 1.9, which is 114.
        assertEquals(60 * 1.0 * 1.9, ProgressionMath.hunterPower(10, 60, 1.0, 0.1), 1e-9);
    }

    @Test
    void statsAndAllocation() {
        // Integer.MIN_VALUE must give no bonus rather than a negative one.
        assertEquals(0, ProgressionMath.statBonus(Integer.MIN_VALUE, 1, 1000), 1e-9);
        assertEquals(50, ProgressionMath.statBonus(60, 1, 1000), 1e-9);
        // Lowering the last argument from 1000 to 100 cuts the bonus for 510 from 300 to 100, so
        // that argument caps the result.
        assertEquals(300, ProgressionMath.statBonus(510, 1, 1000), 1e-9);
        assertEquals(100, ProgressionMath.statBonus(510, 1, 100), 1e-9);
        // The same current stats back every allocation check below. Spending exactly the 3
        // available points passes, while overspending, an all-zero spend, a negative entry or a
        // wrong array length are refused.
        int[] stats = {10, 10, 10, 10, 10};
        assertTrue(ProgressionMath.validateAllocation(new int[] {1, 0, 2, 0, 0}, 3, stats));
        assertFalse(ProgressionMath.validateAllocation(new int[] {2, 0, 2, 0, 0}, 3, stats));
        assertFalse(ProgressionMath.validateAllocation(new int[] {0, 0, 0, 0, 0}, 3, stats));
        assertFalse(ProgressionMath.validateAllocation(new int[] {-1, 2, 0, 0, 0}, 3, stats));
        assertFalse(ProgressionMath.validateAllocation(new int[] {1, 0}, 3, stats));
        // Two Integer.MAX_VALUE entries must not wrap into a small sum that passes the check.
        assertFalse(ProgressionMath.validateAllocation(new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0, 0}, Integer.MAX_VALUE,
                new int[] {0, 0, 0, 0, 0}));
        // Point totals saturate at Integer.MAX_VALUE instead of wrapping negative.
        assertEquals(Integer.MAX_VALUE, ProgressionMath.pointsFor(100000, 100000));
        assertEquals(Integer.MAX_VALUE, ProgressionMath.saturatedAddInt(Integer.MAX_VALUE, 1));
    }
}
