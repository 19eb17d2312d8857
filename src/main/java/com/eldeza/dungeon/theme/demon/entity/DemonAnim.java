package com.eldeza.dungeon.theme.demon.entity;

import org.jetbrains.annotations.Nullable;

/// One-shot combat animations played by the Demon army's mobs, started by entity status events.
public enum DemonAnim {

    ATTACK, // melee swing
    COMBO, // bursting combo
    BLOCK, // guard stance
    CHARGE, // forward rush
    SPECIAL_1, // signature spell
    SPECIAL_2, // second signature spell
    RANGED, // thrown/launched attack
    SUMMON, // reinforcement summon
    DEFEAT; // death collapse

    /// Vanilla living death event id.
    public static final byte VANILLA_DEATH = 3;

    /// The animation a status event should start, or null if the event isn't one of ours.
    @Nullable
    public static DemonAnim forEvent(byte b) {
        // Byte ids are shared with the server's broadcastAnim calls. Two ids can start the same
        // animation: 69 and 70 for CHARGE, 3 and 72 for DEFEAT.
        return switch (b) {
            case 4 -> ATTACK;
            case 67 -> COMBO;
            case 68 -> BLOCK;
            case 69, 70 -> CHARGE;
            case 65 -> SPECIAL_1;
            case 66 -> SPECIAL_2;
            case 64 -> RANGED;
            case 71 -> SUMMON;
            case VANILLA_DEATH, 72 -> DEFEAT;
            default -> null;
        };
    }
}
