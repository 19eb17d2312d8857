package com.eldeza.dungeon;

/**
 * Gate rank — drives the recommended level, mob scaling, the clear-XP curve and the rank-weighted spawn tables. Order is
 * significant: ordinal 0..5 climbs from E to S.
 */
public enum GateRank {
    //                id     color  recommended  mobScale
    E("e", 0x8DB0C8, 1, 1.0),
    D("d", 0x6CFFB4, 10, 1.6),
    C("c", 0x4FD8FF, 25, 2.6),
    B("b", 0xB07CFF, 45, 4.0),
    A("a", 0xFFD66B, 70, 6.5),
    S("s", 0xFF5F6D, 100, 10.0);

    /**
     * Declaration order is load-bearing. clearXp uses the ordinal as an exponent, breakWaveSize
     * adds it, weight rows list ranks in this order, and gates save it.
     */
    private final String id;
    private final int color;
    private final int recommendedLevel;
    private final double mobScale;

    GateRank(String id, int color, int recommendedLevel, double mobScale) {
        this.id = id;
        this.color = color;
        this.recommendedLevel = recommendedLevel;
        this.mobScale = mobScale;
    }

    public String id() {
        return id;
    }

    public int color() {
        return color;
    }

    public int recommendedLevel() {
        return recommendedLevel;
    }

    public double mobScale() {
        return mobScale;
    }

    /** Lang key for the player-facing rank label, e.g. {@code gate_rank.eldeza.s}. */
    public String translationKey() {
        // Ids are single lowercase letters, so the keys run from gate_rank.eldeza.e to
        // gate_rank.eldeza.s.
        return "gate_rank.eldeza." + id;
    }

    public static GateRank byId(String id) {
        for (var rank : values()) {
            if (rank.id.equals(id)) {
                return rank;
            }
        }
        // Unknown ids fall back to E rather than null.
        return E;
    }
}
