package com.eldeza.shadow;

/**
 * Identities of the shadow generals. {@link #NONE} means the shadow is a normal unit;
 * unknown ids resolve to it.
 */
public enum GeneralType {
    NONE("none"),
    IGRIS("igris"),
    BERU("beru"),
    BELLION("bellion"),
    IRON("iron"),
    TANK("tank"),
    TUSK("tusk"),
    GREED("greed"),
    KAISEL("kaisel");

    private final String id;

    GeneralType(String id) { this.id = id; }

    public String id() { return id; }

    public String translationKey() { return "general.eldeza." + id; }

    public boolean isGeneral() { return this != NONE; }

    public static GeneralType byId(String id) {
        // A null or unknown id, including an empty string read from a missing key, matches nothing
        // and resolves to NONE.
        for (GeneralType g : values()) if (g.id.equals(id)) return g;
        return NONE;
    }
}
