package com.eldeza.sharing;

import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Pure decision engine for sharing actions. Every check that decides whether an
 * operation may proceed lives here as a pure function of a {@link Check}
 * snapshot, so the whole validation matrix is unit-testable without a running
 * server.
 *
 * <p>Checks run in this exact order and the first failure wins:
 * type enabled → sender ≠ target → target online → shadow exists →
 * sender owns it → shadow not lent → not pending elsewhere →
 * general-pool permission → target monarch → for loans: duration / loan count,
 * for transfers: army available / target storage.
 */
public final class ShareValidator {

    private ShareValidator() {}

    /**
     * A snapshot of everything validation needs, with all server lookups
     * (record, online state, army counts) already resolved.
     *
     * @param type               transfer or loan
     * @param record             target shadow record, or null if unknown
     * @param from               the acting owner
     * @param to                 the intended target player
     * @param minutes            requested loan duration (ignored for transfers)
     * @param targetOnline       whether the target is connected
     * @param targetMonarch      whether the target has a monarch
     * @param targetStorageLimit target's army storage capacity
     * @param targetOwnedCount   shadows the target currently owns
     * @param ownerActiveLoans   unexpired loans the owner has out
     * @param shadowPendingElsewhere whether another pending offer holds this shadow
     */
    public record Check(
            ShareType type,
            @Nullable ShadowRecord record,
            UUID from,
            UUID to,
            int minutes,
            boolean targetOnline,
            boolean targetMonarch,
            int targetStorageLimit,
            int targetOwnedCount,
            int ownerActiveLoans,
            boolean shadowPendingElsewhere
    ) {}

    /** Returns {@link ShareResult#OK} only when every rule passes, else the failure. */
    public static ShareResult validate(Check c, ShareRules rules) {
        // The order fixes which single error is reported when several rules fail, so reordering
        // changes the message a player sees.
        if (c.type() == ShareType.TRANSFER && !rules.allowTransfers()) {
            return ShareResult.TRANSFERS_DISABLED;
        }
        if (c.type() == ShareType.LOAN && !rules.allowLoans()) {
            return ShareResult.LOANS_DISABLED;
        }
        if (c.from().equals(c.to())) {
            return ShareResult.TARGET_SELF;
        }
        if (!c.targetOnline()) {
            return ShareResult.TARGET_OFFLINE;
        }
        ShadowRecord r = c.record();
        if (r == null) {
            return ShareResult.SHADOW_NOT_FOUND;
        }
        if (!r.getOwner().equals(c.from())) {
            return ShareResult.NOT_OWNER;
        }
        // A holder mismatch is checked as well, so a record whose holder drifted without a loan
        // flag is still refused.
        if (r.isLent() || (r.getHolder() != null && !r.getHolder().equals(r.getOwner()))) {
            return ShareResult.ALREADY_LENT;
        }
        if (c.shadowPendingElsewhere()) {
            return ShareResult.ALREADY_PENDING;
        }
        // This runs after the pending check, so a general that is already pending reports
        // ALREADY_PENDING.
        if (r.getGeneral().isGeneral()) {
            if (c.type() == ShareType.TRANSFER && !rules.allowGeneralTransfer()) {
                return ShareResult.GENERAL_TRANSFER_FORBIDDEN;
            }
            if (c.type() == ShareType.LOAN && !rules.allowGeneralLoan()) {
                return ShareResult.GENERAL_LOAN_FORBIDDEN;
            }
        }
        if (rules.requireMonarchTarget() && !c.targetMonarch()) {
            return ShareResult.TARGET_NOT_MONARCH;
        }
        if (c.type() == ShareType.LOAN) {
            // Bounds are inclusive: with a maximum of 120, durations 1 to 120 pass.
            if (c.minutes() < 1 || c.minutes() > rules.maxLoanMinutes()) {
                return ShareResult.INVALID_DURATION;
            }
            // At the cap the new loan is refused: with 5 allowed and 5 active, a sixth fails. A
            // cap of 0 refuses every loan.
            if (c.ownerActiveLoans() >= rules.maxActiveLoansPerOwner()) {
                return ShareResult.TOO_MANY_LOANS;
            }
        } else {
            // A non-positive limit means the target has no usable army, which is reported
            // separately from a full one.
            if (c.targetStorageLimit() <= 0) {
                return ShareResult.ARMY_UNAVAILABLE;
            }
            // Equal to the limit already counts as full: 10 owned with a limit of 10 fails.
            if (c.targetOwnedCount() >= c.targetStorageLimit()) {
                return ShareResult.TARGET_STORAGE_FULL;
            }
        }
        return ShareResult.OK;
    }
}
