package com.eldeza.player;

/**
 * The five core stats. Ordinals are the index order of {@link HunterData}'s
 * stat array. Display names resolve from the {@link #translationKey()} entries
 * in the lang files.
 */
public enum HunterStat {
    /**
     * Declaration order is the index order of the saved stat array; reordering or inserting
     * entries shifts loaded values onto other stats.
     */
    STRENGTH("strength"),
    AGILITY("agility"),
    VITALITY("vitality"),
    PERCEPTION("perception"),
    INTELLIGENCE("intelligence");

    /**
     * Sizes HunterData's stat array.
     */
    public static final int COUNT = values().length;

    private final String id;

    HunterStat(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** Translation key, e.g. {@code stat.eldeza.strength}. */
    public String translationKey() {
        return "stat.eldeza." + id;
    }

    /** Short label key, e.g. {@code stat.eldeza.strength.short}. */
    public String abbreviationKey() {
        return "stat.eldeza." + id + ".short";
    }
}
