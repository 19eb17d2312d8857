package com.eldeza.compatibility;

/**
 * Threat ladder of an evaluated creature, from E to the open-ended S. Declaration order is
 * load-bearing: the ordinals index the six-entry tables of the extraction, gold and shadow-stat
 * rules. Unknown ids resolve to {@link #E}.
 */
public enum ThreatRank {
    E("e"),
    D("d"),
    C("c"),
    B("b"),
    A("a"),
    S("s");

    private final String id;

    ThreatRank(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Lang key of the rank label, e.g. {@code threat_rank.eldeza.s}. */
    public String translationKey() {
        return "threat_rank.eldeza." + id;
    }

    public static ThreatRank byId(String id) {
        for (ThreatRank r : values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        // Missing or unknown ids load as the lowest rank rather than null.
        return E;
    }
}
