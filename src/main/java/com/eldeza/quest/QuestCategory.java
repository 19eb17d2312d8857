/*
 * Lists the quest categories with fixed string ids; translationKey prefixes the id, and byId and
 * byOrdinal map an id or index back to a category, returning null when nothing matches.
 */
package com.eldeza.quest;

public enum QuestCategory {
    DAILY("daily"),
    MAIN("main"),
    SECRET("secret");

    private final String id;

    QuestCategory(final String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public String translationKey() {
        return "quest_category.eldeza." + this.id;
    }

    public static QuestCategory byId(final String id) {
        for (var value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    public static QuestCategory byOrdinal(final int ordinal) {
        var values = values();
        return ordinal < 0 || ordinal >= values.length ? null : values[ordinal];
    }
}
