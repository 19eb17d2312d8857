package com.eldeza.dungeon;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The interior layout for one dungeon instance.
 *
 * @param start     the start position
 * @param rooms     the rooms, in order
 * @param bossPos   the boss's spawn point
 * @param exitPos   the exit position
 */
public record DungeonLayout(BlockPos start, List<Room> rooms, BlockPos bossPos, BlockPos exitPos) {

    public DungeonLayout {
        // Immutable copy. List.copyOf throws on a null list or null element.
        rooms = List.copyOf(rooms);
    }

    /**
     * @param center       center of the room
     * @param radius       horizontal radius of the room
     * @param spawnPoints  positions for mobs/loot holders
     * @param kind         the room's kind id
     */
    public record Room(BlockPos center, int radius, List<BlockPos> spawnPoints, String kind) {
        public Room {
            // Same immutable copy and null rule as rooms.
            spawnPoints = List.copyOf(spawnPoints);
        }
    }
}
