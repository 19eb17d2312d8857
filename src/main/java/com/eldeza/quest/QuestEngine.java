package com.eldeza.quest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * The place quest progress changes. Only quests whose state is {@link QuestStatus#ACTIVE} are touched;
 * completion is decided by {@link QuestState#tryComplete} against the targets snapshotted at
 * activation.
 *
 * Stateless; the caller supplies the quests and the player state.
 */
public final class QuestEngine {
    private QuestEngine() {
    }

    /**
     * Snapshots scaled targets into the state and marks it active.
     */
    public static void activate(
            final QuestDefinition def, final QuestState state, final int level, final long baseline
    ) {
        // Targets are fixed at activation, one per objective index, so later level changes do not
        // move them.
        var targets = new int[def.objectives().size()];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = def.objectives().get(i).targetFor(level);
        }
        state.activate(targets, level, baseline);
    }

    /**
     * Advances {@link Measure#COUNT} objectives for an event and returns the ids of quests that
     * completed.
     */
    public static List<String> report(
            final PlayerQuestData data,
            final Collection<QuestDefinition> defs,
            final QuestTrigger trigger,
            final Predicate<@Nullable String> subjectMatches,
            final int amount,
            final boolean night,
            final long time,
            final boolean[] changed
    ) {
        var completed = new ArrayList<String>();
        // A zero or negative amount returns at once, and completion is not checked either.
        if (amount <= 0) {
            return completed;
        }
        for (var def : defs) {
            var st = data.get(def.id());
            if (st == null || st.status() != QuestStatus.ACTIVE) {
                continue;
            }
            boolean any = false;
            for (int i = 0; i < def.objectives().size(); i++) {
                var o = def.objectives().get(i);
                if (o.measure() != Measure.COUNT || o.trigger() != trigger) {
                    continue;
                }
                // Only the night half of the condition is checked here.
                if (o.condition() == ObjectiveCondition.NIGHT_NO_DAMAGE && !night) {
                    continue;
                }
                // The predicate receives null for objectives that accept any subject. What null
                // and HOSTILE match is up to the caller.
                if (!subjectMatches.test(o.subject())) {
                    continue;
                }
                any |= st.advance(i, amount);
            }
            // changed is an optional one-element out-flag. It is only ever set to true and never
            // cleared, so one flag can collect results across several calls.
            if (any && changed != null) {
                changed[0] = true;
            }
            // This runs for every active quest, including ones this event did not advance.
            if (st.tryComplete(time)) {
                completed.add(def.id());
            }
        }
        return completed;
    }

    /**
     * Sets objectives of {@code measure} to {@code value}, then returns the ids of quests that
     * completed.
     */
    public static List<String> setMeasure(
            final PlayerQuestData data,
            final Collection<QuestDefinition> defs,
            final Measure measure,
            final int value,
            final long time,
            final boolean[] changed
    ) {
        // Unlike report, there is no guard on the value; it is passed to setAbsolute as given.
        var completed = new ArrayList<String>();
        for (var def : defs) {
            var st = data.get(def.id());
            if (st == null || st.status() != QuestStatus.ACTIVE) {
                continue;
            }
            for (int i = 0; i < def.objectives().size(); i++) {
                // Matching is by measure alone; trigger, subject and condition are ignored.
                if (def.objectives().get(i).measure() != measure) {
                    continue;
                }
                if (st.setAbsolute(i, value) && changed != null) {
                    changed[0] = true;
                }
            }
            if (st.tryComplete(time)) {
                completed.add(def.id());
            }
        }
        return completed;
    }

    /**
     * Adds {@code amount} to objectives of {@code measure}, then returns the ids of quests that
     * completed.
     */
    public static List<String> addMeasure(
            final PlayerQuestData data,
            final Collection<QuestDefinition> defs,
            final Measure measure,
            final int amount,
            final long time,
            final boolean[] changed
    ) {
        var completed = new ArrayList<String>();
        for (var def : defs) {
            var st = data.get(def.id());
            if (st == null || st.status() != QuestStatus.ACTIVE) {
                continue;
            }
            for (int i = 0; i < def.objectives().size(); i++) {
                if (def.objectives().get(i).measure() != measure) {
                    continue;
                }
                // Unlike report, the amount is not checked for being positive.
                if (st.advance(i, amount) && changed != null) {
                    changed[0] = true;
                }
            }
            if (st.tryComplete(time)) {
                completed.add(def.id());
            }
        }
        return completed;
    }

    /**
     * Resets objectives matching {@code measure} or {@code condition} on active quests. Returns whether
     * anything was reset.
     */
    public static boolean reset(
            final PlayerQuestData data,
            final Collection<QuestDefinition> defs,
            @Nullable final Measure measure,
            @Nullable final ObjectiveCondition condition
    ) {
        // No completion check runs here, and no quest ids are returned.
        boolean changed = false;
        for (var def : defs) {
            var st = data.get(def.id());
            if (st == null || st.status() != QuestStatus.ACTIVE) {
                continue;
            }
            for (int i = 0; i < def.objectives().size(); i++) {
                var o = def.objectives().get(i);
                // Either match is enough. If both arguments are null, nothing is reset.
                if ((measure != null && o.measure() == measure)
                        || (condition != null && o.condition() == condition)) {
                    changed |= st.resetObjective(i);
                }
            }
        }
        return changed;
    }
}
