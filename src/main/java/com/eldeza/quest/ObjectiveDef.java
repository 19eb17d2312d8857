package com.eldeza.quest;

import java.util.function.IntUnaryOperator;

import org.jetbrains.annotations.Nullable;

/**
 * One objective on a {@link QuestDefinition}: what is counted, the scaled target (an
 * {@link IntUnaryOperator} of player level), and any side condition.
 */
public record ObjectiveDef(
        String key,
        Measure measure,
        /** The event kind to count for {@link Measure#COUNT}; {@code null} for absolute measures. */
        @Nullable QuestTrigger trigger,
        /** Subject filter; {@link #HOSTILE} = any hostile mob; {@code null} = any. */
        @Nullable String subject,
        IntUnaryOperator target,
        ObjectiveCondition condition
) {
    /** Subject wildcard matching any hostile mob. */
    public static final String HOSTILE = "hostile";

    /** Convenience for the common {@link Measure#COUNT} objective. */
    public static ObjectiveDef count(
            final String key, final QuestTrigger trigger, @Nullable final String subject, final int target
    ) {
        // The target ignores level, so this objective needs the same count at every level.
        return new ObjectiveDef(key, Measure.COUNT, trigger, subject, l -> target, ObjectiveCondition.NONE);
    }

    /** Convenience for a measure objective with a fixed target and no trigger or subject. */
    public static ObjectiveDef measure(final String key, final Measure measure, final int target) {
        // Trigger and subject stay null because only COUNT objectives are matched against events.
        return new ObjectiveDef(key, measure, null, null, l -> target, ObjectiveCondition.NONE);
    }

    /** Scaled target for the given player level (itself clamped to at least 1), clamped to at least 1. */
    public int targetFor(final int level) {
        // The operator never sees a level below 1, and its result is raised to at least 1. An
        // objective therefore can never have a zero target, even if the operator returns 0 or a
        // negative number.
        return Math.max(1, this.target.applyAsInt(Math.max(1, level)));
    }

    /** The event kind to count, or {@code null}. */
    public @Nullable QuestTrigger trigger() {
        return this.trigger;
    }

    /** Subject filter, {@link #HOSTILE}, or {@code null} for any. */
    public @Nullable String subject() {
        return this.subject;
    }
}
