package com.eldeza.fx;

/**
 * A soft particle budget that effects allocate from. The caller resets it with its effective cap
 * whenever a new allocation period starts.
 */
public final class ParticleBudget {

    private int capacity;
    private int used;

    public ParticleBudget(int capacity) {
        // A negative cap becomes 0, so the budget grants nothing rather than going negative.
        this.capacity = Math.max(0, capacity);
    }

    /** Starts over with a fresh capacity. */
    public void reset(int newCapacity) {
        this.capacity = Math.max(0, newCapacity);
        this.used = 0;
    }

    /**
     * Request up to {@code wanted} particles. Returns the granted amount (0..wanted) and debits
     * the budget. Effects must treat 0 as "skip this burst, it is only garnish".
     */
    public int request(int wanted) {
        if (wanted <= 0) return 0;
        int granted = Math.min(wanted, remaining());
        used += granted;
        return granted;
    }

    /**
     * Capped variant: grants only while the total usage stays within {@code shareOfCapacity} of
     * the capacity, so such requests leave the rest of the budget to others.
     */
    public int requestShare(int wanted, float shareOfCapacity) {
        if (wanted <= 0) return 0;
        // The share is clamped to 0..1 and floored. Example: capacity 100 and share 0.3 give 30
        // reserved. With 25 already used, only 5 more are granted, and once others push usage past
        // 30 this returns 0.
        int reserved = (int) Math.floor(capacity * Math.max(0f, Math.min(1f, shareOfCapacity)));
        int allowed = Math.max(0, reserved - used);
        int granted = Math.min(wanted, Math.min(allowed, remaining()));
        used += granted;
        return granted;
    }

    public boolean tryOne() {
        return request(1) == 1;
    }

    public int remaining() {
        // Never negative, so request() never grants less than 0.
        return Math.max(0, capacity - used);
    }

    public int used() {
        return used;
    }

    public int capacity() {
        return capacity;
    }
}
