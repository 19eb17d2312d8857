/*
 * Lists NPC roles, each with a string id used for translation keys and textures and a count of
 * skin variants. byId returns null for an unknown id, while byOrdinal falls back to HUNTER for any
 * out-of-range index, so byOrdinal(7) yields HUNTER.
 */
package com.eldeza.npc;

/**
 * An NPC's role, with its id and the number of skin variants it has.
 */
public enum NpcRole {
    OFFICER("officer", 1),
    STORE("store", 1),
    HUNTER("hunter", 3);

    private final String id;
    private final int variants;

    NpcRole(String id, int variants) {
        this.id = id;
        this.variants = variants;
    }

    public String id() {
        return id;
    }

    public int variants() {
        return variants;
    }

    public String nameKey() {
        return "npc.eldeza.role." + id;
    }

    public static NpcRole byId(String id) {
        for (NpcRole r : values()) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public static NpcRole byOrdinal(int o) {
        NpcRole[] v = values();
        return o >= 0 && o < v.length ? v[o] : HUNTER;
    }
}
