/*
 * Bundles, for each demon mob, a mesh factory, its looping clips and its one-shot clips into six
 * constant records for client-side rendering. Each constant is built from generated mesh and
 * animation classes: speedFor turns the walk clip's length into the stored speed, and map packs
 * alternating DemonAnim and clip arguments into an EnumMap. The mesh is held as a Supplier, so
 * createLayer runs only when get() is called. Animations a rig lacks are simply absent from
 * oneShots, and a lookup for them yields null.
 */
package com.eldeza.dungeon.theme.demon.client;

import com.eldeza.dungeon.theme.demon.client.gen.BaranAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.BaranMesh;
import com.eldeza.dungeon.theme.demon.client.gen.CerberusAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.CerberusMesh;
import com.eldeza.dungeon.theme.demon.client.gen.DemonKnightAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.DemonKnightMesh;
import com.eldeza.dungeon.theme.demon.client.gen.KaiselAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.KaiselMesh;
import com.eldeza.dungeon.theme.demon.client.gen.LesserDemonAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.LesserDemonMesh;
import com.eldeza.dungeon.theme.demon.client.gen.VulcanAnimations;
import com.eldeza.dungeon.theme.demon.client.gen.VulcanMesh;
import com.eldeza.dungeon.theme.demon.entity.DemonAnim;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * Per-mob pairing of a generated {@link LayerDefinition} with its animation set.
 *
 * @param name        stable id of the rig
 * @param mesh        builds the baked model layer (from the generated mesh class)
 * @param oneShots    the generated clip for each non-idle/walk {@link DemonAnim} this rig can play
 */
public record DemonRig(
        String name,
        Supplier<LayerDefinition> mesh,
        AnimationDefinition idle,
        @Nullable AnimationDefinition walk,
        float walkSpeed,                     // speed derived from the walk clip's length
        @Nullable AnimationDefinition fly,   // fly loop; null for grounded rigs
        boolean alwaysFly,                   // pure flier
        Map<DemonAnim, AnimationDefinition> oneShots) {

    /** Walk speed derived from the loop's length; 1.0 when there is no loop. */
    static float speedFor(@Nullable AnimationDefinition loop) {
        // The result scales linearly with clip length: a 1.0 s walk loop gives 1000 / 471.5 ≈
        // 2.12, and a 0.5 s loop gives about 1.06. A null loop short-circuits to 1.0 before
        // lengthInSeconds() would be called.
        return loop == null ? 1.0F : (loop.lengthInSeconds() * 1000.0F) / 471.5F;
    }

    /**
     * Reads the varargs as alternating key and clip, so map(ATTACK, a, COMBO, b) yields {ATTACK=a,
     * COMBO=b}. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1], and a wrongly
     * typed element throws ClassCastException. EnumMap rejects a null key, and a repeated key
     * keeps the later clip.
     */
    private static Map<DemonAnim, AnimationDefinition> map(Object... pairs) {
        Map<DemonAnim, AnimationDefinition> m = new EnumMap<>(DemonAnim.class);
        for (int i = 0; i < pairs.length; i += 2) m.put((DemonAnim) pairs[i], (AnimationDefinition) pairs[i + 1]);
        return m;
    }

    /** Null for a flier that always hovers instead of walking (e.g. Kaisel). */
    public @Nullable AnimationDefinition walk() { return walk; }
    /**
     * Of the rigs declared below, only BARAN and KAISEL return a non-null clip here.
     */
    public @Nullable AnimationDefinition fly() { return fly; }

    /**
     * COMBO reuses the ATTACK clip, and there is no SPECIAL, RANGED, BLOCK or SUMMON entry, so
     * oneShots().get for those returns null.
     */
    public static final DemonRig LESSER_DEMON = new DemonRig(
            "lesser_demon",
            LesserDemonMesh::createLayer,
            LesserDemonAnimations.IDLE, LesserDemonAnimations.WALK, speedFor(LesserDemonAnimations.WALK), null, false,
            map(DemonAnim.ATTACK, LesserDemonAnimations.ATTACK,
                    DemonAnim.COMBO, LesserDemonAnimations.ATTACK,
                    DemonAnim.CHARGE, LesserDemonAnimations.CHARGE,
                    DemonAnim.DEFEAT, LesserDemonAnimations.DEFEAT));

    /**
     * The only rig here with a BLOCK clip, and every one-shot it maps has its own clip.
     */
    public static final DemonRig DEMON_KNIGHT = new DemonRig(
            "demon_knight",
            DemonKnightMesh::createLayer,
            DemonKnightAnimations.IDLE, DemonKnightAnimations.WALK, speedFor(DemonKnightAnimations.WALK), null, false,
            map(DemonAnim.ATTACK, DemonKnightAnimations.ATTACK,
                    DemonAnim.COMBO, DemonKnightAnimations.COMBO,
                    DemonAnim.BLOCK, DemonKnightAnimations.BLOCK,
                    DemonAnim.CHARGE, DemonKnightAnimations.CHARGE,
                    DemonAnim.DEFEAT, DemonKnightAnimations.DEFEAT));

    /**
     * Has no CHARGE entry, but maps both SPECIAL slots and a COMBO clip distinct from ATTACK.
     */
    public static final DemonRig CERBERUS = new DemonRig(
            "cerberus",
            CerberusMesh::createLayer,
            CerberusAnimations.IDLE, CerberusAnimations.WALK, speedFor(CerberusAnimations.WALK), null, false,
            map(DemonAnim.ATTACK, CerberusAnimations.ATTACK,
                    DemonAnim.COMBO, CerberusAnimations.COMBO,
                    DemonAnim.SPECIAL_1, CerberusAnimations.SPECIAL_1,
                    DemonAnim.SPECIAL_2, CerberusAnimations.SPECIAL_2,
                    DemonAnim.DEFEAT, CerberusAnimations.DEFEAT));

    /**
     * COMBO falls back to the ATTACK clip, and this is the only rig here with no fly loop that
     * maps RANGED.
     */
    public static final DemonRig VULCAN = new DemonRig(
            "vulcan",
            VulcanMesh::createLayer,
            VulcanAnimations.IDLE, VulcanAnimations.WALK, speedFor(VulcanAnimations.WALK), null, false,
            map(DemonAnim.ATTACK, VulcanAnimations.ATTACK,
                    DemonAnim.COMBO, VulcanAnimations.ATTACK,
                    DemonAnim.SPECIAL_1, VulcanAnimations.SPECIAL_1,
                    DemonAnim.SPECIAL_2, VulcanAnimations.SPECIAL_2,
                    DemonAnim.RANGED, VulcanAnimations.RANGED,
                    DemonAnim.DEFEAT, VulcanAnimations.DEFEAT));

    /**
     * Stores both a walk loop and a fly loop with alwaysFly false, so its speed still comes from
     * WALK while FLY is kept alongside.
     */
    public static final DemonRig BARAN = new DemonRig(
            "baran",
            BaranMesh::createLayer,
            BaranAnimations.IDLE, BaranAnimations.WALK, speedFor(BaranAnimations.WALK), BaranAnimations.FLY, false,
            map(DemonAnim.ATTACK, BaranAnimations.ATTACK,
                    DemonAnim.COMBO, BaranAnimations.ATTACK,
                    DemonAnim.RANGED, BaranAnimations.RANGED,
                    DemonAnim.SPECIAL_1, BaranAnimations.SPECIAL_1,
                    DemonAnim.SPECIAL_2, BaranAnimations.SPECIAL_2,
                    DemonAnim.DEFEAT, BaranAnimations.DEFEAT));

    /**
     * Passes walkSpeed 1.0 directly, the same value speedFor(null) would give for its null walk
     * clip; it is the only rig here with a SUMMON clip.
     */
    public static final DemonRig KAISEL = new DemonRig(
            "kaisel",
            KaiselMesh::createLayer,
            KaiselAnimations.IDLE, null, 1.0F, KaiselAnimations.FLY, true,
            map(DemonAnim.ATTACK, KaiselAnimations.ATTACK,
                    DemonAnim.COMBO, KaiselAnimations.ATTACK,
                    DemonAnim.CHARGE, KaiselAnimations.CHARGE,
                    DemonAnim.SPECIAL_1, KaiselAnimations.SPECIAL_1,
                    DemonAnim.SUMMON, KaiselAnimations.SUMMON,
                    DemonAnim.DEFEAT, KaiselAnimations.DEFEAT));
}
