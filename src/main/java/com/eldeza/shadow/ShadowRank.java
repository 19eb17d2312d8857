/*
 * Lists shadow ranks from lowest to highest; declaration order is the ranking, so next and
 * isAtLeast compare ordinals and reordering the constants changes both.
 */
package com.eldeza.shadow;

/**
 * Ordered progression ladder of shadow ranks; unknown ids resolve to {@link #SOLDIER}.
 */
public enum ShadowRank {
    SOLDIER("soldier"),
    ELITE("elite"),
    KNIGHT("knight"),
    ELITE_KNIGHT("elite_knight"),
    COMMANDER("commander"),
    GENERAL("general"),
    MARSHAL("marshal"),
    GRAND_MARSHAL("grand_marshal"),
    SPECIAL("special");

    private final String id;

    ShadowRank(String id) { this.id = id; }

    public String id() { return id; }

    public String translationKey() { return "rank.eldeza." + id; }

    public ShadowRank next() {
        int i = ordinal() + 1;
        // The last rank is a ceiling: GRAND_MARSHAL.next() is SPECIAL, and SPECIAL.next() returns
        // SPECIAL.
        return i < values().length ? values()[i] : this;
    }

    public boolean isAtLeast(ShadowRank other) {
        // Ties count, so SOLDIER.isAtLeast(SOLDIER) is true.
        return ordinal() >= other.ordinal();
    }

    public static ShadowRank byId(String id) {
        for (ShadowRank r : values()) if (r.id.equals(id)) return r;
        return SOLDIER;
    }
}
