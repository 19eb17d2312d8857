// Blank placeholder for missing art: the clips below hold no keyframes.
package com.eldeza.dungeon.theme.temple.client.gen;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Blank placeholder for missing art: the Naga clips its rig names, each one second long
 * with no keyframes, so the model holds its rest pose until the real animations are supplied.
 */
public final class NagaAnimations {

    public static final AnimationDefinition IDLE = blank();
    public static final AnimationDefinition WALK = blank();
    public static final AnimationDefinition ATTACK = blank();
    public static final AnimationDefinition COMBO = blank();
    public static final AnimationDefinition DEFEAT = blank();
    public static final AnimationDefinition SPECIAL = blank();
    public static final AnimationDefinition SUMMON = blank();

    private NagaAnimations() {
    }

    /** A one-second clip with no keyframes. */
    private static AnimationDefinition blank() {
        return AnimationDefinition.Builder.withLength(1.0F).build();
    }
}
