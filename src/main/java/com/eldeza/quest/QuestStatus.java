package com.eldeza.quest;

/**
 * Lifecycle status of a player's instance of a quest.
 */
public enum QuestStatus {
    /**
     * The ids are what save writes and load reads, so renaming one makes existing saves fall back
     * to LOCKED. The ordinals go over the network, so declaration order must match on both sides.
     */
    LOCKED("locked"),
    AVAILABLE("available"),
    ACTIVE("active"),
    COMPLETED("completed"),
    CLAIMED("claimed"),
    FAILED("failed");

    private final String id;

    QuestStatus(String id) { this.id = id; }

    public String id() { return id; }

    public String translationKey() { return "quest_status.eldeza." + id; }

    /**
     * Returns null for an unknown or null id; callers choose the fallback.
     */
    public static QuestStatus byId(String id) {
        for (QuestStatus v : values()) if (v.id.equals(id)) return v;
        return null;
    }

    /** Wire-safe ordinal lookup (unknown ordinal returns {@code null}). */
    public static QuestStatus byOrdinal(int ordinal) {
        QuestStatus[] v = values();
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : null;
    }
}
