/*
 * Pins SkillMath's pure numbers with fixed inputs and expected outputs, with no game running: cost
 * and cooldown scaling, mana regeneration, and skill radii, forces and damage. Each assertion is
 * one worked case, including how negative, NaN and huge inputs must come out.
 */
package com.eldeza.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Costs, cooldowns, regeneration and telekinesis rules behind skill dispatch (K1) and mana regen (K2). */
class SkillMathTest {

    @Test
    void costsAndCooldowns() {
        // (30 − 10) × 0.02 = 0.4, under the 0.5 limit; 1000 stops at 0.95 even with a limit of 5;
        // 5, below 10, gives 0.
        assertEquals(0.4, SkillMath.intEfficiency(30, 10, 0.02, 0.5), 1e-9);
        assertEquals(0.95, SkillMath.intEfficiency(1000, 10, 1, 5), 1e-9);
        assertEquals(0, SkillMath.intEfficiency(5, 10, 0.02, 0.5), 1e-9);
        // 40 × (1 − 0.25) = 30; a negative base comes out as 0.
        assertEquals(30, SkillMath.scaledCost(40, 0.25), 1e-9);
        assertEquals(0, SkillMath.scaledCost(-40, 0.25), 1e-9);
        // 2.5 s × 20 ticks × (1 − 0.2) = 40 ticks; 1e12 seconds comes out as Integer.MAX_VALUE
        // rather than overflowing.
        assertEquals(40, SkillMath.scaledCooldownTicks(2.5, 0.2));
        assertEquals(0, SkillMath.scaledCooldownTicks(0, 0));
        assertEquals(Integer.MAX_VALUE, SkillMath.scaledCooldownTicks(1e12, 0));
        // An end tick already passed gives 0; 20 ticks left is 1 second, and 21 ticks rounds up to
        // 2.
        assertEquals(0, SkillMath.cooldownRemainingSeconds(100, 200));
        assertEquals(1, SkillMath.cooldownRemainingSeconds(120, 100));
        assertEquals(2, SkillMath.cooldownRemainingSeconds(121, 100));
    }

    @Test
    void regeneration() {
        assertEquals(3, SkillMath.regenPerSecond(1, 0.0005, 20, 0.01, 100, false, 0.5), 1e-9);
        // In combat (true) a factor of 0.5 halves the calm 3; a factor of 4 does not raise it
        // above 3, and NaN gives 0.
        assertEquals(1.5, SkillMath.regenPerSecond(1, 0.0005, 20, 0.01, 100, true, 0.5), 1e-9);
        assertEquals(3, SkillMath.regenPerSecond(1, 0.0005, 20, 0.01, 100, true, 4), 1e-9);
        assertEquals(0, SkillMath.regenPerSecond(1, 0.0005, 20, 0.01, 100, true, Double.NaN), 1e-9);
        // Regen stops at the maximum, and a value above the maximum is pulled down to it even with
        // no regen.
        assertEquals(100, SkillMath.applyRegen(99, 5, 100), 1e-9);
        assertEquals(80, SkillMath.applyRegen(120, 0, 80), 1e-9);
    }

    @Test
    void radiiAndForces() {
        // 5 + (30 − 10) × 0.1 = 7; with a cap of 6 the result is 6.
        assertEquals(7, SkillMath.domainRadius(5, 0.1, 30, 10, 20), 1e-9);
        assertEquals(6, SkillMath.domainRadius(5, 0.1, 30, 10, 6), 1e-9);
        // 16 shrinks to 11 at 20 and stops at the floor of 4 at 50.
        assertEquals(11, SkillMath.detectionRadius(16, 0.5, 20, 4), 1e-9);
        assertEquals(4, SkillMath.detectionRadius(16, 0.5, 50, 4), 1e-9);
        // Doubling both dimensions of 0.6 × 1.8 halves the factor; very large bodies stop at 0.2.
        assertEquals(1, SkillMath.sizeFactor(0.6, 1.8), 1e-9);
        assertEquals(0.5, SkillMath.sizeFactor(1.2, 3.6), 1e-9);
        assertEquals(0.2, SkillMath.sizeFactor(100, 100), 1e-9);
        // base 2 + 20 INT * 0.1 = 4, capped at 3, halved by resistance, halved for a boss, doubled for PvP.
        assertEquals(1.5, SkillMath.telekinesisForce(2, 0.1, 30, 10, 3, 0.5, 1, true, 0.5, true, 2), 1e-9);
        // A NaN multiplier yields no force instead of carrying NaN through.
        assertEquals(0, SkillMath.telekinesisForce(2, 0.1, 30, 10, 3, 0, 1, true, Double.NaN, false, 1), 1e-9);
        assertEquals(8, SkillMath.slamDamage(4, 0.2, 30, 10, false, 0, true, 1), 1e-9);
        // With a factor of 0.5, amplifier 1 becomes 0 and 0 becomes −1; a negative factor also
        // gives −1.
        assertEquals(0, SkillMath.scaledAmplifier(1, 0.5));
        assertEquals(-1, SkillMath.scaledAmplifier(0, 0.5));
        assertEquals(-1, SkillMath.scaledAmplifier(3, -2));
    }
}
