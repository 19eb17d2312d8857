package com.eldeza.quest;

/**
 * What an {@link ObjectiveDef} reads. {@link #COUNT} counts occurrences of a
 * {@link com.eldeza.quest.QuestTrigger}; the absolute measures are values read from a
 * player's current state.
 */
public enum Measure {
    /** A cumulative occurrence count. */
    COUNT,
    /** Current level. */
    LEVEL,
    /** Current army size. */
    ARMY_SIZE,
    /** Generals. */
    GENERALS,
    /** S-rank shadows. */
    S_RANK_SHADOW,
    /** Minutes survived, advanced incrementally. */
    SURVIVE_MINUTES,
    /** Job-change progress. */
    JOB_CHANGE;

    /**
     * Whether this measure is <b>absolute</b> (read from current state) rather than cumulative.
     * {@link #COUNT} and {@link #SURVIVE_MINUTES} are not absolute.
     */
    public boolean isAbsolute() {
        // SURVIVE_MINUTES accumulates through increments, so it is left out. Adding a constant
        // here makes it read as current state instead of a running count.
        return this == LEVEL
                || this == ARMY_SIZE
                || this == GENERALS
                || this == S_RANK_SHADOW
                || this == JOB_CHANGE;
    }
}
