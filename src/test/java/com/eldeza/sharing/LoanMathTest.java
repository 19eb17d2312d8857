/*
 * Checks the loan timing helpers: deadline computation from a start tick and a number of minutes,
 * tick-count formatting as minutes and seconds or hours, minutes and seconds, and expiry and
 * remaining time of a ShadowRecord. Expiry only applies once the record's holder differs from its
 * owner.
 */
package com.eldeza.sharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Loan timing behind lending (H1) and loan returns (H4). */
class LoanMathTest {

    @Test
    void loanTiming() {
        // 5 minutes is 5 × 60 × 20 = 6000 ticks, so a loan from tick 1000 ends at 7000. A start of
        // -50 with one minute gives 1200, as if it started at 0.
        assertEquals(7000, LoanMath.loanEnd(1000, 5));
        assertEquals(1200, LoanMath.loanEnd(-50, 1));
        // An end past Long.MAX_VALUE saturates, and a zero-minute loan is rejected with
        // IllegalArgumentException.
        assertEquals(Long.MAX_VALUE, LoanMath.loanEnd(Long.MAX_VALUE - 10, 5));
        assertThrows(IllegalArgumentException.class, () -> LoanMath.loanEnd(0, 0));
        // At 20 ticks a second, 71040 ticks is 3552 s, shown as 59:12, and 72100 ticks is 3605 s,
        // shown as 1:00:05. A single tick shows as 0:01.
        assertEquals("0:01", LoanMath.formatTicks(1));
        assertEquals("59:12", LoanMath.formatTicks(71040));
        assertEquals("1:00:05", LoanMath.formatTicks(72100));
        ShadowRecord record = new ShadowRecord(new UUID(1, 1), new UUID(2, 2), ResourceLocation.parse("minecraft:zombie"));
        record.setLoanExpiresAt(500);
        // While the record is still held by its owner, the deadline of 500 is ignored: it is not
        // expired at 600 and has 0 ticks left.
        assertFalse(LoanMath.isExpired(record, 600));
        assertEquals(0, LoanMath.remainingTicks(record, 100));
        record.setHolder(new UUID(3, 3));
        // Once another player holds it, 400 ticks remain at tick 100. The loan expires exactly at
        // 500, not at 499.
        assertEquals(400, LoanMath.remainingTicks(record, 100));
        assertFalse(LoanMath.isExpired(record, 499));
        assertTrue(LoanMath.isExpired(record, 500));
        assertEquals(0, LoanMath.remainingTicks(record, 600));
    }
}
