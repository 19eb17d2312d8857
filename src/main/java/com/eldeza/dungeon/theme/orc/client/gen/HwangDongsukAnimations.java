// Blank placeholder for missing art: the clips below hold no keyframes.
package com.eldeza.dungeon.theme.orc.client.gen;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Blank placeholder for missing art: the HwangDongsuk clips its rig names, each one second long
 * with no keyframes, so the model holds its rest pose until the real animations are supplied.
 */
public final class HwangDongsukAnimations {

    public static final AnimationDefinition IDLE = blank();
    public static final AnimationDefinition WALK = blank();
    public static final AnimationDefinition RUN = blank();
    public static final AnimationDefinition ATTACK = blank();
    public static final AnimationDefinition COMBO = blank();
    public static final AnimationDefinition DASH = blank();
    public static final AnimationDefinition DEFEAT = blank();
    public static final AnimationDefinition RAGE = blank();
    public static final AnimationDefinition SUMMON = blank();

    private HwangDongsukAnimations() {
    }

    /** A one-second clip with no keyframes. */
    private static AnimationDefinition blank() {
        return AnimationDefinition.Builder.withLength(1.0F).build();
    }
}
