package com.eldeza.dungeon.theme.temple.entity;

import com.eldeza.boss.GeneralAnim;

import net.minecraft.world.entity.AnimationState;

import org.jetbrains.annotations.Nullable;

/**
 * Animated behaviour shared by the temple's creatures: one
 * {@link GeneralAnim} state set plus the routing of synced entity events to
 * those states.
 */
public interface TempleAnimated {

    /** The animation state for {@code anim} (used by client ticks). */
    AnimationState animState(GeneralAnim anim);

    /**
     * Maps a synced entity event to the state it plays.
     *
     * @return the state, or {@code null} for unknown events
     */
    @Nullable
    static GeneralAnim forEvent(byte event) {
        // Events 3 and 72 both map to DEFEAT; 71 maps to SUMMON, 4 to ATTACK, 67 to COMBO, and 64,
        // 65 and 66 to SPECIAL. Anything else returns null.
        if (event != 3 && event != 72) {
            if (event == 71) {
                return GeneralAnim.SUMMON;
            }
            if (event == 4) {
                return GeneralAnim.ATTACK;
            }
            if (event == 67) {
                return GeneralAnim.COMBO;
            }
            if (event != 64 && event != 65 && event != 66) {
                return null;
            }
            return GeneralAnim.SPECIAL;
        }
        return GeneralAnim.DEFEAT;
    }
}
