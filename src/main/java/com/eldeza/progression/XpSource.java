package com.eldeza.progression;

/**
 * Where an XP grant came from. Each source has a stable id and a
 * localized name; see {@link ProgressionService#grantXp}.
 */
public enum XpSource {
    /**
     * byOrdinal depends on declaration order, so inserting or reordering constants changes what a
     * stored ordinal resolves to.
     */
    MOB_KILL("mob_kill"),
    BOSS_KILL("boss_kill"),
    QUEST("quest"),
    ACHIEVEMENT("achievement"),
    SHADOW_KILL("shadow_kill"),
    EXTRACTION("extraction"),
    ADMIN("admin");

    private final String id;

    XpSource(String id) {
        this.id = id;
    }

    /** Stable id. */
    public String id() {
        return id;
    }

    /** Translation key for the source name. */
    public String translationKey() {
        return "xp_source.eldeza." + id;
    }

    /**
     * Linear scan. Returns null for an unknown or null id.
     */
    public static XpSource byId(String id) {
        for (XpSource s : values()) if (s.id.equals(id)) return s;
        return null;
    }

    /** Looks up by ordinal; null when out of range. */
    public static XpSource byOrdinal(int ordinal) {
        XpSource[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
