/*
 * Lists the quest-screen actions, each with a fixed string id that forms its translation key; byId
 * and byOrdinal turn a received id or index back into a constant and return null for unknown
 * input.
 */
package com.eldeza.quest;

/**
 * An action requested from the quest screen, identified by a string id or its ordinal.
 */
public enum QuestAction {
    ACCEPT("accept"),
    CLAIM("claim"),
    ABANDON("abandon"),
    TRACK("track"),
    START_JOB_CHANGE("start_job_change");

    private final String id;

    QuestAction(final String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public String translationKey() {
        return "quest_action.eldeza." + this.id;
    }

    /**
     * Exact, case-sensitive match; a null id matches nothing.
     */
    public static QuestAction byId(final String id) {
        for (var value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    public static QuestAction byOrdinal(final int ordinal) {
        var values = values();
        return ordinal < 0 || ordinal >= values.length ? null : values[ordinal];
    }
}
