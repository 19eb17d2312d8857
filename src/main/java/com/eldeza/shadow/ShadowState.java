package com.eldeza.shadow;

/**
 * Lifecycle states a shadow can occupy; unknown ids resolve to {@link #STORED}.
 */
public enum ShadowState {
    STORED("stored"),
    SUMMONED("summoned"),
    RECOVERING("recovering");

    private final String id;

    ShadowState(String id) { this.id = id; }

    public String id() { return id; }

    public String translationKey() { return "shadow_state.eldeza." + id; }

    /**
     * A null or unknown id, such as an empty string from a missing key, resolves to STORED.
     */
    public static ShadowState byId(String id) {
        for (ShadowState s : values()) if (s.id.equals(id)) return s;
        return STORED;
    }
}
