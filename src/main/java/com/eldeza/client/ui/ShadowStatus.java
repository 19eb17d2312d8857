package com.eldeza.client.ui;

import com.eldeza.shadow.ShadowState;

import org.jetbrains.annotations.Nullable;

/**
 * The status a shadow shows in the UI. It is <em>not</em> a stored
 * {@link ShadowState} but a classification over a status id, so the
 * archive can render {@code In Combat} / {@code Defeated} as well.
 *
 * <p>Unknown / missing status ids map to a state-based default via
 * {@link #of}.
 */
public enum ShadowStatus {
    /**
     * Colours are ARGB ints. They are negative because the alpha byte has its top bit set.
     */
    SUMMONED("summoned", -9633868),
    STORED("stored", -11544321),
    COMBAT("combat", -24765),
    DEFEATED("defeated", -45218),
    RECOVERING("recovering", -1588390),
    UNAVAILABLE("unavailable", -8549735);

    private final String id;
    private final int color;

    ShadowStatus(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public int color() {
        return color;
    }

    /** Language key, e.g. {@code gui.eldeza.shadow_status.combat}. */
    public String translationKey() {
        return "gui.eldeza.shadow_status." + id;
    }

    /** {@code true} when the shadow counts as standing in the world. */
    public boolean inWorld() {
        // Only SUMMONED and COMBAT count as in the world.
        return this == SUMMONED || this == COMBAT;
    }

    @Nullable
    public static ShadowStatus byId(@Nullable String id) {
        if (id == null) {
            return null;
        }
        for (ShadowStatus s : values()) {
            // Ids match exactly and are case-sensitive.
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The status for an entry: the explicit status id if known
     * (e.g. {@code combat}, {@code defeated}), otherwise the
     * state-based default ({@code summoned} / {@code stored} / {@code recovering}).
     */
    public static ShadowStatus of(@Nullable String id, ShadowState fallback) {
        // A null or unknown id falls through to the state default.
        ShadowStatus s = byId(id);
        if (s != null) {
            return s;
        }
        // This switch is exhaustive over ShadowState, so adding a state breaks compilation here.
        // COMBAT, DEFEATED and UNAVAILABLE are reachable only through an explicit id.
        return switch (fallback) {
            case SUMMONED -> SUMMONED;
            case STORED -> STORED;
            case RECOVERING -> RECOVERING;
        };
    }
}
