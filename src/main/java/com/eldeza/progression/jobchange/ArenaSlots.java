/*
 * Persistent, server-wide map from player UUID to a sequential arena slot index, kept in the
 * overworld's saved data so all dimensions share one instance. slotFor hands out the next index on
 * first request and marks the data dirty so it is saved. load rebuilds the map and keeps the
 * counter past every stored index.
 */
package com.eldeza.progression.jobchange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Server-wide registry of arena slots: each player is assigned a permanent
 *  slot index the first time one is requested for them. */
public final class ArenaSlots extends SavedData {

    /** Saved-data file name. */
    public static final String FILE_ID = "eldeza_arena_slots";

    private final Map<UUID, Integer> slots = new HashMap<>();
    /**
     * Only ever increments and nothing removes entries, so an index is never handed out twice.
     */
    private int next = 0;

    public static ArenaSlots get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(ArenaSlots::new, ArenaSlots::load), FILE_ID);
    }

    public int slotFor(UUID player) {
        Integer s = slots.get(player);
        if (s != null) return s;
        int slot = next++;
        slots.put(player, slot);
        setDirty();
        return slot;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag m = new CompoundTag();
        slots.forEach((id, slot) -> m.putInt(id.toString(), slot));
        tag.put("slots", m);
        tag.putInt("next", next);
        return tag;
    }

    public static ArenaSlots load(CompoundTag tag, HolderLookup.Provider registries) {
        ArenaSlots s = new ArenaSlots();
        CompoundTag m = tag.getCompound("slots");
        // Example: stored slots 3 and 7 with "next" saved as 5 give next = 8, so index 7 cannot be
        // reissued; a missing "next" reads as 0 and is lifted the same way.
        int max = -1;
        for (String k : m.getAllKeys()) {
            // Negative stored values are clamped to 0, and keys that are not valid UUIDs make
            // UUID.fromString throw IllegalArgumentException and are skipped.
            try {
                int v = Math.max(0, m.getInt(k));
                s.slots.put(UUID.fromString(k), v);
                max = Math.max(max, v);
            } catch (IllegalArgumentException ignored) {}
        }
        s.next = Math.max(tag.getInt("next"), max + 1);
        return s;
    }
}
