package com.eldeza.progression;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Bounded, windowed repeat-kill tracker persisted in the player data module blob
 * under {@code antifarm}.
 *
 * <p>Each enemy type maps to a window start tick and a kill count within that
 * window. Opening a fresh window resets the count. The global entry cap is finite
 * and deterministic.</p>
 */
public final class AntiFarmTracker {

    /** Hard cap on tracked entries. */
    public static final int MAX_ENTRIES = 64;

    /** NBT key for the tracker compound. */
    private static final String KEY = "antifarm";

    /** Immutable per-type window: the count resets whole after {@code window} ticks. */
    record Entry(long windowStart, int count) {}

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /**
     * Record one kill of {@code type} at {@code now}. Returns the count inside the
     * current window AFTER recording — 1 for the first kill, 2 for the second, etc.
     * (so {@code recordKill → 1} means "fresh", not "one repeat").
     */
    public int recordKill(String type, long now, long windowTicks) {
        // Prune first so expired and future-dated entries (start after now) are gone before lookup
        // and before the cap check.
        prune(now, windowTicks);
        Entry e = entries.get(type);
        // A window is live for start <= now < start + windowTicks; start 100 with windowTicks 200
        // stays live through tick 299. The count saturates at Integer.MAX_VALUE instead of
        // wrapping.
        if (e != null && now - e.windowStart() < windowTicks && now >= e.windowStart()) {
            // Inside the live window — count again.
            e = new Entry(e.windowStart(), e.count() == Integer.MAX_VALUE ? e.count() : e.count() + 1);
        } else {
            // No entry (or expired window) — open a fresh one.
            e = new Entry(now, 1);
        }
        entries.put(type, e);
        // Evict the smallest windowStart; min keeps the first of equal starts, which is
        // LinkedHashMap insertion order, and re-putting an existing key keeps its old position.
        while (entries.size() > MAX_ENTRIES) {
            String oldest = entries.entrySet().stream()
                    .min(Comparator.comparingLong(en -> en.getValue().windowStart()))
                    .map(Map.Entry::getKey).orElse(null);
            if (oldest == null) break;
            entries.remove(oldest);
        }
        return e.count();
    }

    /** Current windowed count for {@code type} (0 if untracked or window expired). */
    public int count(String type, long now, long windowTicks) {
        Entry e = entries.get(type);
        // Read-only: no prune here, so an expired entry stays stored but reports 0.
        if (e == null || now - e.windowStart() >= windowTicks || now < e.windowStart()) return 0;
        return e.count();
    }

    public int size() {
        return entries.size();
    }

    private void prune(long now, long windowTicks) {
        entries.values().removeIf(e -> now - e.windowStart() >= windowTicks || now < e.windowStart());
    }

    public void save(CompoundTag moduleTag) {
        CompoundTag t = new CompoundTag();
        entries.forEach((k, v) -> {
            CompoundTag c = new CompoundTag();
            c.putLong("s", v.windowStart());
            c.putInt("c", v.count());
            t.put(k, c);
        });
        moduleTag.put(KEY, t);
    }

    public static AntiFarmTracker load(CompoundTag moduleTag) {
        AntiFarmTracker tr = new AntiFarmTracker();
        CompoundTag t = moduleTag.getCompound(KEY);
        int n = 0;
        for (String k : t.getAllKeys()) {
            // Which keys survive an oversized blob depends on getAllKeys iteration order.
            if (n++ >= MAX_ENTRIES) break; // tolerate oversized blobs
            CompoundTag c = t.getCompound(k);
            // Negative stored counts are clamped to 0.
            tr.entries.put(k, new Entry(c.getLong("s"), Math.max(0, c.getInt("c"))));
        }
        return tr;
    }
}
