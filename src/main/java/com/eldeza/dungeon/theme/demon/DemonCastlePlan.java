package com.eldeza.dungeon.theme.demon;

import com.eldeza.dungeon.GateRank;

/**
 * Pure math for the multi-floor Demon Castle: Y-stacked hand-built halls joined
 * by portals. Separated from the tower build.
 */
public final class DemonCastlePlan {

    /**
     * Floors stack every FLOOR_HEIGHT blocks, so floor 9 sits 108 above the centre.
     */
    public static final int FLOORS = 10;
    public static final int FLOOR_HEIGHT = 12;
    public static final int WALL = 13; // half-width of the square castle, walls included

    /**
     * Portals and arrivals sit CORNER blocks out on both x and z, on a hall diagonal.
     */
    public static final int CORNER = 7;

    public static final int VULCAN_FLOOR = 5;
    public static final int TOP_FLOOR = FLOORS - 1;

    private DemonCastlePlan() {}

    public static final int ROOM_RADIUS = 11;

    public static int floorY(int floor) { return floor * FLOOR_HEIGHT; }

    /** Portal offset from the hall center for every floor but the throne. */
    public static int portalOffset(int floor) {
        // The throne floor has no portal, and 0 means "none". Other floors alternate, with even
        // floors at +7,+7 and odd floors at -7,-7.
        if (floor >= TOP_FLOOR) return 0;
        return floor % 2 == 0 ? CORNER : -CORNER;
    }

    /** Arrival offset from the hall center: where the previous floor's portal sits. */
    public static int arrivalOffset(int floor) {
        // Floor 0 is entered at -7,-7 and floor f at floor f-1's portal. Each floor's portal is
        // therefore on the opposite corner from its arrival.
        return floor == 0 ? -CORNER : portalOffset(floor - 1);
    }

    public static int floorAt(int dy) {
        // Heights are clamped to a valid floor: dy -5 gives 0, dy 25 gives 2, and dy 500 gives 9.
        return Math.max(0, Math.min(FLOORS - 1, Math.floorDiv(dy, FLOOR_HEIGHT)));
    }

    /** Heavy wandering pack for a floor at a gate rank. */
    public static int demonCount(int floor, GateRank rank) {
        // Ranks at or below B add nothing. For example, floor 4 at one rank above B gives 3 + 2 +
        // 1 = 6.
        return 3 + floor / 2 + Math.max(0, rank.ordinal() - GateRank.B.ordinal());
    }

    /** Share of regular demons that are Demon Knights on a floor (0.15 → 0.69). */
    public static double knightShare(int floor) {
        // Floor 9 gives 0.15 + 0.54 = 0.69, so the 0.7 cap only matters if FLOORS grows.
        return Math.min(0.7, 0.15 + floor * 0.06);
    }

    /** The room kind of a floor, used by populateRoom to pick its encounter. */
    public static String kind(int floor) {
        if (floor == 0) return "gate_hall";
        if (floor == VULCAN_FLOOR) return "vulcan_floor";
        if (floor == TOP_FLOOR) return "throne";
        return "floor_" + floor;
    }

    /** Inverse of {@link #kind} — recovers the floor index from a room kind. */
    public static int floorOfKind(String kind) {
        // An unknown kind maps to floor 0. A "floor_" kind without a number after it throws
        // NumberFormatException. 6 is the length of "floor_".
        return switch (kind) {
            case "gate_hall" -> 0;
            case "vulcan_floor" -> VULCAN_FLOOR;
            case "throne" -> TOP_FLOOR;
            default -> kind.startsWith("floor_") ? Integer.parseInt(kind.substring(6)) : 0;
        };
    }
}
