package com.eldeza.sharing;

import java.util.Objects;
import java.util.UUID;

/**
 * A pending transfer-or-loan offer from {@link #from} to {@link #to}, awaiting
 * the target's answer. Offers are short-lived (configurable timeout).
 *
 * @param type      transfer or loan
 * @param shadowId  the offered shadow
 * @param from      the offering owner
 * @param to        the intended target
 * @param minutes   loan duration; ignored for transfers
 * @param createdAt server-time tick the offer was created
 * @param expiresAt server-time tick after which the offer is void
 */
public record ShareOffer(
        ShareType type,
        UUID shadowId,
        UUID from,
        UUID to,
        int minutes,
        long createdAt,
        long expiresAt
) {

    /** Canonical form: a transfer carries no duration. */
    public ShareOffer {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(shadowId, "shadowId");
        Objects.requireNonNull(from, "from");
        Objects.requireNonNull(to, "to");
        // Forcing 0 makes transfers that differ only in a stray duration equal records.
        if (type == ShareType.TRANSFER) minutes = 0;
    }

    /**
     * Builds an offer expiring {@code timeoutSeconds} seconds (20 ticks each)
     * after {@code now}. A non-positive timeout is clamped to one second so an
     * offer is never born already expired.
     */
    public static ShareOffer create(ShareType type, UUID shadowId, UUID from, UUID to,
                                    int minutes, long now, int timeoutSeconds) {
        // The clamp is applied to the int before widening to ticks. Timeout 0 becomes 1 s, or 20
        // ticks; now 1000 with timeout 60 gives expiresAt 2200.
        long timeoutTicks = Math.max(1, timeoutSeconds) * 20L;
        return new ShareOffer(type, shadowId, from, to, minutes, now,
                LoanMath.saturatingAdd(now, timeoutTicks));
    }

    /** Whether the offer has expired at {@code now} (and must no longer be accepted). */
    public boolean isExpired(long now) {
        // An offer is already expired on the tick equal to expiresAt.
        return now >= expiresAt;
    }

    /** Whether the player is either party of this offer. */
    public boolean involves(UUID player) {
        return from.equals(player) || to.equals(player);
    }

    /** Seconds remaining on the offer, rounded up (never negative). */
    public long remainingSeconds(long now) {
        long ticks = Math.max(0L, expiresAt - now);
        // Rounds up: 21 ticks left is 2 s, and 1 tick is 1 s.
        return (ticks + 19L) / 20L;
    }
}
