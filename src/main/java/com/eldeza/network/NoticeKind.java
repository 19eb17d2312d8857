package com.eldeza.network;

/**
 * The semantic kind of a {@link SystemNoticePayload}. Each constant carries a stable string id.
 */
public enum NoticeKind {
    INFO("info"), QUEST("quest"), LEVEL_UP("level_up"),
    WARNING("warning"), SUCCESS("success"), FAILURE("failure"), ALERT("alert");

    private final String id;

    NoticeKind(String id) {
        this.id = id;
    }

    /** The stable wire/config id (never translated). */
    public String id() {
        return id;
    }

    /** The client-translatable label key for this kind. */
    public String translationKey() {
        // The key is built from the id, e.g. LEVEL_UP → "notice_kind.eldeza.level_up".
        // Changing an id changes both the wire value and the lang key.
        return "notice_kind.eldeza." + id;
    }

    /** @return the constant with this id, or {@code null} for an unknown id. */
    public static NoticeKind byId(String id) {
        // This is a linear scan over seven constants. An unknown or null id returns null because
        // equals(null) is false.
        for (NoticeKind v : values()) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    /** @return the constant at {@code ordinal}, or {@code null} when out of range. */
    public static NoticeKind byOrdinal(int ordinal) {
        NoticeKind[] v = values();
        // A negative or too-large ordinal returns null instead of throwing.
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : null;
    }
}
