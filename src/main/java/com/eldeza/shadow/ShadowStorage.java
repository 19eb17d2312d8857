package com.eldeza.shadow;

import com.eldeza.EldeZaMod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Server-authoritative collection of every {@link ShadowRecord}. Stored in
 * the overworld's {@link SavedData}.
 */
public final class ShadowStorage extends SavedData {

    /** On-disk schema version. */
    public static final int DATA_VERSION = 1;

    /**
     * Name of the saved-data file; renaming it leaves existing worlds' records behind in the old
     * file.
     */
    public static final String FILE_ID = "eldeza_shadows";

    /** Insertion-ordered so identical state lists deterministically. */
    private final Map<UUID, ShadowRecord> shadows = new LinkedHashMap<>();

    /**
     * Always resolves through the overworld, so every dimension shares one store. A fresh world
     * gets an empty instance, and an existing file goes through load.
     */
    public static ShadowStorage get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ShadowStorage::new, ShadowStorage::load), FILE_ID);
    }

    @Nullable
    public ShadowRecord get(UUID shadowId) {
        return shadowId == null ? null : shadows.get(shadowId);
    }

    public boolean contains(UUID shadowId) {
        return shadows.containsKey(shadowId);
    }

    /** Read-only view of every record. */
    public Collection<ShadowRecord> all() {
        // This is a live view that reflects later adds and removes. Changing the storage while
        // iterating it throws ConcurrentModificationException.
        return Collections.unmodifiableCollection(shadows.values());
    }

    /** Every record the given player currently owns. */
    public List<ShadowRecord> ownedBy(UUID owner) {
        return filter(r -> r.getOwner().equals(owner));
    }

    /** Every shadow the player can command right now (owned + on loan to them). */
    public List<ShadowRecord> commandableBy(UUID player) {
        return filter(r -> r.getHolder().equals(player));
    }

    /** Number of shadows owned by the given player. */
    public int countOwned(UUID owner) {
        int n = 0;
        for (ShadowRecord r : shadows.values()) {
            if (r.getOwner().equals(owner)) n++;
        }
        return n;
    }

    /**
     * Returns a fresh list, so callers may add or remove records while walking the result.
     */
    public List<ShadowRecord> filter(Predicate<ShadowRecord> predicate) {
        List<ShadowRecord> out = new ArrayList<>();
        for (ShadowRecord r : shadows.values()) {
            if (predicate.test(r)) out.add(r);
        }
        return out;
    }

    /** Adds a record. Returns false (and changes nothing) on a duplicate ID. */
    public boolean add(ShadowRecord record) {
        if (shadows.containsKey(record.getId())) return false;
        shadows.put(record.getId(), record);
        setDirty();
        return true;
    }

    /** Removes and returns a record, or null if absent. */
    @Nullable
    public ShadowRecord remove(UUID shadowId) {
        ShadowRecord r = shadows.remove(shadowId);
        if (r != null) setDirty();
        return r;
    }

    /** Flags the storage dirty after a caller mutates a record in place. */
    public void markChanged() {
        // Records are mutable, and editing one in place does not flag the storage. Without this
        // call the edit is not written on the next save.
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("version", DATA_VERSION);
        ListTag list = new ListTag();
        for (ShadowRecord r : shadows.values()) {
            list.add(r.save());
        }
        tag.put("shadows", list);
        return tag;
    }

    public static ShadowStorage load(CompoundTag tag, HolderLookup.Provider registries) {
        ShadowStorage storage = new ShadowStorage();
        // A file with no version tag reads as 0 and loads as the current schema.
        int version = tag.getInt("version");
        // A newer file is still loaded rather than rejected.
        if (version > DATA_VERSION) {
            EldeZaMod.LOGGER.warn("Shadow storage version {} is newer than supported {}; loading best-effort",
                    version, DATA_VERSION);
        }
        // A missing list, or one of another tag type, yields an empty list, so the storage starts
        // empty.
        ListTag list = tag.getList("shadows", Tag.TAG_COMPOUND);
        int corrupt = 0;
        for (int i = 0; i < list.size(); i++) {
            ShadowRecord r = ShadowRecord.load(list.getCompound(i));
            // Unreadable records are counted and skipped. Save writes only the map, so they vanish
            // from disk at the next save.
            if (r == null) {
                corrupt++;
            } else {
                // On duplicate IDs the first entry wins. Loading never marks the storage dirty.
                storage.shadows.putIfAbsent(r.getId(), r);
            }
        }
        if (corrupt > 0) {
            EldeZaMod.LOGGER.warn("Skipped {} corrupt shadow records while loading", corrupt);
        }
        return storage;
    }
}
