package com.eldeza.necromancy;

/**
 * How a corpse is graded as an extraction target, from something that may be attempted
 * freely to something that may never be attempted at all.
 */
public enum ExtractionCategory {
    EASY("easy"),
    DIFFICULT("difficult"),
    BLOCKED_POWER("blocked_power"),
    BLOCKED_BOSS_LEVEL("blocked_boss_level"),
    INCOMPATIBLE("incompatible"),
    FORBIDDEN("forbidden"),
    ;

    /**
     * The id forms the translation key, for example
     * "necromancy.eldeza.category.blocked_power".
     */
    private final String id;

    ExtractionCategory(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Whether an extraction of this category may be attempted. */
    public boolean canAttempt() {
        // Only EASY and DIFFICULT can be attempted.
        return this == EASY || this == DIFFICULT;
    }

    public String translationKey() {
        return "necromancy.eldeza.category." + id;
    }
}
