package com.eldeza.quest;

/**
 * The gameplay events that advance quest objectives.
 */
public enum QuestTrigger {
    /**
     * byOrdinal depends on declaration order, so reordering or inserting entries changes which
     * trigger an ordinal means. Ids must stay unique because byId returns the first match.
     */
    KILL("kill"),
    BOSS_KILL("boss_kill"),
    EXTRACT("extract"),
    SUMMON("summon"),
    LEVEL_UP("level_up"),
    SKILL_USE("skill_use"),
    SHADOW_PROMOTE("shadow_promote"),
    SHADOW_LEVEL_UP("shadow_level_up"),
    TRAVEL("travel"),
    DAILY_LOGIN("daily_login"),
    DUNGEON_CLEAR("dungeon_clear"),
    GATE_CLOSED("gate_closed"),
    GATE_ENTER("gate_enter");

    private final String id;

    QuestTrigger(String id) { this.id = id; }

    /** Stable string id, independent of declaration order. */
    public String id() { return id; }

    public String translationKey() { return "quest_trigger.eldeza." + id; }

    /**
     * Returns null for an unknown or null id.
     */
    public static QuestTrigger byId(String id) {
        for (QuestTrigger v : values()) if (v.id.equals(id)) return v;
        return null;
    }

    /** Wire-safe ordinal lookup (unknown ordinal returns {@code null}). */
    public static QuestTrigger byOrdinal(int ordinal) {
        QuestTrigger[] v = values();
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : null;
    }
}
