package com.eldeza.sharing;

/**
 * Every outcome of a sharing operation. Each result maps to a language key
 * ({@code sharing.eldeza.error.<id>}).
 */
public enum ShareResult {
    /**
     * Ids are part of translation keys, so renaming one orphans its existing language entries.
     */
    OK("ok"),
    TRANSFERS_DISABLED("transfers_disabled"),
    LOANS_DISABLED("loans_disabled"),
    TARGET_SELF("target_self"),
    TARGET_OFFLINE("target_offline"),
    SHADOW_NOT_FOUND("shadow_not_found"),
    NOT_OWNER("not_owner"),
    ALREADY_LENT("already_lent"),
    ALREADY_PENDING("already_pending"),
    GENERAL_TRANSFER_FORBIDDEN("general_transfer_forbidden"),
    GENERAL_LOAN_FORBIDDEN("general_loan_forbidden"),
    TARGET_NOT_MONARCH("target_not_monarch"),
    INVALID_DURATION("invalid_duration"),
    TOO_MANY_LOANS("too_many_loans"),
    ARMY_UNAVAILABLE("army_unavailable"),
    TARGET_STORAGE_FULL("target_storage_full"),
    NO_PENDING_OFFER("no_pending_offer"),
    OFFER_EXPIRED("offer_expired"),
    NOT_LENT("not_lent"),
    SHADOW_BUSY("shadow_busy"),
    INTERNAL_ERROR("internal_error");

    private final String id;

    ShareResult(String id) {
        this.id = id;
    }

    /** The stable id used in translation keys. */
    public String id() {
        return id;
    }

    /**
     * Only OK is success; every other constant is a refusal or an error.
     */
    public boolean ok() {
        return this == OK;
    }

    /** Language key for this outcome's message. */
    public String translationKey() {
        return "sharing.eldeza.error." + id;
    }
}
