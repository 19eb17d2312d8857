package com.eldeza.shadow;

/**
 * Whether a shadow's body is a proxy mob or the native captured mob.
 * Unknown ids fall back to {@link #PROXY}.
 */
public enum BodyMode {
    PROXY("proxy"),
    NATIVE("native");

    private final String id;

    BodyMode(String id) { this.id = id; }

    public String id() { return id; }

    public static BodyMode byId(String id) {
        // Comparing from the constant's side means a null or unknown id gives PROXY instead of
        // throwing.
        return NATIVE.id.equals(id) ? NATIVE : PROXY;
    }
}
