package com.eldeza.quest;

import com.eldeza.EldeZaMod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Per-player quest state: the per-quest persisted states plus the tracked quest and a pending
 * penalty flag.
 *
 * <p>
 * States are keyed by string id. {@link #load} keeps entries regardless of whether the current code
 * defines the id; only the size cap and key length limit drop entries. {@link #DATA_VERSION} is
 * written on save and a newer-than-supported save is logged on load.
 */
public final class PlayerQuestData implements INBTSerializable<CompoundTag> {
    /** Save-format version. */
    public static final int DATA_VERSION = 1;

    /** Hard cap on distinct quest states. */
    public static final int MAX_QUESTS = 256;

    /**
     * Insertion order is kept, so saves write states in the order they were created or loaded.
     */
    private final Map<String, QuestState> states = new LinkedHashMap<>();
    /**
     * Empty means nothing is tracked. This field is never null, because setTracked maps null to
     * "".
     */
    private String tracked = "";
    private boolean pendingPenalty = false;

    /** The persisted state for a quest, or {@code null} if there is none. */
    public QuestState get(final String id) {
        return this.states.get(id);
    }

    /** Returns the stored state, creating it if room remains; past the cap a detached state is returned. */
    public QuestState getOrCreate(final String id) {
        QuestState s = this.states.get(id);
        // The cap is checked only when creating an entry; existing entries are always returned.
        if (s == null && this.states.size() < MAX_QUESTS) {
            s = new QuestState();
            this.states.put(id, s);
        }
        // Past the cap the caller gets a fresh state that is not in the map, so changes to it are
        // never saved.
        return s == null ? new QuestState() : s;
    }

    /** All persisted states, including ids with no current definition. */
    public Map<String, QuestState> all() {
        // A read-only view. It reflects later changes to the map, not a snapshot.
        return Collections.unmodifiableMap(this.states);
    }

    public String tracked() {
        return this.tracked;
    }

    public void setTracked(final String id) {
        this.tracked = id == null ? "" : id;
    }

    public boolean pendingPenalty() {
        return this.pendingPenalty;
    }

    public void setPendingPenalty(final boolean v) {
        this.pendingPenalty = v;
    }

    /** The full persistent root ({@code version}, per-quest states, tracked id, penalty flag). */
    public CompoundTag save() {
        var t = new CompoundTag();
        t.putInt("version", DATA_VERSION);
        var q = new CompoundTag();
        this.states.forEach((k, v) -> q.put(k, v.save()));
        t.put("quests", q);
        t.putString("tracked", this.tracked);
        t.putBoolean("pendingPenalty", this.pendingPenalty);
        return t;
    }

    /**
     * Loads state, replacing what is held. A newer version is only logged; entries beyond
     * {@link #MAX_QUESTS} or with ids longer than 128 characters are skipped.
     */
    public void load(final CompoundTag t) {
        // A missing version reads as 0, so unversioned saves load without a warning.
        if (t.getInt("version") > DATA_VERSION) {
            EldeZaMod.LOGGER.warn("Quest data version {} is newer than supported {}",
                    t.getInt("version"), DATA_VERSION);
        }
        // Cleared first so loading replaces the current states instead of merging into them.
        this.states.clear();
        CompoundTag q = t.getCompound("quests");
        for (String k : q.getAllKeys()) {
            // continue, not break: once full, all remaining keys are skipped. Over-long ids are
            // skipped without using a slot.
            if (this.states.size() >= MAX_QUESTS || k.length() > 128) {
                continue;
            }
            // Keep every id even if the code no longer defines it.
            this.states.put(k, QuestState.load(q.getCompound(k)));
        }
        // Missing keys read as "" and false, the same as a fresh instance.
        this.tracked = t.getString("tracked");
        this.pendingPenalty = t.getBoolean("pendingPenalty");
    }

    @Override
    public CompoundTag serializeNBT(final HolderLookup.Provider provider) {
        return save();
    }

    @Override
    public void deserializeNBT(final HolderLookup.Provider provider, final CompoundTag nbt) {
        load(nbt);
    }
}
