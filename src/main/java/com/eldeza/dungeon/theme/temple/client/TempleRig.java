/*
 * Bundles each temple creature's client data and declares five fixed rigs. Each rig holds a mesh
 * factory, idle and walk clips, a walk speed computed from the walk clip, a map of one-shot clips
 * keyed by GeneralAnim, and the render scale, shadow radius and head-follow factor. TempleClient
 * registers each rig's mesh under layer() and builds renderers from the rig. TempleModel reads the
 * clips and factors while posing. The constants in ALL are the set whose layers get registered.
 */
package com.eldeza.dungeon.theme.temple.client;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.GeneralAnim;
import com.eldeza.dungeon.theme.temple.client.gen.AngelStatueAnimations;
import com.eldeza.dungeon.theme.temple.client.gen.AngelStatueMesh;
import com.eldeza.dungeon.theme.temple.client.gen.GuardianStatueAnimations;
import com.eldeza.dungeon.theme.temple.client.gen.GuardianStatueMesh;
import com.eldeza.dungeon.theme.temple.client.gen.KasakaAnimations;
import com.eldeza.dungeon.theme.temple.client.gen.KasakaMesh;
import com.eldeza.dungeon.theme.temple.client.gen.NagaAnimations;
import com.eldeza.dungeon.theme.temple.client.gen.NagaMesh;
import com.eldeza.dungeon.theme.temple.client.gen.StatueOfGodAnimations;
import com.eldeza.dungeon.theme.temple.client.gen.StatueOfGodMesh;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * One temple creature: its mesh, idle and walk loops, one-shot clips per state and
 * render settings.
 */
public record TempleRig(
        String name,
        Supplier<LayerDefinition> mesh,
        AnimationDefinition idle,
        AnimationDefinition walk,
        /** {@code limbSpeed} for the stock walk cycle; derived from the walk clip's length. */
        float walkSpeed,
        Map<GeneralAnim, AnimationDefinition> oneShots,
        /** Uniform render scale applied to the whole model by the renderer. */
        float scale,
        float shadow,
        float headFollow) {

    /**
     * The walk clip's length in milliseconds is divided by 471.5. A 1.0 second clip gives 1000 /
     * 471.5, about 2.12, which TempleModel passes to animateWalk.
     */
    private static float speed(AnimationDefinition walk) {
        return (walk.lengthInSeconds() * 1000f) / 471.5f;
    }

    /**
     * A new location is built on each call, and it stays the same for a given name, so each rig's
     * name must be unique.
     */
    public ModelLayerLocation layer() {
        return new ModelLayerLocation(EldeZaMod.id(name), "main");
    }

    /**
     * kv alternates key and value. A repeated key overwrites the earlier entry. An odd length
     * fails on the missing last value, and a wrong type fails its cast. The EnumMap iterates in
     * enum declaration order, not argument order.
     */
    private static Map<GeneralAnim, AnimationDefinition> map(Object... kv) {
        EnumMap<GeneralAnim, AnimationDefinition> m = new EnumMap<>(GeneralAnim.class);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((GeneralAnim) kv[i], (AnimationDefinition) kv[i + 1]);
        }
        return m;
    }

    /**
     * The guardian has no SPECIAL or WEAPON clip, so only four one-shots are advanced for it.
     */
    public static final TempleRig GUARDIAN_STATUE = new TempleRig(
            "guardian_statue",
            GuardianStatueMesh::createLayer,
            GuardianStatueAnimations.IDLE, GuardianStatueAnimations.WALK, speed(GuardianStatueAnimations.WALK),
            map(GeneralAnim.ATTACK, GuardianStatueAnimations.ATTACK,
                    GeneralAnim.COMBO, GuardianStatueAnimations.COMBO,
                    GeneralAnim.SUMMON, GuardianStatueAnimations.SUMMON,
                    GeneralAnim.DEFEAT, GuardianStatueAnimations.DEFEAT),
            1.0f, 0.7f, 1.0f);

    /**
     * COMBO reuses the ATTACK clip, so for the angel a combo plays the same motion as an attack.
     */
    public static final TempleRig ANGEL_STATUE = new TempleRig(
            "angel_statue",
            AngelStatueMesh::createLayer,
            AngelStatueAnimations.IDLE, AngelStatueAnimations.WALK, speed(AngelStatueAnimations.WALK),
            map(GeneralAnim.ATTACK, AngelStatueAnimations.ATTACK,
                    GeneralAnim.COMBO, AngelStatueAnimations.ATTACK,
                    GeneralAnim.SPECIAL, AngelStatueAnimations.SPECIAL,
                    GeneralAnim.SUMMON, AngelStatueAnimations.SUMMON,
                    GeneralAnim.DEFEAT, AngelStatueAnimations.DEFEAT),
            1.0f, 0.6f, 1.0f);

    /**
     * The statue of god maps all six one-shots. It renders at double size, and its head follows
     * only 0.4 of the look angle.
     */
    public static final TempleRig STATUE_OF_GOD = new TempleRig(
            "statue_of_god",
            StatueOfGodMesh::createLayer,
            StatueOfGodAnimations.IDLE, StatueOfGodAnimations.WALK, speed(StatueOfGodAnimations.WALK),
            map(GeneralAnim.ATTACK, StatueOfGodAnimations.ATTACK,
                    GeneralAnim.COMBO, StatueOfGodAnimations.COMBO,
                    GeneralAnim.WEAPON, StatueOfGodAnimations.WEAPON,
                    GeneralAnim.SPECIAL, StatueOfGodAnimations.SPECIAL,
                    GeneralAnim.SUMMON, StatueOfGodAnimations.SUMMON,
                    GeneralAnim.DEFEAT, StatueOfGodAnimations.DEFEAT),
            2.0f, 2.0f, 0.4f);

    /**
     * The naga uses unit scale and full head follow, with a 0.6 shadow like the angel.
     */
    public static final TempleRig NAGA = new TempleRig(
            "naga",
            NagaMesh::createLayer,
            NagaAnimations.IDLE, NagaAnimations.WALK, speed(NagaAnimations.WALK),
            map(GeneralAnim.ATTACK, NagaAnimations.ATTACK,
                    GeneralAnim.COMBO, NagaAnimations.COMBO,
                    GeneralAnim.SPECIAL, NagaAnimations.SPECIAL,
                    GeneralAnim.SUMMON, NagaAnimations.SUMMON,
                    GeneralAnim.DEFEAT, NagaAnimations.DEFEAT),
            1.0f, 0.6f, 1.0f);

    /**
     * The kasaka renders at 1.5 times size, and its head turns 0.6 of the look angle.
     */
    public static final TempleRig KASAKA = new TempleRig(
            "kasaka",
            KasakaMesh::createLayer,
            KasakaAnimations.IDLE, KasakaAnimations.WALK, speed(KasakaAnimations.WALK),
            map(GeneralAnim.ATTACK, KasakaAnimations.ATTACK,
                    GeneralAnim.COMBO, KasakaAnimations.COMBO,
                    GeneralAnim.SPECIAL, KasakaAnimations.SPECIAL,
                    GeneralAnim.WEAPON, KasakaAnimations.WEAPON,
                    GeneralAnim.SUMMON, KasakaAnimations.SUMMON,
                    GeneralAnim.DEFEAT, KasakaAnimations.DEFEAT),
            1.5f, 1.4f, 0.6f);

    /**
     * TempleClient registers layers only for rigs listed here, so a new rig must be added to this
     * array as well.
     */
    public static final TempleRig[] ALL = {GUARDIAN_STATUE, ANGEL_STATUE, STATUE_OF_GOD, NAGA, KASAKA};
}
