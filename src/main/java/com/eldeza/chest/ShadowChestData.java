package com.eldeza.chest;

import com.eldeza.EldeZaMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The per-player shadow chests, persisted as one {@link SavedData} for the whole server.
 *
 * <p>Each player's chest is a live {@link SimpleContainer} the data keeps in memory, saved
 * through the vanilla item codec when the world writes and restored when it reads.
 */
public final class ShadowChestData extends SavedData {

    /**
     * Renaming this points the server at a different saved-data file, so chests stored under the
     * old id would no longer be read.
     */
    public static final String FILE_ID = "eldeza_shadow_chests";

    /** The chest is driven as a {@value #COLUMNS}×{@value #ROWS} grid. */
    public static final int COLUMNS = 16;

    public static final int ROWS = 120;
    /**
     * 16 × 120 = 1,920 slots. Load drops any saved slot at or past this, so shrinking ROWS
     * discards items in the removed rows.
     */
    public static final int SIZE = COLUMNS * ROWS;

    /** Player id → backing container, sized for the full grid. */
    private final Map<UUID, SimpleContainer> chests = new HashMap<>();

    /** The server's chest data — shared by every dimension, so read it from the overworld. */
    public static ShadowChestData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ShadowChestData::new,
                        ShadowChestData::load), FILE_ID);
    }

    /** The player's chest, created empty on first use. Writing flags the data dirty. */
    public SimpleContainer of(UUID player) {
        // The new chest stays in the map even while empty, but save writes nothing for it until it
        // holds an item.
        return chests.computeIfAbsent(player, id -> newChest());
    }

    private SimpleContainer newChest() {
        SimpleContainer chest = new SimpleContainer(SIZE);
        // Any change to the container marks the saved data dirty.
        chest.addListener(c -> setDirty());
        return chest;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();

        for (Map.Entry<UUID, SimpleContainer> e : chests.entrySet()) {
            ListTag items = new ListTag();
            SimpleContainer chest = e.getValue();
            for (int i = 0; i < chest.getContainerSize(); i++) {
                ItemStack stack = chest.getItem(i);
                if (stack.isEmpty()) continue;
                // Writing the stack itself — its count and every component — through the
                // vanilla codec is what makes a maxed or enchanted item come back whole.
                CompoundTag t = new CompoundTag();
                t.putInt("Slot", i);
                items.add(stack.save(registries, t));
            }
            // A chest with no items is left out of the file, so after a reload that player gets a
            // fresh empty chest from of().
            if (!items.isEmpty()) players.put(e.getKey().toString(), items);
        }

        tag.put("players", players);
        return tag;
    }

    public static ShadowChestData load(CompoundTag tag, HolderLookup.Provider registries) {
        ShadowChestData data = new ShadowChestData();
        // A missing "players" tag reads as an empty compound, so a new or empty file loads with no
        // chests.
        CompoundTag players = tag.getCompound("players");

        for (String key : players.getAllKeys()) {
            UUID id;
            try {
                id = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                // A hand-edited or damaged key; skip the one bad chest, not the entire load.
                EldeZaMod.LOGGER.warn("Skipping a shadow chest with an invalid player id {}", key);
                continue;
            }
            // Going through newChest attaches the dirty listener, so a loaded chest flags the data
            // on edits just like a new one.
            SimpleContainer chest = data.newChest();
            ListTag items = players.getList(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag t = items.getCompound(i);
                int slot = t.getInt("Slot");
                // A missing "Slot" reads as 0, and two entries with the same slot leave only the
                // later one. Out-of-range slots are dropped.
                if (slot < 0 || slot >= SIZE) continue;
                // An entry that fails to parse leaves the slot empty instead of failing the whole
                // chest.
                chest.setItem(slot, ItemStack.parse(registries, t).orElse(ItemStack.EMPTY));
            }
            data.chests.put(id, chest);
        }
        return data;
    }
}
