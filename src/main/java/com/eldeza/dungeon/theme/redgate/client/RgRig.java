/*
 * Bundles, per Red Gate mob, a mesh supplier, three looping clips and a map of one-shot clips,
 * built once as the six static constants below. RedGateClient uses the name for layer and texture
 * paths and registers the mesh. RgModel plays idle plus walk or run, with speed from speedFor, and
 * overlays only the one-shots present in the map. Each mesh must contain a bone named head, or
 * RgModel throws on construction.
 */
package com.eldeza.dungeon.theme.redgate.client;

import com.eldeza.dungeon.theme.redgate.entity.RgAnim;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Per-entity rig: the mesh, the idle/walk/run loops and the one-shot clips keyed by
 * {@link RgAnim}.
 */
public record RgRig(String name,
        Supplier<LayerDefinition> mesh,
        AnimationDefinition idle,
        AnimationDefinition walk,
        AnimationDefinition run,
        Map<RgAnim, AnimationDefinition> oneShots) {

    /**
     * Walk animation speed for a loop, relative to a 471.5 ms reference cycle.
     */
    static float speedFor(AnimationDefinition loop) {
        // Scales linearly with clip length, so a 0.943 s loop gives 943 / 471.5 = 2.0 and a 0.4715
        // s loop gives 1.0. RgModel passes the result to animateWalk for whichever of walk or run
        // is playing. A zero-length clip yields 0.
        return loop.lengthInSeconds() * 1000f / 471.5f;
    }

    /**
     * Reads alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, a misplaced type throws ClassCastException,
     * and a repeated key keeps the later clip.
     */
    private static Map<RgAnim, AnimationDefinition> map(Object... pairs) {
        // An EnumMap iterates in RgAnim declaration order whatever the argument order, and that
        // order decides which clips RgModel stops and overlays first.
        Map<RgAnim, AnimationDefinition> m = new EnumMap<>(RgAnim.class);
        // Steps by two so that i names a key and i + 1 its clip.
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((RgAnim) pairs[i], (AnimationDefinition) pairs[i + 1]);
        }
        return m;
    }

    /**
     * The name must match the texture files and forms the suffix of the layer location. This rig
     * has no SKILL clip, so a started SKILL state is neither stopped nor drawn by RgModel.
     */
    public static final RgRig ICE_ELF_WARRIOR = new RgRig("ice_elf_warrior",
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.COMBO,
                RgAnim.CHARGE, com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.CHARGE,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.IceElfWarriorAnimations.DEFEAT));

    /**
     * Carries SKILL in place of CHARGE, so a started CHARGE state is ignored by the model for
     * archers.
     */
    public static final RgRig ICE_ELF_ARCHER = new RgRig("ice_elf_archer",
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.COMBO,
                RgAnim.SKILL, com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.SKILL,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.IceElfArcherAnimations.DEFEAT));

    /**
     * Maps six one-shots, adding SKILL to the warrior's set of ATTACK, COMBO, CHARGE, SUMMON and
     * DEFEAT.
     */
    public static final RgRig ICE_BEAR = new RgRig("ice_bear",
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.COMBO,
                RgAnim.CHARGE, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.CHARGE,
                RgAnim.SKILL, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.SKILL,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAnimations.DEFEAT));

    /**
     * Same clip set as ICE_BEAR but with its own mesh and clips; its 1.6 render scale is set in
     * RedGateClient, not here.
     */
    public static final RgRig ICE_BEAR_ALPHA = new RgRig("ice_bear_alpha",
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.COMBO,
                RgAnim.CHARGE, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.CHARGE,
                RgAnim.SKILL, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.SKILL,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.IceBearAlphaAnimations.DEFEAT));

    /**
     * The only rig with BLOCK and one of two with SKILL2, for eight one-shots in total.
     */
    public static final RgRig KIM_CHUL = new RgRig("kim_chul",
            com.eldeza.dungeon.theme.redgate.client.gen.KimChulMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.COMBO,
                RgAnim.SKILL, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.SKILL,
                RgAnim.SKILL2, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.SKILL2,
                RgAnim.BLOCK, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.BLOCK,
                RgAnim.CHARGE, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.CHARGE,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.KimChulAnimations.DEFEAT));

    /**
     * Has SKILL2 but no BLOCK. Every rig, this one included, maps SUMMON and DEFEAT, which RgModel
     * queries directly for its takeover check.
     */
    public static final RgRig BARUKA = new RgRig("baruka",
            com.eldeza.dungeon.theme.redgate.client.gen.BarukaMesh::createLayer,
            com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.IDLE,
            com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.WALK,
            com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.RUN,
            map(RgAnim.ATTACK, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.ATTACK,
                RgAnim.COMBO, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.COMBO,
                RgAnim.CHARGE, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.CHARGE,
                RgAnim.SKILL, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.SKILL,
                RgAnim.SKILL2, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.SKILL2,
                RgAnim.SUMMON, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.SUMMON,
                RgAnim.DEFEAT, com.eldeza.dungeon.theme.redgate.client.gen.BarukaAnimations.DEFEAT));
}
