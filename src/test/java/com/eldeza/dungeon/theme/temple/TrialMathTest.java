/*
 * Checks TrialMath's trial rules with fixed inputs and no server.
 */
package com.eldeza.dungeon.theme.temple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The temple trial's phase rules (D7). */
class TrialMathTest {

    @Test
    void trialRules() {
        // An ordinal of -3, below the range, must give WORSHIP, and 9, above it, must give
        // JUDGEMENT.
        assertEquals(TrialMath.Phase.WORSHIP, TrialMath.Phase.byOrdinal(-3));
        assertEquals(TrialMath.Phase.JUDGEMENT, TrialMath.Phase.byOrdinal(9));
        // With the first vector along z, a point at 0.5, 0, 1 counts as faced and one at 1, 0, 0
        // does not; a zero first vector must still count as facing.
        assertTrue(TrialMath.facing(new Vec3(0, 0, 1), Vec3.ZERO, new Vec3(0.5, 0, 1), TrialMath.FACING_DOT));
        assertFalse(TrialMath.facing(new Vec3(0, 0, 1), Vec3.ZERO, new Vec3(1, 0, 0), TrialMath.FACING_DOT));
        assertTrue(TrialMath.facing(Vec3.ZERO, Vec3.ZERO, new Vec3(1, 0, 0), TrialMath.FACING_DOT));
        // Wave numbers: 0 starts wave 0 and 1000 starts wave 2, while 501 and 1500 start none and
        // give -1.
        assertEquals(0, TrialMath.waveStartingAt(0));
        assertEquals(2, TrialMath.waveStartingAt(1000));
        assertEquals(-1, TrialMath.waveStartingAt(1500));
        assertEquals(-1, TrialMath.waveStartingAt(501));
        assertEquals(4, TrialMath.waveGuardians(2));
        assertFalse(TrialMath.faithComplete(1499));
        assertTrue(TrialMath.faithComplete(1500));
        // Punishment falls at 1200 and 1400 but not at 1199 or 1300, so it is not every value from
        // 1200 on.
        assertFalse(TrialMath.punishNow(1199));
        assertTrue(TrialMath.punishNow(1200));
        assertFalse(TrialMath.punishNow(1300));
        assertTrue(TrialMath.punishNow(1400));
    }
}
