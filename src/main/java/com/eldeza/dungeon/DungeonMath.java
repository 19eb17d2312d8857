package com.eldeza.dungeon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * The dungeon system's pure math — ranks, weighted tables, scaling, cell geometry — free of Minecraft server state.
 */
public final class DungeonMath {

    private DungeonMath() {
    }

    /** One 256-wide cell per gate instance. */
    public static final int CELL_SIZE = 256;

    /**
     * Cells start 512 blocks apart, so each 256-wide cell leaves a 256-block gap before the next
     * one.
     */
    public static final int CELL_SPACING = 512;
    /**
     * After 1024 cells the index wraps to the next row along z.
     */
    public static final int CELLS_PER_ROW = 1024;

    /**
     * The rank weights in force for a player of {@code playerLevel}: the row keyed by the highest threshold not above it.
     * Malformed rows are skipped. Returns {@code null} when no well-formed row applies.
     */
    @Nullable
    public static int[] weightsFor(List<? extends String> table, int playerLevel) {
        // Starts below every int, so any parseable key, negative ones included, can win if it is
        // not above playerLevel.
        int bestKey = Integer.MIN_VALUE;
        int[] best = null;
        for (String entry : table) {
            var colon = entry.indexOf(':');
            // Skips entries with no colon and entries whose key is empty.
            if (colon <= 0) {
                continue;
            }
            try {
                int key = Integer.parseInt(entry.substring(0, colon).trim());
                var parts = entry.substring(colon + 1).split(",");
                // A row must give exactly one weight per rank, in GateRank order. Any other count
                // drops the row.
                if (parts.length != GateRank.values().length) {
                    continue;
                }
                var weights = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    // Negative weights count as zero. A non-numeric weight throws, and the catch
                    // drops the whole row.
                    weights[i] = Math.max(0, Integer.parseInt(parts[i].trim()));
                }
                // The comparison is strict, so of two rows with the same key the first one listed
                // wins.
                if (key <= playerLevel && key > bestKey) {
                    bestKey = key;
                    best = weights;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return best;
    }

    /** Picks a rank from {@code weights} given a uniform roll in {@code [0, 1)}. */
    public static GateRank pickRank(int[] weights, double roll) {
        // Summed as a long so many large int weights cannot overflow.
        long total = 0;
        for (int w : weights) {
            total += Math.max(0, w);
        }
        if (total <= 0) {
            return GateRank.E;
        }
        // Example: weights {50,30,20,0,0,0} and roll 0.6 give target 60. The running sum is 50,
        // then 80, so the pick is D.
        double target = roll * total;
        long acc = 0;
        var ranks = GateRank.values();
        for (int i = 0; i < ranks.length && i < weights.length; i++) {
            acc += Math.max(0, weights[i]);
            if (target < acc) {
                return ranks[i];
            }
        }
        // Reached if rounding lets the target reach the total, or if extra weights past the last
        // rank hold the rest of it.
        return ranks[Math.min(weights.length, ranks.length) - 1];
    }

    /**
     * First rank at or below {@code wanted} that {@code available} accepts, falling back to the nearest accepted rank above it.
     * {@code null} when no rank is accepted.
     */
    @Nullable
    public static GateRank availableRank(GateRank wanted, Predicate<GateRank> available) {
        var r = GateRank.values();
        // Searches downward first, so an easier accepted rank is preferred to a harder one.
        for (int i = wanted.ordinal(); i >= 0; i--) {
            if (available.test(r[i])) {
                return r[i];
            }
        }
        for (int i = wanted.ordinal() + 1; i < r.length; i++) {
            if (available.test(r[i])) {
                return r[i];
            }
        }
        return null;
    }

    /** Whether a theme's rank range admits {@code rank}. */
    public static boolean allows(DungeonTheme theme, GateRank rank) {
        return rank.ordinal() >= theme.minRank().ordinal() && rank.ordinal() <= theme.maxRank().ordinal();
    }

    /** Themes eligible for a random spawn at {@code rank} — those opted in whose rank range admits it. */
    public static List<DungeonTheme> randomCandidates(Collection<DungeonTheme> themes, GateRank rank) {
        var out = new ArrayList<DungeonTheme>();
        for (var theme : themes) {
            if (theme.randomGates() && allows(theme, rank)) {
                out.add(theme);
            }
        }
        return out;
    }

    /** Weighted pick across themes by {@link DungeonTheme#randomWeight()}; uniform when all weights are zero. */
    @Nullable
    public static DungeonTheme pickTheme(List<DungeonTheme> candidates, double roll) {
        if (candidates.isEmpty()) {
            return null;
        }
        long total = 0;
        for (var c : candidates) {
            total += Math.max(0, c.randomWeight());
        }
        if (total <= 0) {
            // The min guards against roll * size rounding up to size.
            return candidates.get(Math.min(candidates.size() - 1, (int) (roll * candidates.size())));
        }
        double target = roll * total;
        long acc = 0;
        for (var c : candidates) {
            acc += Math.max(0, c.randomWeight());
            if (target < acc) {
                return c;
            }
        }
        return candidates.get(candidates.size() - 1);
    }

    /** Rank mob scale, with the red-gate multiplier applied on top (never below a small floor). */
    public static double mobScale(GateRank rank, boolean red, double scalePerRank, double redMultiplier) {
        // The 0.01 floor keeps the scale positive even when a config multiplier is zero or
        // negative.
        return Math.max(0.01, rank.mobScale() * scalePerRank * (red ? redMultiplier : 1.0));
    }

    /** Rank XP for clearing a gate — base × the per-rank growth multiplier, × the red multiplier, clamped to [0, 2^61 - 1]. */
    public static long clearXp(GateRank rank, boolean red, int baseXp, double rankMultiplier, double redMultiplier) {
        // Example: base 100, rank multiplier 2, rank C (ordinal 2) gives 400. A red multiplier of
        // 1.5 makes it 600.
        double xp = baseXp * Math.pow(rankMultiplier, rank.ordinal()) * (red ? redMultiplier : 1.0);
        // Math.round saturates huge values at Long.MAX_VALUE and maps NaN to 0. Negatives become
        // 0.
        return Math.min((1L << 61) - 1, Math.max(0, Math.round(xp)));
    }

    /**
     * How many break-wave mobs to add: base plus the rank ordinal, limited by the room left under the alive cap and under the
     * total cap; never negative.
     */
    public static int breakWaveSize(GateRank rank, int base, int alive, int maxAlive, int releasedSoFar, int maxTotal) {
        int want = base + rank.ordinal();
        // Example: base 3 at rank B (ordinal 3) wants 6. With 8 alive under a cap of 10, only 2
        // are added.
        return Math.max(0, Math.min(want, Math.min(maxAlive - alive, maxTotal - releasedSoFar)));
    }

    /**
     * Compass bearing of the offset (dx, dz), as one of eight words ("north", "south_east", …), with north toward negative z.
     * A (near) zero offset reads "here".
     */
    public static String direction(double dx, double dz) {
        if (dx * dx + dz * dz < 1.0e-6) {
            return "here";
        }
        // Arguments are swapped and negated so 0° points to -z (north) and 90° to +x (east).
        double deg = Math.toDegrees(Math.atan2(dx, -dz));
        // Rounds to the nearest 45° sector. floorMod folds negatives: -90° gives -2, then 6, which
        // is "west".
        int idx = (int) Math.floorMod(Math.round(deg / 45.0), 8);
        return new String[]{"north", "north_east", "east", "south_east", "south", "south_west", "west", "north_west"}[idx];
    }

    /** Block coordinates of cell {@code index}. */
    public static int cellX(int index) {
        // Offset by one spacing, so cell 0 sits at 512. Example: index 1025 gives x = 1024 and z =
        // 1024.
        return (index % CELLS_PER_ROW) * CELL_SPACING + CELL_SPACING;
    }

    public static int cellZ(int index) {
        return (index / CELLS_PER_ROW) * CELL_SPACING + CELL_SPACING;
    }

    /** Whether (x, z) lies inside the cell whose origin corner is (cx, cz), padded by {@code margin}. */
    public static boolean inCell(double x, double z, int cx, int cz, int margin) {
        // The upper bounds are exclusive, matching block coordinates origin to origin + 255.
        return x >= cx - margin && x < cx + CELL_SIZE + margin && z >= cz - margin && z < cz + CELL_SIZE + margin;
    }
}
