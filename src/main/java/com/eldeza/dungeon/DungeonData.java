/*
 * Holds all persistent gate state for one server as SavedData stored in the overworld. That state
 * is the GateRun records keyed by UUID, the #N number counter, the arena cell allocator with its
 * free pool, and the pending pocket-wipe jobs. write serialises everything to NBT. read rebuilds
 * it and then reconciles the counters against the loaded runs and wipes, so a number or cell still
 * in use is never handed out again. Each mutator calls setDirty so the storage saves it.
 */
package com.eldeza.dungeon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Per-world persisted dungeon state ({@link GateRun} records + the arena cell allocator +
 * chunked pocket-erase jobs).
 */
public final class DungeonData extends SavedData {

    /**
     * A resumable erase of one cell's pocket: chunks holds packed chunk positions, and next is the
     * index of the next chunk to process. next is saved, so a wipe continues after a restart;
     * entitiesCleared is not saved and starts false on load.
     */
    static final class WipeJob {
        final int cell;
        final String dim;
        final int minY;
        final int maxY;
        final long[] chunks;
        int next;
        boolean entitiesCleared;

        WipeJob(int cell, String dim, int minY, int maxY, long[] chunks) {
            this.cell = cell;
            this.dim = dim;
            this.minY = minY;
            this.maxY = maxY;
            this.chunks = chunks;
        }
    }

    public static final String FILE_ID = "eldeza_dungeons";
    public static final int VERSION = 1;

    /**
     * LinkedHashMap keeps runs in creation order, which is the order list prints them and write
     * saves them.
     */
    final Map<UUID, GateRun> runs = new LinkedHashMap<>();
    int nextNumber = 1;           // #N sequence (global across runs; survives cell recycling)
    int nextCell;                 // arena cell allocator
    /**
     * A TreeSet, so pollFirst always reuses the lowest wiped cell.
     */
    final TreeSet<Integer> freeCells = new TreeSet<>(); // wiped cells available again
    final List<WipeJob> wipes = new ArrayList<>();

    public static DungeonData get(MinecraftServer server) {
        // Anchored to the overworld data storage so it persists once, not per-dimension.
        return server.overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(DungeonData::new, DungeonData::load), FILE_ID);
    }

    /** Allocate a free arena cell (reusing wiped pockets first). Marks data dirty. */
    int allocateCell() {
        // With freeCells {3, 5} and nextCell 8, this returns 3. With an empty pool it returns 8
        // and advances nextCell to 9.
        Integer free = freeCells.pollFirst();
        int cell = free != null ? free : nextCell++;
        setDirty();
        return cell;
    }

    /** Return a cell to the free pool once its pocket has been fully wiped. */
    void freeCell(int cell) {
        // Cells outside [0, nextCell) are ignored, and re-adding a free cell is a no-op in the
        // set; the data is marked dirty either way.
        if (cell >= 0 && cell < nextCell) {
            freeCells.add(cell);
        }
        setDirty();
    }

    int newNumber() {
        // Post-increment hands out the current value; if nextNumber is 5, this returns 5 and
        // leaves 6.
        setDirty();
        return nextNumber++;
    }

    @Nullable
    GateRun byNumber(int number) {
        // A linear scan over all runs; returns null when no run carries that number.
        for (GateRun r : runs.values()) {
            if (r.number == number) {
                return r;
            }
        }
        return null;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return write(tag);
    }

    CompoundTag write(CompoundTag tag) {
        tag.putInt("version", 1);
        tag.putInt("nextNumber", nextNumber);
        tag.putInt("nextCell", nextCell);
        // The free cells are written in ascending order because they come from the TreeSet.
        tag.putIntArray("freeCells", freeCells.stream().mapToInt(Integer::intValue).toArray());
        ListTag runList = new ListTag();
        for (GateRun r : runs.values()) {
            runList.add(r.save());
        }
        tag.put("runs", runList);
        ListTag wipeList = new ListTag();
        for (WipeJob w : wipes) {
            CompoundTag t = new CompoundTag();
            t.putInt("cell", w.cell);
            t.putString("dim", w.dim);
            t.putInt("minY", w.minY);
            t.putInt("maxY", w.maxY);
            t.putLongArray("chunks", w.chunks);
            t.putInt("next", w.next);
            wipeList.add(t);
        }
        tag.put("wipes", wipeList);
        return tag;
    }

    public static DungeonData load(CompoundTag tag, HolderLookup.Provider registries) {
        return read(tag);
    }

    static DungeonData read(CompoundTag tag) {
        DungeonData d = new DungeonData();
        // Missing keys read as 0, so the clamps give defaults of 1 for numbers and 0 for cells.
        d.nextNumber = Math.max(1, tag.getInt("nextNumber"));
        d.nextCell = Math.max(0, tag.getInt("nextCell"));
        for (Tag t : tag.getList("runs", Tag.TAG_COMPOUND)) {
            GateRun r = GateRun.load((CompoundTag) t);
            // Unloadable runs are skipped. Each loaded run lifts the counters past itself; for
            // example, run #7 in cell 4 makes nextNumber at least 8 and nextCell at least 5. A
            // negative cell means the run holds none.
            if (r != null) {
                d.runs.put(r.id, r);
                d.nextNumber = Math.max(d.nextNumber, r.number + 1);
                if (r.cell >= 0) {
                    d.nextCell = Math.max(d.nextCell, r.cell + 1);
                }
            }
        }
        for (Tag t : tag.getList("wipes", Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            WipeJob w = new WipeJob(c.getInt("cell"), c.getString("dim"),
                c.getInt("minY"), c.getInt("maxY"), c.getLongArray("chunks"));
            w.next = Math.max(0, c.getInt("next"));
            d.wipes.add(w);
            // Cells still being wiped also count as allocated, so allocateCell cannot issue them
            // before the wipe ends.
            d.nextCell = Math.max(d.nextCell, w.cell + 1);
        }
        // The free cells are read last, after runs and wipes, so the range check uses the final
        // nextCell and drops any cell still claimed by a run or a pending wipe.
        for (int c : tag.getIntArray("freeCells")) {
            if (c < 0 || c >= d.nextCell) {
                continue;
            }
            boolean used = d.runs.values().stream().anyMatch(r -> r.cell == c)
                || d.wipes.stream().anyMatch(w -> w.cell == c);
            if (!used) {
                d.freeCells.add(c);
            }
        }
        return d;
    }
}
