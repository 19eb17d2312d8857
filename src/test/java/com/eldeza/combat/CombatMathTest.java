/*
 * Checks CombatMath's scale helpers and damage transforms with exact numbers, including what they
 * return for zero, NaN, negative and overflowing input.
 */
package com.eldeza.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The virtual-health scales behind shadow body combat scaling (A10). */
class CombatMathTest {

    @Test
    void scales() {
        assertEquals(10, CombatMath.realValue(5, 10, 3), 1e-9);
        assertEquals(10, CombatMath.realValue(Double.NaN, 10, 20), 1e-9);
        // clampScale turns 0 into 1 but a tiny positive value into MIN_SCALE and a huge one into
        // MAX_SCALE.
        assertEquals(1, CombatMath.clampScale(0), 1e-9);
        assertEquals(CombatMath.MIN_SCALE, CombatMath.clampScale(1e-9), 1e-12);
        assertEquals(CombatMath.MAX_SCALE, CombatMath.clampScale(1e20), 1e-9);
        // 10000 / 20 = 500; a real value of 0 gives 1 instead of dividing.
        assertEquals(500, CombatMath.healthScale(10000, 20), 1e-9);
        assertEquals(1, CombatMath.healthScale(10000, 0), 1e-9);
        assertEquals(1000, CombatMath.cappedVirtualDamage(5000, 10, 100), 1e-9);
        assertEquals(5000, CombatMath.cappedVirtualDamage(5000, 0, 100), 1e-9);
        // 50 / 5 = 10, while 3 / 5 gives 1, not 0.6.
        assertEquals(10, CombatMath.proxyDamageScale(50, 5), 1e-9);
        assertEquals(1, CombatMath.proxyDamageScale(3, 5), 1e-9);
        assertEquals(4, CombatMath.nativeDamageScale(40, 10, 2, 0), 1e-9);
        assertEquals(3, CombatMath.nativeDamageScale(40, 10, 2, 3), 1e-9);
        assertEquals(2, CombatMath.nativeDamageScale(40, 0, 2, 0), 1e-9);
        assertEquals(0.5, CombatMath.healthRatio(10, 20, false), 1e-9);
        assertEquals(1, CombatMath.healthRatio(10, 20, true), 1e-9);
    }

    @Test
    void damageTransforms() {
        // 10 × 3 = 30, halved to 15 only when the flag is true; a negative factor or NaN damage
        // gives 0, and Float.MAX_VALUE times 1e9 is held at Float.MAX_VALUE.
        assertEquals(15F, CombatMath.outgoing(10F, 3, true, 0.5));
        assertEquals(30F, CombatMath.outgoing(10F, 3, false, 0.5));
        assertEquals(0F, CombatMath.outgoing(10F, 3, true, -1));
        assertEquals(0F, CombatMath.outgoing(Float.NaN, 3, false, 1));
        // incoming divides: 1000 / 500 = 2; virtual multiplies, 20 × 3 = 60, and negative input
        // gives 0.
        assertEquals(2F, CombatMath.incoming(1000F, 500));
        assertEquals(Float.MAX_VALUE, CombatMath.outgoing(Float.MAX_VALUE, 1e9, false, 1));
        assertEquals(60, CombatMath.virtual(20, 3), 1e-9);
        assertEquals(0, CombatMath.virtual(-20, 3), 1e-9);
    }
}
