package com.eldeza.sharing;

/**
 * Why a loan came home. Each reason carries its language-key stems so the same
 * event renders differently for the two sides:
 * {@code sharing.eldeza.loan.return.<id>.owner} /
 * {@code sharing.eldeza.loan.return.<id>.borrower}.
 */
public enum ReturnReason {
    /**
     * Each id is embedded in two language keys, so renaming one needs matching language entries.
     */
    REVOKED("revoked"),
    EXPIRED("expired"),
    DISCONNECTED("disconnected"),
    OFFLINE("offline"),
    REPAIRED("repaired"),
    ADMIN("admin");

    private final String id;

    ReturnReason(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Owner-side summary key. */
    public String ownerKey() {
        return "sharing.eldeza.loan.return." + id + ".owner";
    }

    /** Borrower-side summary key. */
    public String borrowerKey() {
        return "sharing.eldeza.loan.return." + id + ".borrower";
    }

    /** Maps a consistency-repair action to the reason its notification uses. */
    public static ReturnReason of(LoanRepair.Action action) {
        // RETURN_INCONSISTENT, FIX_HOLDER, CLEAR_STALE_LOAN_TIME and NONE all fall through to
        // REPAIRED.
        return switch (action) {
            case RETURN_EXPIRED -> EXPIRED;
            case RETURN_OFFLINE -> OFFLINE;
            default -> REPAIRED;
        };
    }
}
