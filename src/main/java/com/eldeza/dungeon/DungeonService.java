package com.eldeza.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The dungeon system's surface for other modules.
 */
public final class DungeonService {

    private DungeonService() {
    }

    /**
     * Opens a gate of {@code themeId} and {@code rank} at {@code anchor} in {@code level} for {@code opener}. Returns whether a
     * gate was opened.
     */
    public static boolean openGate(ServerPlayer opener, String themeId, GateRank rank, boolean red, BlockPos anchor, ServerLevel level, boolean instant) {
        // All arguments pass through unchanged. Returns false when no gate was opened.
        return DungeonManager.openGate(opener, themeId, rank, red, anchor, level, instant);
    }

    /** The run an entity is part of, or null. */
    @Nullable
    public static DungeonRun runOf(Entity entity) {
        // A null entity yields null without consulting DungeonManager.
        return entity == null ? null : DungeonManager.runOf(entity);
    }

    /** Whether an entity is inside any dungeon instance. */
    public static boolean inDungeon(Entity entity) {
        // A null entity counts as outside every dungeon.
        return entity != null && DungeonManager.inDungeon(entity);
    }
}
