package com.eldeza.army;

/**
 * The actions that can be performed on a shade, each identified by a stable
 * string {@link #id()}.
 */
public enum ShadowAction {
    /**
     * byId matches these strings and translationKey is built from them, so renaming one changes
     * both the lookup and the label key.
     */
    SUMMON("summon"),
    RECALL("recall"),
    RENAME("rename"),
    FAVORITE("favorite"),
    RELEASE("release"),
    PROMOTE("promote"),
    TRANSFER("transfer"),
    LEND("lend"),
    /**
     * byOrdinal depends on declaration order, so reordering or inserting constants changes what an
     * ordinal resolves to.
     */
    PROMOTE_ALL("promote_all");

    private final String id;

    ShadowAction(String id) {
        this.id = id;
    }

    /** The stable identifier of this action. */
    public String id() {
        return id;
    }

    /** The translation key of the action's label. */
    public String translationKey() {
        return "shadow_action.eldeza." + id;
    }

    /** Resolve an id back to an action, or {@code null} if unknown. */
    public static ShadowAction byId(String id) {
        for (ShadowAction a : values()) {
            // The match is exact and case-sensitive. A null id matches nothing and yields null.
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** Resolve an ordinal back to an action, or {@code null} if out of range. */
    public static ShadowAction byOrdinal(int ordinal) {
        ShadowAction[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
