package com.eldeza.npc;

import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.GateRank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Gates that can be reported to the player, supplied by a pluggable provider. With no
 * provider set, nothing is reported.
 */
public final class GateIntel {

    /** One gate worth reporting: theme, rank, color, position. */
    public record GateInfo(String themeId, GateRank rank, boolean red, BlockPos pos) {}

    /**
     * The field is volatile so that a provider set on one thread is seen by callers of nearest on
     * others.
     */
    private static volatile Function<ServerLevel, List<GateInfo>> provider = level -> List.of();

    private GateIntel() {}

    public static void setProvider(Function<ServerLevel, List<GateInfo>> p) {
        // Passing null restores the empty provider, so provider is never null.
        provider = p == null ? level -> List.of() : p;
    }

    /**
     * The closest reported gates around {@code from}, at most {@code max}, excluding entries
     * without position or rank. The provider's list is copied before sorting, and a throwing
     * provider degrades to "nothing reported".
     */
    public static List<GateInfo> nearest(ServerLevel level, BlockPos from, int max) {
        List<GateInfo> all;
        try {
            all = new ArrayList<>(provider.apply(level));
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.warn("Gate intel provider failed", e);
            return List.of();
        }
        // This filtering must run before the sort, which dereferences pos.
        all.removeIf(g -> g == null || g.pos() == null || g.rank() == null);
        // Squared distance gives the same order as true distance without a square root.
        all.sort(Comparator.comparingDouble(g -> g.pos().distSqr(from)));
        // max must not be negative, or subList throws. A max of 0 gives an empty list.
        return all.size() > max ? List.copyOf(all.subList(0, max)) : all;
    }
}
