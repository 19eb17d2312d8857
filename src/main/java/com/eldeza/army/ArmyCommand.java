/*
 * Lists the seven orders an owner can give their army, each with a stable string id. The id drives
 * the translation key and byId lookup, while byOrdinal decodes a numeric index. Both lookups
 * return null when nothing matches.
 */
package com.eldeza.army;

/** An order given to an owner's shadow army. */
public enum ArmyCommand {
    FOLLOW("follow"),
    ATTACK("attack"),
    DEFEND("defend"),
    PROTECT("protect"),
    PATROL("patrol"),
    FOCUS("focus"),
    RECALL("recall");

    private final String id;

    ArmyCommand(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * For example, PATROL gives army_command.eldeza.patrol.
     */
    public String translationKey() {
        return "army_command.eldeza." + id;
    }

    public static ArmyCommand byId(String id) {
        for (ArmyCommand v : values()) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    public static ArmyCommand byOrdinal(int ordinal) {
        ArmyCommand[] v = values();
        // Ordinals follow declaration order, so reordering the constants changes which order a
        // given number decodes to.
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : null;
    }
}
