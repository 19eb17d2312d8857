package com.eldeza.network;

/** Which block of the hunter's data a {@link RequestSyncPayload} asks to resend. */
public enum SyncKind {
    HUNTER("hunter"),
    ARMY("army"),
    QUESTS("quests"),
    /** Everything. */
    ALL("all");

    private final String id;

    SyncKind(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Localization key of the kind's display name. */
    public String translationKey() {
        // The key follows the id. For example, ARMY gives "sync_kind.eldeza.army".
        return "sync_kind.eldeza." + id;
    }

    /** Looks up a kind by id; null for unknown text. */
    public static SyncKind byId(String id) {
        for (SyncKind v : values()) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Constants travel by ordinal, so reordering them changes what sent numbers mean. Negative or
     * too-large values return null instead of throwing.
     */
    public static SyncKind byOrdinal(int ordinal) {
        SyncKind[] v = values();
        return ordinal < 0 || ordinal >= v.length ? null : v[ordinal];
    }
}
