/*
 * Immutable reward bundle whose XP is a function of the player level and whose points and box
 * counts are suppliers. Each with method returns a new record with one field replaced.
 */
package com.eldeza.quest;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.IntToLongFunction;

import org.jetbrains.annotations.Nullable;

/** Quest rewards: level-scaled XP, points, random boxes, items and an optional title. */
public record QuestRewards(
        IntToLongFunction xp,
        IntSupplier points,
        IntSupplier randomBoxes,
        List<ItemReward> items,
        @Nullable String titleKey
) {
    /**
     * Flat reward: XP ignores the level, with no boxes, items or title.
     */
    public static QuestRewards of(long xp, int points) {
        return new QuestRewards(l -> xp, () -> points, () -> 0, List.of(), null);
    }

    /**
     * List.copyOf makes an immutable copy and rejects null entries.
     */
    public QuestRewards withItems(java.util.List<ItemReward> items) {
        return new QuestRewards(xp, points, randomBoxes, java.util.List.copyOf(items), titleKey);
    }

    public QuestRewards withTitle(String titleKey) {
        return new QuestRewards(xp, points, randomBoxes, items, titleKey);
    }

    public QuestRewards withBoxes(int boxes) {
        return new QuestRewards(xp, points, () -> boxes, items, titleKey);
    }

    /** An item reward, stored by item id. */
    public record ItemReward(String itemId, int count) {}
}
