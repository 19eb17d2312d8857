/*
 * Keeps the client's latest quest list, which is replaced whole on each update or emptied on
 * reset, and bumps the revision on each change so readers comparing it notice.
 */
package com.eldeza.client;

import com.eldeza.quest.QuestView;

import java.util.List;

/** Client-side quest snapshot cache. */
public final class ClientQuestCache {

    private static List<QuestView> quests = List.of();
    private static long revision;

    private ClientQuestCache() {
    }

    static void update(List<QuestView> list) {
        // The copy detaches the cache from the caller's list, so later edits to that list never
        // show here.
        quests = List.copyOf(list);
        revision++;
    }

    public static List<QuestView> quests() {
        return quests;
    }

    public static long revision() {
        return revision;
    }

    public static void reset() {
        quests = List.of();
        revision++;
    }
}
