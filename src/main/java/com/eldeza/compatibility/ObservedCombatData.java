/*
 * Persists per-entity-type damage samples in the overworld's saved data under FILE_ID. The combat
 * event handlers call recordDealt and recordTaken, which create or resize a type's TypeSamples on
 * demand and mark the data dirty only when ObservedStats.add reports a change. observed() turns
 * each pair's robust values and sample counts into a ThreatFormula.Observed. save writes each
 * type's samples as float lists keyed by id, and load rebuilds them at the currently configured
 * capacity, skipping unparseable ids.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public final class ObservedCombatData extends SavedData {
    /**
     * Saved-data name used as the file key.
     */
    public static final String FILE_ID = "eldeza_compat_observed";
    /**
     * Written by save; load rejects anything newer.
     */
    public static final int VERSION = 1;
    /**
     * Caps how many types are tracked, both when recording and when loading.
     */
    public static final int MAX_TYPES = 4096;

    /** Per-type damage samples: {@code dealt} is damage dealt by mobs of the type,
     * {@code taken} is damage mobs of the type took before dying. */
    public static final class TypeSamples {
        public final ObservedStats dealt;
        public final ObservedStats taken;

        /**
         * Both sides of a type share the same capacity, which getOrCreate compares against the
         * setting.
         */
        TypeSamples(int capacity) {
            this.dealt = new ObservedStats(capacity);
            this.taken = new ObservedStats(capacity);
        }
    }

    /**
     * Insertion-ordered, so save writes types in the order they were first recorded.
     */
    private final Map<ResourceLocation, TypeSamples> types = new LinkedHashMap<>();

    /**
     * Returns null when there is no server or when called off the server thread, so callers skip
     * recording instead of touching saved data from another thread.
     */
    @Nullable
    public static ObservedCombatData get() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null || !server.isSameThread()) {
                return null;
            }
            ServerLevel overworld = server.overworld();
            if (overworld == null) {
                return null;
            }
            // Loads the file on first use and returns the same cached instance afterwards.
            return overworld.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(ObservedCombatData::new, ObservedCombatData::load),
                    FILE_ID
            );
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    public TypeSamples samples(ResourceLocation type) {
        return types.get(type);
    }

    /**
     * Returns null only for a new type once MAX_TYPES is reached; existing types keep recording.
     */
    private TypeSamples getOrCreate(ResourceLocation type) {
        int cap = CompatExtSettings.get().observedMaxSamples;
        TypeSamples s = types.get(type);
        // A capacity change in the settings is picked up lazily, at the type's next record.
        if (s == null || s.dealt.capacity() != cap) {
            if (s == null && types.size() >= MAX_TYPES) {
                return null;
            }
            TypeSamples fresh = new TypeSamples(cap);
            if (s != null) {
                // The old samples are reloaded into the new stats; how they fit a smaller capacity
                // is up to ObservedStats.load.
                fresh.dealt.load(s.dealt.samples()); // carry samples over to the new capacity
                fresh.taken.load(s.taken.samples());
            }
            types.put(type, fresh);
            s = fresh;
        }
        return s;
    }

    public void recordDealt(ResourceLocation type, double damage) {
        TypeSamples s = getOrCreate(type);
        // The configured minimum is passed to add, and the data is marked dirty only when add
        // returns true.
        if (s != null && s.dealt.add(damage, CompatExtSettings.get().observedMinSamples)) {
            setDirty();
        }
    }

    public void recordTaken(ResourceLocation type, double damage) {
        TypeSamples s = getOrCreate(type);
        if (s != null && s.taken.add(damage, CompatExtSettings.get().observedMinSamples)) {
            setDirty();
        }
    }

    /**
     * Types never recorded report NONE rather than zero samples.
     */
    public ThreatFormula.Observed observed(ResourceLocation type) {
        TypeSamples s = types.get(type);
        if (s == null) {
            return ThreatFormula.Observed.NONE;
        }
        return new ThreatFormula.Observed(s.dealt.robust(), s.dealt.size(),
                s.taken.robust(), s.taken.size());
    }

    /** Clears one type, or everything when {@code type} is null. */
    public void clear(@Nullable ResourceLocation type) {
        // Always marks dirty, even when nothing was removed.
        if (type == null) {
            types.clear();
        } else {
            types.remove(type);
        }
        setDirty();
    }

    public int typeCount() {
        return types.size();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("version", VERSION);
        CompoundTag all = new CompoundTag();
        for (Map.Entry<ResourceLocation, TypeSamples> e : types.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.put("dealt", toList(e.getValue().dealt.samples()));
            t.put("taken", toList(e.getValue().taken.samples()));
            all.put(e.getKey().toString(), t);
        }
        tag.put("types", all);
        return tag;
    }

    public static ObservedCombatData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObservedCombatData d = new ObservedCombatData();
        // A missing version is read as version 1.
        int version = tag.contains("version") ? tag.getInt("version") : 1;
        // Data from a newer version is ignored and the instance starts empty.
        if (version > VERSION) {
            // data from a newer version: start empty
            EldeZaMod.LOGGER.warn(
                    "[compat] Observed combat data has newer version {} (supported {}); starting empty",
                    version, VERSION);
            return d;
        }
        CompoundTag all = tag.getCompound("types");
        int cap = CompatExtSettings.get().observedMaxSamples;
        for (String key : all.getAllKeys()) {
            // Stops after MAX_TYPES entries; which ones are kept depends on the compound's key
            // order.
            if (d.types.size() >= MAX_TYPES) {
                break;
            }
            // Malformed ids parse to null and their entries are dropped.
            ResourceLocation id = ResourceLocation.tryParse(key);
            if (id == null) {
                continue;
            }
            CompoundTag t = all.getCompound(key);
            TypeSamples s = new TypeSamples(cap);
            // Reading with TAG_FLOAT means a list stored with another element type loads as no
            // samples.
            s.dealt.load(fromList(t.getList("dealt", Tag.TAG_FLOAT)));
            s.taken.load(fromList(t.getList("taken", Tag.TAG_FLOAT)));
            d.types.put(id, s);
        }
        return d;
    }

    /**
     * Samples are stored as float tags, one per value, in the order samples() returns them.
     */
    private static ListTag toList(float[] v) {
        ListTag l = new ListTag();
        for (float f : v) {
            l.add(FloatTag.valueOf(f));
        }
        return l;
    }

    private static float[] fromList(ListTag l) {
        float[] out = new float[l.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = l.getFloat(i);
        }
        return out;
    }
}
