package com.eldeza.boss;

import org.jetbrains.annotations.Nullable;

/**
 * Shared animation vocabulary for the three generals (Igris, Beru, Bellion),
 * used by the {@link RedKnightBoss}, {@link AntKingBoss} and
 * {@link AbyssalMarshalBoss}. Maps the boss event-status bytes to a
 * normalized {@link GeneralAnim} per general.
 */
public enum GeneralAnim {
    ATTACK,
    COMBO,
    BLOCK,
    SPECIAL,
    CHARGE,
    WEAPON,
    SUMMON,
    DEFEAT;

    public enum General { IGRIS, BERU, BELLION }

    /** The vanilla death status byte; always maps to {@link #DEFEAT}. */
    public static final byte VANILLA_DEATH = (byte) 3;

    /**
     * The animation a given boss-status byte means for a given general, or
     * null for unknown/irrelevant bytes.
     */
    public static @Nullable GeneralAnim forEvent(General general, byte status) {
        // Shared bytes are checked before the per-general tables, so they mean the same thing for
        // every general.
        if (status == VANILLA_DEATH || status == 72) return DEFEAT;
        if (status == 71) return SUMMON;
        if (status == 4) return ATTACK;
        if (status == 67) return COMBO;
        // The remaining bytes depend on the general. For example, 68 is BLOCK for Igris, COMBO for
        // Beru and ATTACK for Bellion.
        return switch (general) {
            case IGRIS -> switch (status) {
                case 64, 65, 66, 69, 70 -> SPECIAL;
                case 68 -> BLOCK;
                default -> null;
            };
            case BERU -> switch (status) {
                case 64, 65, 66 -> SPECIAL;
                case 68 -> COMBO;
                case 69, 70 -> CHARGE;
                default -> null;
            };
            case BELLION -> switch (status) {
                case 64, 66 -> WEAPON;
                case 65, 69, 70 -> SPECIAL;
                case 68 -> ATTACK;
                default -> null;
            };
        };
    }

    /** The melee status byte for a hit: every third hit uses the combo byte. */
    public static byte meleeByte(int hitIndex) {
        // Hit indices 0, 1, 2 give 4, 4, 67, and index 5 gives 67. A negative index never yields
        // the combo byte, because Java's % keeps the sign.
        return hitIndex % 3 == 2 ? (byte) 67 : (byte) 4;
    }
}
