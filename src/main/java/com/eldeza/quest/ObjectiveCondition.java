package com.eldeza.quest;

/** Extra condition an event must satisfy beyond its {@link QuestTrigger}. */
public enum ObjectiveCondition {
    /** No extra condition; every matching event counts. */
    NONE,
    /** The event only counts at night without the player having taken damage. */
    NIGHT_NO_DAMAGE
}
