/*
 * Builds the full tree of parts, cubes and poses for one jointed model and returns it as a
 * LayerDefinition laid out on a 512 by 512 texture. One static method creates a fresh
 * MeshDefinition and hangs an offset-only part named root under it. It then attaches two legs and
 * a body to root; the body carries the head, both arms, a cape, front and back tabards and four
 * wing groups, and the right arm carries a chain of seven nested whip segments. Every pose is
 * relative to its parent's pivot and rotation, so a parent must exist before its children are
 * added through the PartDefinition it returned. Nothing is kept between calls: each call builds a
 * new mesh from literal numbers.
 */
package com.eldeza.client.fx.generals.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds only the static factory below; it has no fields, so the class serves as a container for
 * createLayer.
 */
public final class BellionMesh {
    /**
     * Private and empty, so the class cannot be instantiated from outside and all use goes through
     * the static createLayer.
     */
    private BellionMesh() {}
    /**
     * Assembles the tree top-down. Each addOrReplaceChild call returns the new child's
     * PartDefinition, which later calls use as the parent for finer pieces. PartPose.offset gives
     * a translation only, while offsetAndRotation adds angles in radians about x, y and z. Each
     * addBox takes a minimum corner and then a width, height and depth relative to the part's
     * pivot. Every box uses CubeDeformation(0.0F), so none is inflated beyond its stated size. A
     * child name repeated under the same parent would replace the earlier child instead of adding
     * a second one.
     */
    public static LayerDefinition createLayer() {
        // A new mesh is created on every call, so two results of this method never share a part
        // tree.
        MeshDefinition meshdefinition = new MeshDefinition();
        // The mesh's built-in root; everything below hangs off the child named root rather than
        // directly off this part.
        PartDefinition partdefinition = meshdefinition.getRoot();
        // Carries no cubes, only a pivot 24 units down. In this model space y grows downward, and
        // the leg offsets below put the lowest faces exactly at this height (see the leg
        // arithmetic).
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The leg pivot sits at root y 24 - 19 = 5. The 4x17x4 shaft spans local y 0..17, which is
        // absolute 5..22. The 5x1x8 plate at local y 18..19 ends at absolute 24, the root's own
        // offset. The shaft's texture footprint is 2*(4+4) = 16 columns wide and 4+17 = 21 rows
        // tall, which is why the left leg's shaft starts at u 16 and the next texture band starts
        // at v 21.
        PartDefinition right_leg = root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(240, 50).addBox(-2.0F, 6.0F, -4.0F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(148, 50).addBox(-2.5F, 16.0F, 0.0F, 5.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(38, 33).addBox(-2.5F, 18.0F, -6.0F, 5.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
        .texOffs(112, 50).addBox(-2.5F, 15.0F, -3.0F, 5.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(-3.0F, -19.0F, 0.0F));
        // The three sabaton lames step from (16.1, -1.6) to (16.8, -3.3) to (17.5, -5.0), each 0.7
        // lower and 1.7 further toward -z. Their boxes are 2 deep, so consecutive plates overlap
        // by 0.3 along z before the shared 15 degree (0.2618 rad) pitch is applied.
        PartDefinition sabatons_lame_2_r1 = right_leg.addOrReplaceChild("sabatons_lame_2_r1", CubeListBuilder.create().texOffs(192, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 16.1F, -1.6F, 0.2618F, 0.0F, 0.0F));
        // Shin lames sit at y 10.5, 12.5 and 14.5. They are exactly 2 apart with 3-tall boxes, so
        // each overlaps its neighbour by one unit, and all three share a 7 degree (0.1222 rad)
        // pitch.
        PartDefinition shin_lame_2_r1 = right_leg.addOrReplaceChild("shin_lame_2_r1", CubeListBuilder.create().texOffs(336, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 10.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        // Thigh lames at y 1.3, 3.3 and 5.3 alternate their roll: -5, +5 and -5 degrees (±0.0873
        // rad) for indices 2, 1 and 0 on this leg. The left leg uses the opposite signs.
        PartDefinition thigh_lame_2_r1 = right_leg.addOrReplaceChild("thigh_lame_2_r1", CubeListBuilder.create().texOffs(100, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 1.3F, -2.9F, 0.0F, 0.0F, -0.0873F));
        PartDefinition sabatons_lame_1_r1 = right_leg.addOrReplaceChild("sabatons_lame_1_r1", CubeListBuilder.create().texOffs(180, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 16.8F, -3.3F, 0.2618F, 0.0F, 0.0F));
        // Lame 1 sits at y 12.5, the same height as the centre of the greave spine further down,
        // one unit in front of the shaft's face at z -2.
        PartDefinition shin_lame_1_r1 = right_leg.addOrReplaceChild("shin_lame_1_r1", CubeListBuilder.create().texOffs(326, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 12.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        PartDefinition thigh_lame_1_r1 = right_leg.addOrReplaceChild("thigh_lame_1_r1", CubeListBuilder.create().texOffs(88, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.3F, -2.9F, 0.0F, 0.0F, 0.0873F));
        // Lame 0 is the lowest and furthest toward -z, at z -5.0, against the 8-deep plate whose
        // front edge is at z -6.
        PartDefinition sabatons_lame_0_r1 = right_leg.addOrReplaceChild("sabatons_lame_0_r1", CubeListBuilder.create().texOffs(168, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 17.5F, -5.0F, 0.2618F, 0.0F, 0.0F));
        // Lame 0 spans y 13..16, reaching one unit into the 5x2x4 box that starts at y 15.
        PartDefinition shin_lame_0_r1 = right_leg.addOrReplaceChild("shin_lame_0_r1", CubeListBuilder.create().texOffs(316, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 14.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        // Thigh lame 0 spans y 3.8..6.8, ending just inside the 4x4x2 plate that starts at y 6.
        PartDefinition thigh_lame_0_r1 = right_leg.addOrReplaceChild("thigh_lame_0_r1", CubeListBuilder.create().texOffs(76, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.3F, -2.9F, 0.0F, 0.0F, -0.0873F));
        // The toe tip pivot at z -6.5 lies half a unit past the front of the sole plate at z -6.
        // Its 2-deep box is centred there and pitched 10 degrees (0.1745 rad), so it covers z
        // -7.5..-5.5 around that edge.
        PartDefinition toe_tip_r1 = right_leg.addOrReplaceChild("toe_tip_r1", CubeListBuilder.create().texOffs(240, 68).addBox(-1.5F, -0.5F, -1.0F, 3.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 18.0F, -6.5F, 0.1745F, 0.0F, 0.0F));
        // This 1x7x1 strip, centred at y 12.5, spans y 9..16. It is pushed to z -3.5, clear of the
        // shaft's face at z -2, and tilted 4 degrees (0.0698 rad).
        PartDefinition greave_gold_spine_r1 = right_leg.addOrReplaceChild("greave_gold_spine_r1", CubeListBuilder.create().texOffs(130, 42).addBox(-0.5F, -3.5F, -0.5F, 1.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 12.5F, -3.5F, 0.0698F, 0.0F, 0.0F));
        // Inner and outer flanges share one shape and height and differ only in mirrored x (+2 and
        // -2) and roll (-7 and +7 degrees), so the pair is symmetric about the leg's own centre
        // plane.
        PartDefinition greave_inner_flange_r1 = right_leg.addOrReplaceChild("greave_inner_flange_r1", CubeListBuilder.create().texOffs(272, 33).addBox(-0.5F, -3.5F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 12.5F, -1.5F, 0.0F, 0.0F, -0.1222F));
        PartDefinition greave_outer_flange_r1 = right_leg.addOrReplaceChild("greave_outer_flange_r1", CubeListBuilder.create().texOffs(266, 33).addBox(-0.5F, -3.5F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 12.5F, -1.5F, 0.0F, 0.0F, 0.1222F));
        // The knee peak sits at y 5.5 and z -4.1, just above and in front of the 4x4x2 plate at
        // local y 6..10, z -4..-2, pitched 16 degrees (0.2793 rad).
        PartDefinition knee_peak_r1 = right_leg.addOrReplaceChild("knee_peak_r1", CubeListBuilder.create().texOffs(48, 68).addBox(-0.5F, -1.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.5F, -4.1F, 0.2793F, 0.0F, 0.0F));
        // The 3x3x1 face is rolled 35 degrees (0.6109 rad) about z, so the square shows tilted. It
        // is centred at y 8, the middle of the 4x4x2 plate; the left leg uses +35 degrees.
        PartDefinition knee_diamond_face_r1 = right_leg.addOrReplaceChild("knee_diamond_face_r1", CubeListBuilder.create().texOffs(436, 63).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 8.0F, -4.5F, 0.0F, 0.0F, -0.6109F));
        // A 5x1x1 bar at y 1.5, near the top of the shaft, rolled -12 degrees (0.2094 rad). The
        // left leg rolls it +12.
        PartDefinition thigh_crown_gold_r1 = right_leg.addOrReplaceChild("thigh_crown_gold_r1", CubeListBuilder.create().texOffs(0, 72).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 1.5F, -3.2F, 0.0F, 0.0F, -0.2094F));
        // Side plates hang at x ±2.5, just outside the shaft's x range of -2..2. The inner one
        // uses a 6-tall box and -8 degrees (0.1396 rad). The outer uses a 7-tall box at y 3.5 and
        // +9 degrees (0.1571 rad), so the two sides are not mirror copies of each other.
        PartDefinition inner_thigh_plate_r1 = right_leg.addOrReplaceChild("inner_thigh_plate_r1", CubeListBuilder.create().texOffs(358, 21).addBox(-0.5F, -3.0F, -2.0F, 1.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.5F, 4.0F, 0.0F, 0.0F, 0.0F, -0.1396F));
        PartDefinition outer_thigh_plate_r1 = right_leg.addOrReplaceChild("outer_thigh_plate_r1", CubeListBuilder.create().texOffs(214, 21).addBox(-0.5F, -3.5F, -2.0F, 1.0F, 7.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.5F, 3.5F, 0.0F, 0.0F, 0.0F, 0.1571F));
        // A mirror of right_leg across x = 0. The pivot is at x +3 instead of -3. The box
        // coordinates are identical because each box is already centred on x 0. Separate texture
        // offsets let the two legs be painted differently. A shape change on one leg needs the
        // same change here to keep them symmetric.
        PartDefinition left_leg = root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(252, 50).addBox(-2.0F, 6.0F, -4.0F, 4.0F, 4.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(164, 50).addBox(-2.5F, 16.0F, 0.0F, 5.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(64, 33).addBox(-2.5F, 18.0F, -6.0F, 5.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
        .texOffs(130, 50).addBox(-2.5F, 15.0F, -3.0F, 5.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(3.0F, -19.0F, 0.0F));
        // Left-leg children copy the right-leg offsets and x pitches. Only x offsets, y rotations
        // and z rotations change sign, which is the rule for reflecting a pose across the x = 0
        // plane. Every piece also gets its own u, v, so no texture region is shared between the
        // sides.
        PartDefinition sabatons_lame_2_l_r1 = left_leg.addOrReplaceChild("sabatons_lame_2_l_r1", CubeListBuilder.create().texOffs(228, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 16.1F, -1.6F, 0.2618F, 0.0F, 0.0F));
        // Shin lames have zero x offset and only an x pitch, so the mirror leaves their pose
        // value-for-value the same as the right leg's.
        PartDefinition shin_lame_2_l_r1 = left_leg.addOrReplaceChild("shin_lame_2_l_r1", CubeListBuilder.create().texOffs(366, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 10.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        // Here index 2 rolls +5 degrees, where the right leg's index 2 rolls -5.
        PartDefinition thigh_lame_2_l_r1 = left_leg.addOrReplaceChild("thigh_lame_2_l_r1", CubeListBuilder.create().texOffs(136, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 1.3F, -2.9F, 0.0F, 0.0F, 0.0873F));
        PartDefinition sabatons_lame_1_l_r1 = left_leg.addOrReplaceChild("sabatons_lame_1_l_r1", CubeListBuilder.create().texOffs(216, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 16.8F, -3.3F, 0.2618F, 0.0F, 0.0F));
        PartDefinition shin_lame_1_l_r1 = left_leg.addOrReplaceChild("shin_lame_1_l_r1", CubeListBuilder.create().texOffs(356, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 12.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        PartDefinition thigh_lame_1_l_r1 = left_leg.addOrReplaceChild("thigh_lame_1_l_r1", CubeListBuilder.create().texOffs(124, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.3F, -2.9F, 0.0F, 0.0F, -0.0873F));
        PartDefinition sabatons_lame_0_l_r1 = left_leg.addOrReplaceChild("sabatons_lame_0_l_r1", CubeListBuilder.create().texOffs(204, 68).addBox(-2.0F, -0.5F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 17.5F, -5.0F, 0.2618F, 0.0F, 0.0F));
        // The sabaton and shin poses on this leg copy the right ones exactly; only the texture
        // offsets differ.
        PartDefinition shin_lame_0_l_r1 = left_leg.addOrReplaceChild("shin_lame_0_l_r1", CubeListBuilder.create().texOffs(346, 63).addBox(-1.6F, -1.5F, -0.5F, 3.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 14.5F, -3.0F, 0.1222F, 0.0F, 0.0F));
        PartDefinition thigh_lame_0_l_r1 = left_leg.addOrReplaceChild("thigh_lame_0_l_r1", CubeListBuilder.create().texOffs(112, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.3F, -2.9F, 0.0F, 0.0F, 0.0873F));
        // The toe tip's pose is also unchanged by the mirror, because it is centred on x 0 and
        // carries a pitch only.
        PartDefinition toe_tip_l_r1 = left_leg.addOrReplaceChild("toe_tip_l_r1", CubeListBuilder.create().texOffs(250, 68).addBox(-1.5F, -0.5F, -1.0F, 3.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 18.0F, -6.5F, 0.1745F, 0.0F, 0.0F));
        // u 134 follows the right spine's u 130 because a 1x7x1 box takes 2*(1+1) = 4 texture
        // columns.
        PartDefinition greave_gold_spine_l_r1 = left_leg.addOrReplaceChild("greave_gold_spine_l_r1", CubeListBuilder.create().texOffs(134, 42).addBox(-0.5F, -3.5F, -0.5F, 1.0F, 7.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 12.5F, -3.5F, 0.0698F, 0.0F, 0.0F));
        // The inner flange moves to x -2 on this leg: with the pivot at x +3 that lands at
        // absolute x 1, the side nearer the centre line. Its roll flips to +7 degrees to match.
        PartDefinition greave_inner_flange_l_r1 = left_leg.addOrReplaceChild("greave_inner_flange_l_r1", CubeListBuilder.create().texOffs(284, 33).addBox(-0.5F, -3.5F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 12.5F, -1.5F, 0.0F, 0.0F, 0.1222F));
        // The outer flange is at +2, absolute x 5, the side away from the centre line, with roll
        // -7 degrees.
        PartDefinition greave_outer_flange_l_r1 = left_leg.addOrReplaceChild("greave_outer_flange_l_r1", CubeListBuilder.create().texOffs(278, 33).addBox(-0.5F, -3.5F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 12.5F, -1.5F, 0.0F, 0.0F, -0.1222F));
        // Copies the right knee peak exactly; u 52 follows the right peak's u 48 because a 1x3x1
        // box takes 4 columns.
        PartDefinition knee_peak_l_r1 = left_leg.addOrReplaceChild("knee_peak_l_r1", CubeListBuilder.create().texOffs(52, 68).addBox(-0.5F, -1.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.5F, -4.1F, 0.2793F, 0.0F, 0.0F));
        // +35 degrees here against -35 on the right knee.
        PartDefinition knee_diamond_face_l_r1 = left_leg.addOrReplaceChild("knee_diamond_face_l_r1", CubeListBuilder.create().texOffs(444, 63).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 8.0F, -4.5F, 0.0F, 0.0F, 0.6109F));
        // The roll flips to +12 degrees. u 12 follows the right bar at u 0, since a 5x1x1 box
        // takes 2*(5+1) = 12 columns.
        PartDefinition thigh_crown_gold_l_r1 = left_leg.addOrReplaceChild("thigh_crown_gold_l_r1", CubeListBuilder.create().texOffs(12, 72).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 1.5F, -3.2F, 0.0F, 0.0F, 0.2094F));
        // The inner plate at local x -2.5 lands at absolute 3 - 2.5 = 0.5, the side nearer the
        // centre line. The outer plate at +2.5 lands at 5.5.
        PartDefinition inner_thigh_plate_l_r1 = left_leg.addOrReplaceChild("inner_thigh_plate_l_r1", CubeListBuilder.create().texOffs(368, 21).addBox(-0.5F, -3.0F, -2.0F, 1.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.5F, 4.0F, 0.0F, 0.0F, 0.0F, 0.1396F));
        // Outer plate at +2.5 with -9 degrees, the reflection of the right leg's -2.5 and +9.
        PartDefinition outer_thigh_plate_l_r1 = left_leg.addOrReplaceChild("outer_thigh_plate_l_r1", CubeListBuilder.create().texOffs(224, 21).addBox(-0.5F, -3.5F, -2.0F, 1.0F, 7.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.5F, 3.5F, 0.0F, 0.0F, 0.0F, -0.1571F));
        // The body pivot is at root y 24 - 19 = 5, the same height as the leg pivots. Its 11x13x6
        // main box spans local y -14..-1 (absolute -9..4) and x -5.5..5.5. The further boxes add a
        // band at y -2.5..0.5, a wider 8-deep slab at y -2..-1, and a 7x1x1 bar at the top front
        // edge (z -4..-3). A 9x3x2 block at y -16..-13 straddles the back face at z 2..4, and a
        // 2x13x1 strip runs down the back at z 3.5..4.5. The main box's texture footprint is
        // 2*(11+6) = 34 columns.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(56, 0).addBox(-5.5F, -14.0F, -3.0F, 11.0F, 13.0F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(284, 21).addBox(-5.0F, -2.5F, -3.5F, 10.0F, 3.0F, 7.0F, new CubeDeformation(0.0F))
        .texOffs(0, 33).addBox(-5.5F, -2.0F, -4.0F, 11.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
        .texOffs(12, 57).addBox(-4.5F, -16.0F, 2.0F, 9.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(430, 68).addBox(-3.5F, -14.0F, -4.0F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(346, 0).addBox(-1.0F, -15.0F, 3.5F, 2.0F, 13.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -19.0F, 0.0F));
        // Back lames come in four pairs, one per side, at y -3.5, -6.1, -8.7 and -11.3. The steps
        // are 2.6 and the boxes 3 tall, so each overlaps the next by 0.4. All sit at z 4.0, one
        // unit behind the main box's back face at z 3, and roll 15 degrees: + on this side, - on
        // the -x side.
        PartDefinition back_lame_3_l_r1 = body.addOrReplaceChild("back_lame_3_l_r1", CubeListBuilder.create().texOffs(304, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -11.3F, 4.0F, 0.0F, 0.0F, 0.2618F));
        // Abdominal lames narrow as they rise: widths 4.6, 4.4, 4.2 and 4.0 at y -3.5, -5.7, -7.9
        // and -10.1. Each pivot x equals half its width, so before the -16 degree (0.2793 rad)
        // roll a box spans x 0 to its full width. Lame 3 here covers 0..4.0 and meets its mirror
        // at the centre line.
        PartDefinition abdominal_lame_3_l_r1 = body.addOrReplaceChild("abdominal_lame_3_l_r1", CubeListBuilder.create().texOffs(386, 63).addBox(-2.0F, -1.5F, -0.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -10.1F, -4.3F, 0.0F, 0.0F, -0.2793F));
        // Back lame 2 at y -8.7 sits 2.6 above lame 1 at -6.1 and 2.6 below lame 3 at -11.3.
        PartDefinition back_lame_2_l_r1 = body.addOrReplaceChild("back_lame_2_l_r1", CubeListBuilder.create().texOffs(292, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -8.7F, 4.0F, 0.0F, 0.0F, 0.2618F));
        // Abdominal z steps by 0.1 per lame: -4.0, -4.1, -4.2 and -4.3 from lowest to highest, so
        // each higher lame sits slightly further toward -z.
        PartDefinition abdominal_lame_2_l_r1 = body.addOrReplaceChild("abdominal_lame_2_l_r1", CubeListBuilder.create().texOffs(280, 63).addBox(-2.1F, -1.5F, -0.5F, 4.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.1F, -7.9F, -4.2F, 0.0F, 0.0F, -0.2793F));
        PartDefinition back_lame_1_l_r1 = body.addOrReplaceChild("back_lame_1_l_r1", CubeListBuilder.create().texOffs(268, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -6.1F, 4.0F, 0.0F, 0.0F, 0.2618F));
        PartDefinition abdominal_lame_1_l_r1 = body.addOrReplaceChild("abdominal_lame_1_l_r1", CubeListBuilder.create().texOffs(256, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -5.7F, -4.1F, 0.0F, 0.0F, -0.2793F));
        PartDefinition back_lame_0_l_r1 = body.addOrReplaceChild("back_lame_0_l_r1", CubeListBuilder.create().texOffs(244, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -3.5F, 4.0F, 0.0F, 0.0F, 0.2618F));
        // Lame 0 is the widest at 4.6 and pivots at y -3.5, the same height as back lame 0.
        PartDefinition abdominal_lame_0_l_r1 = body.addOrReplaceChild("abdominal_lame_0_l_r1", CubeListBuilder.create().texOffs(232, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.3F, -3.5F, -4.0F, 0.0F, 0.0F, -0.2793F));
        // The gold point and crown sit at the front hip corners, x 5 and 4.75 near the front face
        // at z about -3. Both roll 25 degrees (0.4363 rad): negative on this +x side, positive on
        // the -x side.
        PartDefinition hip_gold_point_l_r1 = body.addOrReplaceChild("hip_gold_point_l_r1", CubeListBuilder.create().texOffs(60, 68).addBox(-0.5F, -1.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.0F, -4.5F, -3.1F, 0.0F, 0.0F, -0.4363F));
        // The 2.5x5x1 crown, centred at y -1.5, reaches y -4..1, directly below the gold point's
        // range of y -6..-3.
        PartDefinition hip_crown_l_r1 = body.addOrReplaceChild("hip_crown_l_r1", CubeListBuilder.create().texOffs(432, 50).addBox(-1.25F, -2.5F, -0.5F, 2.5F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.75F, -1.5F, -3.0F, 0.0F, 0.0F, -0.4363F));
        // The collar pair stands at y -15.5 and -14.5, above the main box's top at y -14, with
        // 5-deep boxes running front to back. Both roll -14 degrees (0.2443 rad) here and +14 on
        // the -x side.
        PartDefinition collar_gold_l_r1 = body.addOrReplaceChild("collar_gold_l_r1", CubeListBuilder.create().texOffs(276, 50).addBox(-0.5F, -0.5F, -2.5F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, -15.5F, 0.0F, 0.0F, 0.0F, -0.2443F));
        // The higher collar piece is 1.5 thick and 3 tall at x 4.25. The gold strip sits one unit
        // above it and a quarter unit further in, at x 4.0.
        PartDefinition collar_high_l_r1 = body.addOrReplaceChild("collar_high_l_r1", CubeListBuilder.create().texOffs(348, 33).addBox(-0.75F, -1.5F, -2.5F, 1.5F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.25F, -14.5F, 0.0F, 0.0F, 0.0F, -0.2443F));
        // The top trim and the domed plate lie in front of the chest at z -4 and -4.3. The domed
        // plate adds a 7 degree yaw (0.1222 rad) on top of its 12 degree roll, and the -x copy
        // negates both.
        PartDefinition pectoral_top_trim_l_r1 = body.addOrReplaceChild("pectoral_top_trim_l_r1", CubeListBuilder.create().texOffs(36, 72).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.0F, -13.5F, -4.0F, 0.0F, 0.0F, 0.2094F));
        PartDefinition pectoral_domed_l_r1 = body.addOrReplaceChild("pectoral_domed_l_r1", CubeListBuilder.create().texOffs(226, 50).addBox(-2.75F, -2.25F, -0.5F, 5.5F, 4.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.05F, -11.25F, -4.3F, 0.0F, 0.1222F, 0.2094F));
        // From here the same lames and fittings repeat for the -x side, with x offsets, y
        // rotations and z rotations negated and with separate texture offsets. Keep each pair in
        // step when editing either one.
        PartDefinition back_lame_3_r1 = body.addOrReplaceChild("back_lame_3_r1", CubeListBuilder.create().texOffs(220, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -11.3F, 4.0F, 0.0F, 0.0F, -0.2618F));
        PartDefinition abdominal_lame_3_r1 = body.addOrReplaceChild("abdominal_lame_3_r1", CubeListBuilder.create().texOffs(376, 63).addBox(-2.0F, -1.5F, -0.5F, 4.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -10.1F, -4.3F, 0.0F, 0.0F, 0.2793F));
        PartDefinition back_lame_2_r1 = body.addOrReplaceChild("back_lame_2_r1", CubeListBuilder.create().texOffs(208, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -8.7F, 4.0F, 0.0F, 0.0F, -0.2618F));
        // -x abdominal lame 2, pivot x -2.1 and roll +16 degrees, so before rolling its box covers
        // x -4.2..0.
        PartDefinition abdominal_lame_2_r1 = body.addOrReplaceChild("abdominal_lame_2_r1", CubeListBuilder.create().texOffs(196, 63).addBox(-2.1F, -1.5F, -0.5F, 4.2F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.1F, -7.9F, -4.2F, 0.0F, 0.0F, 0.2793F));
        PartDefinition back_lame_1_r1 = body.addOrReplaceChild("back_lame_1_r1", CubeListBuilder.create().texOffs(184, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -6.1F, 4.0F, 0.0F, 0.0F, -0.2618F));
        PartDefinition abdominal_lame_1_r1 = body.addOrReplaceChild("abdominal_lame_1_r1", CubeListBuilder.create().texOffs(172, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -5.7F, -4.1F, 0.0F, 0.0F, 0.2793F));
        PartDefinition back_lame_0_r1 = body.addOrReplaceChild("back_lame_0_r1", CubeListBuilder.create().texOffs(160, 63).addBox(-2.2F, -1.5F, -0.5F, 4.4F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -3.5F, 4.0F, 0.0F, 0.0F, -0.2618F));
        // -x abdominal lame 0 at x -2.3 covers -4.6..0 before rolling and meets the +x lame 0's
        // 0..4.6 at the centre line.
        PartDefinition abdominal_lame_0_r1 = body.addOrReplaceChild("abdominal_lame_0_r1", CubeListBuilder.create().texOffs(148, 63).addBox(-2.3F, -1.5F, -0.5F, 4.6F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.3F, -3.5F, -4.0F, 0.0F, 0.0F, 0.2793F));
        PartDefinition hip_gold_point_r1 = body.addOrReplaceChild("hip_gold_point_r1", CubeListBuilder.create().texOffs(56, 68).addBox(-0.5F, -1.5F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.0F, -4.5F, -3.1F, 0.0F, 0.0F, 0.4363F));
        // -x hip crown at x -4.75 with a +25 degree roll, mirroring the +x crown's -25.
        PartDefinition hip_crown_r1 = body.addOrReplaceChild("hip_crown_r1", CubeListBuilder.create().texOffs(424, 50).addBox(-1.25F, -2.5F, -0.5F, 2.5F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.75F, -1.5F, -3.0F, 0.0F, 0.0F, 0.4363F));
        PartDefinition collar_gold_r1 = body.addOrReplaceChild("collar_gold_r1", CubeListBuilder.create().texOffs(264, 50).addBox(-0.5F, -0.5F, -2.5F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0F, -15.5F, 0.0F, 0.0F, 0.0F, 0.2443F));
        // -x collar at x -4.25, roll +14 degrees.
        PartDefinition collar_high_r1 = body.addOrReplaceChild("collar_high_r1", CubeListBuilder.create().texOffs(334, 33).addBox(-0.75F, -1.5F, -2.5F, 1.5F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.25F, -14.5F, 0.0F, 0.0F, 0.0F, 0.2443F));
        PartDefinition pectoral_top_trim_r1 = body.addOrReplaceChild("pectoral_top_trim_r1", CubeListBuilder.create().texOffs(24, 72).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.0F, -13.5F, -4.0F, 0.0F, 0.0F, -0.2094F));
        // The -x domed plate negates both the yaw and the roll of its +x twin: -7 and -12 degrees.
        PartDefinition pectoral_domed_r1 = body.addOrReplaceChild("pectoral_domed_r1", CubeListBuilder.create().texOffs(212, 50).addBox(-2.75F, -2.25F, -0.5F, 5.5F, 4.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.05F, -11.25F, -4.3F, 0.0F, -0.1222F, -0.2094F));
        // Both centre pieces share a 45 degree roll (0.7854 rad), so their rectangles show as
        // diamonds. The silver one sits a unit further toward -z (z -5.7 against -4.7), in front
        // of the larger keystone.
        PartDefinition sternum_silver_center_r1 = body.addOrReplaceChild("sternum_silver_center_r1", CubeListBuilder.create().texOffs(500, 63).addBox(-1.0F, -1.25F, -0.5F, 2.0F, 2.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -10.75F, -5.7F, 0.0F, 0.0F, -0.7854F));
        // The 3x4x1 keystone is centred at y -11, inside the y band of the domed plates (centred
        // at -11.25).
        PartDefinition sternum_keystone_r1 = body.addOrReplaceChild("sternum_keystone_r1", CubeListBuilder.create().texOffs(190, 57).addBox(-1.5F, -2.0F, -0.5F, 3.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -11.0F, -4.7F, 0.0F, 0.0F, -0.7854F));
        // The head hangs from body, not root, so it follows any body rotation. Its pivot is at
        // body y -15, absolute 5 - 15 = -10, and the 7x7.5x6 main box spans local y -8..-0.5. The
        // other boxes add a 3x3x3 block at y -11..-8 and a 2x9x1 strip at the back (z 2.5..3.5). A
        // stack of thin boxes at the front reaches out to z -6.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(240, 0).addBox(-3.5F, -8.0F, -3.0F, 7.0F, 7.5F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(90, 33).addBox(-3.0F, -9.0F, -3.5F, 6.0F, 3.0F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(486, 21).addBox(-1.0F, -10.0F, 2.5F, 2.0F, 9.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(152, 68).addBox(-3.1F, -5.2F, -4.3F, 6.2F, 1.2F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(488, 50).addBox(-1.0F, -6.5F, -5.3F, 2.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(458, 57).addBox(-0.5F, -8.0F, -6.0F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(288, 50).addBox(-1.5F, -11.0F, -2.0F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -15.0F, 0.0F));
        // Temple spurs sit at x ±4, just outside the 7-wide main box (x -3.5..3.5). They roll 48
        // degrees (0.8378 rad), and each box reaches 4 units up from its pivot.
        PartDefinition helm_temple_spur_l_r1 = head.addOrReplaceChild("helm_temple_spur_l_r1", CubeListBuilder.create().texOffs(470, 57).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, -6.0F, -2.0F, 0.0F, 0.0F, 0.8378F));
        // Crown fans stand at x ±3.5, y -7, with 5-tall boxes growing upward from the pivot,
        // rolled 20 degrees (0.3491 rad).
        PartDefinition helm_crown_fan_l_r1 = head.addOrReplaceChild("helm_crown_fan_l_r1", CubeListBuilder.create().texOffs(46, 50).addBox(-0.5F, -5.0F, -1.0F, 1.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.5F, -7.0F, 0.5F, 0.0F, 0.0F, 0.3491F));
        // Side guards at x ±4 cover y -7.5..-2.5 and a 4-deep span around z 0.5, with a 10 degree
        // roll.
        PartDefinition helm_side_guard_l_r1 = head.addOrReplaceChild("helm_side_guard_l_r1", CubeListBuilder.create().texOffs(124, 33).addBox(-0.5F, -2.5F, -2.0F, 1.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, -5.0F, 0.5F, 0.0F, 0.0F, -0.1745F));
        // Cheek plates combine a 15 degree yaw and a 14 degree roll. The -x cheek negates both
        // angles, as the mirror rule requires for y and z rotations.
        PartDefinition helm_cheek_l_r1 = head.addOrReplaceChild("helm_cheek_l_r1", CubeListBuilder.create().texOffs(500, 50).addBox(-1.0F, -2.5F, -0.5F, 2.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.0F, -4.0F, -3.0F, 0.0F, 0.2618F, 0.2443F));
        // The brow and its gold trim share the same 25 degree roll and nearly the same pivot. The
        // trim sits half a unit further toward -z, at z -4.5, on the brow's front face.
        PartDefinition helm_brow_gold_l_r1 = head.addOrReplaceChild("helm_brow_gold_l_r1", CubeListBuilder.create().texOffs(80, 72).addBox(-1.25F, -0.5F, -0.5F, 2.5F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.75F, -6.0F, -4.5F, 0.0F, 0.0F, -0.4363F));
        PartDefinition helm_brow_l_r1 = head.addOrReplaceChild("helm_brow_l_r1", CubeListBuilder.create().texOffs(268, 68).addBox(-1.5F, -1.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -6.0F, -4.0F, 0.0F, 0.0F, -0.4363F));
        // The 2x1x1 eye slit sits at (2.1, -4.8, -4.4), rolled 15 degrees, just below the brow
        // pieces at y -6.
        PartDefinition eye_slit_l_r1 = head.addOrReplaceChild("eye_slit_l_r1", CubeListBuilder.create().texOffs(94, 72).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.1F, -4.8F, -4.4F, 0.0F, 0.0F, 0.2618F));
        // The -x copies of the head fittings start here: same shapes, negated x, negated y and z
        // angles, and their own texture offsets.
        PartDefinition helm_temple_spur_r1 = head.addOrReplaceChild("helm_temple_spur_r1", CubeListBuilder.create().texOffs(466, 57).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0F, -6.0F, -2.0F, 0.0F, 0.0F, -0.8378F));
        // -x crown fan, roll -20 degrees.
        PartDefinition helm_crown_fan_r1 = head.addOrReplaceChild("helm_crown_fan_r1", CubeListBuilder.create().texOffs(40, 50).addBox(-0.5F, -5.0F, -1.0F, 1.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.5F, -7.0F, 0.5F, 0.0F, 0.0F, -0.3491F));
        PartDefinition helm_side_guard_r1 = head.addOrReplaceChild("helm_side_guard_r1", CubeListBuilder.create().texOffs(114, 33).addBox(-0.5F, -2.5F, -2.0F, 1.0F, 5.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0F, -5.0F, 0.5F, 0.0F, 0.0F, 0.1745F));
        PartDefinition helm_cheek_r1 = head.addOrReplaceChild("helm_cheek_r1", CubeListBuilder.create().texOffs(494, 50).addBox(-1.0F, -2.5F, -0.5F, 2.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.0F, -4.0F, -3.0F, 0.0F, -0.2618F, -0.2443F));
        // -x brow trim at x -1.75. On each side the brow pair's pivots are 0.25 apart in x and 0.5
        // apart in z.
        PartDefinition helm_brow_gold_r1 = head.addOrReplaceChild("helm_brow_gold_r1", CubeListBuilder.create().texOffs(72, 72).addBox(-1.25F, -0.5F, -0.5F, 2.5F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.75F, -6.0F, -4.5F, 0.0F, 0.0F, 0.4363F));
        PartDefinition helm_brow_r1 = head.addOrReplaceChild("helm_brow_r1", CubeListBuilder.create().texOffs(260, 68).addBox(-1.5F, -1.0F, -0.5F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -6.0F, -4.0F, 0.0F, 0.0F, 0.4363F));
        // -x eye slit at x -2.1 with a -15 degree roll; the two slits' pivots lie 4.2 apart.
        PartDefinition eye_slit_r1 = head.addOrReplaceChild("eye_slit_r1", CubeListBuilder.create().texOffs(88, 72).addBox(-1.0F, -0.5F, -0.5F, 2.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.1F, -4.8F, -4.4F, 0.0F, 0.0F, -0.2618F));
        // Three stacked boxes share one pose: 3x4x3 from y -3.5 to 0.5, 2x4.5x2 from -7.5 to -3,
        // and 1x3.5x1 from -10.5 to -7. Each narrower stage overlaps the one below by half a unit.
        // The stack stands at head y -10, inside the 3x3x3 block at -11..-8, and leans 6 degrees
        // (0.1047 rad) about x.
        PartDefinition great_horn_tip_r1 = head.addOrReplaceChild("great_horn_tip_r1", CubeListBuilder.create().texOffs(462, 57).addBox(-0.5F, -10.5F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(404, 42).addBox(-1.0F, -7.5F, -1.0F, 2.0F, 4.5F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(154, 42).addBox(-1.5F, -3.5F, -1.5F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -10.0F, -1.0F, 0.1047F, 0.0F, 0.0F));
        // The chin piece sits at y -1.5, z -4.3, below the front of the head, pitched 12 degrees.
        PartDefinition chin_point_r1 = head.addOrReplaceChild("chin_point_r1", CubeListBuilder.create().texOffs(506, 63).addBox(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.5F, -4.3F, 0.2094F, 0.0F, 0.0F));
        // The right arm hangs from body at (-7, -12), absolute (-7, -7, 0). The 4x15x4 shaft spans
        // x -3..1, so most of it lies on the -x side of the pivot, and the 6.5x5x7 block at y
        // -2..3 covers the pivot itself. Lower boxes stack at y 8..11, 11..16, 16..17 and 17..19,
        // plus a thin bar at 17.2. The shaft's u 90 follows the body's 34-column footprint
        // starting at u 56. Its own 2*(4+4) = 16 columns end at 106, where the left arm starts.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(90, 0).addBox(-3.0F, 1.0F, -2.0F, 4.0F, 15.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(412, 0).addBox(-5.0F, -2.0F, -3.5F, 6.5F, 5.0F, 7.0F, new CubeDeformation(0.0F))
        .texOffs(62, 57).addBox(-3.5F, 8.0F, -3.5F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(318, 21).addBox(-3.5F, 11.0F, -2.5F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(72, 50).addBox(-3.5F, 16.0F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(180, 50).addBox(-3.0F, 17.0F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(48, 72).addBox(-3.3F, 17.2F, -3.0F, 4.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(-7.0F, -12.0F, 0.0F));
        // One pose holds four 1x1x1.5 boxes at local x -3.5, -2.5, -1.5 and -0.5. With the pivot
        // at x 0.5 they fill arm x -3..1, the shaft's full width. All four tilt together by 18
        // degrees (0.3142 rad) and cannot bend separately.
        PartDefinition finger_tip_3_r1 = right_arm.addOrReplaceChild("finger_tip_3_r1", CubeListBuilder.create().texOffs(294, 68).addBox(-0.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(288, 68).addBox(-1.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(282, 68).addBox(-2.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(276, 68).addBox(-3.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.5F, 21.0F, -0.95F, 0.3142F, 0.0F, 0.0F));
        // The same four-column layout one row up at y 19.5, 2.6 tall, pitched the other way by -12
        // degrees. The two rows therefore meet at an angle below the 4x2x4 box.
        PartDefinition finger_proximal_3_r1 = right_arm.addOrReplaceChild("finger_proximal_3_r1", CubeListBuilder.create().texOffs(80, 68).addBox(-0.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 68).addBox(-1.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(72, 68).addBox(-2.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(68, 68).addBox(-3.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.5F, 19.5F, -1.7F, -0.2094F, 0.0F, 0.0F));
        // Two hanging lames at y 1.3 and 3.3 sit under the crown plate at -2.5, all three rolled
        // -12 degrees. The lower lame is the wider (7 against 6.6) and sits 0.2 further toward -x.
        PartDefinition pauldron_hanging_lame_1_r1 = right_arm.addOrReplaceChild("pauldron_hanging_lame_1_r1", CubeListBuilder.create().texOffs(80, 21).addBox(-3.3F, -1.5F, -4.0F, 6.6F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.8F, 1.3F, 0.0F, 0.0F, 0.0F, -0.2094F));
        // Lame 0 at y 3.3 spans 1.8..4.8, overlapping the top of the shaft, which starts at y 1.
        PartDefinition pauldron_hanging_lame_0_r1 = right_arm.addOrReplaceChild("pauldron_hanging_lame_0_r1", CubeListBuilder.create().texOffs(50, 21).addBox(-3.5F, -1.5F, -4.0F, 7.0F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 3.3F, 0.0F, 0.0F, 0.0F, -0.2094F));
        // The thumb sits on the +x side of this arm at x 1.5, half a unit past the shaft's edge at
        // x 1, rolled 20 degrees.
        PartDefinition thumb_r1 = right_arm.addOrReplaceChild("thumb_r1", CubeListBuilder.create().texOffs(374, 57).addBox(-0.5F, -1.5F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.5F, 18.5F, 0.0F, 0.0F, 0.0F, 0.3491F));
        // Two boxes share one pose: a 1x7x2 fin from y -7 to 0, and a 1x3x1 tip from -8 to -5
        // overlapping its top. Both roll -22 degrees (0.384 rad) at x -4, beyond the shaft's -x
        // edge at -3.
        PartDefinition vambrace_fin_gold_r1 = right_arm.addOrReplaceChild("vambrace_fin_gold_r1", CubeListBuilder.create().texOffs(64, 68).addBox(-0.5F, -8.0F, -1.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(290, 33).addBox(-0.5F, -7.0F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0F, 14.0F, 0.0F, 0.0F, 0.0F, -0.384F));
        PartDefinition vambrace_gold_ridge_r1 = right_arm.addOrReplaceChild("vambrace_gold_ridge_r1", CubeListBuilder.create().texOffs(0, 57).addBox(-0.5F, -2.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 12.5F, -3.5F, 0.0F, 0.0F, 0.1222F));
        // The 3.6x6x1 front ridge spans y 10..16 at z -3.1. The 1x5x1 gold ridge (y 10..15) sits
        // 0.4 in front of it at z -3.5, and both roll 7 degrees.
        PartDefinition vambrace_front_ridge_r1 = right_arm.addOrReplaceChild("vambrace_front_ridge_r1", CubeListBuilder.create().texOffs(214, 42).addBox(-1.8F, -3.0F, -0.5F, 3.6F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 13.0F, -3.1F, 0.0F, 0.0F, 0.1222F));
        // The elbow cap at y 9, z -4 rolls -35 degrees, like the right knee's diamond; the left
        // arm uses +35.
        PartDefinition elbow_round_cap_r1 = right_arm.addOrReplaceChild("elbow_round_cap_r1", CubeListBuilder.create().texOffs(452, 63).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 9.0F, -4.0F, 0.0F, 0.0F, -0.6109F));
        // The 5x4x1 plate centred at y 6 covers y 4..8 at z -2.1, just in front of the shaft's
        // face at z -2.
        PartDefinition bicep_plate_r1 = right_arm.addOrReplaceChild("bicep_plate_r1", CubeListBuilder.create().texOffs(118, 57).addBox(-2.5F, -2.0F, -0.5F, 5.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 6.0F, -2.1F, 0.0F, 0.0F, -0.1047F));
        // A 1x5x2 blade and a 1x2x1 tip at y -6..-4 overlap its top. The pair sits at x -5.5,
        // beyond the 6.5-wide block's -x edge at -5, and rolls -35 degrees; the left arm uses +35.
        PartDefinition pauldron_outer_spur_gold_r1 = right_arm.addOrReplaceChild("pauldron_outer_spur_gold_r1", CubeListBuilder.create().texOffs(366, 68).addBox(-0.5F, -6.0F, -1.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(52, 50).addBox(-0.5F, -5.0F, -1.0F, 1.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.6109F));
        // A 2x5x2 box from y -5 to 0 carries a 1x4x1 tip from -8 to -4 that overlaps it by one
        // unit. The pair is pivoted at y -3 and rolled -20 degrees.
        PartDefinition pauldron_horn_gilded_tip_r1 = right_arm.addOrReplaceChild("pauldron_horn_gilded_tip_r1", CubeListBuilder.create().texOffs(474, 57).addBox(-0.5F, -8.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(412, 42).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.8F, -3.0F, 0.0F, 0.0F, 0.0F, -0.3491F));
        // Two plates share one pose, 9 units apart in z. With the pivot at z 4.5 they land at arm
        // z 4..5 and -5..-4, the same distance behind and in front of the centre plane, so a
        // single roll keeps front and back in step.
        PartDefinition pauldron_back_facet_r1 = right_arm.addOrReplaceChild("pauldron_back_facet_r1", CubeListBuilder.create().texOffs(48, 57).addBox(-3.0F, -2.0F, -0.5F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(34, 57).addBox(-3.0F, -2.0F, -9.5F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -1.0F, 4.5F, 0.0F, 0.0F, -0.2618F));
        // The same layout for the gold trim: the pivot at z 4.0 puts the boxes at z 3.5..4.5 and
        // -4.5..-3.5.
        PartDefinition pauldron_gold_back_r1 = right_arm.addOrReplaceChild("pauldron_gold_back_r1", CubeListBuilder.create().texOffs(462, 68).addBox(-3.5F, -0.5F, -0.5F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(446, 68).addBox(-3.5F, -0.5F, -8.5F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.3F, 0.0F, 4.0F, 0.0F, 0.0F, -0.2094F));
        // The 6.2x3x8 crown plate at y -2.5 spans z -4..4. That covers the 7-deep block's z range
        // of -3.5..3.5 with half a unit spare on each side.
        PartDefinition pauldron_crown_r1 = right_arm.addOrReplaceChild("pauldron_crown_r1", CubeListBuilder.create().texOffs(20, 21).addBox(-3.1F, -1.5F, -4.0F, 6.2F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.1F, -2.5F, 0.0F, 0.0F, 0.0F, -0.2094F));
        // The first whip segment pivots at arm (-1, 17, 0): the shaft's middle in x (-3..1) and
        // the top of the 4x2x4 box at y 17. It is pitched 15 degrees. Its boxes run along z: a
        // 1x1x5 rod from -1 to 4, a 3x6x1 plate at -2..-1, a 2x2x2 block at 4..6 and a 1x1x2 end
        // at 6..8. All later segments hang from this one, so this pitch carries the whole chain.
        PartDefinition whip_0 = right_arm.addOrReplaceChild("whip_0", CubeListBuilder.create().texOffs(300, 50).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(420, 42).addBox(-1.5F, -3.0F, -2.0F, 3.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(460, 63).addBox(-1.0F, -1.0F, 4.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(300, 68).addBox(-0.5F, -0.5F, 6.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 17.0F, 0.0F, 0.2618F, 0.0F, 0.0F));
        // Two hooks sit above and below the plate at y ±3.5, pitched -25 and +25 degrees. Their x
        // rotations have opposite signs because the pair mirrors across the y = 0 plane, not
        // across x.
        PartDefinition sword_guard_lower_hook_r1 = whip_0.addOrReplaceChild("sword_guard_lower_hook_r1", CubeListBuilder.create().texOffs(6, 68).addBox(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.5F, -2.5F, -0.4363F, 0.0F, 0.0F));
        PartDefinition sword_guard_upper_hook_r1 = whip_0.addOrReplaceChild("sword_guard_upper_hook_r1", CubeListBuilder.create().texOffs(0, 68).addBox(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.5F, -2.5F, 0.4363F, 0.0F, 0.0F));
        // The second segment pivots at z -1, the plate's front face. Its 2x2x4 core spans z -4..0,
        // so the next segment's pivot at z -4 lands exactly at the core's far end. The other boxes
        // are a 1x4x3 box at x -0.6..0.4, a 2x3x1 box at z -1..0, and two 1x1.6x2.6 boxes at x
        // -1.5..-0.5 and 0.5..1.5. A 1x1x2 box from z -1 to 1 reaches one unit back past the pivot
        // into the previous segment.
        PartDefinition whip_1 = whip_0.addOrReplaceChild("whip_1", CubeListBuilder.create().texOffs(312, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(428, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(12, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(198, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(206, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(306, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -1.0F));
        // Hooks hang at y ±2.6 and z -2.5, midway along the core, pitched -28 and +28 degrees
        // (0.4887 rad). Their x of -0.1 is the centre of the 1x4x3 box at x -0.6..0.4. The same
        // pair repeats on every later segment with only new texture offsets.
        PartDefinition link_lower_hook_r1 = whip_1.addOrReplaceChild("link_lower_hook_r1", CubeListBuilder.create().texOffs(386, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r1 = whip_1.addOrReplaceChild("link_upper_hook_r1", CubeListBuilder.create().texOffs(380, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // The third segment repeats the second's six boxes but is offset by z -4 rather than -1,
        // because it starts at the end of a 4-deep core, not at the plate face. Each segment is a
        // child of the one before, so rotating any segment swings every later one with it.
        PartDefinition whip_2 = whip_1.addOrReplaceChild("whip_2", CubeListBuilder.create().texOffs(324, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(436, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(18, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(214, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(222, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(312, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -4.0F));
        // These hook pairs advance 12 texture columns per segment (380/386, then 392/398, then
        // 404/410), because each 1x2.8x2 box takes 2*(1+2) = 6 columns and two are packed side by
        // side.
        PartDefinition link_lower_hook_r2 = whip_2.addOrReplaceChild("link_lower_hook_r2", CubeListBuilder.create().texOffs(398, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r2 = whip_2.addOrReplaceChild("link_upper_hook_r2", CubeListBuilder.create().texOffs(392, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // The fourth segment has identical geometry. Its core's texture moves 12 columns per
        // segment (312, 324, 336, ...) because a 2x2x4 box takes 2*(2+4) = 12.
        PartDefinition whip_3 = whip_2.addOrReplaceChild("whip_3", CubeListBuilder.create().texOffs(336, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(444, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(24, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(230, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(238, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(318, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -4.0F));
        PartDefinition link_lower_hook_r3 = whip_3.addOrReplaceChild("link_lower_hook_r3", CubeListBuilder.create().texOffs(410, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r3 = whip_3.addOrReplaceChild("link_upper_hook_r3", CubeListBuilder.create().texOffs(404, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // Fifth segment. With no rotations applied, its pivot sits at z -1 - 4 - 4 - 4 = -13 in
        // the first segment's frame.
        PartDefinition whip_4 = whip_3.addOrReplaceChild("whip_4", CubeListBuilder.create().texOffs(348, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(452, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(30, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(246, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(254, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(324, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -4.0F));
        PartDefinition link_lower_hook_r4 = whip_4.addOrReplaceChild("link_lower_hook_r4", CubeListBuilder.create().texOffs(422, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r4 = whip_4.addOrReplaceChild("link_upper_hook_r4", CubeListBuilder.create().texOffs(416, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // Sixth segment, at z -17 in the first segment's frame when nothing is rotated.
        PartDefinition whip_5 = whip_4.addOrReplaceChild("whip_5", CubeListBuilder.create().texOffs(360, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(460, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(36, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(262, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(270, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(330, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -4.0F));
        PartDefinition link_lower_hook_r5 = whip_5.addOrReplaceChild("link_lower_hook_r5", CubeListBuilder.create().texOffs(434, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r5 = whip_5.addOrReplaceChild("link_upper_hook_r5", CubeListBuilder.create().texOffs(428, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // The last segment sits at z -21 in the first segment's frame when no segment is rotated.
        // Besides the usual six boxes it adds a 1x3x4 box at z -8..-4 and a 1x1x3 box at z
        // -10..-7, which puts the chain's far end at z -31.
        PartDefinition whip_6 = whip_5.addOrReplaceChild("whip_6", CubeListBuilder.create().texOffs(372, 50).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(468, 42).addBox(-0.6F, -2.0F, -4.0F, 1.0F, 4.0F, 3.0F, new CubeDeformation(0.0F))
        .texOffs(42, 68).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(278, 57).addBox(-1.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(286, 57).addBox(0.5F, -0.8F, -3.6F, 1.0F, 1.6F, 2.6F, new CubeDeformation(0.0F))
        .texOffs(336, 68).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(224, 42).addBox(-0.5F, -1.5F, -8.0F, 1.0F, 3.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(468, 63).addBox(-0.5F, -0.5F, -10.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, -4.0F));
        // The last hook pair. No further whip child is added, so this segment ends the chain.
        PartDefinition link_lower_hook_r6 = whip_6.addOrReplaceChild("link_lower_hook_r6", CubeListBuilder.create().texOffs(446, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 2.6F, -2.5F, -0.4887F, 0.0F, 0.0F));
        PartDefinition link_upper_hook_r6 = whip_6.addOrReplaceChild("link_upper_hook_r6", CubeListBuilder.create().texOffs(440, 57).addBox(-0.5F, -1.4F, -1.0F, 1.0F, 2.8F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -2.6F, -2.5F, 0.4887F, 0.0F, 0.0F));
        // The left arm mirrors the right across x = 0. The pivot is at x +7, the shaft at x -1..3
        // instead of -3..1, and each box's x range a..b becomes -b..-a (the 6.5-wide block goes
        // from -5..1.5 to -1.5..5). It carries no whip chain. Box edits on the right arm need
        // copying here, but the whip has no counterpart.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(106, 0).addBox(-1.0F, 1.0F, -2.0F, 4.0F, 15.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(440, 0).addBox(-1.5F, -2.0F, -3.5F, 6.5F, 5.0F, 7.0F, new CubeDeformation(0.0F))
        .texOffs(104, 57).addBox(-1.5F, 8.0F, -3.5F, 5.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))
        .texOffs(338, 21).addBox(-1.5F, 11.0F, -2.5F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(92, 50).addBox(-1.5F, 16.0F, -2.5F, 5.0F, 1.0F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(196, 50).addBox(-1.0F, 17.0F, -2.0F, 4.0F, 2.0F, 4.0F, new CubeDeformation(0.0F))
        .texOffs(60, 72).addBox(-1.3F, 17.2F, -3.0F, 4.6F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(7.0F, -12.0F, 0.0F));
        // Four boxes at x -0.5, 0.5, 1.5 and 2.5, with the pivot at -0.5, cover arm x -1..3, the
        // reflection of the right hand's -3..1. The 18 degree x pitch keeps its sign because the
        // mirror leaves pitch unchanged.
        PartDefinition finger_tip_3_l_r1 = left_arm.addOrReplaceChild("finger_tip_3_l_r1", CubeListBuilder.create().texOffs(360, 68).addBox(-0.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(354, 68).addBox(0.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(348, 68).addBox(1.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F))
        .texOffs(342, 68).addBox(2.5F, -0.5F, -0.75F, 1.0F, 1.0F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.5F, 21.0F, -0.95F, 0.3142F, 0.0F, 0.0F));
        // The second row is reflected the same way: boxes covering x -1..3 from pivot -0.5, with
        // the pitch still -12 degrees.
        PartDefinition finger_proximal_3_l_r1 = left_arm.addOrReplaceChild("finger_proximal_3_l_r1", CubeListBuilder.create().texOffs(100, 68).addBox(-0.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(96, 68).addBox(0.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(92, 68).addBox(1.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(88, 68).addBox(2.5F, -1.3F, -0.5F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.5F, 19.5F, -1.7F, -0.2094F, 0.0F, 0.0F));
        // The lames sit at x +1.8 and +2.0 with +12 degree rolls, the reflection of the right
        // arm's pair.
        PartDefinition pauldron_hanging_lame_1_l_r1 = left_arm.addOrReplaceChild("pauldron_hanging_lame_1_l_r1", CubeListBuilder.create().texOffs(170, 21).addBox(-3.3F, -1.5F, -4.0F, 6.6F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.8F, 1.3F, 0.0F, 0.0F, 0.0F, 0.2094F));
        PartDefinition pauldron_hanging_lame_0_l_r1 = left_arm.addOrReplaceChild("pauldron_hanging_lame_0_l_r1", CubeListBuilder.create().texOffs(140, 21).addBox(-3.5F, -1.5F, -4.0F, 7.0F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 3.3F, 0.0F, 0.0F, 0.0F, 0.2094F));
        // The thumb sits at x -1.5, half a unit past the shaft's edge at x -1, which is the side
        // nearer the centre line. It rolls -20 degrees.
        PartDefinition thumb_l_r1 = left_arm.addOrReplaceChild("thumb_l_r1", CubeListBuilder.create().texOffs(452, 57).addBox(-0.5F, -1.5F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.5F, 18.5F, 0.0F, 0.0F, 0.0F, -0.3491F));
        // Fin and tip at x +4 with a +22 degree roll, mirroring the right arm's -4 and -22.
        PartDefinition vambrace_fin_gold_l_r1 = left_arm.addOrReplaceChild("vambrace_fin_gold_l_r1", CubeListBuilder.create().texOffs(84, 68).addBox(-0.5F, -8.0F, -1.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(296, 33).addBox(-0.5F, -7.0F, -1.0F, 1.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, 14.0F, 0.0F, 0.0F, 0.0F, 0.384F));
        // Both ridges sit at x +1 and roll -7 degrees, the reflection of the right arm's +7.
        PartDefinition vambrace_gold_ridge_l_r1 = left_arm.addOrReplaceChild("vambrace_gold_ridge_l_r1", CubeListBuilder.create().texOffs(4, 57).addBox(-0.5F, -2.5F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 12.5F, -3.5F, 0.0F, 0.0F, -0.1222F));
        PartDefinition vambrace_front_ridge_l_r1 = left_arm.addOrReplaceChild("vambrace_front_ridge_l_r1", CubeListBuilder.create().texOffs(234, 42).addBox(-1.8F, -3.0F, -0.5F, 3.6F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 13.0F, -3.1F, 0.0F, 0.0F, -0.1222F));
        PartDefinition elbow_round_cap_l_r1 = left_arm.addOrReplaceChild("elbow_round_cap_l_r1", CubeListBuilder.create().texOffs(476, 63).addBox(-1.5F, -1.5F, -0.5F, 3.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 9.0F, -4.0F, 0.0F, 0.0F, 0.6109F));
        PartDefinition bicep_plate_l_r1 = left_arm.addOrReplaceChild("bicep_plate_l_r1", CubeListBuilder.create().texOffs(130, 57).addBox(-2.5F, -2.0F, -0.5F, 5.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 6.0F, -2.1F, 0.0F, 0.0F, 0.1047F));
        // The outer spur sits at x 5.5, past the 6.5-wide block's +x edge at 5, rolled +35
        // degrees.
        PartDefinition pauldron_outer_spur_gold_l_r1 = left_arm.addOrReplaceChild("pauldron_outer_spur_gold_l_r1", CubeListBuilder.create().texOffs(370, 68).addBox(-0.5F, -6.0F, -1.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(58, 50).addBox(-0.5F, -5.0F, -1.0F, 1.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.6109F));
        // The horn sits at x 2.8 with +20 degrees; the right arm's is at -2.8 with -20.
        PartDefinition pauldron_horn_gilded_tip_l_r1 = left_arm.addOrReplaceChild("pauldron_horn_gilded_tip_l_r1", CubeListBuilder.create().texOffs(478, 57).addBox(-0.5F, -8.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(476, 42).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.8F, -3.0F, 0.0F, 0.0F, 0.0F, 0.3491F));
        // The front and back plates again lie 9 apart in z, evenly around the centre plane. Only
        // the x offset and the roll flip relative to the right arm.
        PartDefinition pauldron_back_facet_l_r1 = left_arm.addOrReplaceChild("pauldron_back_facet_l_r1", CubeListBuilder.create().texOffs(90, 57).addBox(-3.0F, -2.0F, -0.5F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(76, 57).addBox(-3.0F, -2.0F, -9.5F, 6.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -1.0F, 4.5F, 0.0F, 0.0F, 0.2618F));
        // The gold trim pair lies at z 3.5..4.5 and -4.5..-3.5, as on the right arm, with x and
        // roll flipped.
        PartDefinition pauldron_gold_back_l_r1 = left_arm.addOrReplaceChild("pauldron_gold_back_l_r1", CubeListBuilder.create().texOffs(494, 68).addBox(-3.5F, -0.5F, -0.5F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(478, 68).addBox(-3.5F, -0.5F, -8.5F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.3F, 0.0F, 4.0F, 0.0F, 0.0F, 0.2094F));
        // The crown plate at x 2.1 with +12 degrees is the last piece on the left arm.
        PartDefinition pauldron_crown_l_r1 = left_arm.addOrReplaceChild("pauldron_crown_l_r1", CubeListBuilder.create().texOffs(110, 21).addBox(-3.1F, -1.5F, -4.0F, 6.2F, 3.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.1F, -2.5F, 0.0F, 0.0F, 0.0F, 0.2094F));
        // Five 2.4-wide strips are laid edge to edge from x -6 to 6. They alternate between z 1.5
        // and 2.0, so neighbours sit half a unit apart in depth, and they lengthen toward the
        // middle: 18, 19, 20, 19, 18. The part pivots at body (0, -15, 4), absolute y -10, and the
        // strips start 11 below it, at absolute y 1. The whole cape is pitched 5 degrees about x.
        PartDefinition cape = body.addOrReplaceChild("cape", CubeListBuilder.create().texOffs(122, 0).addBox(-6.0F, 11.0F, 1.5F, 2.4F, 18.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(40, 0).addBox(-3.6F, 11.0F, 2.0F, 2.4F, 19.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(32, 0).addBox(-1.2F, 11.0F, 1.5F, 2.4F, 20.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(48, 0).addBox(1.2F, 11.0F, 2.0F, 2.4F, 19.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(130, 0).addBox(3.6F, 11.0F, 1.5F, 2.4F, 18.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -15.0F, 4.0F, 0.0873F, 0.0F, 0.0F));
        // The front tabard pivots at body (0, -2, -4.2): absolute y 3, just in front of the main
        // box's face at z -3. Its boxes step down and narrow: 7 wide over y 0..6, then 5.6 wide
        // over 4..14, then 3.6 wide over 3..13 a unit further toward -z. Below those, a 2-wide box
        // reaches y 18 and a 1-wide strip covers 12..17.
        PartDefinition tabard_front = body.addOrReplaceChild("tabard_front", CubeListBuilder.create().texOffs(138, 42).addBox(-3.5F, 0.0F, -0.6F, 7.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(200, 21).addBox(-2.8F, 4.0F, -0.8F, 5.6F, 10.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(234, 21).addBox(-1.8F, 3.0F, -1.8F, 3.6F, 10.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(506, 50).addBox(-1.0F, 13.0F, -0.8F, 2.0F, 5.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(8, 57).addBox(-0.5F, 12.0F, -1.8F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -2.0F, -4.2F));
        // The hip lames hang from the tabard, not the body, so they follow any tabard rotation.
        // Their x offsets of ±5.65 to ±7.5 place them well outside the tabard's own 7-wide top. On
        // the +x side the outer pair rolls -20 degrees and the upper pair -25; the -x set uses the
        // same angles with positive signs.
        PartDefinition hip_lame_edge_l_r1 = tabard_front.addOrReplaceChild("hip_lame_edge_l_r1", CubeListBuilder.create().texOffs(68, 50).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.5F, 6.0F, 1.6F, 0.0F, 0.0F, -0.3491F));
        // The 3.5x5x1 lower lame, centred at (6.25, 5.5), spans y 3..8. The 1-wide edge beside it
        // at x 7.5 spans y 3..9.
        PartDefinition hip_lame_lower_l_r1 = tabard_front.addOrReplaceChild("hip_lame_lower_l_r1", CubeListBuilder.create().texOffs(394, 50).addBox(-1.75F, -2.5F, -0.5F, 3.5F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.25F, 5.5F, 1.7F, 0.0F, 0.0F, -0.3491F));
        PartDefinition hip_lame_top_face_l_r1 = tabard_front.addOrReplaceChild("hip_lame_top_face_l_r1", CubeListBuilder.create().texOffs(406, 63).addBox(-1.75F, -1.5F, -0.5F, 3.5F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.75F, 2.0F, 0.2F, 0.0F, 0.0F, -0.4363F));
        // The 3.3x4x4 block sits at z 2.7, behind the tabard pivot, with its face plate at z 0.2.
        // Both share the 25 degree roll, so they stay aligned.
        PartDefinition hip_lame_top_l_r1 = tabard_front.addOrReplaceChild("hip_lame_top_l_r1", CubeListBuilder.create().texOffs(318, 33).addBox(-1.65F, -2.0F, -2.0F, 3.3F, 4.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.65F, 2.0F, 2.7F, 0.0F, 0.0F, -0.4363F));
        // The -x hip lames: x offsets negated and rolls positive.
        PartDefinition hip_lame_edge_r1 = tabard_front.addOrReplaceChild("hip_lame_edge_r1", CubeListBuilder.create().texOffs(64, 50).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.5F, 6.0F, 1.6F, 0.0F, 0.0F, 0.3491F));
        PartDefinition hip_lame_lower_r1 = tabard_front.addOrReplaceChild("hip_lame_lower_r1", CubeListBuilder.create().texOffs(384, 50).addBox(-1.75F, -2.5F, -0.5F, 3.5F, 5.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.25F, 5.5F, 1.7F, 0.0F, 0.0F, 0.3491F));
        PartDefinition hip_lame_top_face_r1 = tabard_front.addOrReplaceChild("hip_lame_top_face_r1", CubeListBuilder.create().texOffs(396, 63).addBox(-1.75F, -1.5F, -0.5F, 3.5F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.75F, 2.0F, 0.2F, 0.0F, 0.0F, 0.4363F));
        PartDefinition hip_lame_top_r1 = tabard_front.addOrReplaceChild("hip_lame_top_r1", CubeListBuilder.create().texOffs(302, 33).addBox(-1.65F, -2.0F, -2.0F, 3.3F, 4.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.65F, 2.0F, 2.7F, 0.0F, 0.0F, 0.4363F));
        // The back tabard pivots at body (0, -2, 3.8). It is a 6-wide, 17-tall sheet plus two
        // 1-wide strips at x -3..-2 and 2..3. The strips occupy exactly the sheet's outer columns,
        // each with its own texture region.
        PartDefinition tabard_back = body.addOrReplaceChild("tabard_back", CubeListBuilder.create().texOffs(138, 0).addBox(-3.0F, 0.0F, 0.2F, 6.0F, 17.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(152, 0).addBox(-3.0F, 0.0F, 0.2F, 1.0F, 17.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(156, 0).addBox(2.0F, 0.0F, 0.2F, 1.0F, 17.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -2.0F, 3.8F));
        // An empty part used only as a pivot. It holds no cubes, and its 2 degree pitch and 8
        // degree yaw (0.1396 rad) carry every covert, feather and socket below, so rotating this
        // one part moves the whole group.
        PartDefinition wing_r = body.addOrReplaceChild("wing_r", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.0F, -14.0F, 6.0F, 0.0349F, 0.1396F, 0.0F));
        // Eight coverts are spread along an arch. x steps evenly from -2 (index 0) to -15 (index
        // 7), by 13/7 ≈ 1.857. y climbs to -22.3617 at index 5 and falls back to -16.0563 at index
        // 7. The roll grows evenly from 16 degrees (0.2793) to 31 degrees (0.5411), 0.0374 rad
        // (about 2.1 degrees) per step.
        PartDefinition overlapping_covert_7_r1 = wing_r.addOrReplaceChild("overlapping_covert_7_r1", CubeListBuilder.create().texOffs(442, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-15.0F, -16.0563F, 0.0F, 0.0F, 0.0F, 0.5411F));
        // Covert 6 rolls 0.5037 rad, exactly one 0.0374 step below covert 7.
        PartDefinition overlapping_covert_6_r1 = wing_r.addOrReplaceChild("overlapping_covert_6_r1", CubeListBuilder.create().texOffs(432, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-13.1429F, -20.3213F, 0.0F, 0.0F, 0.0F, 0.5037F));
        PartDefinition overlapping_covert_5_r1 = wing_r.addOrReplaceChild("overlapping_covert_5_r1", CubeListBuilder.create().texOffs(422, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-11.2857F, -22.3617F, 0.0F, 0.0F, 0.0F, 0.4663F));
        PartDefinition overlapping_covert_4_r1 = wing_r.addOrReplaceChild("overlapping_covert_4_r1", CubeListBuilder.create().texOffs(412, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-9.4286F, -21.9484F, 0.0F, 0.0F, 0.0F, 0.4289F));
        PartDefinition overlapping_covert_3_r1 = wing_r.addOrReplaceChild("overlapping_covert_3_r1", CubeListBuilder.create().texOffs(402, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.5714F, -19.1279F, 0.0F, 0.0F, 0.0F, 0.3915F));
        PartDefinition overlapping_covert_2_r1 = wing_r.addOrReplaceChild("overlapping_covert_2_r1", CubeListBuilder.create().texOffs(392, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.7143F, -14.2168F, 0.0F, 0.0F, 0.0F, 0.3541F));
        PartDefinition overlapping_covert_1_r1 = wing_r.addOrReplaceChild("overlapping_covert_1_r1", CubeListBuilder.create().texOffs(382, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.8571F, -7.7661F, 0.0F, 0.0F, 0.0F, 0.3167F));
        // Covert 0 sits at (-2, -0.5), beside the socket pieces near the group's origin, so the
        // arch starts next to the body.
        PartDefinition overlapping_covert_0_r1 = wing_r.addOrReplaceChild("overlapping_covert_0_r1", CubeListBuilder.create().texOffs(372, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.2793F));
        // Each primary feather is three boxes in one pose, each stage starting inside the one
        // before. Here the 2.4-wide base spans y 0..12.4. The 1.6-wide middle starts at 12.4 - 0.5
        // = 11.9 and runs 7, to 18.9. The 1-wide tip starts at 18.9 - 0.4 = 18.5 and runs 3.5, to
        // 22. The feathers in all four wing groups follow this rule, to within rounding in the
        // last decimal, so a changed stage length means shifting the next stage's start by the
        // same amount.
        PartDefinition primary_feather_tip_15_r1 = wing_r.addOrReplaceChild("primary_feather_tip_15_r1", CubeListBuilder.create().texOffs(506, 57).addBox(-0.5F, 18.5F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(186, 33).addBox(-0.8F, 11.9F, -0.55F, 1.6F, 7.0F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(200, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 12.4F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-16.0F, -15.5563F, 1.6F, 0.0F, 0.0F, 0.3491F));
        // Primary pivots step evenly from index 0 at (-2, 0, 1.1) to index 15 at (-16, -15.5563,
        // 1.6): x by 14/15 ≈ 0.933, z by 1/30 ≈ 0.033, and roll by about 0.014 rad (0.8 degrees)
        // from 8 to 20 degrees. Their y values trace an arch symmetric about index 10 at -22.
        // Indices 9 and 11 both sit at -21.7291, 8 and 12 at -20.9232, and so on out to 5 and 15
        // at -15.5563.
        PartDefinition primary_feather_tip_14_r1 = wing_r.addOrReplaceChild("primary_feather_tip_14_r1", CubeListBuilder.create().texOffs(502, 57).addBox(-0.5F, 17.9237F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(178, 33).addBox(-0.8F, 11.4966F, -0.55F, 1.6F, 6.8271F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(286, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.9966F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-15.0667F, -17.7984F, 1.5667F, 0.0F, 0.0F, 0.3351F));
        // The tips at v 57 step u down by 4 (506, 502, 498, ...) because a 1-wide, 1-deep box
        // takes 2*(1+1) = 4 columns.
        PartDefinition primary_feather_tip_13_r1 = wing_r.addOrReplaceChild("primary_feather_tip_13_r1", CubeListBuilder.create().texOffs(498, 57).addBox(-0.5F, 17.3202F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(170, 33).addBox(-0.8F, 11.0741F, -0.55F, 1.6F, 6.6461F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(276, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.5741F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-14.1333F, -19.6021F, 1.5333F, 0.0F, 0.0F, 0.3211F));
        // The base length keeps growing past the arch's peak: 11.1143 here at index 12 against
        // 10.171 at index 10. The feathers furthest along -x are therefore the longest even as
        // their pivots drop back down.
        PartDefinition primary_feather_tip_12_r1 = wing_r.addOrReplaceChild("primary_feather_tip_12_r1", CubeListBuilder.create().texOffs(494, 57).addBox(-0.5F, 16.6634F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(162, 33).addBox(-0.8F, 10.6143F, -0.55F, 1.6F, 6.449F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(266, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.1143F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-13.2F, -20.9232F, 1.5F, 0.0F, 0.0F, 0.3072F));
        // Index 11's tip is 3.4973 tall, the first under the 3.5 used by indices 12 to 15; from
        // here toward index 0 the tip shortens along with the feather.
        PartDefinition primary_feather_tip_11_r1 = wing_r.addOrReplaceChild("primary_feather_tip_11_r1", CubeListBuilder.create().texOffs(490, 57).addBox(-0.5F, 15.9321F, -0.5F, 1.0F, 3.4973F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(154, 33).addBox(-0.8F, 10.1033F, -0.55F, 1.6F, 6.2288F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(362, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 10.6033F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-12.2667F, -21.7291F, 1.4667F, 0.0F, 0.0F, 0.2932F));
        // Index 10 holds the arch's peak at y -22.0, the highest pivot in this group. Its roll of
        // 0.2793 rad equals covert 0's.
        PartDefinition primary_feather_tip_10_r1 = wing_r.addOrReplaceChild("primary_feather_tip_10_r1", CubeListBuilder.create().texOffs(486, 57).addBox(-0.5F, 15.2504F, -0.5F, 1.0F, 3.3477F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(74, 42).addBox(-0.8F, 9.671F, -0.55F, 1.6F, 5.9794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(352, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 10.171F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-11.3333F, -22.0F, 1.4333F, 0.0F, 0.0F, 0.2793F));
        PartDefinition primary_feather_tip_9_r1 = wing_r.addOrReplaceChild("primary_feather_tip_9_r1", CubeListBuilder.create().texOffs(482, 57).addBox(-0.5F, 14.4756F, -0.5F, 1.0F, 3.1776F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(66, 42).addBox(-0.8F, 9.1796F, -0.55F, 1.6F, 5.696F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(478, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 9.6796F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-10.4F, -21.7291F, 1.4F, 0.0F, 0.0F, 0.2653F));
        PartDefinition primary_feather_tip_8_r1 = wing_r.addOrReplaceChild("primary_feather_tip_8_r1", CubeListBuilder.create().texOffs(116, 68).addBox(-0.5F, 13.5985F, -0.5F, 1.0F, 2.985F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(58, 42).addBox(-0.8F, 8.6235F, -0.55F, 1.6F, 5.3751F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(468, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 9.1235F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-9.4667F, -20.9232F, 1.3667F, 0.0F, 0.0F, 0.2513F));
        // Index 7 traced: the base ends at 8.4995, the middle starts 0.5 earlier at 7.9995 and
        // ends at 13.0146, and the tip starts at 12.6145, 0.4 before that end to within rounding.
        PartDefinition primary_feather_tip_7_r1 = wing_r.addOrReplaceChild("primary_feather_tip_7_r1", CubeListBuilder.create().texOffs(112, 68).addBox(-0.5F, 12.6145F, -0.5F, 1.0F, 2.769F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(50, 42).addBox(-0.8F, 7.9995F, -0.55F, 1.6F, 5.0151F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(244, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 8.4995F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-8.5333F, -19.6021F, 1.3333F, 0.0F, 0.0F, 0.2374F));
        PartDefinition primary_feather_tip_6_r1 = wing_r.addOrReplaceChild("primary_feather_tip_6_r1", CubeListBuilder.create().texOffs(108, 68).addBox(-0.5F, 11.5236F, -0.5F, 1.0F, 2.5296F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(492, 42).addBox(-0.8F, 7.3076F, -0.55F, 1.6F, 4.616F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(388, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 7.8076F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.6F, -17.7984F, 1.3F, 0.0F, 0.0F, 0.2234F));
        PartDefinition primary_feather_tip_5_r1 = wing_r.addOrReplaceChild("primary_feather_tip_5_r1", CubeListBuilder.create().texOffs(104, 68).addBox(-0.5F, 10.3304F, -0.5F, 1.0F, 2.2677F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(484, 42).addBox(-0.8F, 6.551F, -0.55F, 1.6F, 4.1794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(378, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 7.051F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.6667F, -15.5563F, 1.2667F, 0.0F, 0.0F, 0.2094F));
        // Index 4 rolls 0.1955 rad, about 11.2 degrees, four 0.8 degree steps above index 0's 8
        // degrees.
        PartDefinition primary_feather_tip_4_r1 = wing_r.addOrReplaceChild("primary_feather_tip_4_r1", CubeListBuilder.create().texOffs(390, 68).addBox(-0.5F, 9.0441F, -0.5F, 1.0F, 1.9853F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(448, 50).addBox(-0.8F, 5.7353F, -0.55F, 1.6F, 3.7088F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(134, 33).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 6.2353F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.7333F, -12.9313F, 1.2333F, 0.0F, 0.0F, 0.1955F));
        PartDefinition primary_feather_tip_3_r1 = wing_r.addOrReplaceChild("primary_feather_tip_3_r1", CubeListBuilder.create().texOffs(386, 68).addBox(-0.5F, 7.678F, -0.5F, 1.0F, 1.6854F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(440, 50).addBox(-0.8F, 4.8689F, -0.55F, 1.6F, 3.209F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(362, 33).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 5.3689F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.8F, -9.9878F, 1.2F, 0.0F, 0.0F, 0.1815F));
        PartDefinition primary_feather_tip_2_r1 = wing_r.addOrReplaceChild("primary_feather_tip_2_r1", CubeListBuilder.create().texOffs(382, 68).addBox(-0.5F, 6.2486F, -0.5F, 1.0F, 1.3716F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(310, 57).addBox(-0.8F, 3.9625F, -0.55F, 1.6F, 2.6861F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(244, 42).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 4.4625F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.8667F, -6.7984F, 1.1667F, 0.0F, 0.0F, 0.1676F));
        // Index 1: base 0..3.3766, middle 2.8766..5.0237, tip 4.6237..5.8237.
        PartDefinition primary_feather_tip_1_r1 = wing_r.addOrReplaceChild("primary_feather_tip_1_r1", CubeListBuilder.create().texOffs(378, 68).addBox(-0.5F, 4.6237F, -0.5F, 1.0F, 1.2F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(302, 57).addBox(-0.8F, 2.8766F, -0.55F, 1.6F, 2.1471F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(404, 50).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 3.3766F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.9333F, -3.4416F, 1.1333F, 0.0F, 0.0F, 0.1536F));
        // Index 0 is the shortest: base 0..2, middle 1.5..3.2 and tip 2.8..4.0, with the same 0.5
        // and 0.4 overlaps.
        PartDefinition primary_feather_tip_0_r1 = wing_r.addOrReplaceChild("primary_feather_tip_0_r1", CubeListBuilder.create().texOffs(374, 68).addBox(-0.5F, 2.8F, -0.5F, 1.0F, 1.2F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(484, 63).addBox(-0.8F, 1.5F, -0.55F, 1.6F, 1.7F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(416, 63).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 2.0F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 0.0F, 1.1F, 0.0F, 0.0F, 0.1396F));
        // The root block and two socket pieces gather at the group's origin (x -0.5 to -3, y about
        // 0), where covert 0 and primary 0 also start. The socket pieces roll -12 degrees against
        // the root block's +15.
        PartDefinition wing_root_solid_r1 = wing_r.addOrReplaceChild("wing_root_solid_r1", CubeListBuilder.create().texOffs(142, 57).addBox(-2.0F, -1.5F, -1.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.0F, -0.5F, 1.5F, 0.0F, 0.0F, 0.2618F));
        // The 2x3x2 steel socket shares primary 0's pivot x of -2.
        PartDefinition back_socket_steel_r1 = wing_r.addOrReplaceChild("back_socket_steel_r1", CubeListBuilder.create().texOffs(294, 57).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 0.0F, 1.0F, 0.0F, 0.0F, -0.2094F));
        // The 3x4x3 gold socket is the largest of the three and sits nearest the body, at x -0.5.
        PartDefinition back_socket_gold_r1 = wing_r.addOrReplaceChild("back_socket_gold_r1", CubeListBuilder.create().texOffs(166, 42).addBox(-1.5F, -2.0F, -1.5F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.5F, 0.0F, 0.5F, 0.0F, 0.0F, -0.2094F));
        // A mirror of wing_r across x = 0: pivot x +2, yaw -8 degrees instead of +8, pitch
        // unchanged. Its children repeat wing_r's list with x offsets and rolls negated and their
        // own texture offsets, so any change to one wing must be copied to the other to keep them
        // symmetric.
        PartDefinition wing_l = body.addOrReplaceChild("wing_l", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, -14.0F, 6.0F, 0.0349F, -0.1396F, 0.0F));
        // +x covert 7 at (15, -16.0563) with a -31 degree roll, the reflection of wing_r's covert
        // 7.
        PartDefinition overlapping_covert_7_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_7_l_r1", CubeListBuilder.create().texOffs(20, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(15.0F, -16.0563F, 0.0F, 0.0F, 0.0F, -0.5411F));
        PartDefinition overlapping_covert_6_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_6_l_r1", CubeListBuilder.create().texOffs(10, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(13.1429F, -20.3213F, 0.0F, 0.0F, 0.0F, -0.5037F));
        PartDefinition overlapping_covert_5_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_5_l_r1", CubeListBuilder.create().texOffs(0, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(11.2857F, -22.3617F, 0.0F, 0.0F, 0.0F, -0.4663F));
        PartDefinition overlapping_covert_4_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_4_l_r1", CubeListBuilder.create().texOffs(502, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.4286F, -21.9484F, 0.0F, 0.0F, 0.0F, -0.4289F));
        PartDefinition overlapping_covert_3_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_3_l_r1", CubeListBuilder.create().texOffs(492, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.5714F, -19.1279F, 0.0F, 0.0F, 0.0F, -0.3915F));
        PartDefinition overlapping_covert_2_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_2_l_r1", CubeListBuilder.create().texOffs(482, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.7143F, -14.2168F, 0.0F, 0.0F, 0.0F, -0.3541F));
        PartDefinition overlapping_covert_1_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_1_l_r1", CubeListBuilder.create().texOffs(472, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.8571F, -7.7661F, 0.0F, 0.0F, 0.0F, -0.3167F));
        // Covert 0 sits at (2, -0.5) with a -16 degree roll.
        PartDefinition overlapping_covert_0_l_r1 = wing_l.addOrReplaceChild("overlapping_covert_0_l_r1", CubeListBuilder.create().texOffs(462, 33).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 6.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -0.5F, 0.0F, 0.0F, 0.0F, -0.2793F));
        // The same three-stage feather, with the same lengths as wing_r's index 15; only the pivot
        // x (+16) and the roll (-20 degrees) differ.
        PartDefinition primary_feather_tip_15_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_15_l_r1", CubeListBuilder.create().texOffs(24, 63).addBox(-0.5F, 18.5F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(226, 33).addBox(-0.8F, 11.9F, -0.55F, 1.6F, 7.0F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(210, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 12.4F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(16.0F, -15.5563F, 1.6F, 0.0F, 0.0F, -0.3491F));
        PartDefinition primary_feather_tip_14_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_14_l_r1", CubeListBuilder.create().texOffs(20, 63).addBox(-0.5F, 17.9237F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(218, 33).addBox(-0.8F, 11.4966F, -0.55F, 1.6F, 6.8271F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(316, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.9966F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(15.0667F, -17.7984F, 1.5667F, 0.0F, 0.0F, -0.3351F));
        PartDefinition primary_feather_tip_13_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_13_l_r1", CubeListBuilder.create().texOffs(16, 63).addBox(-0.5F, 17.3202F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(210, 33).addBox(-0.8F, 11.0741F, -0.55F, 1.6F, 6.6461F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(306, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.5741F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(14.1333F, -19.6021F, 1.5333F, 0.0F, 0.0F, -0.3211F));
        PartDefinition primary_feather_tip_12_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_12_l_r1", CubeListBuilder.create().texOffs(12, 63).addBox(-0.5F, 16.6634F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(202, 33).addBox(-0.8F, 10.6143F, -0.55F, 1.6F, 6.449F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(296, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 11.1143F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(13.2F, -20.9232F, 1.5F, 0.0F, 0.0F, -0.3072F));
        PartDefinition primary_feather_tip_11_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_11_l_r1", CubeListBuilder.create().texOffs(8, 63).addBox(-0.5F, 15.9321F, -0.5F, 1.0F, 3.4973F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(194, 33).addBox(-0.8F, 10.1033F, -0.55F, 1.6F, 6.2288F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(382, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 10.6033F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(12.2667F, -21.7291F, 1.4667F, 0.0F, 0.0F, -0.2932F));
        // The peak of this group's arch, matching wing_r's index 10 at y -22.
        PartDefinition primary_feather_tip_10_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_10_l_r1", CubeListBuilder.create().texOffs(4, 63).addBox(-0.5F, 15.2504F, -0.5F, 1.0F, 3.3477F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(106, 42).addBox(-0.8F, 9.671F, -0.55F, 1.6F, 5.9794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(372, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 10.171F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(11.3333F, -22.0F, 1.4333F, 0.0F, 0.0F, -0.2793F));
        PartDefinition primary_feather_tip_9_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_9_l_r1", CubeListBuilder.create().texOffs(0, 63).addBox(-0.5F, 14.4756F, -0.5F, 1.0F, 3.1776F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(98, 42).addBox(-0.8F, 9.1796F, -0.55F, 1.6F, 5.696F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(498, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 9.6796F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(10.4F, -21.7291F, 1.4F, 0.0F, 0.0F, -0.2653F));
        PartDefinition primary_feather_tip_8_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_8_l_r1", CubeListBuilder.create().texOffs(132, 68).addBox(-0.5F, 13.5985F, -0.5F, 1.0F, 2.985F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(90, 42).addBox(-0.8F, 8.6235F, -0.55F, 1.6F, 5.3751F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(488, 0).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 9.1235F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.4667F, -20.9232F, 1.3667F, 0.0F, 0.0F, -0.2513F));
        PartDefinition primary_feather_tip_7_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_7_l_r1", CubeListBuilder.create().texOffs(128, 68).addBox(-0.5F, 12.6145F, -0.5F, 1.0F, 2.769F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(82, 42).addBox(-0.8F, 7.9995F, -0.55F, 1.6F, 5.0151F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(254, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 8.4995F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(8.5333F, -19.6021F, 1.3333F, 0.0F, 0.0F, -0.2374F));
        PartDefinition primary_feather_tip_6_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_6_l_r1", CubeListBuilder.create().texOffs(124, 68).addBox(-0.5F, 11.5236F, -0.5F, 1.0F, 2.5296F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(0, 50).addBox(-0.8F, 7.3076F, -0.55F, 1.6F, 4.616F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(408, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 7.8076F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.6F, -17.7984F, 1.3F, 0.0F, 0.0F, -0.2234F));
        PartDefinition primary_feather_tip_5_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_5_l_r1", CubeListBuilder.create().texOffs(120, 68).addBox(-0.5F, 10.3304F, -0.5F, 1.0F, 2.2677F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(500, 42).addBox(-0.8F, 6.551F, -0.55F, 1.6F, 4.1794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(398, 21).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 7.051F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.6667F, -15.5563F, 1.2667F, 0.0F, 0.0F, -0.2094F));
        // Index 4's base uses texture (144, 33). A 2.4x6.2353x1.4 box takes 2*(2.4+1.4) = 7.6
        // columns, so the -x wing's base at u 134 ends before 144.
        PartDefinition primary_feather_tip_4_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_4_l_r1", CubeListBuilder.create().texOffs(410, 68).addBox(-0.5F, 9.0441F, -0.5F, 1.0F, 1.9853F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(464, 50).addBox(-0.8F, 5.7353F, -0.55F, 1.6F, 3.7088F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(144, 33).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 6.2353F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.7333F, -12.9313F, 1.2333F, 0.0F, 0.0F, -0.1955F));
        PartDefinition primary_feather_tip_3_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_3_l_r1", CubeListBuilder.create().texOffs(406, 68).addBox(-0.5F, 7.678F, -0.5F, 1.0F, 1.6854F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(456, 50).addBox(-0.8F, 4.8689F, -0.55F, 1.6F, 3.209F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(452, 33).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 5.3689F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.8F, -9.9878F, 1.2F, 0.0F, 0.0F, -0.1815F));
        PartDefinition primary_feather_tip_2_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_2_l_r1", CubeListBuilder.create().texOffs(402, 68).addBox(-0.5F, 6.2486F, -0.5F, 1.0F, 1.3716F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(334, 57).addBox(-0.8F, 3.9625F, -0.55F, 1.6F, 2.6861F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(254, 42).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 4.4625F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.8667F, -6.7984F, 1.1667F, 0.0F, 0.0F, -0.1676F));
        PartDefinition primary_feather_tip_1_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_1_l_r1", CubeListBuilder.create().texOffs(398, 68).addBox(-0.5F, 4.6237F, -0.5F, 1.0F, 1.2F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(326, 57).addBox(-0.8F, 2.8766F, -0.55F, 1.6F, 2.1471F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(414, 50).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 3.3766F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.9333F, -3.4416F, 1.1333F, 0.0F, 0.0F, -0.1536F));
        // Index 0 sits at (2, 0, 1.1) with a -8 degree roll.
        PartDefinition primary_feather_tip_0_l_r1 = wing_l.addOrReplaceChild("primary_feather_tip_0_l_r1", CubeListBuilder.create().texOffs(394, 68).addBox(-0.5F, 2.8F, -0.5F, 1.0F, 1.2F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(492, 63).addBox(-0.8F, 1.5F, -0.55F, 1.6F, 1.7F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(426, 63).addBox(-1.2F, 0.0F, -0.7F, 2.4F, 2.0F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 0.0F, 1.1F, 0.0F, 0.0F, -0.1396F));
        // The root block and sockets are mirrored at x +3, +2 and +0.5, with the opposite rolls.
        PartDefinition wing_root_solid_l_r1 = wing_l.addOrReplaceChild("wing_root_solid_l_r1", CubeListBuilder.create().texOffs(154, 57).addBox(-2.0F, -1.5F, -1.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.0F, -0.5F, 1.5F, 0.0F, 0.0F, -0.2618F));
        PartDefinition back_socket_steel_l_r1 = wing_l.addOrReplaceChild("back_socket_steel_l_r1", CubeListBuilder.create().texOffs(318, 57).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.2094F));
        PartDefinition back_socket_gold_l_r1 = wing_l.addOrReplaceChild("back_socket_gold_l_r1", CubeListBuilder.create().texOffs(178, 42).addBox(-1.5F, -2.0F, -1.5F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.5F, 0.0F, 0.5F, 0.0F, 0.0F, 0.2094F));
        // The second pair of wing pivots sits lower on the body at y -3 and further back at z 8.
        // It has a -2 degree pitch and a 14 degree yaw (0.2443 rad), against the upper pair's 8,
        // and carries six coverts and ten primaries instead of eight and sixteen.
        PartDefinition wing_r2 = body.addOrReplaceChild("wing_r2", CubeListBuilder.create(), PartPose.offsetAndRotation(-2.0F, -3.0F, 8.0F, -0.0349F, 0.2443F, 0.0F));
        // Coverts step x by exactly 2.4 from -2 to -14 and roll by 3 degrees (0.0524 rad) from 16
        // to 31 degrees. Their y values form a shallow arch with its highest point, -3.4941, at
        // index 3. The boxes are 5 tall, one less than the upper group's 6.
        PartDefinition overlapping_covert_5_r2 = wing_r2.addOrReplaceChild("overlapping_covert_5_r2", CubeListBuilder.create().texOffs(324, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-14.0F, -2.2634F, 0.0F, 0.0F, 0.0F, 0.5411F));
        // Covert 4 rolls 0.4887 rad, 28 degrees, one 3 degree step below covert 5.
        PartDefinition overlapping_covert_4_r2 = wing_r2.addOrReplaceChild("overlapping_covert_4_r2", CubeListBuilder.create().texOffs(314, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-11.6F, -3.2145F, 0.0F, 0.0F, 0.0F, 0.4887F));
        PartDefinition overlapping_covert_3_r2 = wing_r2.addOrReplaceChild("overlapping_covert_3_r2", CubeListBuilder.create().texOffs(304, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-9.2F, -3.4941F, 0.0F, 0.0F, 0.0F, 0.4363F));
        PartDefinition overlapping_covert_2_r2 = wing_r2.addOrReplaceChild("overlapping_covert_2_r2", CubeListBuilder.create().texOffs(294, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.8F, -3.033F, 0.0F, 0.0F, 0.0F, 0.384F));
        PartDefinition overlapping_covert_1_r2 = wing_r2.addOrReplaceChild("overlapping_covert_1_r2", CubeListBuilder.create().texOffs(284, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.4F, -1.9453F, 0.0F, 0.0F, 0.0F, 0.3316F));
        // Covert 0 uses the same (-2, -0.5) and 16 degree roll as the upper group's covert 0, so
        // both groups start from matching local points.
        PartDefinition overlapping_covert_0_r2 = wing_r2.addOrReplaceChild("overlapping_covert_0_r2", CubeListBuilder.create().texOffs(274, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.2793F));
        // Primaries here are 2.7 wide at the base, against 2.4 above. Pivots step x by 13/9 ≈
        // 1.444 from -2 to -15, and rolls run from 8 to 23 degrees (0.1396 to 0.4014 rad). y only
        // reaches -2.9836, at index 6, so this arch is far flatter than the upper group's -22.
        // Index 9 traced: base 0..13.8, middle 13.3..20.9, tip 20.5..24.
        PartDefinition primary_feather_tip_9_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_9_r2", CubeListBuilder.create().texOffs(48, 63).addBox(-0.5F, 20.5F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(454, 21).addBox(-0.8F, 13.3F, -0.55F, 1.6F, 7.6F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(170, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 13.8F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-15.0F, -1.7634F, 1.6F, 0.0F, 0.0F, 0.4014F));
        // Index 8: base 0..13.196, middle 12.696..20.0372, tip 19.6372..23.1372.
        PartDefinition primary_feather_tip_8_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_8_r2", CubeListBuilder.create().texOffs(44, 63).addBox(-0.5F, 19.6372F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(446, 21).addBox(-0.8F, 12.696F, -0.55F, 1.6F, 7.3412F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(160, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 13.196F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-13.5556F, -2.364F, 1.5444F, 0.0F, 0.0F, 0.3723F));
        PartDefinition primary_feather_tip_7_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_7_r2", CubeListBuilder.create().texOffs(40, 63).addBox(-0.5F, 18.6506F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(438, 21).addBox(-0.8F, 12.0054F, -0.55F, 1.6F, 7.0452F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(220, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 12.5054F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-12.1111F, -2.7816F, 1.4889F, 0.0F, 0.0F, 0.3432F));
        PartDefinition primary_feather_tip_6_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_6_r2", CubeListBuilder.create().texOffs(36, 63).addBox(-0.5F, 17.4314F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(242, 33).addBox(-0.8F, 11.152F, -0.55F, 1.6F, 6.6794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(326, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 11.652F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-10.6667F, -2.9836F, 1.4333F, 0.0F, 0.0F, 0.3142F));
        // Index 5's tip drops to 3.4918 tall; indices 6 to 9 keep 3.5.
        PartDefinition primary_feather_tip_5_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_5_r2", CubeListBuilder.create().texOffs(32, 63).addBox(-0.5F, 15.9071F, -0.5F, 1.0F, 3.4918F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(234, 33).addBox(-0.8F, 10.0874F, -0.55F, 1.6F, 6.2197F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(392, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 10.5874F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-9.2222F, -2.9544F, 1.3778F, 0.0F, 0.0F, 0.2851F));
        PartDefinition primary_feather_tip_4_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_4_r2", CubeListBuilder.create().texOffs(28, 63).addBox(-0.5F, 14.3582F, -0.5F, 1.0F, 3.1518F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(114, 42).addBox(-0.8F, 9.1052F, -0.55F, 1.6F, 5.653F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(0, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 9.6052F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.7778F, -2.6964F, 1.3222F, 0.0F, 0.0F, 0.256F));
        // Index 3 rolls 0.2269 rad, 13 degrees, three steps of about 1.67 degrees above index 0.
        PartDefinition primary_feather_tip_3_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_3_r2", CubeListBuilder.create().texOffs(140, 68).addBox(-0.5F, 12.5171F, -0.5F, 1.0F, 2.7477F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(16, 50).addBox(-0.8F, 7.9377F, -0.55F, 1.6F, 4.9794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(264, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 8.4377F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.3333F, -2.2294F, 1.2667F, 0.0F, 0.0F, 0.2269F));
        PartDefinition primary_feather_tip_2_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_2_r2", CubeListBuilder.create().texOffs(136, 68).addBox(-0.5F, 10.419F, -0.5F, 1.0F, 2.2871F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(8, 50).addBox(-0.8F, 6.6072F, -0.55F, 1.6F, 4.2118F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(418, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 7.1072F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.8889F, -1.5898F, 1.2111F, 0.0F, 0.0F, 0.1978F));
        PartDefinition primary_feather_tip_1_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_1_r2", CubeListBuilder.create().texOffs(418, 68).addBox(-0.5F, 8.1303F, -0.5F, 1.0F, 1.7847F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(472, 50).addBox(-0.8F, 5.1558F, -0.55F, 1.6F, 3.3745F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(30, 42).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 5.6558F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.4444F, -0.8269F, 1.1556F, 0.0F, 0.0F, 0.1687F));
        // The shortest lower primary: base 0..4.14, middle 3.64..6.14, tip 5.74..7.0.
        PartDefinition primary_feather_tip_0_r2 = wing_r2.addOrReplaceChild("primary_feather_tip_0_r2", CubeListBuilder.create().texOffs(414, 68).addBox(-0.5F, 5.74F, -0.5F, 1.0F, 1.26F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(350, 57).addBox(-0.8F, 3.64F, -0.55F, 1.6F, 2.5F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(264, 42).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 4.14F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 0.0F, 1.1F, 0.0F, 0.0F, 0.1396F));
        // The same root and socket trio as the upper group, at identical local positions and
        // angles. Only the parent pivot and yaw differ between the two -x wing groups.
        PartDefinition wing_root_solid_r2 = wing_r2.addOrReplaceChild("wing_root_solid_r2", CubeListBuilder.create().texOffs(166, 57).addBox(-2.0F, -1.5F, -1.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.0F, -0.5F, 1.5F, 0.0F, 0.0F, 0.2618F));
        PartDefinition back_socket_steel_r2 = wing_r2.addOrReplaceChild("back_socket_steel_r2", CubeListBuilder.create().texOffs(342, 57).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, 0.0F, 1.0F, 0.0F, 0.0F, -0.2094F));
        PartDefinition back_socket_gold_r2 = wing_r2.addOrReplaceChild("back_socket_gold_r2", CubeListBuilder.create().texOffs(190, 42).addBox(-1.5F, -2.0F, -1.5F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.5F, 0.0F, 0.5F, 0.0F, 0.0F, -0.2094F));
        // A mirror of wing_r2 across x = 0: pivot x +2, yaw -14 degrees, pitch unchanged.
        PartDefinition wing_l2 = body.addOrReplaceChild("wing_l2", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, -3.0F, 8.0F, -0.0349F, -0.2443F, 0.0F));
        // +x covert 5 at (14, -2.2634) with a -31 degree roll.
        PartDefinition overlapping_covert_5_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_5_l_r2", CubeListBuilder.create().texOffs(394, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(14.0F, -2.2634F, 0.0F, 0.0F, 0.0F, -0.5411F));
        PartDefinition overlapping_covert_4_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_4_l_r2", CubeListBuilder.create().texOffs(384, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(11.6F, -3.2145F, 0.0F, 0.0F, 0.0F, -0.4887F));
        PartDefinition overlapping_covert_3_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_3_l_r2", CubeListBuilder.create().texOffs(374, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.2F, -3.4941F, 0.0F, 0.0F, 0.0F, -0.4363F));
        PartDefinition overlapping_covert_2_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_2_l_r2", CubeListBuilder.create().texOffs(364, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.8F, -3.033F, 0.0F, 0.0F, 0.0F, -0.384F));
        PartDefinition overlapping_covert_1_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_1_l_r2", CubeListBuilder.create().texOffs(354, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.4F, -1.9453F, 0.0F, 0.0F, 0.0F, -0.3316F));
        // +x covert 0 at (2, -0.5) with a -16 degree roll, matching wing_l's covert 0.
        PartDefinition overlapping_covert_0_l_r2 = wing_l2.addOrReplaceChild("overlapping_covert_0_l_r2", CubeListBuilder.create().texOffs(344, 42).addBox(-1.2F, -1.0F, -0.6F, 2.4F, 5.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -0.5F, 0.0F, 0.0F, 0.0F, -0.2793F));
        // These children mirror wing_r2's: positive x offsets, negative rolls, identical box sizes
        // and their own texture offsets.
        PartDefinition primary_feather_tip_9_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_9_l_r2", CubeListBuilder.create().texOffs(72, 63).addBox(-0.5F, 20.5F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(478, 21).addBox(-0.8F, 13.3F, -0.55F, 1.6F, 7.6F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(190, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 13.8F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(15.0F, -1.7634F, 1.6F, 0.0F, 0.0F, -0.4014F));
        PartDefinition primary_feather_tip_8_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_8_l_r2", CubeListBuilder.create().texOffs(68, 63).addBox(-0.5F, 19.6372F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(470, 21).addBox(-0.8F, 12.696F, -0.55F, 1.6F, 7.3412F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(180, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 13.196F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(13.5556F, -2.364F, 1.5444F, 0.0F, 0.0F, -0.3723F));
        PartDefinition primary_feather_tip_7_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_7_l_r2", CubeListBuilder.create().texOffs(64, 63).addBox(-0.5F, 18.6506F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(462, 21).addBox(-0.8F, 12.0054F, -0.55F, 1.6F, 7.0452F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(230, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 12.5054F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(12.1111F, -2.7816F, 1.4889F, 0.0F, 0.0F, -0.3432F));
        PartDefinition primary_feather_tip_6_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_6_l_r2", CubeListBuilder.create().texOffs(60, 63).addBox(-0.5F, 17.4314F, -0.5F, 1.0F, 3.5F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(258, 33).addBox(-0.8F, 11.152F, -0.55F, 1.6F, 6.6794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(336, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 11.652F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(10.6667F, -2.9836F, 1.4333F, 0.0F, 0.0F, -0.3142F));
        PartDefinition primary_feather_tip_5_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_5_l_r2", CubeListBuilder.create().texOffs(56, 63).addBox(-0.5F, 15.9071F, -0.5F, 1.0F, 3.4918F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(250, 33).addBox(-0.8F, 10.0874F, -0.55F, 1.6F, 6.2197F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(402, 0).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 10.5874F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.2222F, -2.9544F, 1.3778F, 0.0F, 0.0F, -0.2851F));
        PartDefinition primary_feather_tip_4_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_4_l_r2", CubeListBuilder.create().texOffs(52, 63).addBox(-0.5F, 14.3582F, -0.5F, 1.0F, 3.1518F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(122, 42).addBox(-0.8F, 9.1052F, -0.55F, 1.6F, 5.653F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(10, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 9.6052F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.7778F, -2.6964F, 1.3222F, 0.0F, 0.0F, -0.256F));
        PartDefinition primary_feather_tip_3_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_3_l_r2", CubeListBuilder.create().texOffs(148, 68).addBox(-0.5F, 12.5171F, -0.5F, 1.0F, 2.7477F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(32, 50).addBox(-0.8F, 7.9377F, -0.55F, 1.6F, 4.9794F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(274, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 8.4377F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.3333F, -2.2294F, 1.2667F, 0.0F, 0.0F, -0.2269F));
        PartDefinition primary_feather_tip_2_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_2_l_r2", CubeListBuilder.create().texOffs(144, 68).addBox(-0.5F, 10.419F, -0.5F, 1.0F, 2.2871F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(24, 50).addBox(-0.8F, 6.6072F, -0.55F, 1.6F, 4.2118F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(428, 21).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 7.1072F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.8889F, -1.5898F, 1.2111F, 0.0F, 0.0F, -0.1978F));
        PartDefinition primary_feather_tip_1_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_1_l_r2", CubeListBuilder.create().texOffs(426, 68).addBox(-0.5F, 8.1303F, -0.5F, 1.0F, 1.7847F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(480, 50).addBox(-0.8F, 5.1558F, -0.55F, 1.6F, 3.3745F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(40, 42).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 5.6558F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.4444F, -0.8269F, 1.1556F, 0.0F, 0.0F, -0.1687F));
        // +x index 0 at (2, 0, 1.1) with a -8 degree roll, and the same three stage lengths as
        // wing_r2's index 0.
        PartDefinition primary_feather_tip_0_l_r2 = wing_l2.addOrReplaceChild("primary_feather_tip_0_l_r2", CubeListBuilder.create().texOffs(422, 68).addBox(-0.5F, 5.74F, -0.5F, 1.0F, 1.26F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(366, 57).addBox(-0.8F, 3.64F, -0.55F, 1.6F, 2.5F, 1.1F, new CubeDeformation(0.0F))
        .texOffs(334, 42).addBox(-1.35F, 0.0F, -0.7F, 2.7F, 4.14F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 0.0F, 1.1F, 0.0F, 0.0F, -0.1396F));
        // The root and sockets of this group, with positions negated in x and rolls flipped, like
        // wing_l's set.
        PartDefinition wing_root_solid_l_r2 = wing_l2.addOrReplaceChild("wing_root_solid_l_r2", CubeListBuilder.create().texOffs(178, 57).addBox(-2.0F, -1.5F, -1.0F, 4.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.0F, -0.5F, 1.5F, 0.0F, 0.0F, -0.2618F));
        PartDefinition back_socket_steel_l_r2 = wing_l2.addOrReplaceChild("back_socket_steel_l_r2", CubeListBuilder.create().texOffs(358, 57).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.2094F));
        PartDefinition back_socket_gold_l_r2 = wing_l2.addOrReplaceChild("back_socket_gold_l_r2", CubeListBuilder.create().texOffs(202, 42).addBox(-1.5F, -2.0F, -1.5F, 3.0F, 4.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.5F, 0.0F, 0.5F, 0.0F, 0.0F, 0.2094F));
        // 512 by 512 is the texture size in pixels that every texOffs above is laid out against.
        // For example, the 2x3x1 box at (506, 63) takes 2*(2+1) = 6 columns and 1+3 = 4 rows,
        // ending exactly at u 512 and at v 67, just above the band at v 68.
        return LayerDefinition.create(meshdefinition, 512, 512);
    }
}
