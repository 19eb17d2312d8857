package com.eldeza.client;

import com.eldeza.player.HunterData;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side holder of a {@link HunterData} snapshot, refreshed on server full syncs. The server
 * stays authoritative and readers treat this as a pure view.
 *
 * <p>{@link #get()} returns a safe empty instance before any sync. Call {@link #reset()} on
 * disconnect so a next session never shows stale state.
 */
public final class ClientHunterCache {

    private static HunterData data = new HunterData();
    private static long revision = 0;

    private ClientHunterCache() {
    }

    static void update(CompoundTag tag) {
        // The new instance is fully loaded before the swap, so get() never returns a half-filled
        // object. References taken earlier keep the old snapshot.
        HunterData d = new HunterData();
        d.load(tag);
        data = d;
        revision++;
    }

    public static HunterData get() {
        return data;
    }

    public static long revision() {
        return revision;
    }

    public static void reset() {
        data = new HunterData();
        // A fresh empty instance, not null, so get() stays usable after disconnect.
        revision++;
    }
}
