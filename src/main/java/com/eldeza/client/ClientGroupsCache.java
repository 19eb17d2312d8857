package com.eldeza.client;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side mirror of the server's saved army groups and the selected one, refreshed on each
 * groups sync.
 *
 * <p>Call {@link #reset()} on disconnect.
 */
public final class ClientGroupsCache {

    private static List<CompoundTag> groups = List.of();
    /**
     * -1 means no group is selected, which is also the state after reset.
     */
    private static int selected = -1;
    private static long revision;

    private ClientGroupsCache() {
    }

    static void update(List<CompoundTag> list, int sel) {
        // A copy is taken, so later changes to the payload's list never show here. List.copyOf
        // rejects null elements.
        groups = List.copyOf(list);
        selected = sel;
        revision++;
    }

    /** The group list in the order the server sent it. */
    public static List<CompoundTag> groups() {
        return groups;
    }

    public static int selected() {
        return selected;
    }

    public static long revision() {
        return revision;
    }

    public static void reset() {
        groups = List.of();
        selected = -1;
        revision++;
    }
}
