package com.eldeza.dungeon.theme.redgate.entity;

import com.eldeza.shadow.ShadowAnimEvents;

import org.jetbrains.annotations.Nullable;

/**
 * Entity-event byte ids mapped to the model's animation slots. Ids 4/64 are the
 * melee swing, 3 is the vanilla death status and 65–72 are the custom events sent
 * through {@code broadcastAnim}. One shared enum across the theme: slots a model
 * never uses are simply unused.
 */
public enum RgAnim {
    ATTACK,   // 4 / 64 — melee swing
    COMBO,    // 67
    SKILL,    // 65
    SKILL2,   // 66
    CHARGE,   // 69 / 70
    BLOCK,    // 68
    SUMMON,   // 71
    DEFEAT;   // vanilla death status (3) or custom 72

    /** Vanilla death status byte. */
    public static final byte VANILLA_DEATH = 3;

    /** Maps a raw event byte to a slot — null for events this theme ignores. */
    public static @Nullable RgAnim forEvent(byte id) {
        return switch (id) {
            case 4, 64 -> ATTACK;
            case 67 -> COMBO;
            case 65 -> SKILL;
            case 66 -> SKILL2;
            case 69, 70 -> CHARGE;
            case 68 -> BLOCK;
            case 71 -> SUMMON;
            case 72, VANILLA_DEATH -> DEFEAT;
            default -> null;
        };
    }

    /** Whether this event id is fully consumed by the theme's animation handling. */
    public static boolean consumes(byte id) {
        return ShadowAnimEvents.isCustom(id) || id == 4;
    }
}
