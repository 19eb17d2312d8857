/*
 * Tests DungeonMath's pure helpers without running the game. They cover rank weight tables parsed
 * from "level:six weights" rows with bad rows skipped, weighted rank picks from a roll, fallback
 * to an available rank, clear XP and mob scale with their limits, break wave sizes, compass
 * directions from an offset, and the cell grid with its bounds.
 */
package com.eldeza.dungeon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Rank tables, rewards, break waves and cell geometry behind gates (D1, D2, D4). */
class DungeonMathTest {

    @Test
    void rankTables() {
        // Bad rows are a missing colon, an empty level, only three weights and a non-numeric
        // weight. The duplicate level-10 row loses to the first, and -5 turns into 0.
        List<String> table = List.of("0:100,0,0,0,0,0", "10:50,30,20,0,0,0", "10:1,1,1,1,1,1", "bad", ":1,1,1,1,1,1",
                "20:1,2,3", "30:x,0,0,0,0,0", "40:0,0,0,-5,0,9");
        // Level 9 uses the level-0 row, level 35 uses the last valid row at or below it (level
        // 10), and level 40 uses its own row; -1 is below every row, which gives null.
        assertArrayEquals(new int[] {100, 0, 0, 0, 0, 0}, DungeonMath.weightsFor(table, 9));
        assertArrayEquals(new int[] {50, 30, 20, 0, 0, 0}, DungeonMath.weightsFor(table, 35));
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 9}, DungeonMath.weightsFor(table, 40));
        assertNull(DungeonMath.weightsFor(table, -1));
        int[] w = {50, 30, 20, 0, 0, 0};
        // With weights 50/30/20, a roll of 0.6 falls in D's band (0.5 to 0.8) and 0.9999 falls in
        // C's band; all-zero weights fall back to E.
        assertEquals(GateRank.E, DungeonMath.pickRank(w, 0.0));
        assertEquals(GateRank.D, DungeonMath.pickRank(w, 0.6));
        assertEquals(GateRank.C, DungeonMath.pickRank(w, 0.9999));
        assertEquals(GateRank.E, DungeonMath.pickRank(new int[6], 0.5));
        // B itself is unavailable: C is chosen over S when both are open, S is used when it alone
        // is open, and null comes back when none is.
        assertEquals(GateRank.C, DungeonMath.availableRank(GateRank.B, r -> r == GateRank.C || r == GateRank.S));
        assertEquals(GateRank.S, DungeonMath.availableRank(GateRank.B, r -> r == GateRank.S));
        assertNull(DungeonMath.availableRank(GateRank.B, r -> false));
    }

    @Test
    void rewardsAndWaves() {
        // With the flag set, the 400 is multiplied by the last argument: 400 × 1.5 = 600.
        assertEquals(400, DungeonMath.clearXp(GateRank.C, false, 100, 2, 1.5));
        assertEquals(600, DungeonMath.clearXp(GateRank.C, true, 100, 2, 1.5));
        // A huge product is capped at 2^61 − 1, and a negative base gives 0.
        assertEquals((1L << 61) - 1, DungeonMath.clearXp(GateRank.S, false, Integer.MAX_VALUE, 1e300, 1));
        assertEquals(0, DungeonMath.clearXp(GateRank.S, false, -100, 2, 1));
        // A zero final factor still yields the 0.01 floor.
        assertEquals(GateRank.B.mobScale() * 2 * 1.5, DungeonMath.mobScale(GateRank.B, true, 2, 1.5), 1e-9);
        assertEquals(0.01, DungeonMath.mobScale(GateRank.B, true, 2, 0), 1e-9);
        assertEquals(2, DungeonMath.breakWaveSize(GateRank.B, 3, 8, 10, 0, 100));
        assertEquals(1, DungeonMath.breakWaveSize(GateRank.B, 3, 0, 10, 99, 100));
        // With the third argument at 12, above the 10 that follows it, the wave is empty.
        assertEquals(0, DungeonMath.breakWaveSize(GateRank.B, 3, 12, 10, 0, 100));
    }

    @Test
    void directionsAndCells() {
        // Negative z is north and positive z is south; a zero offset gives "here".
        assertEquals("here", DungeonMath.direction(0, 0));
        assertEquals("north", DungeonMath.direction(0, -10));
        assertEquals("east", DungeonMath.direction(10, 0));
        assertEquals("south_west", DungeonMath.direction(-10, 10));
        assertEquals("west", DungeonMath.direction(-10, 0));
        // Cells are 512 wide, so x = 1025 belongs to the cell at 1024.
        assertEquals(512, DungeonMath.cellX(0));
        assertEquals(1024, DungeonMath.cellX(1025));
        assertEquals(1024, DungeonMath.cellZ(1025));
        // A cell reaches 256 past its origin: 767.9 is inside and 768 is not. The last argument
        // widens the bounds, so 508 counts with a margin of 4.
        assertTrue(DungeonMath.inCell(512, 767.9, 512, 512, 0));
        assertFalse(DungeonMath.inCell(512, 768, 512, 512, 0));
        assertTrue(DungeonMath.inCell(508, 512, 512, 512, 4));
    }
}
