package com.eldeza.army.group;

/** Squad actions handled by {@link ArmyGroupService}; {@link #byOrdinal}
 *  maps an ordinal back to its action. */
public enum GroupAction {
    /** Create a group named by `name`. */
    CREATE,
    /** Rename group `groupId` to `name`. */
    RENAME,
    /** Delete group `groupId` (members stay shadows, just ungrouped). */
    DELETE,
    /** Add shadow `shadowId` to group `groupId`. */
    ADD_MEMBER,
    /** Remove shadow `shadowId` from group `groupId`. */
    REMOVE_MEMBER,
    /** Mark group `groupId` as the active selection; -1 clears it. */
    SELECT,
    /** Summon every member of group `groupId`. */
    SUMMON,
    /** Recall every member of group `groupId`. */
    RECALL,
    /** Issue `command` to every member of group `groupId`. */
    COMMAND,
    /** Assign target priority `name` to group `groupId`; unknown names are
     *  denied. */
    SET_PRIORITY;

    /** The action with the given ordinal, or null when out of range. */
    public static GroupAction byOrdinal(int i) {
        // Ordinals depend on declaration order, so reordering or inserting constants changes which
        // action an existing number means.
        GroupAction[] v = values();
        // A negative or too-large index gives null, which handle ignores.
        return i >= 0 && i < v.length ? v[i] : null;
    }
}
