package com.eldeza.player;

/**
 * Player class. {@link #NONE} is the default; {@link #SHADOW_MONARCH} is the
 * awakened class.
 */
public enum HunterClass {
    /**
     * Each id is the value save() writes under "class"; renaming one makes existing saves load as
     * NONE.
     */
    NONE("none"),
    SHADOW_MONARCH("shadow_monarch");

    private final String id;

    HunterClass(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Translation key, e.g. {@code class.eldeza.shadow_monarch}. */
    public String translationKey() {
        return "class.eldeza." + id;
    }

    /** Class with the given id, or {@link #NONE} when no class matches. */
    public static HunterClass byId(String id) {
        // An unknown id yields NONE, never null.
        for (HunterClass c : values()) {
            if (c.id.equals(id)) return c;
        }
        return NONE;
    }
}
