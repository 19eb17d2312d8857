/*
 * Pins the pure helpers in UiMath and HpBarMath to exact inputs and outputs, so each assertion
 * reads as a worked example of an edge: negative, zero and NaN input, rounding at second, minute
 * and unit boundaries, slices around a circle, and stat points staged against a limit.
 */
package com.eldeza.client.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Formatting, radial slices, stat staging (U2, U3) and HP bar fading (U9). */
class UiMathTest {

    @Test
    void formatting() {
        // At 20 ticks a second the result rounds up: 21 ticks is 1.05 s, shown as 0:02; 72000
        // ticks is one hour; negative ticks show 0:00.
        assertEquals("0:02", UiMath.formatTicks(21));
        assertEquals("1:00:00", UiMath.formatTicks(72000));
        assertEquals("0:00", UiMath.formatTicks(-5));
        assertEquals("0s", UiMath.formatShortSeconds(0));
        // 8 ticks is 0.4 s; 241 ticks is 12.05 s, shown as 13s; 2400 ticks is exactly 2m, and one
        // tick more rounds up to 3m.
        assertEquals("0.4s", UiMath.formatShortSeconds(8));
        assertEquals("13s", UiMath.formatShortSeconds(241));
        assertEquals("2m", UiMath.formatShortSeconds(2400));
        assertEquals("3m", UiMath.formatShortSeconds(2401));
        // 12.03 drops its decimals while 12.3 keeps one; 1234 becomes 1.2k, twelve million keeps a
        // decimal as 12.0M, and NaN gives ?.
        assertEquals("12", UiMath.compact(12.03));
        assertEquals("12.3", UiMath.compact(12.3));
        assertEquals("1.2k", UiMath.compact(1234));
        assertEquals("12.0M", UiMath.compact(12_000_000));
        assertEquals("?", UiMath.compact(Double.NaN));
        // 1 - (1 - 0.5)^3 = 0.875; fraction returns 0 for a zero denominator and caps at 1.
        assertEquals(0.875F, UiMath.easeOutCubic(0.5F), 1e-6);
        assertEquals(0F, UiMath.fraction(5, 0));
        assertEquals(1F, UiMath.fraction(50, 10));
    }

    @Test
    void slicesAndAllocation() {
        // With 4 slices, slice 0 is centred on straight up (negative y), so a point just left of
        // up still falls in 0; right is 1, left is 3, and zero slices give -1.
        assertEquals(0, UiMath.sliceIndex(0, -10, 4));
        assertEquals(1, UiMath.sliceIndex(10, 0, 4));
        assertEquals(0, UiMath.sliceIndex(-0.01, -10, 4));
        assertEquals(3, UiMath.sliceIndex(-10, 0, 4));
        assertEquals(-1, UiMath.sliceIndex(1, 1, 0));
        // The two flags change the step: TEN with the first flag gives 50, while MAX, or ONE with
        // the second flag, gives Integer.MAX_VALUE, taken as much as fits.
        assertEquals(50, UiMath.StatAllocation.stepAmount(UiMath.StatAllocation.Step.TEN, true, false));
        assertEquals(Integer.MAX_VALUE, UiMath.StatAllocation.stepAmount(UiMath.StatAllocation.Step.MAX, true, false));
        assertEquals(Integer.MAX_VALUE, UiMath.StatAllocation.stepAmount(UiMath.StatAllocation.Step.ONE, false, true));
        // Three stats share a limit of 7: 3 go to stat 0, a request of MAX_VALUE on stat 2 gets
        // the 4 left, and stat 1 then gets 0.
        UiMath.StatAllocation a = new UiMath.StatAllocation(3);
        assertEquals(3, a.increase(0, 3, 7));
        assertEquals(4, a.increase(2, Integer.MAX_VALUE, 7));
        assertEquals(0, a.increase(1, 1, 7));
        assertFalse(a.canIncrease(7));
        // Decreasing by -1 changes nothing and returns 0.
        assertEquals(0, a.decrease(0, -1));
        // Clamping to 5 takes 2 of the 7 staged points off stat 2, leaving {3, 0, 2}; clamping to
        // -1 empties the staging.
        a.clampTo(5);
        assertArrayEquals(new int[] {3, 0, 2}, a.toDeltas());
        assertEquals(Integer.MAX_VALUE, a.preview(0, Integer.MAX_VALUE));
        a.clampTo(-1);
        assertTrue(a.isEmpty());
    }

    @Test
    void hpBars() {
        // distanceScale is 1 for NaN, 1.4 at 21 and 1.8 at 100.
        assertEquals(1F, HpBarMath.distanceScale(Double.NaN));
        assertEquals(1.4F, HpBarMath.distanceScale(21), 1e-6);
        assertEquals(1.8F, HpBarMath.distanceScale(100), 1e-6);
        // With a limit of 40, alpha is 1 at 30, 0.5 at 35 and 0 past 40; the last two arguments
        // give 0.65 for 7 and 10 but 1 for 7 and 6.
        assertEquals(1F, HpBarMath.alpha(30, 40, 0, 1));
        assertEquals(0.5F, HpBarMath.alpha(35, 40, 0, 1), 1e-6);
        assertEquals(0F, HpBarMath.alpha(41, 40, 0, 1));
        assertEquals(0.65F, HpBarMath.alpha(10, 40, 7, 10), 1e-6);
        assertEquals(1F, HpBarMath.alpha(10, 40, 7, 6));
        // alphaByte maps 0 to 16 rather than 0, and 0.5 to 128.
        assertEquals(16, HpBarMath.alphaByte(0F));
        assertEquals(128, HpBarMath.alphaByte(0.5F));
        assertFalse(HpBarMath.showDetails(6, true));
        assertTrue(HpBarMath.visibleFor(true, false));
    }
}
