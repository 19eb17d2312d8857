/*
 * Stores every player's PlayerSquads in one SavedData kept in the overworld's data storage, so the
 * squads are shared across dimensions. get loads or creates it under FILE_ID. Callers change the
 * map through of or all and must call markChanged so the game writes it on its next save. save
 * writes a version number and a "players" compound keyed by UUID string; load reads it back,
 * keeping what it can.
 */
package com.eldeza.army.group;

import com.eldeza.EldeZaMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player squad assignments, one overworld SavedData keyed by player
 * UUID. Versioned NBT layout.
 */
public final class ArmyGroupsData extends SavedData {

    public static final String FILE_ID = "eldeza_army_groups";
    /** NBT layout version. */
    public static final int DATA_VERSION = 1;

    /**
     * all() returns this live mutable map itself; entries are created lazily by of.
     */
    private final Map<UUID, PlayerSquads> players = new HashMap<>();

    public static ArmyGroupsData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ArmyGroupsData::new, ArmyGroupsData::load),
                FILE_ID);
    }

    public PlayerSquads of(UUID player) {
        // Reading through of stores an empty entry for a new player; save later skips it while it
        // stays empty.
        return players.computeIfAbsent(player, k -> new PlayerSquads());
    }

    /** All players' squads, keyed by player id. */
    public Map<UUID, PlayerSquads> all() {
        return players;
    }

    /** Marks the data dirty so the change is saved. */
    public void markChanged() {
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("version", DATA_VERSION);
        CompoundTag p = new CompoundTag();
        for (Map.Entry<UUID, PlayerSquads> e : players.entrySet()) {
            // isEmpty means no squads and no selection, so such players are left out of the file.
            if (!e.getValue().isEmpty()) {
                p.put(e.getKey().toString(), e.getValue().save());
            }
        }
        tag.put("players", p);
        return tag;
    }

    public static ArmyGroupsData load(CompoundTag tag, HolderLookup.Provider registries) {
        ArmyGroupsData data = new ArmyGroupsData();
        int version = tag.getInt("version");
        // A newer version only logs a warning; the tag is still read with this layout.
        if (version > DATA_VERSION) {
            EldeZaMod.LOGGER.warn(
                    "Army squads version {} is newer than supported {}; loading best-effort",
                    version, DATA_VERSION);
        }
        CompoundTag p = tag.getCompound("players");
        for (String key : p.getAllKeys()) {
            try {
                // UUID.fromString throws IllegalArgumentException on a malformed key; the catch
                // skips just that player, and the service limits are applied again by
                // PlayerSquads.load.
                UUID id = UUID.fromString(key);
                data.players.put(id, PlayerSquads.load(
                        p.getCompound(key),
                        ArmyGroupService.MAX_GROUPS,
                        ArmyGroupService.MAX_NAME_LENGTH));
            } catch (IllegalArgumentException e) {
                EldeZaMod.LOGGER.warn(
                        "Skipping squads with an invalid player id {}", key);
            }
        }
        return data;
    }
}
