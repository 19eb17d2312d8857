package com.eldeza.dungeon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Test/debug-only access to dungeon-manager internals: injecting a test level and driving ticks and gate use directly. Not part
 * of the player-facing API.
 */
public final class DungeonTestAccess {

    private DungeonTestAccess() {
    }

    /** Redirects dungeon instances to {@code level} at {@code base}, with x and z snapped down to the chunk grid. */
    public static void useTestLevel(ServerLevel level, BlockPos base) {
        // These are static fields, so the redirect applies to every later instance until they are
        // set again.
        DungeonManager.testLevel = level;
        // The shift pair floors x and z to a multiple of 16, negatives included: 37 becomes 32 and
        // -5 becomes -16.
        DungeonManager.testBase = new BlockPos(base.getX() >> 4 << 4, base.getY(), base.getZ() >> 4 << 4);
    }

    /** Runs one tick of {@code run}'s state machine. */
    public static void tick(MinecraftServer server, GateRun run) {
        // Uses the manager's own clock and stored data, so the tick sees the same state as a
        // normal server tick.
        DungeonManager.tickRun(server, DungeonData.get(server), run, DungeonManager.now(server));
    }

    /** Invokes a touch/interact on a gate as {@code player}. */
    public static void use(ServerPlayer player, GateEntity gate, boolean click) {
        DungeonManager.onGateUse(player, gate, click);
    }

    /** Whether the run is still stored in the dungeon data. */
    public static boolean known(MinecraftServer server, GateRun run) {
        return DungeonData.get(server).runs.containsKey(run.id);
    }

    /** Whether a wipe of {@code run}'s cell is queued. */
    public static boolean wipeQueued(MinecraftServer server, GateRun run) {
        // Matches on cell index only. Any queued wipe for the same cell counts, whichever run
        // queued it.
        return DungeonData.get(server).wipes.stream().anyMatch(w -> w.cell == run.cell);
    }

    /** A copy of the run's tracked mob ids. */
    public static Set<UUID> tracked(GateRun run) {
        // Returns a copy, so changes to the run's set after this call are not reflected.
        return Set.copyOf(run.tracked);
    }

    /** A copy of the run's break-wave mob ids. */
    public static Set<UUID> breakMobs(GateRun run) {
        return Set.copyOf(run.breakMobs);
    }

    /** The run's recorded boss id. */
    @Nullable
    public static UUID boss(GateRun run) {
        return run.bossId;
    }

    /** A free-standing run with no cell, not stored in the dungeon data, for pure-state tests. */
    public static GateRun orphan() {
        // Cell -1 means no cell. The run is rank E, not red, and uses the generic theme.
        return new GateRun(UUID.randomUUID(), -1, "eldeza:generic", GateRank.E, false);
    }
}
