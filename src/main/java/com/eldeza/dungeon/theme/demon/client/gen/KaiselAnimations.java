// Blank placeholder for missing art: the clips below hold no keyframes.
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Blank placeholder for missing art: the Kaisel clips its rig names, each one second long
 * with no keyframes, so the model holds its rest pose until the real animations are supplied.
 */
public final class KaiselAnimations {

    public static final AnimationDefinition IDLE = blank();
    public static final AnimationDefinition FLY = blank();
    public static final AnimationDefinition ATTACK = blank();
    public static final AnimationDefinition CHARGE = blank();
    public static final AnimationDefinition DEFEAT = blank();
    public static final AnimationDefinition SPECIAL_1 = blank();
    public static final AnimationDefinition SUMMON = blank();

    private KaiselAnimations() {
    }

    /** A one-second clip with no keyframes. */
    private static AnimationDefinition blank() {
        return AnimationDefinition.Builder.withLength(1.0F).build();
    }
}
