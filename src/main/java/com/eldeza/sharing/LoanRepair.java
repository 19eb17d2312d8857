package com.eldeza.sharing;

import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;
import java.util.function.Predicate;

/**
 * Pure consistency-repair policy for a single record. Any repair sends the
 * record back to its owner.
 */
public final class LoanRepair {

    /** What a consistency pass decided to do to a record. */
    public enum Action {
        /** Record is consistent; nothing to do. */
        NONE(false),
        /** Holder was missing; reset to owner, no dead loan involved. */
        FIX_HOLDER(false),
        /** Holder is the owner yet a stale loan expiry was set; clear it. */
        CLEAR_STALE_LOAN_TIME(false),
        /** Lent with no expiry tick — inconsistent; return to the owner. */
        RETURN_INCONSISTENT(true),
        /** Lent past its expiry; return to the owner. */
        RETURN_EXPIRED(true),
        /** Lent, but the config forbids offline holders and the borrower is away. */
        RETURN_OFFLINE(true);

        /**
         * True only for the three actions reached when the holder is someone other than the owner.
         */
        private final boolean returnsLoan;

        Action(boolean returnsLoan) {
            this.returnsLoan = returnsLoan;
        }

        /** True when the repair recalls a loan that was actually active. */
        public boolean returnsLoan() {
            return returnsLoan;
        }
    }

    private LoanRepair() {}

    /**
     * Decides the repair for {@code record}.
     *
     * @param now                 current server-time ticks
     * @param returnOfflineHolder config: a borrower who is offline forfeits the loan
     * @param isOnline            whether a player UUID is currently connected
     */
    public static Action evaluate(ShadowRecord record, long now, boolean returnOfflineHolder,
                                  Predicate<UUID> isOnline) {
        UUID holder = record.getHolder();

        // Tested first so the equals calls below never see a null holder.
        if (holder == null) {
            return Action.FIX_HOLDER;
        }
        if (holder.equals(record.getOwner())) {
            // Any negative expiry counts as no loan; apply always writes -1.
            return record.getLoanExpiresAt() >= 0 ? Action.CLEAR_STALE_LOAN_TIME : Action.NONE;
        }
        // From here the record is lent to someone other than the owner.
        if (record.getLoanExpiresAt() < 0) {
            return Action.RETURN_INCONSISTENT;
        }
        // Expiry is tested before the offline rule, so an expired loan whose borrower is away
        // reports RETURN_EXPIRED. isOnline is consulted only for a running loan when
        // returnOfflineHolder is set.
        if (now >= record.getLoanExpiresAt()) {
            return Action.RETURN_EXPIRED;
        }
        if (returnOfflineHolder && !isOnline.test(holder)) {
            return Action.RETURN_OFFLINE;
        }
        return Action.NONE;
    }

    /**
     * Applies {@code action} to {@code record} in place. Every action other than
     * NONE produces the same end state — holder = owner, expiry cleared.
     */
    public static void apply(ShadowRecord record, Action action) {
        // Every other action ends in the same owner-held state, so applying a repair twice changes
        // nothing further.
        if (action == Action.NONE) {
            return;
        }
        record.setHolder(record.getOwner());
        record.setLoanExpiresAt(-1L);
    }

    /** Whether a record is not cleanly held by its owner with no loan expiry set. */
    public static boolean needsAttention(ShadowRecord record) {
        // Also true for every valid active loan, so this is only a cheap pre-filter; evaluate
        // gives the verdict.
        return record.getHolder() == null
                || !record.getHolder().equals(record.getOwner())
                || record.getLoanExpiresAt() >= 0;
    }
}
