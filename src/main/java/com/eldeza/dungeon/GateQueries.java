package com.eldeza.dungeon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Read-only views over the live run set. Private gates are excluded.
 */
public final class GateQueries {

    /**
     * A snapshot of one live gate.
     */
    public record GateInfo(String themeId, GateRank rank, boolean red, BlockPos pos,
                           boolean breaking, boolean cleared, long expiresAt) {
    }

    private GateQueries() {
    }

    /** Every surfaced gate in {@code level}, cleared ones included (callers filter). */
    public static List<GateInfo> activeGates(ServerLevel level) {
        var out = new ArrayList<GateInfo>();
        String dim = level.dimension().location().toString();
        for (GateRun r : DungeonData.get(level.getServer()).runs.values()) {
            // Skips private gates, closed runs and gates in other dimensions, matched by dimension
            // id string.
            if (!r.privateGate && r.state != GateRun.State.CLOSED && dim.equals(r.gateDim)) {
                // Cleared runs stay in the list but are flagged through the cleared field.
                out.add(new GateInfo(r.themeId, r.rank, r.red, r.gatePos,
                        r.breaking, r.state == GateRun.State.CLEARED, r.expiresAt));
            }
        }
        return out;
    }
}
