/*
 * Bundles what each general needs: a mesh supplier, idle, walk and run loops with their gait
 * speeds, an optional flight loop, and a GeneralAnim-to-clip map of one-shots. It also defines the
 * three rigs. Walk and run speeds are derived from clip length, so changing a clip's length
 * rescales its speed. GeneralModel plays only the one-shots in a rig's map, so a GeneralAnim
 * missing from that map never shows on that rig.
 */
package com.eldeza.client.fx.generals;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.client.fx.generals.gen.BellionAnimations;
import com.eldeza.client.fx.generals.gen.BellionMesh;
import com.eldeza.client.fx.generals.gen.BeruAnimations;
import com.eldeza.client.fx.generals.gen.BeruMesh;
import com.eldeza.client.fx.generals.gen.IgrisAnimations;
import com.eldeza.client.fx.generals.gen.IgrisMesh;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Everything one keyed general needs to render + animate: mesh, clips, roam-gait
 * calibration, optional flight loop, and the per-boss one-shot set.
 */
public record GeneralRig(
        String name, Supplier<LayerDefinition> mesh,
        AnimationDefinition idle,
        AnimationDefinition walk, float walkSpeed,
        AnimationDefinition run, float runSpeed,
        @Nullable AnimationDefinition fly,
        Map<GeneralAnim, AnimationDefinition> oneShots
) {

    /**
     * Reference limb cycle length in ms that the walk and run clip speeds are calibrated against.
     */
    private static final float LIMB_CYCLE_MS = 471.5f;

    /**
     * Gives every loop the same limb cycle whatever its length. A 0.943 s clip gets 943 / 471.5 =
     * 2.0 and a 0.4715 s clip gets 1.0.
     */
    static float speedFor(AnimationDefinition loop) {
        return loop.lengthInSeconds() * 1000f / LIMB_CYCLE_MS;
    }

    /**
     * Reads alternating key, clip arguments. A value in the wrong slot throws ClassCastException,
     * and an odd count throws ArrayIndexOutOfBoundsException on the last key. A repeated key keeps
     * its last clip. The EnumMap iterates in GeneralAnim order, which is the order GeneralModel
     * layers started clips.
     */
    private static Map<GeneralAnim, AnimationDefinition> map(Object... pairs) {
        Map<GeneralAnim, AnimationDefinition> m = new EnumMap<>(GeneralAnim.class);
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((GeneralAnim) pairs[i], (AnimationDefinition) pairs[i + 1]);
        }
        return m;
    }

    public static final GeneralRig IGRIS = new GeneralRig(
            "igris",
            IgrisMesh::createLayer,
            IgrisAnimations.IDLE,
            IgrisAnimations.WALK, speedFor(IgrisAnimations.WALK),
            IgrisAnimations.RUN, speedFor(IgrisAnimations.RUN),
            null,
            map(GeneralAnim.ATTACK, IgrisAnimations.ATTACK,
                    GeneralAnim.COMBO, IgrisAnimations.COMBO,
                    GeneralAnim.BLOCK, IgrisAnimations.BLOCK,
                    GeneralAnim.SPECIAL, IgrisAnimations.SPECIAL,
                    GeneralAnim.SUMMON, IgrisAnimations.SUMMON,
                    GeneralAnim.DEFEAT, IgrisAnimations.DEFEAT));

    /**
     * Beru is the only rig with a fly loop. It plays instead of walk or run while Beru is off the
     * ground, out of water and not riding.
     */
    public static final GeneralRig BERU = new GeneralRig(
            "beru",
            BeruMesh::createLayer,
            BeruAnimations.IDLE,
            BeruAnimations.WALK, speedFor(BeruAnimations.WALK),
            BeruAnimations.RUN, speedFor(BeruAnimations.RUN),
            BeruAnimations.FLY,
            map(GeneralAnim.ATTACK, BeruAnimations.ATTACK,
                    GeneralAnim.COMBO, BeruAnimations.COMBO,
                    GeneralAnim.CHARGE, BeruAnimations.CHARGE,
                    GeneralAnim.SPECIAL, BeruAnimations.SPECIAL,
                    GeneralAnim.SUMMON, BeruAnimations.SUMMON,
                    GeneralAnim.DEFEAT, BeruAnimations.DEFEAT));

    public static final GeneralRig BELLION = new GeneralRig(
            "bellion",
            BellionMesh::createLayer,
            BellionAnimations.IDLE,
            BellionAnimations.WALK, speedFor(BellionAnimations.WALK),
            BellionAnimations.RUN, speedFor(BellionAnimations.RUN),
            null,
            map(GeneralAnim.ATTACK, BellionAnimations.ATTACK,
                    GeneralAnim.WEAPON, BellionAnimations.WEAPON,
                    GeneralAnim.COMBO, BellionAnimations.COMBO,
                    GeneralAnim.SPECIAL, BellionAnimations.SPECIAL,
                    GeneralAnim.SUMMON, BellionAnimations.SUMMON,
                    GeneralAnim.DEFEAT, BellionAnimations.DEFEAT));

    public @Nullable AnimationDefinition fly() {
        return fly;
    }
}
