package com.eldeza.client;

import com.eldeza.network.ArmySyncPayload;
import com.eldeza.shadow.ShadowRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side mirror of the server's army, refreshed on full {@link ArmySyncPayload}s.
 * Each entry pairs the persistent {@link ShadowRecord} with that shadow's effective stats, so the
 * army UI stays a pure view. Call {@link #reset()} on disconnect.
 */
public final class ClientArmyCache {

    /** A shadow plus its cached effective stats. */
    public record Entry(ShadowRecord record, CompoundTag effective) {
    }

    private static List<Entry> entries = List.of();
    private static int storageLimit;
    private static int activeLimit;
    private static int summonedCount;
    private static long revision;

    private ClientArmyCache() {
    }

    static void update(ArmySyncPayload p) {
        List<Entry> list = new ArrayList<>(p.shadows().size());
        for (int i = 0; i < p.shadows().size(); i++) {
            ShadowRecord r = ShadowRecord.load(p.shadows().get(i));
            // Records that fail to load are skipped. Stats are still read by the same index i, so
            // a skipped shadow never shifts its stats onto the next one.
            if (r == null) continue;
            // A short stats list gives an empty tag instead of an index error.
            CompoundTag eff = i < p.effectiveStats().size() ? p.effectiveStats().get(i) : new CompoundTag();
            list.add(new Entry(r, eff));
        }
        // Readers get an unmodifiable list and cannot change the cache.
        entries = Collections.unmodifiableList(list);
        storageLimit = p.storageLimit();
        activeLimit = p.activeLimit();
        summonedCount = p.summonedCount();
        // The revision rises on every update and reset, so a screen can compare it with the value
        // it last saw and rebuild only on change.
        revision++;
    }

    public static List<Entry> entries() {
        return entries;
    }

    public static int storageLimit() {
        return storageLimit;
    }

    public static int activeLimit() {
        return activeLimit;
    }

    public static int summonedCount() {
        return summonedCount;
    }

    public static long revision() {
        return revision;
    }

    public static void reset() {
        entries = List.of();
        summonedCount = 0;
        activeLimit = 0;
        storageLimit = 0;
        // Reset bumps the revision too, so an open view notices the cleared state.
        revision++;
    }
}
