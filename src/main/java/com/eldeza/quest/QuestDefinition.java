package com.eldeza.quest;

import java.util.List;
import java.util.function.IntSupplier;

import org.jetbrains.annotations.Nullable;

/**
 * An immutable quest. The {@link #id()} keys the persisted state and translation strings, so renaming
 * an id orphans saved progress. A quest has 1 to 16 objectives.
 *
 * @param minLevel level requirement supplier.
 * @param requiresMonarch gate for monarch-path quests.
 * @param prerequisite optional id of a quest that must be completed first.
 * @param autoAccept whether the quest is accepted automatically.
 * @param revealed whether the quest is shown.
 * @param penalty whether this is a penalty quest.
 */
public record QuestDefinition(
        String id,
        QuestCategory category,
        List<ObjectiveDef> objectives,
        QuestRewards rewards,
        IntSupplier minLevel,
        boolean requiresMonarch,
        @Nullable String prerequisite,
        boolean autoAccept,
        boolean revealed,
        boolean penalty
) {
    public QuestDefinition {
        // The copy is immutable and independent of the caller's list. List.copyOf throws on null
        // elements.
        objectives = List.copyOf(objectives);
        // Progress and targets are stored by objective index, so reordering objectives misaligns
        // any saved progress.
        if (objectives.isEmpty() || objectives.size() > 16) {
            throw new IllegalArgumentException("Quest " + id + " needs 1..16 objectives");
        }
    }

    /** Translation key for the localized title. */
    public String titleKey() {
        // Derived from the id, so renaming an id needs matching changes to the translations.
        return "quest.eldeza." + this.id + ".title";
    }

    /** Translation key for the localized description. */
    public String descriptionKey() {
        return "quest.eldeza." + this.id + ".desc";
    }

    public boolean isDaily() {
        return this.category == QuestCategory.DAILY;
    }

    public boolean isSecret() {
        return this.category == QuestCategory.SECRET;
    }

    public @Nullable String prerequisite() {
        return this.prerequisite;
    }
}
