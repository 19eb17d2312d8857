/*
 * Builds the box-and-pivot definition of one Minecraft entity model and returns it with a 512 by
 * 512 texture size. An empty root pivot carries two legs and a body. The body carries a head, two
 * arms and a cape; the head carries a chain of three empty pivots that hold the plume strands, and
 * the right arm carries a sword. One static method makes each parent before it attaches children
 * to the PartDefinition that parent's call returned, so the nesting written here is the nesting of
 * the posed model. Every part whose name ends in _r1 is a leaf that exists only to give one or two
 * boxes their own pivot and rotation, and no state is kept between calls.
 */
package com.eldeza.client.fx.generals.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definition (part tree and 512x512 texture layout) for the Igris model.
 */
public final class IgrisMesh {
    /**
     * The private constructor and the final class leave createLayer as the only entry point, and
     * with no fields there is nothing to set up.
     */
    private IgrisMesh() {}

    /**
     * Returns a new LayerDefinition on every call, because the MeshDefinition is allocated here
     * and never cached. Calls must stay parent-first, since each child is attached through the
     * PartDefinition that its parent's addOrReplaceChild returned. A second call with the same
     * name under the same parent replaces the earlier child rather than adding one, so sibling
     * names must stay distinct. Positions are in model units with positive y pointing down: the
     * head lies at negative y and the feet at positive y. All rotations are in radians.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The mesh's own root has no pose. The single "root" child attached to it next is the
        // pivot that both legs and the body hang from, so changing that offset moves the whole
        // model.
        PartDefinition root = mesh.getRoot();

        // Common pivot for the whole rig.
        PartDefinition rootPart = root.addOrReplaceChild("root",
                CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Right leg pivot: the root puts y at 24 and this offset subtracts 17, so the hip pivot
        // sits at model y 7 and x -2. Its nine boxes are listed top to bottom and reach from y 0
        // down to y 17, since the box starting at 16.0 is 1.0 tall and the one at 14.5 is 2.5
        // tall. The lowest face therefore lands at 7 + 17 = 24, level with the root pivot. The
        // 1.0-wide box at x 0.4 sits on the +x side of the 3-wide main box, which spans -1.55 to
        // 1.45.
        PartDefinition right_leg=rootPart.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(316, 0).addBox(-1.55F, 0.0F, -1.8F, 3.0F, 7.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(368, 0).addBox(0.4F, 0.4F, -1.65F, 1.0F, 5.6F, 3.3F, new CubeDeformation(0.0F))
                .texOffs(496, 28).addBox(-1.35F, 0.6F, -2.5F, 2.7F, 5.4F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(326, 28).addBox(-1.4F, 5.9F, -1.7F, 2.8F, 2.3F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(344, 0).addBox(-1.25F, 7.4F, -1.3F, 2.5F, 7.1F, 2.8F, new CubeDeformation(0.0F))
                .texOffs(8, 44).addBox(-1.1F, 13.8F, -1.4F, 2.2F, 2.0F, 2.9F, new CubeDeformation(0.0F))
                .texOffs(198, 37).addBox(-1.6F, 14.5F, -0.4F, 3.2F, 2.5F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(312, 44).addBox(-1.2F, 15.5F, -4.2F, 2.4F, 1.4F, 1.7F, new CubeDeformation(0.0F))
                .texOffs(64, 50).addBox(-0.65F, 16.0F, -5.8F, 1.3F, 1.0F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.offset(-2.0F, -17.0F, 0.0F));

        // The chevrons come in three pairs at y 1.65, 3.15 and 4.65, 1.5 apart, all at z -2.8,
        // just ahead of the 1.0-deep thigh plate whose front face is at z -2.5. Each box runs from
        // -0.8958 to +0.8958 in y, so it is centred on its pivot and the rotation spins it about
        // its own middle instead of swinging it around an end.
        right_leg.addOrReplaceChild("thigh_chevron_l_2_r1", CubeListBuilder.create().texOffs(174, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 4.65F, -2.8F, 0.1119F, 0.0F, -2.2368F));

        // Pairs with the chevron above on the -x side: x -0.75 with z rotation 2.2035, against x
        // 0.7 with -2.2368, and a length of 1.8708 against 1.7916. The two halves are near mirrors
        // but not exact ones, so each has to be edited on its own.
        right_leg.addOrReplaceChild("thigh_chevron_r_2_r1", CubeListBuilder.create().texOffs(170, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.75F, 4.65F, -2.8F, 0.1071F, 0.0F, 2.2035F));

        // Middle pair, at y 3.15. The texture columns step 4 texels (174, 170, 166 and on down),
        // because a 1-wide, 1-deep box unwraps to 2 x (1 + 1) = 4 texels across. Neighbouring
        // chevrons therefore touch in the texture without overlapping.
        right_leg.addOrReplaceChild("thigh_chevron_l_1_r1", CubeListBuilder.create().texOffs(166, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 3.15F, -2.8F, 0.1119F, 0.0F, -2.2368F));

        right_leg.addOrReplaceChild("thigh_chevron_r_1_r1", CubeListBuilder.create().texOffs(162, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.75F, 3.15F, -2.8F, 0.1071F, 0.0F, 2.2035F));

        // Highest pair, at y 1.65. Smaller y lies further up in this model space, which is why the
        // _0 pair sits above the _1 and _2 pairs.
        right_leg.addOrReplaceChild("thigh_chevron_l_0_r1", CubeListBuilder.create().texOffs(158, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 1.65F, -2.8F, 0.1119F, 0.0F, -2.2368F));

        // Ends the right leg's chevron run at u 154. The column at u 150, to its left, already
        // holds the upper knee spike tip, so another chevron would need a free 4-texel slot
        // elsewhere on row v 50.
        right_leg.addOrReplaceChild("thigh_chevron_r_0_r1", CubeListBuilder.create().texOffs(154, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.75F, 1.65F, -2.8F, 0.1071F, 0.0F, 2.2035F));

        // Instep plate at the front of the foot (y 15.9, z -1.75), tipped by -0.2094 rad, about 12
        // degrees, about x. The 2.9 by 1.8 by 2.9 box is centred on the pivot, so the tilt keeps
        // its middle in place. A rotation about x needs no sign change when mirrored, and the left
        // leg reuses this exact pose.
        right_leg.addOrReplaceChild("sabaton_instep_r1", CubeListBuilder.create().texOffs(20, 44).addBox(-1.45F, -0.9F, -1.45F, 2.9F, 1.8F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 15.9F, -1.75F, -0.2094F, 0.0F, 0.0F));

        // Turned -0.7854 rad (45 degrees) about z, so the 2.4 by 1.8 face stands on a corner. The
        // left leg uses +0.7854, the mirrored turn.
        right_leg.addOrReplaceChild("ankle_crown_r1", CubeListBuilder.create().texOffs(302, 44).addBox(-1.2F, -0.9F, -0.6F, 2.4F, 1.8F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 14.1F, -2.0F, 0.0F, 0.0F, -0.7854F));

        // The inner and outer flares sit at x +1.2 and -1.2, beside the 2.5-wide shin box (x -1.25
        // to 1.25), with opposite 0.2618 rad (15 degree) z tilts. Their u origins are 10 texels
        // apart, which is enough for the 2 x (1 + 3.4) = 8.8 texels that a 1 by 2.7 by 3.4 box
        // unwraps to.
        right_leg.addOrReplaceChild("greave_inner_flare_r1", CubeListBuilder.create().texOffs(426, 28).addBox(-0.5F, -1.35F, -1.7F, 1.0F, 2.7F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.2F, 8.85F, -0.1F, 0.0F, 0.0F, 0.2618F));

        right_leg.addOrReplaceChild("greave_outer_flare_r1", CubeListBuilder.create().texOffs(416, 28).addBox(-0.5F, -1.35F, -1.7F, 1.0F, 2.7F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.2F, 8.85F, -0.1F, 0.0F, 0.0F, -0.2618F));

        // The height 6.0008 is 6 divided by cos 0.0167. After the slight tilt about x, the ridge
        // therefore still covers 6 units of height, y 8 to y 14 around its pivot at y 11. That is
        // close to the 7.8 to 14.0 covered by the greave front plate.
        right_leg.addOrReplaceChild("greave_ridge_r1", CubeListBuilder.create().texOffs(214, 28).addBox(-0.5F, -3.0004F, -0.5F, 1.0F, 6.0008F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 11.0F, -2.95F, 0.0167F, 0.0F, 0.0F));

        // Leans back by -0.1222 rad (about 7 degrees) about x. Its pivot at z -1.85 places the
        // 1.1-deep plate from z -2.4 to -1.3, so before the lean its back face meets the front
        // face of the shin box at z -1.3.
        right_leg.addOrReplaceChild("greave_front_r1", CubeListBuilder.create().texOffs(464, 0).addBox(-1.2F, -3.1F, -0.55F, 2.4F, 6.2F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 10.9F, -1.85F, -0.1222F, 0.0F, 0.0F));

        // Tip of a downward spike, paired with the root below. Both share the 0.245 rad x tilt,
        // which is atan(0.25 / 1.0) for the tip's offset of 1.0 down and 0.25 further toward -z.
        // Both also share a z rotation of pi, which turns each box half round about its own
        // centre.
        right_leg.addOrReplaceChild("knee_lower_point_tip_r1", CubeListBuilder.create().texOffs(306, 50).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 8.6F, -3.5F, 0.245F, 0.0F, 3.1416F));

        right_leg.addOrReplaceChild("knee_lower_point_root_r1", CubeListBuilder.create().texOffs(390, 44).addBox(-0.7F, -0.6185F, -0.7F, 1.4F, 1.2369F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 7.6F, -3.25F, 0.245F, 0.0F, 3.1416F));

        // Upper knee spike, built like the lower one but pointing up: the tip is 1.5 above the
        // root (y 3.6 against 5.1) and 0.1 further toward -z, and 0.0666 rad is atan(0.1 / 1.5).
        // The pivot gap, sqrt(1.5 squared + 0.1 squared) = 1.5033, equals the two half-lengths
        // 0.6013 + 0.902, so the segments meet end to end. Moving one pivot without resizing its
        // box would open a gap or an overlap.
        right_leg.addOrReplaceChild("knee_upper_point_tip_r1", CubeListBuilder.create().texOffs(150, 50).addBox(-0.5F, -0.6013F, -0.5F, 1.0F, 1.2027F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 3.6F, -3.06F, 0.0666F, 0.0F, 0.0F));

        right_leg.addOrReplaceChild("knee_upper_point_root_r1", CubeListBuilder.create().texOffs(382, 44).addBox(-0.75F, -0.902F, -0.75F, 1.5F, 1.804F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 5.1F, -2.96F, 0.0666F, 0.0F, 0.0F));

        // Knee plate turned -0.7854 rad (45 degrees) about z, so the 3 by 2.6 face sits on a
        // corner. At y 6.5 it lies over the 2.3-tall knee box, which spans y 5.9 to 8.2.
        right_leg.addOrReplaceChild("knee_shield_r1", CubeListBuilder.create().texOffs(80, 44).addBox(-1.5F, -1.3F, -0.8F, 3.0F, 2.6F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 6.5F, -2.5F, 0.0F, 0.0F, -0.7854F));

        // Outer thigh plate at x -1.15, on the side away from the leg's extra 1.0-wide box, tilted
        // 0.1571 rad (9 degrees) about z. The left leg places it at x +1.15 with -0.1571.
        right_leg.addOrReplaceChild("thigh_outer_plate_r1", CubeListBuilder.create().texOffs(454, 0).addBox(-0.75F, -2.85F, -1.5F, 1.5F, 5.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.15F, 3.15F, 0.0F, 0.0F, 0.0F, 0.1571F));

        // Mirror of the right leg across x = 0. The pivot moves from x -2 to +2, and each box's x
        // origin becomes -(right origin + width): the 1.0-wide side box goes from 0.4 to -(0.4 +
        // 1.0) = -1.4, while y, z and sizes stay the same. Under the usual box unwrap, a box w by
        // h by d uses 2(w + d) by (d + h) texels from its texOffs corner. The right leg's 3 by 7
        // by 3.6 main box thus spans u 316 to 329.2, just short of this one at u 330.
        PartDefinition left_leg=rootPart.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(330, 0).addBox(-1.45F, 0.0F, -1.8F, 3.0F, 7.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(378, 0).addBox(-1.4F, 0.4F, -1.65F, 1.0F, 5.6F, 3.3F, new CubeDeformation(0.0F))
                .texOffs(504, 28).addBox(-1.35F, 0.6F, -2.5F, 2.7F, 5.4F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(340, 28).addBox(-1.4F, 5.9F, -1.7F, 2.8F, 2.3F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(356, 0).addBox(-1.25F, 7.4F, -1.3F, 2.5F, 7.1F, 2.8F, new CubeDeformation(0.0F))
                .texOffs(32, 44).addBox(-1.1F, 13.8F, -1.4F, 2.2F, 2.0F, 2.9F, new CubeDeformation(0.0F))
                .texOffs(212, 37).addBox(-1.6F, 14.5F, -0.4F, 3.2F, 2.5F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(332, 44).addBox(-1.2F, 15.5F, -4.2F, 2.4F, 1.4F, 1.7F, new CubeDeformation(0.0F))
                .texOffs(72, 50).addBox(-0.65F, 16.0F, -5.8F, 1.3F, 1.0F, 1.9F, new CubeDeformation(0.0F)),
                PartPose.offset(2.0F, -17.0F, 0.0F));

        // The left chevrons keep the right leg's heights and z and negate x and the z rotation:
        // -0.7 with 2.2368 here, against 0.7 with -2.2368 there. Mirroring a pose across x = 0
        // works this way: the x offset, the y rotation and the z rotation change sign, and the x
        // rotation does not. Their texture columns run from u 202 down to 182 in the same 4-texel
        // steps.
        left_leg.addOrReplaceChild("thigh_chevron_l_2_l_r1", CubeListBuilder.create().texOffs(202, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 4.65F, -2.8F, 0.1119F, 0.0F, 2.2368F));

        left_leg.addOrReplaceChild("thigh_chevron_r_2_l_r1", CubeListBuilder.create().texOffs(198, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.75F, 4.65F, -2.8F, 0.1071F, 0.0F, -2.2035F));

        left_leg.addOrReplaceChild("thigh_chevron_l_1_l_r1", CubeListBuilder.create().texOffs(194, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 3.15F, -2.8F, 0.1119F, 0.0F, 2.2368F));

        left_leg.addOrReplaceChild("thigh_chevron_r_1_l_r1", CubeListBuilder.create().texOffs(190, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.75F, 3.15F, -2.8F, 0.1071F, 0.0F, -2.2035F));

        left_leg.addOrReplaceChild("thigh_chevron_l_0_l_r1", CubeListBuilder.create().texOffs(186, 50).addBox(-0.5F, -0.8958F, -0.5F, 1.0F, 1.7916F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 1.65F, -2.8F, 0.1119F, 0.0F, 2.2368F));

        left_leg.addOrReplaceChild("thigh_chevron_r_0_l_r1", CubeListBuilder.create().texOffs(182, 50).addBox(-0.5F, -0.9354F, -0.5F, 1.0F, 1.8708F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.75F, 1.65F, -2.8F, 0.1071F, 0.0F, -2.2035F));

        // Rotated only about x and centred on x = 0, so the mirrored pose equals the right leg's.
        // Only the texture origin differs.
        left_leg.addOrReplaceChild("sabaton_instep_l_r1", CubeListBuilder.create().texOffs(44, 44).addBox(-1.45F, -0.9F, -1.45F, 2.9F, 1.8F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 15.9F, -1.75F, -0.2094F, 0.0F, 0.0F));

        // Uses +0.7854 where the right ankle uses -0.7854, the mirrored quarter-diagonal turn on a
        // pivot that already lies on x = 0.
        left_leg.addOrReplaceChild("ankle_crown_l_r1", CubeListBuilder.create().texOffs(322, 44).addBox(-1.2F, -0.9F, -0.6F, 2.4F, 1.8F, 1.2F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 14.1F, -2.0F, 0.0F, 0.0F, 0.7854F));

        left_leg.addOrReplaceChild("greave_inner_flare_l_r1", CubeListBuilder.create().texOffs(446, 28).addBox(-0.5F, -1.35F, -1.7F, 1.0F, 2.7F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.2F, 8.85F, -0.1F, 0.0F, 0.0F, -0.2618F));

        left_leg.addOrReplaceChild("greave_outer_flare_l_r1", CubeListBuilder.create().texOffs(436, 28).addBox(-0.5F, -1.35F, -1.7F, 1.0F, 2.7F, 3.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.2F, 8.85F, -0.1F, 0.0F, 0.0F, 0.2618F));

        left_leg.addOrReplaceChild("greave_ridge_l_r1", CubeListBuilder.create().texOffs(218, 28).addBox(-0.5F, -3.0004F, -0.5F, 1.0F, 6.0008F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 11.0F, -2.95F, 0.0167F, 0.0F, 0.0F));

        left_leg.addOrReplaceChild("greave_front_l_r1", CubeListBuilder.create().texOffs(484, 0).addBox(-1.2F, -3.1F, -0.55F, 2.4F, 6.2F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 10.9F, -1.85F, -0.1222F, 0.0F, 0.0F));

        // Uses -3.1416 where the right leg uses 3.1416. A half turn about z in either direction
        // gives the same orientation, so the two lower knee spikes have the same shape.
        left_leg.addOrReplaceChild("knee_lower_point_tip_l_r1", CubeListBuilder.create().texOffs(310, 50).addBox(-0.5F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 8.6F, -3.5F, 0.245F, 0.0F, -3.1416F));

        left_leg.addOrReplaceChild("knee_lower_point_root_l_r1", CubeListBuilder.create().texOffs(406, 44).addBox(-0.7F, -0.6185F, -0.7F, 1.4F, 1.2369F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 7.6F, -3.25F, 0.245F, 0.0F, -3.1416F));

        left_leg.addOrReplaceChild("knee_upper_point_tip_l_r1", CubeListBuilder.create().texOffs(178, 50).addBox(-0.5F, -0.6013F, -0.5F, 1.0F, 1.2027F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 3.6F, -3.06F, 0.0666F, 0.0F, 0.0F));

        left_leg.addOrReplaceChild("knee_upper_point_root_l_r1", CubeListBuilder.create().texOffs(398, 44).addBox(-0.75F, -0.902F, -0.75F, 1.5F, 1.804F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 5.1F, -2.96F, 0.0666F, 0.0F, 0.0F));

        left_leg.addOrReplaceChild("knee_shield_l_r1", CubeListBuilder.create().texOffs(90, 44).addBox(-1.5F, -1.3F, -0.8F, 3.0F, 2.6F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 6.5F, -2.5F, 0.0F, 0.0F, 0.7854F));

        // Outer plate moved to x +1.15, on the side away from this leg's extra box at x -1.4 to
        // -0.4, with the z tilt negated to -0.1571.
        left_leg.addOrReplaceChild("thigh_outer_plate_l_r1", CubeListBuilder.create().texOffs(474, 0).addBox(-0.75F, -2.85F, -1.5F, 1.5F, 5.7F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.15F, 3.15F, 0.0F, 0.0F, 0.0F, -0.1571F));

        // The body pivot shares the legs' height (24 - 17 = model y 7) on the centre line, and its
        // seven boxes stack upward from y 1.2 to y -13.5 relative to it. The head, arms and cape
        // are attached to this part, so a body rotation carries them along. The legs hang from the
        // root instead and do not move with it. The 2.4 by 9.1 by 1.2 box at z 1.8 sits flush
        // against the back of the 3.6-deep chest box, which spans z -1.8 to 1.8.
        PartDefinition body=rootPart.addOrReplaceChild("body", CubeListBuilder.create().texOffs(24, 28).addBox(-3.5F, -2.0F, -2.0F, 7.0F, 3.2F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(46, 28).addBox(-3.0F, -5.0F, -1.8F, 6.0F, 4.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(290, 0).addBox(-4.1F, -11.0F, -1.8F, 8.2F, 7.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(0, 37).addBox(-0.6F, -10.5F, -3.4F, 1.2F, 4.2F, 1.3F, new CubeDeformation(0.0F))
                .texOffs(280, 0).addBox(-1.2F, -11.5F, 1.8F, 2.4F, 9.1F, 1.2F, new CubeDeformation(0.0F))
                .texOffs(282, 44).addBox(-3.7F, -2.0F, 1.5F, 7.4F, 1.5F, 1.3F, new CubeDeformation(0.0F))
                .texOffs(278, 28).addBox(-1.8F, -13.5F, -1.6F, 3.6F, 2.5F, 3.2F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -17.0F, 0.0F));

        // A zero-depth box is a flat sheet. This one is 3.1 wide and hangs 13.8 down from the
        // waist line at y 0, placed 1.1 ahead of the waist box's face at z -2 and tilted 0.0873
        // rad (5 degrees). With no depth it unwraps to 2 x (3.1 + 0) = 6.2 texels across, so the
        // next sheet can start 8 texels away at u 232.
        body.addOrReplaceChild("front_skirt_1_l_r1", CubeListBuilder.create().texOffs(240, 0).addBox(-1.6F, 0.0F, 0.0F, 3.1F, 13.8F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.7F, 0.0F, -3.1F, 0.0F, 0.0F, -0.0873F));

        // Side sheet hung at x 4.5, beyond the waist box's edge at x 3.5, and splayed by 0.2269
        // rad (13 degrees). Its 2.2 width needs 4.4 texels, which fits between u 254 and the head
        // box at u 260.
        body.addOrReplaceChild("side_skirt_1_l_r1", CubeListBuilder.create().texOffs(254, 0).addBox(-1.1F, 0.0F, -0.1F, 2.2F, 13.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.5F, 1.0F, 0.0F, 0.0F, 0.0F, -0.2269F));

        // Three blades on the +x hip at y 1.6, 4.0 and 6.4, 2.4 apart, all tilted -0.3491 rad (20
        // degrees). Each lower blade is wider (2.0, 2.35, 2.7), and its pivot moves out by half
        // the extra width (4.0, 4.175, 4.35). The inner edge therefore stays at x 3.0 before
        // rotation: 4.35 - 1.35 = 4.175 - 1.175 = 4.0 - 1.0 = 3.0.
        body.addOrReplaceChild("hip_blade_1_2_l_r1", CubeListBuilder.create().texOffs(404, 28).addBox(-1.35F, -1.6F, -1.5F, 2.7F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.35F, 6.4F, -1.0F, 0.0F, 0.0F, -0.3491F));

        body.addOrReplaceChild("hip_blade_1_1_l_r1", CubeListBuilder.create().texOffs(392, 28).addBox(-1.175F, -1.6F, -1.5F, 2.35F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.175F, 4.0F, -1.0F, 0.0F, 0.0F, -0.3491F));

        body.addOrReplaceChild("hip_blade_1_0_l_r1", CubeListBuilder.create().texOffs(486, 28).addBox(-1.0F, -1.6F, -1.5F, 2.0F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.0F, 1.6F, -1.0F, 0.0F, 0.0F, -0.3491F));

        // Mirror of the +x front sheet. The box runs from -1.5 to 1.6, which is -1.6 to 1.5
        // reflected, and the pivot and the z rotation change sign.
        body.addOrReplaceChild("front_skirt__1_r1", CubeListBuilder.create().texOffs(232, 0).addBox(-1.5F, 0.0F, 0.0F, 3.1F, 13.8F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.7F, 0.0F, -3.1F, 0.0F, 0.0F, 0.0873F));

        body.addOrReplaceChild("side_skirt__1_r1", CubeListBuilder.create().texOffs(248, 0).addBox(-1.1F, 0.0F, -0.1F, 2.2F, 13.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.5F, 1.0F, 0.0F, 0.0F, 0.0F, 0.2269F));

        // The -x hip blades repeat the pivot rule of the +x set with x and rotation negated, which
        // keeps their inner edges at x -3.0 before rotation.
        body.addOrReplaceChild("hip_blade__1_2_r1", CubeListBuilder.create().texOffs(380, 28).addBox(-1.35F, -1.6F, -1.5F, 2.7F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.35F, 6.4F, -1.0F, 0.0F, 0.0F, 0.3491F));

        body.addOrReplaceChild("hip_blade__1_1_r1", CubeListBuilder.create().texOffs(368, 28).addBox(-1.175F, -1.6F, -1.5F, 2.35F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.175F, 4.0F, -1.0F, 0.0F, 0.0F, 0.3491F));

        body.addOrReplaceChild("hip_blade__1_0_r1", CubeListBuilder.create().texOffs(476, 28).addBox(-1.0F, -1.6F, -1.5F, 2.0F, 3.2F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.0F, 1.6F, -1.0F, 0.0F, 0.0F, 0.3491F));

        // Three plates per side at y -8, -6 and -4, 2 apart. Each sits 3.4 out from the centre
        // line, within the chest box's half-width of 4.1, and is tilted 0.2443 rad (14 degrees).
        // Their u origins step 8 texels, which leaves room for the 2 x (1 + 2.9) = 7.8 texels that
        // a 1 by 2 by 2.9 box needs.
        body.addOrReplaceChild("flank_plate_1_2_l_r1", CubeListBuilder.create().texOffs(140, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.4F, -8.0F, 0.05F, 0.0F, 0.0F, 0.2443F));

        body.addOrReplaceChild("flank_plate_1_1_l_r1", CubeListBuilder.create().texOffs(132, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.4F, -6.0F, 0.05F, 0.0F, 0.0F, 0.2443F));

        body.addOrReplaceChild("flank_plate_1_0_l_r1", CubeListBuilder.create().texOffs(124, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.4F, -4.0F, 0.05F, 0.0F, 0.0F, 0.2443F));

        // The -x flank plates mirror the set above: pivots at x -3.4 with a -0.2443 tilt, on
        // texture columns from u 116 down to 100.
        body.addOrReplaceChild("flank_plate__1_2_r1", CubeListBuilder.create().texOffs(116, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.4F, -8.0F, 0.05F, 0.0F, 0.0F, -0.2443F));

        body.addOrReplaceChild("flank_plate__1_1_r1", CubeListBuilder.create().texOffs(108, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.4F, -6.0F, 0.05F, 0.0F, 0.0F, -0.2443F));

        body.addOrReplaceChild("flank_plate__1_0_r1", CubeListBuilder.create().texOffs(100, 44).addBox(-0.5F, -1.0F, -1.45F, 1.0F, 2.0F, 2.9F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.4F, -4.0F, 0.05F, 0.0F, 0.0F, -0.2443F));

        // Six left/right pairs of small blades climb the front of the torso: this belt pair at y
        // -0.35, then pairs at -1.85, -3.55, -5.5, -8.15 and -10.85. Each pair shares y, z and a
        // small x tilt, and negates x and the z rotation. All of them sit between z -2.625 and
        // -3.225, ahead of the torso boxes, whose front faces are at z -2.0 or -1.8.
        body.addOrReplaceChild("belt_blade_l_r1", CubeListBuilder.create().texOffs(48, 37).addBox(-0.8F, -2.0171F, -0.625F, 1.6F, 4.0342F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.075F, -0.35F, -2.975F, 0.062F, 0.0F, -2.0067F));

        body.addOrReplaceChild("belt_blade_r_r1", CubeListBuilder.create().texOffs(40, 37).addBox(-0.8F, -2.0171F, -0.625F, 1.6F, 4.0342F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.075F, -0.35F, -2.975F, 0.062F, 0.0F, 2.0067F));

        // Like every blade in these pairs, the box is centred on its pivot in y. Changing the
        // length keeps the blade's middle fixed and grows both ends equally.
        body.addOrReplaceChild("waist_chevron_l_r1", CubeListBuilder.create().texOffs(462, 37).addBox(-0.8F, -1.8865F, -0.625F, 1.6F, 3.7729F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.875F, -1.85F, -2.775F, 0.0663F, 0.0F, -2.0998F));

        body.addOrReplaceChild("waist_chevron_r_r1", CubeListBuilder.create().texOffs(454, 37).addBox(-0.8F, -1.8865F, -0.625F, 1.6F, 3.7729F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.875F, -1.85F, -2.775F, 0.0663F, 0.0F, 2.0998F));

        body.addOrReplaceChild("ribs_lower_l_r1", CubeListBuilder.create().texOffs(446, 37).addBox(-0.8F, -1.7745F, -0.625F, 1.6F, 3.5489F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.675F, -3.55F, -2.675F, 0.0705F, 0.0F, -2.2058F));

        body.addOrReplaceChild("ribs_lower_r_r1", CubeListBuilder.create().texOffs(438, 37).addBox(-0.8F, -1.7745F, -0.625F, 1.6F, 3.5489F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.675F, -3.55F, -2.675F, 0.0705F, 0.0F, 2.2058F));

        // The upper rib blades keep the 8-texel pitch of row v 37 (u 32 and 24). Their 1.6 by 1.25
        // cross-section needs 2 x (1.6 + 1.25) = 5.7 texels across.
        body.addOrReplaceChild("ribs_upper_l_r1", CubeListBuilder.create().texOffs(32, 37).addBox(-0.8F, -2.0039F, -0.625F, 1.6F, 4.0078F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.85F, -5.5F, -2.925F, 0.0624F, 0.0F, -2.2143F));

        body.addOrReplaceChild("ribs_upper_r_r1", CubeListBuilder.create().texOffs(24, 37).addBox(-0.8F, -2.0039F, -0.625F, 1.6F, 4.0078F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.85F, -5.5F, -2.925F, 0.0624F, 0.0F, 2.2143F));

        body.addOrReplaceChild("chest_lame_l_r1", CubeListBuilder.create().texOffs(16, 37).addBox(-0.8F, -2.2569F, -0.625F, 1.6F, 4.5139F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.125F, -8.15F, -3.225F, 0.0554F, 0.0F, -2.1588F));

        body.addOrReplaceChild("chest_lame_r_r1", CubeListBuilder.create().texOffs(8, 37).addBox(-0.8F, -2.2569F, -0.625F, 1.6F, 4.5139F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.125F, -8.15F, -3.225F, 0.0554F, 0.0F, 2.1588F));

        // The collar pair at y -10.85 sits just under the chest box top at y -11. At 3.2703 long,
        // these are the shortest of the six front pairs.
        body.addOrReplaceChild("collar_rim_l_r1", CubeListBuilder.create().texOffs(430, 37).addBox(-0.8F, -1.6352F, -0.625F, 1.6F, 3.2703F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.575F, -10.85F, -2.625F, 0.0765F, 0.0F, -2.1928F));

        body.addOrReplaceChild("collar_rim_r_r1", CubeListBuilder.create().texOffs(422, 37).addBox(-0.8F, -1.6352F, -0.625F, 1.6F, 3.2703F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.575F, -10.85F, -2.625F, 0.0765F, 0.0F, 2.1928F));

        // Shoulder caps at y -11.5, half a unit above the chest box top at -11, at x plus or minus
        // 2.4 with 0.384 rad (22 degree) tilts of opposite sign. The 3.5 depth, centred on z 0.05,
        // nearly spans the 3.6-deep chest.
        body.addOrReplaceChild("gorget_left_r1", CubeListBuilder.create().texOffs(318, 37).addBox(-0.9F, -0.8F, -1.75F, 1.8F, 1.6F, 3.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.4F, -11.5F, 0.05F, 0.0F, 0.0F, 0.384F));

        body.addOrReplaceChild("gorget_right_r1", CubeListBuilder.create().texOffs(306, 37).addBox(-0.9F, -0.8F, -1.75F, 1.8F, 1.6F, 3.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.4F, -11.5F, 0.05F, 0.0F, 0.0F, -0.384F));

        // Back plates at z 2.05, just behind the chest box's back face at z 1.8. The 3-wide plate
        // at x 2.5 covers x 1.0 to 4.0 before its 0.2793 rad (16 degree) tilt, starting just
        // inside the spine box's edge at 1.2.
        body.addOrReplaceChild("left_scapula_r1", CubeListBuilder.create().texOffs(466, 28).addBox(-1.5F, -2.4F, -0.65F, 3.0F, 4.8F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.5F, -8.6F, 2.05F, 0.0F, 0.0F, 0.2793F));

        body.addOrReplaceChild("right_scapula_r1", CubeListBuilder.create().texOffs(456, 28).addBox(-1.5F, -2.4F, -0.65F, 3.0F, 4.8F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.5F, -8.6F, 2.05F, 0.0F, 0.0F, -0.2793F));

        // Front plates at z -2.05, ahead of the chest box's face at z -1.8. On the same side, the
        // z tilt sign is the reverse of the back plate's: -0.2443 here at x +2.2, against +0.2793
        // for the back plate at x +2.5.
        body.addOrReplaceChild("left_pectoral_shell_r1", CubeListBuilder.create().texOffs(294, 37).addBox(-2.0F, -1.85F, -0.75F, 4.0F, 3.7F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.2F, -9.15F, -2.05F, 0.0F, 0.0F, -0.2443F));

        body.addOrReplaceChild("right_pectoral_shell_r1", CubeListBuilder.create().texOffs(282, 37).addBox(-2.0F, -1.85F, -0.75F, 4.0F, 3.7F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.2F, -9.15F, -2.05F, 0.0F, 0.0F, 0.2443F));

        // The head's pivot lies 12 above the body's (model y -5), so any body pose carries it.
        // Rotating this part turns the helmet together with every face piece and the whole plume
        // chain attached beneath it. Its four boxes reach from y -0.6 up to y -8.0 relative to the
        // pivot, and the main box's face is at z -2.1.
        PartDefinition head=body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(260, 0).addBox(-2.35F, -6.7F, -2.1F, 4.7F, 6.1F, 4.3F, new CubeDeformation(0.0F))
                .texOffs(180, 37).addBox(-2.5F, -7.2F, -1.7F, 5.0F, 1.9F, 3.5F, new CubeDeformation(0.0F))
                .texOffs(354, 28).addBox(-2.4F, -5.7F, 1.5F, 4.8F, 4.1F, 1.1F, new CubeDeformation(0.0F))
                .texOffs(330, 37).addBox(-0.65F, -8.0F, -1.9F, 1.3F, 2.0F, 4.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // Tip of a horn whose root follows. From root (2.82, -3.84, 1.33) to tip (3.52, -5.24,
        // 1.88), the step is (0.7, -1.4, 0.55). The shared angles come from that step: 0.4636 =
        // atan(0.7 / 1.4), and 0.3379 = atan(0.55 / 1.565), where 1.565 is the length of (0.7,
        // 1.4). That is why both boxes lie along one line.
        head.addOrReplaceChild("temple_flare_l_tip_r1", CubeListBuilder.create().texOffs(218, 50).addBox(-0.5F, -0.6636F, -0.5F, 1.0F, 1.3273F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.52F, -5.24F, 1.88F, -0.3379F, 0.0F, 0.4636F));

        // The pivot gap, sqrt(0.7 squared + 1.4 squared + 0.55 squared), is about 1.659, which
        // equals the half-lengths 0.9954 + 0.6636, so root and tip meet end to end. Resize a
        // segment and its pivot together, or the horn splits.
        head.addOrReplaceChild("temple_flare_l_root_r1", CubeListBuilder.create().texOffs(422, 44).addBox(-0.65F, -0.9954F, -0.65F, 1.3F, 1.9909F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.82F, -3.84F, 1.33F, -0.3379F, 0.0F, 0.4636F));

        // Mirror horn on the -x side: x and the z rotation change sign, while the -0.3379 x tilt
        // stays, as a mirror across x = 0 requires.
        head.addOrReplaceChild("temple_flare_r_tip_r1", CubeListBuilder.create().texOffs(214, 50).addBox(-0.5F, -0.6636F, -0.5F, 1.0F, 1.3273F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.52F, -5.24F, 1.88F, -0.3379F, 0.0F, -0.4636F));

        head.addOrReplaceChild("temple_flare_r_root_r1", CubeListBuilder.create().texOffs(414, 44).addBox(-0.65F, -0.9954F, -0.65F, 1.3F, 1.9909F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.82F, -3.84F, 1.33F, -0.3379F, 0.0F, -0.4636F));

        // Crown spear built the same way. The step from root (2.11, -7.31, -1.47) to tip (2.46,
        // -9.66, -1.92) is (0.35, -2.35, -0.45). Here 0.1478 = atan(0.35 / 2.35) and 0.1872 =
        // atan(0.45 / 2.376), and the gap of about 2.418 equals 1.4509 + 0.9673.
        head.addOrReplaceChild("crown_spear_l_tip_r1", CubeListBuilder.create().texOffs(210, 50).addBox(-0.5F, -0.9673F, -0.5F, 1.0F, 1.9345F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.46F, -9.66F, -1.92F, 0.1872F, 0.0F, 0.1478F));

        head.addOrReplaceChild("crown_spear_l_root_r1", CubeListBuilder.create().texOffs(156, 44).addBox(-0.7F, -1.4509F, -0.7F, 1.4F, 2.9018F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.11F, -7.31F, -1.47F, 0.1872F, 0.0F, 0.1478F));

        head.addOrReplaceChild("crown_spear_r_tip_r1", CubeListBuilder.create().texOffs(206, 50).addBox(-0.5F, -0.9673F, -0.5F, 1.0F, 1.9345F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.46F, -9.66F, -1.92F, 0.1872F, 0.0F, -0.1478F));

        head.addOrReplaceChild("crown_spear_r_root_r1", CubeListBuilder.create().texOffs(148, 44).addBox(-0.7F, -1.4509F, -0.7F, 1.4F, 2.9018F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.11F, -7.31F, -1.47F, 0.1872F, 0.0F, -0.1478F));

        // Side plates on the helmet at x plus or minus 2.5, level with the 4.7-wide main box's
        // edges at plus or minus 2.35, tilted 0.2094 rad (12 degrees) in opposite directions.
        head.addOrReplaceChild("temple_l_r1", CubeListBuilder.create().texOffs(64, 37).addBox(-0.5F, -1.7F, -1.5F, 1.0F, 3.4F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.5F, -4.4F, 0.0F, 0.0F, 0.0F, -0.2094F));

        head.addOrReplaceChild("temple_r_r1", CubeListBuilder.create().texOffs(56, 37).addBox(-0.5F, -1.7F, -1.5F, 1.0F, 3.4F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.5F, -4.4F, 0.0F, 0.0F, 0.0F, 0.2094F));

        // Chin pieces at x plus or minus 1.0, y -1.4, on the face plane at z -2.1, tilted 0.3142
        // rad (18 degrees). The 2.8-tall boxes are centred on their pivots.
        head.addOrReplaceChild("chin_l_r1", CubeListBuilder.create().texOffs(52, 50).addBox(-0.5F, -1.4F, -0.5F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.0F, -1.4F, -2.1F, 0.0F, 0.0F, -0.3142F));

        head.addOrReplaceChild("chin_r_r1", CubeListBuilder.create().texOffs(48, 50).addBox(-0.5F, -1.4F, -0.5F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.0F, -1.4F, -2.1F, 0.0F, 0.0F, 0.3142F));

        // The 5.4083 length is 5.4 divided by cos 0.0555, so after the slight x tilt the piece
        // still covers 5.4 units of height around y -2.7. At z -3.35 it stands clear of the face
        // at z -2.1.
        head.addOrReplaceChild("mask_centre_beak_r1", CubeListBuilder.create().texOffs(166, 28).addBox(-0.625F, -2.7042F, -0.625F, 1.25F, 5.4083F, 1.25F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -2.7F, -3.35F, 0.0555F, 0.0F, 0.0F));

        // Cheek guards at x plus or minus 1.95, y -2.45. Their boxes span z -2.8 to -1.8 around
        // the pivot at -2.3, so they straddle the face plane at z -2.1. They are tilted 0.2618 rad
        // (15 degrees).
        head.addOrReplaceChild("helm_cheek_l_r1", CubeListBuilder.create().texOffs(492, 44).addBox(-0.65F, -1.45F, -0.5F, 1.3F, 2.9F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.95F, -2.45F, -2.3F, 0.0F, 0.0F, 0.2618F));

        head.addOrReplaceChild("helm_cheek_r_r1", CubeListBuilder.create().texOffs(486, 44).addBox(-0.65F, -1.45F, -0.5F, 1.3F, 2.9F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.95F, -2.45F, -2.3F, 0.0F, 0.0F, -0.2618F));

        // The visor pieces at y -4.1 and the brow plates above them at y -4.6 share the 0.3665 rad
        // (21 degree) tilt magnitude, with matching signs on each side, so both rows slope at the
        // same angle.
        head.addOrReplaceChild("white_visor_l_r1", CubeListBuilder.create().texOffs(300, 50).addBox(-0.675F, -0.5F, -0.5F, 1.35F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.375F, -4.1F, -2.38F, 0.0F, 0.0F, -0.3665F));

        head.addOrReplaceChild("white_visor_r_r1", CubeListBuilder.create().texOffs(294, 50).addBox(-0.675F, -0.5F, -0.5F, 1.35F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.375F, -4.1F, -2.38F, 0.0F, 0.0F, 0.3665F));

        head.addOrReplaceChild("helm_brow_l_r1", CubeListBuilder.create().texOffs(88, 50).addBox(-1.25F, -0.7F, -0.5F, 2.5F, 1.4F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.45F, -4.6F, -2.5F, 0.0F, 0.0F, -0.3665F));

        head.addOrReplaceChild("helm_brow_r_r1", CubeListBuilder.create().texOffs(80, 50).addBox(-1.25F, -0.7F, -0.5F, 2.5F, 1.4F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.45F, -4.6F, -2.5F, 0.0F, 0.0F, 0.3665F));

        // Carries no boxes. It only sets a pivot 10 above and 1 behind the head's, and the crown
        // strands are measured from that pivot. Rotating it swings every strand, including those
        // under plume_mid and plume_tail.
        PartDefinition plume=head.addOrReplaceChild("plume", CubeListBuilder.create(), PartPose.offset(0.0F, -10.0F, 1.0F));

        // The crown strands form five columns, with suffixes 2, 1, 0, _1 and _2, and the rearmost
        // segments sit at x 1.72, 0.86, 0, -0.86 and -1.72. Each column has four segments (_0 to
        // _3) running back from z 0.35 to about z 6.45. The _2 and _3 segments carry z rotations
        // near pi, which turn those boxes half round about their own centres.
        plume.addOrReplaceChild("mane_crown_2_3_r1", CubeListBuilder.create().texOffs(494, 37).addBox(-0.5619F, -2.3135F, -0.5F, 1.1237F, 4.6271F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.72F, 2.9F, 6.45F, -0.4231F, 0.0F, 3.0466F));

        plume.addOrReplaceChild("mane_crown_2_2_r1", CubeListBuilder.create().texOffs(244, 44).addBox(-0.6329F, -1.6343F, -0.5F, 1.2658F, 3.2686F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.24F, -0.15F, 4.2F, -0.9198F, 0.0F, 2.855F));

        plume.addOrReplaceChild("mane_crown_2_1_r1", CubeListBuilder.create().texOffs(42, 50).addBox(-0.704F, -1.2526F, -0.5F, 1.4079F, 2.5051F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.88F, -0.35F, 1.9F, -0.9246F, 0.0F, 0.1063F));

        plume.addOrReplaceChild("mane_crown_2_0_r1", CubeListBuilder.create().texOffs(36, 50).addBox(-0.775F, -1.1961F, -0.5F, 1.55F, 2.3922F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.64F, 1.45F, 0.35F, -0.4778F, 0.0F, 0.1512F));

        plume.addOrReplaceChild("mane_crown_1_3_r1", CubeListBuilder.create().texOffs(488, 37).addBox(-0.5619F, -2.3431F, -0.5F, 1.1238F, 4.6861F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.86F, 2.8F, 6.3F, -0.3484F, 0.0F, 3.0962F));

        plume.addOrReplaceChild("mane_crown_1_2_r1", CubeListBuilder.create().texOffs(238, 44).addBox(-0.6329F, -1.7087F, -0.5F, 1.2658F, 3.4174F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.62F, -0.5F, 4.2F, -0.8646F, 0.0F, 3.015F));

        plume.addOrReplaceChild("mane_crown_1_1_r1", CubeListBuilder.create().texOffs(30, 50).addBox(-0.704F, -1.3294F, -0.5F, 1.4079F, 2.6587F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.44F, -0.725F, 1.9F, -0.8514F, 0.0F, 0.0457F));

        plume.addOrReplaceChild("mane_crown_1_0_r1", CubeListBuilder.create().texOffs(24, 50).addBox(-0.775F, -1.2998F, -0.5F, 1.55F, 2.5996F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.32F, 1.325F, 0.35F, -0.4369F, 0.0F, 0.068F));

        plume.addOrReplaceChild("mane_crown_0_3_r1", CubeListBuilder.create().texOffs(482, 37).addBox(-0.5619F, -2.3901F, -0.5F, 1.1238F, 4.7802F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 2.7F, 6.15F, -0.2754F, 0.0F, 3.1416F));

        plume.addOrReplaceChild("mane_crown_0_2_r1", CubeListBuilder.create().texOffs(232, 44).addBox(-0.6329F, -1.8035F, -0.5F, 1.2658F, 3.6069F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -0.85F, 4.2F, -0.805F, 0.0F, 3.1416F));

        // 0.7854 rad is 45 degrees and 2.8284 is 2 times sqrt 2, so this segment spans exactly 2
        // units of height and 2 of depth.
        plume.addOrReplaceChild("mane_crown_0_1_r1", CubeListBuilder.create().texOffs(18, 50).addBox(-0.704F, -1.4142F, -0.5F, 1.4079F, 2.8284F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -1.1F, 1.9F, -0.7854F, 0.0F, 0.0F));

        // The centre strand's four segments are centred at z 0.35, 1.9, 4.2 and 6.15. They cover
        // depths of 1.1, 2.0, 2.6 and 1.3, each being length times the sine of its x tilt (for
        // example 2.8231 x sin 0.4002 = 1.1). These add up from z -0.2 to z 6.8, the depth at
        // which plume_mid is placed. Their heights likewise finish at y 2.7 + 2.3 = 5.0,
        // plume_mid's y offset.
        plume.addOrReplaceChild("mane_crown_0_0_r1", CubeListBuilder.create().texOffs(12, 50).addBox(-0.775F, -1.4116F, -0.5F, 1.55F, 2.8231F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 1.2F, 0.35F, -0.4002F, 0.0F, 0.0F));

        // The -x columns repeat the +x ones with x and the z rotation negated, for example 0.86
        // with 3.0962 mirrored to -0.86 with -3.0962.
        plume.addOrReplaceChild("mane_crown__1_3_r1", CubeListBuilder.create().texOffs(476, 37).addBox(-0.5619F, -2.3431F, -0.5F, 1.1238F, 4.6861F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.86F, 2.8F, 6.3F, -0.3484F, 0.0F, -3.0962F));

        plume.addOrReplaceChild("mane_crown__1_2_r1", CubeListBuilder.create().texOffs(226, 44).addBox(-0.6329F, -1.7087F, -0.5F, 1.2658F, 3.4174F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.62F, -0.5F, 4.2F, -0.8646F, 0.0F, -3.015F));

        plume.addOrReplaceChild("mane_crown__1_1_r1", CubeListBuilder.create().texOffs(6, 50).addBox(-0.704F, -1.3294F, -0.5F, 1.4079F, 2.6587F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.44F, -0.725F, 1.9F, -0.8514F, 0.0F, -0.0457F));

        plume.addOrReplaceChild("mane_crown__1_0_r1", CubeListBuilder.create().texOffs(0, 50).addBox(-0.775F, -1.2998F, -0.5F, 1.55F, 2.5996F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.32F, 1.325F, 0.35F, -0.4369F, 0.0F, -0.068F));

        plume.addOrReplaceChild("mane_crown__2_3_r1", CubeListBuilder.create().texOffs(470, 37).addBox(-0.5619F, -2.3135F, -0.5F, 1.1237F, 4.6271F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.72F, 2.9F, 6.45F, -0.4231F, 0.0F, -3.0466F));

        plume.addOrReplaceChild("mane_crown__2_2_r1", CubeListBuilder.create().texOffs(220, 44).addBox(-0.6329F, -1.6343F, -0.5F, 1.2658F, 3.2686F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.24F, -0.15F, 4.2F, -0.9198F, 0.0F, -2.855F));

        plume.addOrReplaceChild("mane_crown__2_1_r1", CubeListBuilder.create().texOffs(504, 44).addBox(-0.704F, -1.2526F, -0.5F, 1.4079F, 2.5051F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.88F, -0.35F, 1.9F, -0.9246F, 0.0F, -0.1063F));

        plume.addOrReplaceChild("mane_crown__2_0_r1", CubeListBuilder.create().texOffs(498, 44).addBox(-0.775F, -1.1961F, -0.5F, 1.55F, 2.3922F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.64F, 1.45F, 0.35F, -0.4778F, 0.0F, -0.1512F));

        // Empty pivot at y 5, z 6.8 from plume, where the centre crown strand ends, so the upper
        // mane continues from that point. Everything under it, including plume_tail, follows its
        // rotation, while rotating plume_mid leaves the crown strands in place.
        PartDefinition plume_mid=plume.addOrReplaceChild("plume_mid", CubeListBuilder.create(), PartPose.offset(0.0F, 5.0F, 6.8F));

        // Loose locks at x plus or minus 2.5, 4.5 and 5.75 step outward as they go down (y -2, 3
        // and 8.5). Each box is centred on its pivot, so its length sets how far the lock reaches
        // on either side of that point.
        plume_mid.addOrReplaceChild("free_upper_lock_1_2_r1", CubeListBuilder.create().texOffs(168, 37).addBox(-0.5F, -2.5617F, -0.5F, 1.0F, 5.1235F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(5.75F, 8.5F, 0.7F, 0.1964F, 0.0F, 3.0419F));

        plume_mid.addOrReplaceChild("free_upper_lock_1_1_r1", CubeListBuilder.create().texOffs(226, 28).addBox(-0.5F, -3.2016F, -0.5F, 1.0F, 6.4031F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.5F, 3.0F, 0.7F, -0.1568F, 0.0F, 2.8198F));

        plume_mid.addOrReplaceChild("free_upper_lock_1_0_r1", CubeListBuilder.create().texOffs(110, 37).addBox(-0.55F, -2.6926F, -0.5F, 1.1F, 5.3852F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.5F, -2.0F, -1.3F, -0.5909F, 0.0F, 2.6779F));

        plume_mid.addOrReplaceChild("free_upper_lock__1_2_r1", CubeListBuilder.create().texOffs(164, 37).addBox(-0.5F, -2.5617F, -0.5F, 1.0F, 5.1235F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-5.75F, 8.5F, 0.7F, 0.1964F, 0.0F, -3.0419F));

        plume_mid.addOrReplaceChild("free_upper_lock__1_1_r1", CubeListBuilder.create().texOffs(222, 28).addBox(-0.5F, -3.2016F, -0.5F, 1.0F, 6.4031F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.5F, 3.0F, 0.7F, -0.1568F, 0.0F, -2.8198F));

        plume_mid.addOrReplaceChild("free_upper_lock__1_0_r1", CubeListBuilder.create().texOffs(104, 37).addBox(-0.55F, -2.6926F, -0.5F, 1.1F, 5.3852F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.5F, -2.0F, -1.3F, -0.5909F, 0.0F, -2.6779F));

        // The upper mane has five columns of three stacked segments centred at y 2.5, 8.0 and
        // 13.5, 5.5 apart. Each column pairs with the opposite one, with x and the z rotation
        // negated.
        plume_mid.addOrReplaceChild("mane_upper_2_2_r1", CubeListBuilder.create().texOffs(206, 28).addBox(-0.858F, -2.5382F, -0.605F, 1.716F, 5.0764F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.52F, 13.5F, 1.5F, 0.1185F, 0.0F, 3.0143F));

        plume_mid.addOrReplaceChild("mane_upper_2_1_r1", CubeListBuilder.create().texOffs(16, 28).addBox(-0.979F, -3.0135F, -0.605F, 1.958F, 6.0269F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.92F, 8.0F, 1.75F, -0.0166F, 0.0F, 3.0485F));

        plume_mid.addOrReplaceChild("mane_upper_2_0_r1", CubeListBuilder.create().texOffs(146, 28).addBox(-1.1F, -2.585F, -0.605F, 2.2F, 5.17F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.28F, 2.5F, 1.15F, -0.2144F, 0.0F, 2.9986F));

        plume_mid.addOrReplaceChild("mane_upper_1_2_r1", CubeListBuilder.create().texOffs(198, 28).addBox(-0.858F, -2.523F, -0.605F, 1.716F, 5.046F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.76F, 13.5F, 1.2F, 0.1192F, 0.0F, 3.0777F));

        plume_mid.addOrReplaceChild("mane_upper_1_1_r1", CubeListBuilder.create().texOffs(8, 28).addBox(-0.979F, -3.0037F, -0.605F, 1.958F, 6.0074F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.46F, 8.0F, 1.45F, -0.0166F, 0.0F, 3.095F));

        plume_mid.addOrReplaceChild("mane_upper_1_0_r1", CubeListBuilder.create().texOffs(136, 28).addBox(-1.1F, -2.5661F, -0.605F, 2.2F, 5.1322F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.14F, 2.5F, 0.85F, -0.216F, 0.0F, 3.0697F));

        // Lowest centre segment: 5.0359 x cos 0.1194 = 5.0 units of height around y 13.5, covering
        // y 11 to 16.
        plume_mid.addOrReplaceChild("mane_upper_0_2_r1", CubeListBuilder.create().texOffs(190, 28).addBox(-0.858F, -2.5179F, -0.605F, 1.716F, 5.0359F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 13.5F, 0.9F, 0.1194F, 0.0F, 3.1416F));

        // 6.0008 x cos 0.0167 = 6.0 units of height around y 8.0, covering y 5 to 11 and joining
        // the segments above and below.
        plume_mid.addOrReplaceChild("mane_upper_0_1_r1", CubeListBuilder.create().texOffs(0, 28).addBox(-0.979F, -3.0004F, -0.605F, 1.958F, 6.0008F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 8.0F, 1.15F, -0.0167F, 0.0F, 3.1416F));

        // 5.1196 x cos 0.2166 = 5.0 units of height around y 2.5, covering y 0 to 5. With the two
        // segments above, the centre column runs from plume_mid's pivot down to y 16, where
        // plume_tail is placed.
        plume_mid.addOrReplaceChild("mane_upper_0_0_r1", CubeListBuilder.create().texOffs(126, 28).addBox(-1.1F, -2.5598F, -0.605F, 2.2F, 5.1196F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 2.5F, 0.55F, -0.2166F, 0.0F, 3.1416F));

        plume_mid.addOrReplaceChild("mane_upper__1_2_r1", CubeListBuilder.create().texOffs(182, 28).addBox(-0.858F, -2.523F, -0.605F, 1.716F, 5.046F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.76F, 13.5F, 1.2F, 0.1192F, 0.0F, -3.0777F));

        plume_mid.addOrReplaceChild("mane_upper__1_1_r1", CubeListBuilder.create().texOffs(502, 0).addBox(-0.979F, -3.0037F, -0.605F, 1.958F, 6.0074F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.46F, 8.0F, 1.45F, -0.0166F, 0.0F, -3.095F));

        plume_mid.addOrReplaceChild("mane_upper__1_0_r1", CubeListBuilder.create().texOffs(116, 28).addBox(-1.1F, -2.5661F, -0.605F, 2.2F, 5.1322F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.14F, 2.5F, 0.85F, -0.216F, 0.0F, -3.0697F));

        plume_mid.addOrReplaceChild("mane_upper__2_2_r1", CubeListBuilder.create().texOffs(174, 28).addBox(-0.858F, -2.5382F, -0.605F, 1.716F, 5.0764F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.52F, 13.5F, 1.5F, 0.1185F, 0.0F, -3.0143F));

        plume_mid.addOrReplaceChild("mane_upper__2_1_r1", CubeListBuilder.create().texOffs(494, 0).addBox(-0.979F, -3.0135F, -0.605F, 1.958F, 6.0269F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.92F, 8.0F, 1.75F, -0.0166F, 0.0F, -3.0485F));

        plume_mid.addOrReplaceChild("mane_upper__2_0_r1", CubeListBuilder.create().texOffs(106, 28).addBox(-1.1F, -2.585F, -0.605F, 2.2F, 5.17F, 1.21F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.28F, 2.5F, 1.15F, -0.2144F, 0.0F, -2.9986F));

        // Third empty pivot, 16 below plume_mid, where the upper mane ends, and 0.6 further back.
        // Rotating it moves only the lower locks and strands attached to it, so the plume can bend
        // at three joints in turn.
        PartDefinition plume_tail=plume_mid.addOrReplaceChild("plume_tail", CubeListBuilder.create(), PartPose.offset(0.0F, 16.0F, 0.6F));

        // The low locks repeat the upper locks' outward-stepping pattern at x plus or minus 4.25,
        // 6.25 and 6.6, with heights -2.5, 3.0 and 8.5. Each -x lock negates x and the z rotation
        // of its +x partner.
        plume_tail.addOrReplaceChild("free_low_lock_1_2_r1", CubeListBuilder.create().texOffs(176, 37).addBox(-0.5F, -2.5807F, -0.5F, 1.0F, 5.1614F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(6.6F, 8.5F, 1.6F, 0.195F, 0.0F, -2.9829F));

        plume_tail.addOrReplaceChild("free_low_lock_1_1_r1", CubeListBuilder.create().texOffs(234, 28).addBox(-0.5F, -3.1024F, -0.5F, 1.0F, 6.2048F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(6.25F, 3.0F, 1.85F, -0.0807F, 0.0F, 2.8966F));

        plume_tail.addOrReplaceChild("free_low_lock_1_0_r1", CubeListBuilder.create().texOffs(158, 37).addBox(-0.55F, -2.8395F, -0.5F, 1.1F, 5.6789F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.25F, -2.5F, 1.1F, -0.177F, 0.0F, 2.6779F));

        plume_tail.addOrReplaceChild("free_low_lock__1_2_r1", CubeListBuilder.create().texOffs(172, 37).addBox(-0.5F, -2.5807F, -0.5F, 1.0F, 5.1614F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-6.6F, 8.5F, 1.6F, 0.195F, 0.0F, 2.9829F));

        plume_tail.addOrReplaceChild("free_low_lock__1_1_r1", CubeListBuilder.create().texOffs(230, 28).addBox(-0.5F, -3.1024F, -0.5F, 1.0F, 6.2048F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-6.25F, 3.0F, 1.85F, -0.0807F, 0.0F, -2.8966F));

        plume_tail.addOrReplaceChild("free_low_lock__1_0_r1", CubeListBuilder.create().texOffs(152, 37).addBox(-0.55F, -2.8395F, -0.5F, 1.1F, 5.6789F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.25F, -2.5F, 1.1F, -0.177F, 0.0F, -2.6779F));

        // The lower mane columns are not laid out as mirror pairs the way the upper ones are; the
        // _2 and __2 segments differ in x, tilt and length. A change to one side has to be copied
        // to the other by hand.
        plume_tail.addOrReplaceChild("mane_lower_2_2_r1", CubeListBuilder.create().texOffs(278, 44).addBox(-0.5F, -1.7713F, -0.5F, 1.0F, 3.5425F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.43F, 9.65F, 2.2F, 0.1702F, 0.0F, -2.809F));

        plume_tail.addOrReplaceChild("mane_lower_2_1_r1", CubeListBuilder.create().texOffs(256, 44).addBox(-0.576F, -1.6305F, -0.5F, 1.152F, 3.2609F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.22F, 6.5F, 1.9F, -0.3769F, 0.0F, -2.996F));

        // Every _0 segment uses the same 1.8 by 5.0843 by 1 box, the -0.1381 x tilt and the 3.0222
        // z turn. Their x positions 4.14, 2.22, 0.3, -1.62 and -3.54 are evenly spaced 1.92 apart
        // around x 0.3.
        plume_tail.addOrReplaceChild("mane_lower_2_0_r1", CubeListBuilder.create().texOffs(146, 37).addBox(-0.9F, -2.5421F, -0.5F, 1.8F, 5.0843F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.14F, 2.5F, 0.95F, -0.1381F, 0.0F, 3.0222F));

        plume_tail.addOrReplaceChild("mane_lower_1_2_r1", CubeListBuilder.create().texOffs(274, 44).addBox(-0.5F, -1.7264F, -0.5F, 1.0F, 3.4529F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.99F, 10.65F, 1.9F, 0.1747F, 0.0F, -2.898F));

        plume_tail.addOrReplaceChild("mane_lower_1_1_r1", CubeListBuilder.create().texOffs(506, 37).addBox(-0.576F, -2.0889F, -0.5F, 1.152F, 4.1778F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.46F, 7.0F, 1.6F, -0.2913F, 0.0F, -3.1116F));

        plume_tail.addOrReplaceChild("mane_lower_1_0_r1", CubeListBuilder.create().texOffs(140, 37).addBox(-0.9F, -2.5421F, -0.5F, 1.8F, 5.0843F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.22F, 2.5F, 0.65F, -0.1381F, 0.0F, 3.0222F));

        plume_tail.addOrReplaceChild("mane_lower_0_2_r1", CubeListBuilder.create().texOffs(270, 44).addBox(-0.5F, -1.6956F, -0.5F, 1.0F, 3.3912F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.55F, 11.65F, 1.6F, 0.1779F, 0.0F, -2.9912F));

        plume_tail.addOrReplaceChild("mane_lower_0_1_r1", CubeListBuilder.create().texOffs(134, 37).addBox(-0.576F, -2.5729F, -0.5F, 1.152F, 5.1459F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 7.5F, 1.3F, -0.2354F, 0.0F, 3.1016F));

        plume_tail.addOrReplaceChild("mane_lower_0_0_r1", CubeListBuilder.create().texOffs(128, 37).addBox(-0.9F, -2.5421F, -0.5F, 1.8F, 5.0843F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.3F, 2.5F, 0.35F, -0.1381F, 0.0F, 3.0222F));

        plume_tail.addOrReplaceChild("mane_lower__1_2_r1", CubeListBuilder.create().texOffs(266, 44).addBox(-0.5F, -1.6795F, -0.5F, 1.0F, 3.3589F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.89F, 10.65F, 1.9F, 0.1796F, 0.0F, -3.0871F));

        plume_tail.addOrReplaceChild("mane_lower__1_1_r1", CubeListBuilder.create().texOffs(500, 37).addBox(-0.576F, -2.1042F, -0.5F, 1.152F, 4.2084F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.06F, 7.0F, 1.6F, -0.2892F, 0.0F, 3.0123F));

        plume_tail.addOrReplaceChild("mane_lower__1_0_r1", CubeListBuilder.create().texOffs(122, 37).addBox(-0.9F, -2.5421F, -0.5F, 1.8F, 5.0843F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.62F, 2.5F, 0.65F, -0.1381F, 0.0F, 3.0222F));

        plume_tail.addOrReplaceChild("mane_lower__2_2_r1", CubeListBuilder.create().texOffs(262, 44).addBox(-0.5F, -1.6785F, -0.5F, 1.0F, 3.357F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.33F, 9.65F, 2.2F, 0.1797F, 0.0F, 3.0992F));

        plume_tail.addOrReplaceChild("mane_lower__2_1_r1", CubeListBuilder.create().texOffs(250, 44).addBox(-0.576F, -1.6693F, -0.5F, 1.152F, 3.3385F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.82F, 6.5F, 1.9F, -0.3677F, 0.0F, 2.8686F));

        plume_tail.addOrReplaceChild("mane_lower__2_0_r1", CubeListBuilder.create().texOffs(116, 37).addBox(-0.9F, -2.5421F, -0.5F, 1.8F, 5.0843F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.54F, 2.5F, 0.95F, -0.1381F, 0.0F, 3.0222F));

        // The right arm pivot is 5 toward -x and 10 above the body's pivot, at model y -3, so a
        // body rotation carries it. Its six boxes run from y -1 down to y 16.5. The sword hangs
        // from this part, so an arm rotation swings the sword with it.
        PartDefinition right_arm=body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(342, 37).addBox(-1.8F, -1.0F, -1.5F, 2.3F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(406, 0).addBox(-1.8F, 2.3F, -1.3F, 2.3F, 5.6F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(226, 37).addBox(-2.1F, 6.7F, -1.8F, 2.9F, 2.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(418, 0).addBox(-1.9F, 8.9F, -1.5F, 2.6F, 5.1F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(240, 37).addBox(-2.1F, 13.4F, -1.7F, 2.9F, 1.1F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(354, 37).addBox(-1.8F, 14.3F, -1.3F, 2.3F, 2.2F, 2.7F, new CubeDeformation(0.0F)),
                PartPose.offset(-5.0F, -10.0F, 0.0F));

        // Two finger boxes share one pivot and one 0.3142 rad (18 degree) curl about x, 1.25 apart
        // in x at -0.5 and -1.75. They therefore bend together as a single part.
        right_arm.addOrReplaceChild("gauntlet_finger_1_r1", CubeListBuilder.create().texOffs(254, 50).addBox(-0.5F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(250, 50).addBox(-1.75F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.05F, 16.8F, -1.3F, 0.3142F, 0.0F, 0.0F));

        // Three upper-arm plates at y 3.55, 4.9 and 6.25, 1.35 apart, all at z -1.3 with the same
        // 0.2793 rad (16 degree) z tilt. Their u origins 112, 104 and 96 step 8 texels, enough for
        // the 2 x (2.7 + 1) = 7.4 texels that a 2.7 by 1.5 by 1 box needs.
        right_arm.addOrReplaceChild("bicep_lame_2_r1", CubeListBuilder.create().texOffs(112, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 3.55F, -1.3F, 0.0F, 0.0F, 0.2793F));

        right_arm.addOrReplaceChild("bicep_lame_1_r1", CubeListBuilder.create().texOffs(104, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 4.9F, -1.3F, 0.0F, 0.0F, 0.2793F));

        right_arm.addOrReplaceChild("bicep_lame_0_r1", CubeListBuilder.create().texOffs(96, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.7F, 6.25F, -1.3F, 0.0F, 0.0F, 0.2793F));

        // The thumb sits at x 0.9, on the +x side of the hand box (x -1.8 to 0.5), turned 0.3491
        // rad (20 degrees) about z.
        right_arm.addOrReplaceChild("gauntlet_thumb_r1", CubeListBuilder.create().texOffs(246, 50).addBox(-0.5F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.9F, 15.7F, -0.7F, 0.0F, 0.0F, 0.3491F));

        // Tip of the forearm spike. The step from root (-2.3, 8.8, -1.38) to tip (-2.8, 6.8,
        // -1.68) is (-0.5, -2.0, -0.3). Here 0.245 = atan(0.5 / 2.0), 0.1445 = atan(0.3 / 2.0616),
        // and the gap of about 2.0833 equals 1.25 + 0.8333, so the two boxes meet end to end.
        right_arm.addOrReplaceChild("vambrace_crown_tip_r1", CubeListBuilder.create().texOffs(242, 50).addBox(-0.5F, -0.8333F, -0.5F, 1.0F, 1.6666F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.8F, 6.8F, -1.68F, 0.1445F, 0.0F, -0.245F));

        right_arm.addOrReplaceChild("vambrace_crown_root_r1", CubeListBuilder.create().texOffs(180, 44).addBox(-0.75F, -1.25F, -0.75F, 1.5F, 2.4999F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.3F, 8.8F, -1.38F, 0.1445F, 0.0F, -0.245F));

        // The outer flare sits at x -2.3, just beyond the forearm box's edge at -1.9, and leans
        // 0.2094 rad (12 degrees).
        right_arm.addOrReplaceChild("vambrace_outer_flare_r1", CubeListBuilder.create().texOffs(72, 37).addBox(-0.5F, -1.8F, -1.5F, 1.0F, 3.6F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.3F, 9.9F, 0.0F, 0.0F, 0.0F, -0.2094F));

        // The front facet's pivot at z -2.0 puts its 1-deep box from -2.5 to -1.5, against the
        // forearm box's front face at z -1.5.
        right_arm.addOrReplaceChild("vambrace_front_facet_r1", CubeListBuilder.create().texOffs(402, 37).addBox(-1.55F, -2.1F, -0.5F, 3.1F, 4.2F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.65F, 11.3F, -2.0F, 0.0F, 0.0F, 0.1396F));

        // Elbow spike from root (y 7.7, z 2.37) to tip (y 7.2, z 3.82). The tilt 1.2387 rad is
        // atan(1.45 / 0.5). The gap sqrt(0.5 squared + 1.45 squared), about 1.5338, equals 0.9203
        // + 0.6135, so the spike runs toward +z from the elbow as one piece.
        right_arm.addOrReplaceChild("elbow_point_tip_r1", CubeListBuilder.create().texOffs(238, 50).addBox(-0.5F, -0.6135F, -0.5F, 1.0F, 1.227F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.0F, 7.2F, 3.82F, -1.2387F, 0.0F, 0.0F));

        right_arm.addOrReplaceChild("elbow_point_root_r1", CubeListBuilder.create().texOffs(446, 44).addBox(-0.7F, -0.9203F, -0.7F, 1.4F, 1.8405F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.0F, 7.7F, 2.37F, -1.2387F, 0.0F, 0.0F));

        // A 3.1 by 2.1 plate turned -0.6109 rad (35 degrees) about z, centred at y 7.65 on the
        // 2.0-tall elbow box that spans y 6.7 to 8.7.
        right_arm.addOrReplaceChild("elbow_diamond_r1", CubeListBuilder.create().texOffs(352, 44).addBox(-1.55F, -1.05F, -0.5F, 3.1F, 2.1F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.05F, 7.65F, 1.6F, 0.0F, 0.0F, -0.6109F));

        // Inner shoulder horn. The step from root to tip is (0.05, -1.25, 0.4), giving 0.04 =
        // atan(0.05 / 1.25), and the gap of about 1.3134 equals 0.788 + 0.5254.
        right_arm.addOrReplaceChild("pauldron_inner_horn_tip_r1", CubeListBuilder.create().texOffs(234, 50).addBox(-0.5F, -0.5254F, -0.5F, 1.0F, 1.0507F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.32F, -4.0F, 1.64F, -0.3095F, 0.0F, 0.04F));

        right_arm.addOrReplaceChild("pauldron_inner_horn_root_r1", CubeListBuilder.create().texOffs(438, 44).addBox(-0.65F, -0.788F, -0.65F, 1.3F, 1.5761F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.37F, -2.75F, 1.24F, -0.3095F, 0.0F, 0.04F));

        // Back shoulder horn. Its root-to-tip gap, sqrt(1 + 1.5625 + 0.4225), about 1.7277, equals
        // 1.0366 + 0.6911, the two half-lengths.
        right_arm.addOrReplaceChild("pauldron_back_horn_tip_r1", CubeListBuilder.create().texOffs(230, 50).addBox(-0.5F, -0.6911F, -0.5F, 1.0F, 1.3822F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.6F, -3.0F, 3.14F, -0.3857F, 0.0F, -0.6747F));

        right_arm.addOrReplaceChild("pauldron_back_horn_root_r1", CubeListBuilder.create().texOffs(172, 44).addBox(-0.75F, -1.0366F, -0.75F, 1.5F, 2.0733F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.6F, -1.75F, 2.49F, -0.3857F, 0.0F, -0.6747F));

        // Outer shoulder horn. The step (-1.4, -0.8, -0.4) has length sqrt 2.76, about 1.6613,
        // which equals 0.9968 + 0.6645.
        right_arm.addOrReplaceChild("pauldron_outer_horn_tip_r1", CubeListBuilder.create().texOffs(226, 50).addBox(-0.5F, -0.6645F, -0.5F, 1.0F, 1.3291F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-5.44F, -2.28F, -2.84F, 0.2432F, 0.0F, -1.0517F));

        right_arm.addOrReplaceChild("pauldron_outer_horn_root_r1", CubeListBuilder.create().texOffs(430, 44).addBox(-0.9F, -0.9968F, -0.9F, 1.8F, 1.9936F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.04F, -1.48F, -2.44F, 0.2432F, 0.0F, -1.0517F));

        // Top shoulder horn. The step (-1.0, -2.25, -0.2) gives 0.4182 = atan(1.0 / 2.25), and the
        // gap of about 2.4703 equals 1.4822 + 0.9881.
        right_arm.addOrReplaceChild("pauldron_high_horn_tip_r1", CubeListBuilder.create().texOffs(222, 50).addBox(-0.5F, -0.9881F, -0.5F, 1.0F, 1.9763F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.6F, -5.6F, -0.42F, 0.081F, 0.0F, -0.4182F));

        right_arm.addOrReplaceChild("pauldron_high_horn_root_r1", CubeListBuilder.create().texOffs(164, 44).addBox(-0.9F, -1.4822F, -0.9F, 1.8F, 2.9644F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.6F, -3.35F, -0.22F, 0.081F, 0.0F, -0.4182F));

        // The shoulder plates step down and grow steeper: saddle at y -1.5 tilted 0.2443, middle
        // at y 0.4 tilted 0.384, and this lower one at y 2.0 tilted 0.4712 (14, 22 and 27
        // degrees). This keeps each plate angled further out than the one above it.
        right_arm.addOrReplaceChild("pauldron_lower_lame_r1", CubeListBuilder.create().texOffs(294, 28).addBox(-1.4F, -1.0F, -2.3F, 2.8F, 2.0F, 4.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.4712F));

        right_arm.addOrReplaceChild("pauldron_middle_lame_r1", CubeListBuilder.create().texOffs(66, 28).addBox(-1.6F, -1.0F, -2.7F, 3.2F, 2.0F, 5.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.0F, 0.4F, 0.0F, 0.0F, 0.0F, 0.384F));

        // Two boxes share one pivot at z 2.95 and one 0.3142 rad tilt. The first covers z 2.4 to
        // 3.5 and the second, with origin -6.45, covers z -3.5 to -2.5. The result is a symmetric
        // pair on either side of the arm's pivot plane that turns as one.
        right_arm.addOrReplaceChild("pauldron_back_facet_r1", CubeListBuilder.create().texOffs(56, 44).addBox(-1.95F, -1.05F, -0.55F, 3.9F, 2.1F, 1.1F, new CubeDeformation(0.0F))
                .texOffs(342, 44).addBox(-1.95F, -1.05F, -6.45F, 3.9F, 2.1F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.75F, -0.95F, 2.95F, 0.0F, 0.0F, 0.3142F));

        right_arm.addOrReplaceChild("pauldron_saddle_r1", CubeListBuilder.create().texOffs(238, 28).addBox(-2.05F, -1.0F, -2.5F, 4.1F, 2.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-1.35F, -1.5F, 0.0F, 0.0F, 0.0F, 0.2443F));

        // The sword's pivot lies inside the hand box (y 14.3 to 16.5), tilted 0.2094 rad (12
        // degrees) about x. The grip runs along z from -2 to 5.3, and the blade boxes extend
        // toward -z as far as z -33.5. The 1 by 3.6 by 23.1 blade box at u 0, v 0 unwraps to 2 x
        // (1 + 23.1) = 48.2 by 26.7 texels, staying left of u 50 and above row v 28.
        PartDefinition sword=right_arm.addOrReplaceChild("sword", CubeListBuilder.create().texOffs(388, 0).addBox(-0.5F, -0.5F, -2.0F, 1.0F, 1.0F, 7.3F, new CubeDeformation(0.0F))
                .texOffs(144, 50).addBox(-0.5F, -0.5F, 6.7F, 1.0F, 1.0F, 1.3F, new CubeDeformation(0.0F))
                .texOffs(188, 44).addBox(-1.0F, -1.3F, -3.2F, 2.0F, 2.6F, 1.4F, new CubeDeformation(0.0F))
                .texOffs(156, 28).addBox(-0.5F, -2.0F, -6.5F, 1.0F, 4.0F, 3.5F, new CubeDeformation(0.0F))
                .texOffs(0, 0).addBox(-0.5F, -1.8F, -29.3F, 1.0F, 3.6F, 23.1F, new CubeDeformation(0.0F))
                .texOffs(108, 0).addBox(-0.5F, -2.4F, -29.0F, 1.0F, 1.0F, 23.2F, new CubeDeformation(0.0F))
                .texOffs(158, 0).addBox(-0.5F, 1.4F, -29.0F, 1.0F, 1.0F, 23.2F, new CubeDeformation(0.0F))
                .texOffs(56, 0).addBox(-0.7F, -0.5F, -29.4F, 1.2F, 1.0F, 23.5F, new CubeDeformation(0.0F))
                .texOffs(366, 37).addBox(-0.5F, -0.5F, -33.5F, 1.0F, 1.0F, 4.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.5F, 15.0F, 0.0F, 0.2094F, 0.0F, 0.0F));

        // Each point piece projects about 4.4 along z and 1.3 along y (4.588 times the sine and
        // cosine of 1.2835). The upper copy uses y -1.15 and adds a half turn about z, which flips
        // it to the opposite edge of the blade.
        sword.addOrReplaceChild("tip_lower_r1", CubeListBuilder.create().texOffs(4, 44).addBox(-0.5F, -2.294F, -0.5F, 1.0F, 4.588F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 1.15F, -30.8F, 1.2835F, 0.0F, 0.0F));

        sword.addOrReplaceChild("tip_upper_r1", CubeListBuilder.create().texOffs(0, 44).addBox(-0.5F, -2.294F, -0.5F, 1.0F, 4.588F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -1.15F, -30.8F, 1.2835F, 0.0F, 3.1416F));

        // The guard points sit beyond the guard arms at y plus or minus 5.15. The upper one has no
        // z turn, and the lower one adds a half turn about z to face the other way.
        sword.addOrReplaceChild("guard_lower_point_r1", CubeListBuilder.create().texOffs(60, 50).addBox(-0.5F, -1.1336F, -0.5F, 1.0F, 2.2672F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 5.15F, -3.85F, 0.723F, 0.0F, 3.1416F));

        sword.addOrReplaceChild("guard_upper_point_r1", CubeListBuilder.create().texOffs(56, 50).addBox(-0.5F, -1.1336F, -0.5F, 1.0F, 2.2672F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -5.15F, -3.85F, 0.723F, 0.0F, 0.0F));

        // The guard arms reach from the blade's centre line out to y plus or minus 4.4, since
        // 4.4553 x cos 0.1578 = 4.4 and the boxes are centred at plus or minus 2.2.
        sword.addOrReplaceChild("guard_lower_r1", CubeListBuilder.create().texOffs(88, 37).addBox(-0.65F, -2.2277F, -0.75F, 1.3F, 4.4553F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 2.2F, -2.75F, 0.1578F, 0.0F, 3.1416F));

        sword.addOrReplaceChild("guard_upper_r1", CubeListBuilder.create().texOffs(80, 37).addBox(-0.65F, -2.2277F, -0.75F, 1.3F, 4.4553F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -2.2F, -2.75F, 0.1578F, 0.0F, 0.0F));

        // The pommel is turned 45 degrees about z and centred at z 6.05, between the end of the
        // grip at 5.3 and the cap box that starts at 6.7.
        sword.addOrReplaceChild("bronze_pommel_r1", CubeListBuilder.create().texOffs(454, 44).addBox(-0.9F, -0.9F, -0.85F, 1.8F, 1.8F, 1.7F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, 0.0F, 6.05F, 0.0F, 0.0F, -0.7854F));

        // Left arm, mirrored across x = 0 from the right: each box's x range is the right one's
        // reflected, so -1.8 to 0.5 becomes -0.5 to 1.8. y, z and sizes are unchanged. This arm
        // has no sword child.
        PartDefinition left_arm=body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(378, 37).addBox(-0.5F, -1.0F, -1.5F, 2.3F, 3.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(430, 0).addBox(-0.5F, 2.3F, -1.3F, 2.3F, 5.6F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(254, 37).addBox(-0.8F, 6.7F, -1.8F, 2.9F, 2.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(442, 0).addBox(-0.7F, 8.9F, -1.5F, 2.6F, 5.1F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(268, 37).addBox(-0.8F, 13.4F, -1.7F, 2.9F, 1.1F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(390, 37).addBox(-0.5F, 14.3F, -1.3F, 2.3F, 2.2F, 2.7F, new CubeDeformation(0.0F)),
                PartPose.offset(5.0F, -10.0F, 0.0F));

        // The second finger box moves from -1.75 to +0.75, the reflection of the right hand's
        // -1.75 to -0.75. Both boxes keep the shared 0.3142 curl.
        left_arm.addOrReplaceChild("gauntlet_finger_1_l_r1", CubeListBuilder.create().texOffs(290, 50).addBox(-0.5F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(286, 50).addBox(0.75F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.05F, 16.8F, -1.3F, 0.3142F, 0.0F, 0.0F));

        left_arm.addOrReplaceChild("bicep_lame_2_l_r1", CubeListBuilder.create().texOffs(136, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 3.55F, -1.3F, 0.0F, 0.0F, -0.2793F));

        left_arm.addOrReplaceChild("bicep_lame_1_l_r1", CubeListBuilder.create().texOffs(128, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 4.9F, -1.3F, 0.0F, 0.0F, -0.2793F));

        left_arm.addOrReplaceChild("bicep_lame_0_l_r1", CubeListBuilder.create().texOffs(120, 50).addBox(-1.35F, -0.75F, -0.5F, 2.7F, 1.5F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.7F, 6.25F, -1.3F, 0.0F, 0.0F, -0.2793F));

        // The thumb moves to x -0.9 with the negated -0.3491 turn, on the inner side of this hand.
        left_arm.addOrReplaceChild("gauntlet_thumb_l_r1", CubeListBuilder.create().texOffs(282, 50).addBox(-0.5F, -0.8F, -0.5F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-0.9F, 15.7F, -0.7F, 0.0F, 0.0F, -0.3491F));

        // The left forearm spike keeps the right one's y, z and x tilt and negates x and the z
        // rotation, so the same end-to-end lengths (1.25 + 0.8333) hold.
        left_arm.addOrReplaceChild("vambrace_crown_tip_l_r1", CubeListBuilder.create().texOffs(278, 50).addBox(-0.5F, -0.8333F, -0.5F, 1.0F, 1.6666F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.8F, 6.8F, -1.68F, 0.1445F, 0.0F, 0.245F));

        left_arm.addOrReplaceChild("vambrace_crown_root_l_r1", CubeListBuilder.create().texOffs(212, 44).addBox(-0.75F, -1.25F, -0.75F, 1.5F, 2.4999F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.3F, 8.8F, -1.38F, 0.1445F, 0.0F, 0.245F));

        left_arm.addOrReplaceChild("vambrace_outer_flare_l_r1", CubeListBuilder.create().texOffs(96, 37).addBox(-0.5F, -1.8F, -1.5F, 1.0F, 3.6F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.3F, 9.9F, 0.0F, 0.0F, 0.0F, 0.2094F));

        left_arm.addOrReplaceChild("vambrace_front_facet_l_r1", CubeListBuilder.create().texOffs(412, 37).addBox(-1.55F, -2.1F, -0.5F, 3.1F, 4.2F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.65F, 11.3F, -2.0F, 0.0F, 0.0F, -0.1396F));

        left_arm.addOrReplaceChild("elbow_point_tip_l_r1", CubeListBuilder.create().texOffs(274, 50).addBox(-0.5F, -0.6135F, -0.5F, 1.0F, 1.227F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.0F, 7.2F, 3.82F, -1.2387F, 0.0F, 0.0F));

        left_arm.addOrReplaceChild("elbow_point_root_l_r1", CubeListBuilder.create().texOffs(478, 44).addBox(-0.7F, -0.9203F, -0.7F, 1.4F, 1.8405F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.0F, 7.7F, 2.37F, -1.2387F, 0.0F, 0.0F));

        left_arm.addOrReplaceChild("elbow_diamond_l_r1", CubeListBuilder.create().texOffs(372, 44).addBox(-1.55F, -1.05F, -0.5F, 3.1F, 2.1F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.05F, 7.65F, 1.6F, 0.0F, 0.0F, 0.6109F));

        // The left shoulder horns repeat the right horns with x and the z rotation negated. The x
        // tilts and the pivot gaps are unchanged, so each pair still meets end to end.
        left_arm.addOrReplaceChild("pauldron_inner_horn_tip_l_r1", CubeListBuilder.create().texOffs(270, 50).addBox(-0.5F, -0.5254F, -0.5F, 1.0F, 1.0507F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.32F, -4.0F, 1.64F, -0.3095F, 0.0F, -0.04F));

        left_arm.addOrReplaceChild("pauldron_inner_horn_root_l_r1", CubeListBuilder.create().texOffs(470, 44).addBox(-0.65F, -0.788F, -0.65F, 1.3F, 1.5761F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.37F, -2.75F, 1.24F, -0.3095F, 0.0F, -0.04F));

        left_arm.addOrReplaceChild("pauldron_back_horn_tip_l_r1", CubeListBuilder.create().texOffs(266, 50).addBox(-0.5F, -0.6911F, -0.5F, 1.0F, 1.3822F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.6F, -3.0F, 3.14F, -0.3857F, 0.0F, 0.6747F));

        left_arm.addOrReplaceChild("pauldron_back_horn_root_l_r1", CubeListBuilder.create().texOffs(204, 44).addBox(-0.75F, -1.0366F, -0.75F, 1.5F, 2.0733F, 1.5F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.6F, -1.75F, 2.49F, -0.3857F, 0.0F, 0.6747F));

        left_arm.addOrReplaceChild("pauldron_outer_horn_tip_l_r1", CubeListBuilder.create().texOffs(262, 50).addBox(-0.5F, -0.6645F, -0.5F, 1.0F, 1.3291F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(5.44F, -2.28F, -2.84F, 0.2432F, 0.0F, 1.0517F));

        left_arm.addOrReplaceChild("pauldron_outer_horn_root_l_r1", CubeListBuilder.create().texOffs(462, 44).addBox(-0.9F, -0.9968F, -0.9F, 1.8F, 1.9936F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.04F, -1.48F, -2.44F, 0.2432F, 0.0F, 1.0517F));

        left_arm.addOrReplaceChild("pauldron_high_horn_tip_l_r1", CubeListBuilder.create().texOffs(258, 50).addBox(-0.5F, -0.9881F, -0.5F, 1.0F, 1.9763F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.6F, -5.6F, -0.42F, 0.081F, 0.0F, 0.4182F));

        left_arm.addOrReplaceChild("pauldron_high_horn_root_l_r1", CubeListBuilder.create().texOffs(196, 44).addBox(-0.9F, -1.4822F, -0.9F, 1.8F, 2.9644F, 1.8F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.6F, -3.35F, -0.22F, 0.081F, 0.0F, 0.4182F));

        left_arm.addOrReplaceChild("pauldron_lower_lame_l_r1", CubeListBuilder.create().texOffs(310, 28).addBox(-1.4F, -1.0F, -2.3F, 2.8F, 2.0F, 4.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.0F, 2.0F, 0.0F, 0.0F, 0.0F, -0.4712F));

        left_arm.addOrReplaceChild("pauldron_middle_lame_l_r1", CubeListBuilder.create().texOffs(86, 28).addBox(-1.6F, -1.0F, -2.7F, 3.2F, 2.0F, 5.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.0F, 0.4F, 0.0F, 0.0F, 0.0F, -0.384F));

        // Same two-box layout as the right arm's pair, with the pivot at x +1.75 and the tilt at
        // -0.3142.
        left_arm.addOrReplaceChild("pauldron_back_facet_l_r1", CubeListBuilder.create().texOffs(68, 44).addBox(-1.95F, -1.05F, -0.55F, 3.9F, 2.1F, 1.1F, new CubeDeformation(0.0F))
                .texOffs(362, 44).addBox(-1.95F, -1.05F, -6.45F, 3.9F, 2.1F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.75F, -0.95F, 2.95F, 0.0F, 0.0F, -0.3142F));

        left_arm.addOrReplaceChild("pauldron_saddle_l_r1", CubeListBuilder.create().texOffs(258, 28).addBox(-2.05F, -1.0F, -2.5F, 4.1F, 2.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(1.35F, -1.5F, 0.0F, 0.0F, 0.0F, -0.2443F));

        // The cape hangs from 12 above the body pivot and 3 behind it, swung back 0.1396 rad (8
        // degrees) about x. Its own box is a zero-depth strip 2.5 wide and 26.1 long. The panels
        // attached to it follow this tilt, so one rotation here moves all five strips together.
        PartDefinition cape=body.addOrReplaceChild("cape", CubeListBuilder.create().texOffs(50, 0).addBox(-1.25F, 0.4F, 0.1F, 2.5F, 26.1F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(0.0F, -12.0F, 3.0F, 0.1396F, 0.0F, 0.0F));

        // The side strips are centred at x plus or minus 2.1 and 4.2, each 2.5 wide, so neighbours
        // overlap by 0.4. After the pivot's 0.1 is added, the strips sit at z 0.1, 0.3 and 0.5, so
        // overlapping faces are not coplanar and do not flicker against each other. The lengths
        // shrink by 1.6 per step outward (26.1, 24.5, 22.9), and the tilts fan out by 0.0349 rad
        // steps.
        cape.addOrReplaceChild("back_cloth_panel_2_r1", CubeListBuilder.create().texOffs(226, 0).addBox(-1.25F, 0.0F, 0.4F, 2.5F, 22.9F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(4.2F, 0.4F, 0.1F, 0.0F, 0.0F, -0.0698F));

        cape.addOrReplaceChild("back_cloth_panel_1_r1", CubeListBuilder.create().texOffs(214, 0).addBox(-1.25F, 0.0F, 0.2F, 2.5F, 24.5F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.1F, 0.4F, 0.1F, 0.0F, 0.0F, -0.0349F));

        // Mirror of the +x inner panel: x -2.1 with a tilt of +0.0349.
        cape.addOrReplaceChild("back_cloth_panel__1_r1", CubeListBuilder.create().texOffs(208, 0).addBox(-1.25F, 0.0F, 0.2F, 2.5F, 24.5F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.1F, 0.4F, 0.1F, 0.0F, 0.0F, 0.0349F));

        cape.addOrReplaceChild("back_cloth_panel__2_r1", CubeListBuilder.create().texOffs(220, 0).addBox(-1.25F, 0.0F, 0.4F, 2.5F, 22.9F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-4.2F, 0.4F, 0.1F, 0.0F, 0.0F, 0.0698F));

        // UVs are divided by these sizes, so the texture image is expected to be 512 by 512. The
        // widest region ends near u 511.4: the 2.7 by 5.4 by 1.0 box at u 504 needs 2 x (2.7 +
        // 1.0) = 7.4 texels. A narrower width would push UVs past the edge. Vertically the regions
        // reach only about v 54, the deepest being a 1.55 by 2.83 by 1 box at v 50 needing 1 +
        // 2.83 rows.
        return LayerDefinition.create(mesh, 512, 512);
    }
}
