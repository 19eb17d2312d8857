// Blank placeholder for missing art: the clips below hold no keyframes.
package com.eldeza.dungeon.theme.orc.client.gen;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Blank placeholder for missing art: the Kargalgan clips its rig names, each one second long
 * with no keyframes, so the model holds its rest pose until the real animations are supplied.
 */
public final class KargalganAnimations {

    public static final AnimationDefinition IDLE = blank();
    public static final AnimationDefinition WALK = blank();
    public static final AnimationDefinition RUN = blank();
    public static final AnimationDefinition ATTACK = blank();
    public static final AnimationDefinition BARRIER = blank();
    public static final AnimationDefinition CHANT = blank();
    public static final AnimationDefinition DEFEAT = blank();
    public static final AnimationDefinition FIREBOLT = blank();
    public static final AnimationDefinition FIRESTORM = blank();
    public static final AnimationDefinition SUMMON = blank();

    private KargalganAnimations() {
    }

    /** A one-second clip with no keyframes. */
    private static AnimationDefinition blank() {
        return AnimationDefinition.Builder.withLength(1.0F).build();
    }
}
