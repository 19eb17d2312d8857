package com.eldeza.sharing;

import com.eldeza.config.SharingConfig;

/**
 * Snapshot of the effective transfer/loan policy, read from
 * {@link SharingConfig} or built from defaults.
 */
public record ShareRules(
        boolean allowTransfers,
        boolean allowLoans,
        boolean allowGeneralTransfer,
        boolean allowGeneralLoan,
        boolean requireMonarchTarget,
        int maxLoanMinutes,
        int maxActiveLoansPerOwner,
        int offerTimeoutSeconds,
        boolean returnLoanOnDisconnect
) {

    /** Built-in defaults, standalone (no config registry needed). */
    public static ShareRules defaults() {
        // Arguments are positional, so both factories must stay in step with the component order.
        // These defaults cap loans at 120 minutes and 5 active per owner.
        return new ShareRules(
                true,   // allowTransfers
                true,   // allowLoans
                false,  // allowGeneralTransfer
                true,   // allowGeneralLoan
                true,   // requireMonarchTarget
                120,    // maxLoanMinutes
                5,      // maxActiveLoansPerOwner
                60,     // offerTimeoutSeconds
                true    // returnLoanOnDisconnect
        );
    }

    /** Reads the live (server) configuration values. */
    public static ShareRules fromConfig() {
        // Every value is read once at call time; the returned record does not follow later config
        // changes.
        return new ShareRules(
                SharingConfig.ALLOW_TRANSFERS.get(),
                SharingConfig.ALLOW_LOANS.get(),
                SharingConfig.ALLOW_GENERAL_TRANSFER.get(),
                SharingConfig.ALLOW_GENERAL_LOAN.get(),
                SharingConfig.REQUIRE_MONARCH_TARGET.get(),
                SharingConfig.MAX_LOAN_MINUTES.get(),
                SharingConfig.MAX_ACTIVE_LOANS_PER_OWNER.get(),
                SharingConfig.OFFER_TIMEOUT_SECONDS.get(),
                SharingConfig.RETURN_LOAN_ON_DISCONNECT.get()
        );
    }
}
