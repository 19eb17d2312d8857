package com.eldeza.sharing;

/**
 * How a shadow changes hands: a permanent transfer of ownership, or a timed loan that comes back
 * to its owner.
 */
public enum ShareType {
    TRANSFER("transfer"),
    LOAN("loan");

    /** Written into the sharing log lines. */
    private final String id;

    ShareType(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
