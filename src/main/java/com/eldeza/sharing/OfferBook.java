package com.eldeza.sharing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * In-memory registry of pending offers, keyed by target. At most one pending
 * offer per target is kept.
 */
public final class OfferBook {

    /**
     * One slot per target: a second offer to the same player replaces the first, even from a
     * different sender. Held only in memory; nothing here is written to disk.
     */
    private final Map<UUID, ShareOffer> byTarget = new LinkedHashMap<>();

    /** Registers an offer, replacing (and returning) any previous one for the target. */
    @Nullable
    public ShareOffer put(ShareOffer offer) {
        // A replaced key keeps its original position in iteration order.
        return byTarget.put(offer.to(), offer);
    }

    @Nullable
    public ShareOffer peek(UUID target) {
        return byTarget.get(target);
    }

    @Nullable
    public ShareOffer take(UUID target) {
        // Removing on take means an offer can be answered at most once.
        return byTarget.remove(target);
    }

    /**
     * Whether some other pending offer already reserves this shadow.
     *
     * @param exceptTarget a target whose own offer should not count (re-offering
     *                     to the same player replaces rather than duplicates)
     */
    public boolean isShadowPending(UUID shadowId, long now, @Nullable UUID exceptTarget) {
        // Expired offers are ignored here but stay in the map until removeExpired. A null
        // exceptTarget counts every offer.
        for (ShareOffer o : byTarget.values()) {
            if (o.shadowId().equals(shadowId) && !o.isExpired(now)
                    && !o.to().equals(exceptTarget)) {
                return true;
            }
        }
        return false;
    }

    /** Number of unexpired loan offers out from the owner, not counting the one to {@code exceptTarget}. */
    public int countPendingLoansFrom(UUID owner, long now, @Nullable UUID exceptTarget) {
        int n = 0;
        for (ShareOffer o : byTarget.values()) {
            // Only loans count; pending transfers do not use up the owner's loan allowance.
            if (o.type() == ShareType.LOAN && o.from().equals(owner) && !o.isExpired(now)
                    && !o.to().equals(exceptTarget)) {
                n++;
            }
        }
        return n;
    }

    /** Removes and returns every offer that has expired by {@code now}. */
    public List<ShareOffer> removeExpired(long now) {
        return removeIf(o -> o.isExpired(now));
    }

    /** Removes every offer involving the player as sender or target. */
    public List<ShareOffer> removeInvolving(UUID player) {
        return removeIf(o -> o.involves(player));
    }

    /** Removes every pending offer for a shadow. */
    public List<ShareOffer> removeForShadow(UUID shadowId) {
        return removeIf(o -> o.shadowId().equals(shadowId));
    }

    public Collection<ShareOffer> all() {
        return Collections.unmodifiableCollection(byTarget.values());
    }

    public int size() {
        return byTarget.size();
    }

    /** Drops every pending offer. */
    public void clear() {
        byTarget.clear();
    }

    private List<ShareOffer> removeIf(Predicate<ShareOffer> predicate) {
        List<ShareOffer> removed = new ArrayList<>();
        Iterator<ShareOffer> it = byTarget.values().iterator();
        while (it.hasNext()) {
            ShareOffer o = it.next();
            if (predicate.test(o)) {
                removed.add(o);
                // Removing through the iterator avoids ConcurrentModificationException, and the
                // returned list keeps map order.
                it.remove();
            }
        }
        return removed;
    }
}
