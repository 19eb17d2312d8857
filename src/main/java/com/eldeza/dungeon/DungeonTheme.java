package com.eldeza.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/**
 * A dungeon theme: builds an instance for a gate's rank, then populates its rooms, boss and break waves.
 */
public interface DungeonTheme {

    /** Stable identifier, e.g. {@code eldeza:generic}. */
    String id();

    Component displayName();

    /** Ranks this theme can appear at. */
    GateRank minRank();

    /**
     * Inclusive, and compared by ordinal. If minRank is above maxRank, the theme admits no rank.
     */
    GateRank maxRank();

    /** Whether random gate spawns may use this theme at all. */
    boolean randomGates();

    /** Weight for weighted random spawn selection among eligible themes. */
    default int randomWeight() {
        // Negatives count as zero in pickTheme. If every candidate weighs zero, the pick is
        // uniform.
        return 5;
    }

    /** Builds the dungeon layout into the instance cell at {@code origin}. */
    DungeonLayout build(ServerLevel level, BlockPos origin, GateRank rank, RandomSource random);

    /** Populates one room of the layout. */
    void populateRoom(ServerLevel level, DungeonLayout.Room room, DungeonRun run, RandomSource random);

    /** Spawns the gate's boss at {@code bossSpawn}. */
    void spawnBoss(ServerLevel level, BlockPos bossSpawn, DungeonRun run, RandomSource random);

    /** Spawns {@code count} break-phase wave mobs around {@code origin}. */
    void spawnBreakWave(ServerLevel level, BlockPos origin, DungeonRun run, int count, RandomSource random);
}
