/*
 * Builds the cube geometry for a horned, winged, long-tailed creature as one Minecraft
 * LayerDefinition. The single factory fills a fresh MeshDefinition, hangs every bone under "root"
 * and then "body", and nests neck → head → jaw, each wing → its tip, and tail → tail2 → tail3.
 * Each child's offset and rotation are in its parent's frame, so it moves with the parent. Nothing
 * is kept between calls: each call returns a new definition mapped onto a 256×256 texture.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

// Parts named *_r1 hold the rotated cubes of the bone they are attached to.
public final class KaiselMesh {
    /**
     * Holds only the static factory, so the constructor is private and the class is final.
     */
    private KaiselMesh() {}

    /**
     * Calls mesh.getRoot().addOrReplaceChild(...) to add each part, then wraps the mesh with its
     * texture size; the result is a plain description that the caller bakes into a model.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Model space has Y growing downward, so offset 24 puts this bone at the feet. Body's -16
        // below then places the torso pivot 8 units above the ground.
        PartDefinition root = mesh.getRoot()
            .addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // The three boxes are the chest (z -10 to 1), a belly plate 4.0 to 5.4 below the pivot,
        // and a lower rear box (top at -3.5, z 0 to 10.5) that the tail and legs attach to.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(46, 0).addBox(-5.5F, -5.0F, -10.0F, 11.0F, 10.0F, 11.0F, new CubeDeformation(0.0F)).texOffs(90, 0).addBox(-4.8F, 4.0F, -9.0F, 9.6F, 1.4F, 18.0F, new CubeDeformation(0.0F)).texOffs(146, 0).addBox(-4.6F, -3.5F, 0.0F, 9.2F, 8.0F, 10.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -16.0F, 0.0F));

        // Each spike box spans y -5.1204 to +0.2, so its base sinks 0.2 into the body at the
        // pivot. All four tilt by -0.6557 rad (about -37.6°) about X.
        body.addOrReplaceChild("back_spike3_r1", CubeListBuilder.create().texOffs(0, 78).addBox(-0.75F, -5.1204F, -0.75F, 1.5F, 5.3204F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.6F, 8.0F, -0.6557F, 0.0F, 0.0F));

        body.addOrReplaceChild("back_spike2_r1", CubeListBuilder.create().texOffs(248, 66).addBox(-0.75F, -5.1204F, -0.75F, 1.5F, 5.3204F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.6F, 3.0F, -0.6557F, 0.0F, 0.0F));

        // Front spikes pivot at y -4.6 on the taller chest; rear ones pivot at -3.6 over the rear
        // box, whose top is 1.5 lower.
        body.addOrReplaceChild("back_spike1_r1", CubeListBuilder.create().texOffs(240, 66).addBox(-0.75F, -5.1204F, -0.75F, 1.5F, 5.3204F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.6F, -2.0F, -0.6557F, 0.0F, 0.0F));

        body.addOrReplaceChild("back_spike0_r1", CubeListBuilder.create().texOffs(232, 66).addBox(-0.75F, -5.1204F, -0.75F, 1.5F, 5.3204F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.6F, -7.0F, -0.6557F, 0.0F, 0.0F));

        // Pitched 0.2094 rad (about 12°) about X from the front face of the chest, at z -9. Its
        // forward box reaches z -13, so the head pivot at -12 sits inside it.
        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(0, 38).addBox(-3.4F, -3.5F, -7.0F, 6.8F, 7.0F, 8.0F, new CubeDeformation(0.0F)).texOffs(68, 53).addBox(-2.8F, -4.0F, -13.0F, 5.6F, 6.0F, 7.0F, new CubeDeformation(0.0F)).texOffs(90, 38).addBox(-2.4F, 2.4F, -12.0F, 4.8F, 1.4F, 12.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.0F, -9.0F, 0.2094F, 0.0F, 0.0F));

        // The two neck spikes repeat the back-spike pattern at a steeper -0.7658 rad. They share
        // one shape and differ only in z and texture offset.
        neck.addOrReplaceChild("neck_spike1_r1", CubeListBuilder.create().texOffs(32, 78).addBox(-0.6F, -3.8069F, -0.6F, 1.2F, 4.0069F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.4F, -8.0F, -0.7658F, 0.0F, 0.0F));

        neck.addOrReplaceChild("neck_spike0_r1", CubeListBuilder.create().texOffs(24, 78).addBox(-0.6F, -3.8069F, -0.6F, 1.2F, 4.0069F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.4F, -3.0F, -0.7658F, 0.0F, 0.0F));

        // Besides skull and snout, the two 0.3-wide plates at x -3.6 and 3.3 mirror each other:
        // 3.3 + 0.3 = 3.6.
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 21).addBox(-3.4F, -3.0F, -10.0F, 6.8F, 6.0F, 10.5F, new CubeDeformation(0.0F)).texOffs(198, 53).addBox(-2.4F, -1.5F, -17.0F, 4.8F, 4.0F, 7.5F, new CubeDeformation(0.0F)).texOffs(180, 66).addBox(-2.6F, -2.2F, -16.5F, 5.2F, 1.2F, 5.5F, new CubeDeformation(0.0F)).texOffs(152, 78).addBox(-3.8F, -3.6F, -9.0F, 7.6F, 1.6F, 4.0F, new CubeDeformation(0.0F)).texOffs(192, 78).addBox(-3.6F, -1.6F, -8.6F, 0.3F, 1.2F, 2.2F, new CubeDeformation(0.0F)).texOffs(200, 78).addBox(3.3F, -1.6F, -8.6F, 0.3F, 1.2F, 2.2F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -3.0F, -12.0F));

        // The Z rotation of π flips the fang so it hangs downward from the snout. The right fang
        // uses -π's mirror, +π, which gives the same orientation.
        head.addOrReplaceChild("upper_fang_l_r1", CubeListBuilder.create().texOffs(120, 86).addBox(-0.5F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.8F, 2.2F, -16.4F, -0.1419F, 0.0F, -3.1416F));

        // Left/right pairs on the head mirror each other by negating the X offset and the Z
        // rotation while keeping the X rotation, e.g. cheek spikes at x ±3.3 with Z ±1.4601.
        head.addOrReplaceChild("cheek_spike_l_r1", CubeListBuilder.create().texOffs(62, 78).addBox(-0.6F, -5.0353F, -0.5F, 1.2F, 5.2353F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.3F, 1.5F, -3.0F, -0.9742F, 0.0F, 1.4601F));

        head.addOrReplaceChild("horn_tip_l_r1", CubeListBuilder.create().texOffs(16, 78).addBox(-0.55F, -5.2517F, -0.55F, 1.1F, 5.4517F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.4F, -5.0F, 6.0F, -1.4276F, 0.0F, 0.588F));

        // The horn base (9.8868 long) pivots at the skull top, and a separate horn tip continues
        // it further back at z 6 with a steeper pitch.
        head.addOrReplaceChild("horn_l_r1", CubeListBuilder.create().texOffs(26, 66).addBox(-0.9F, -9.6868F, -0.8F, 1.8F, 9.8868F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.6F, -2.6F, -3.0F, -1.249F, 0.0F, 0.6435F));

        head.addOrReplaceChild("upper_fang_r1", CubeListBuilder.create().texOffs(116, 86).addBox(-0.5F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.8F, 2.2F, -16.4F, -0.1419F, 0.0F, 3.1416F));

        head.addOrReplaceChild("cheek_spike_r1", CubeListBuilder.create().texOffs(56, 78).addBox(-0.6F, -5.0353F, -0.5F, 1.2F, 5.2353F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.3F, 1.5F, -3.0F, -0.9742F, 0.0F, -1.4601F));

        head.addOrReplaceChild("horn_tip_r1", CubeListBuilder.create().texOffs(8, 78).addBox(-0.55F, -5.2517F, -0.55F, 1.1F, 5.4517F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.4F, -5.0F, 6.0F, -1.4276F, 0.0F, -0.588F));

        head.addOrReplaceChild("horn_r1", CubeListBuilder.create().texOffs(18, 66).addBox(-0.9F, -9.6868F, -0.8F, 1.8F, 9.8868F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.6F, -2.6F, -3.0F, -1.249F, 0.0F, -0.6435F));

        // The jaw is its own named child, pivoting at (0, 2, -4) under the head, so its boxes
        // (lower jaw, tongue strip and two mirrored teeth at x -2.3 and 1.3) can be posed apart
        // from the skull. addOrReplaceChild replaces any earlier child of the same name on one
        // parent, so names must stay unique per parent.
        head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(206, 21).addBox(-2.6F, 0.4F, -12.6F, 5.2F, 2.0F, 13.1F, new CubeDeformation(0.0F)).texOffs(78, 66).addBox(-1.2F, 0.2F, -10.0F, 2.4F, 0.4F, 9.0F, new CubeDeformation(0.0F)).texOffs(124, 86).addBox(-2.3F, -0.8F, -12.3F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)).texOffs(128, 86).addBox(1.3F, -0.8F, -12.3F, 1.0F, 1.6F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 2.0F, -4.0F));

        // Right-wing boxes extend toward -X from a shoulder pivot at x -5, the chest's side. They
        // are an 18-long arm bone, a zero-height membrane plane 15.6 deep, and three finger ribs
        // shortening by 1 each (13.6, 12.6, 11.6).
        PartDefinition wing_right = body.addOrReplaceChild("wing_right", CubeListBuilder.create().texOffs(68, 78).addBox(-18.0F, -1.6F, -1.2F, 18.0F, 2.6F, 2.6F, new CubeDeformation(0.0F)).texOffs(70, 21).addBox(-18.0F, -0.3F, 1.4F, 18.0F, 0.0F, 15.6F, new CubeDeformation(0.0F)).texOffs(30, 38).addBox(-4.5F, -0.7F, 1.4F, 1.0F, 0.8F, 13.6F, new CubeDeformation(0.0F)).texOffs(124, 38).addBox(-9.5F, -0.7F, 1.4F, 1.0F, 0.8F, 12.6F, new CubeDeformation(0.0F)).texOffs(94, 53).addBox(-14.5F, -0.7F, 1.4F, 1.0F, 0.8F, 11.6F, new CubeDeformation(0.0F)), PartPose.offset(-5.0F, -3.0F, -5.0F));

        // The elbow spike sits at x -17, one unit short of the arm's outer end.
        wing_right.addOrReplaceChild("wing_elbow_spike_r1", CubeListBuilder.create().texOffs(40, 78).addBox(-0.7F, -4.1051F, -0.7F, 1.4F, 4.3051F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-17.0F, -1.0F, 0.0F, 0.3942F, 0.0F, -0.588F));

        // The offset of -18 equals the arm length, so the tip hinges at the arm's end. The -0.3
        // drop matches the parent membrane's y, so the tip membrane at local y 0 lies flush with
        // it. Its ribs shorten by 2 (12, 10, 8).
        PartDefinition wing_right_tip = wing_right.addOrReplaceChild("wing_right_tip", CubeListBuilder.create().texOffs(0, 86).addBox(-21.0F, -0.8F, -0.8F, 21.0F, 1.6F, 1.8F, new CubeDeformation(0.0F)).texOffs(180, 38).addBox(-21.0F, 0.0F, 1.0F, 21.0F, 0.0F, 13.0F, new CubeDeformation(0.0F)).texOffs(120, 53).addBox(-5.5F, -0.4F, 1.0F, 1.0F, 0.8F, 12.0F, new CubeDeformation(0.0F)).texOffs(34, 66).addBox(-11.5F, -0.4F, 1.0F, 1.0F, 0.8F, 10.0F, new CubeDeformation(0.0F)).texOffs(138, 66).addBox(-17.5F, -0.4F, 1.0F, 1.0F, 0.8F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(-18.0F, -0.3F, 0.0F));

        // Placed at the tip's pivot, one unit forward, so the claw marks the joint between arm and
        // tip.
        wing_right_tip.addOrReplaceChild("thumb_claw_r1", CubeListBuilder.create().texOffs(208, 78).addBox(-0.5F, -3.3448F, -0.5F, 1.0F, 3.5448F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, -1.0F, 1.2661F, 0.0F, -2.583F));

        // Mirror of the right wing: boxes start at x 0 and run toward +X, and the ribs sit at
        // 3.5/8.5/13.5. These are the right ribs' -4.5/-9.5/-14.5 starts reflected across the
        // 1-wide rib.
        PartDefinition wing_left = body.addOrReplaceChild("wing_left", CubeListBuilder.create().texOffs(110, 78).addBox(0.0F, -1.6F, -1.2F, 18.0F, 2.6F, 2.6F, new CubeDeformation(0.0F)).texOffs(138, 21).addBox(0.0F, -0.3F, 1.4F, 18.0F, 0.0F, 15.6F, new CubeDeformation(0.0F)).texOffs(60, 38).addBox(3.5F, -0.7F, 1.4F, 1.0F, 0.8F, 13.6F, new CubeDeformation(0.0F)).texOffs(152, 38).addBox(8.5F, -0.7F, 1.4F, 1.0F, 0.8F, 12.6F, new CubeDeformation(0.0F)).texOffs(146, 53).addBox(13.5F, -0.7F, 1.4F, 1.0F, 0.8F, 11.6F, new CubeDeformation(0.0F)), PartPose.offset(5.0F, -3.0F, -5.0F));

        wing_left.addOrReplaceChild("wing_elbow_spike_l_r1", CubeListBuilder.create().texOffs(48, 78).addBox(-0.7F, -4.1051F, -0.7F, 1.4F, 4.3051F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(17.0F, -1.0F, 0.0F, 0.3942F, 0.0F, 0.588F));

        PartDefinition wing_left_tip = wing_left.addOrReplaceChild("wing_left_tip", CubeListBuilder.create().texOffs(46, 86).addBox(0.0F, -0.8F, -0.8F, 21.0F, 1.6F, 1.8F, new CubeDeformation(0.0F)).texOffs(0, 53).addBox(0.0F, 0.0F, 1.0F, 21.0F, 0.0F, 13.0F, new CubeDeformation(0.0F)).texOffs(172, 53).addBox(4.5F, -0.4F, 1.0F, 1.0F, 0.8F, 12.0F, new CubeDeformation(0.0F)).texOffs(56, 66).addBox(10.5F, -0.4F, 1.0F, 1.0F, 0.8F, 10.0F, new CubeDeformation(0.0F)).texOffs(156, 66).addBox(16.5F, -0.4F, 1.0F, 1.0F, 0.8F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(18.0F, -0.3F, 0.0F));

        // Same pose as the right claw except the Z rotation sign, keeping the pair symmetric.
        wing_left_tip.addOrReplaceChild("thumb_claw_l_r1", CubeListBuilder.create().texOffs(212, 78).addBox(-0.5F, -3.3448F, -0.5F, 1.0F, 3.5448F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, -1.0F, 1.2661F, 0.0F, 2.583F));

        // The tail pivots at z 10, near the back of the rear body box (which ends at 10.5). Its
        // box starts 1 unit forward of the pivot to cover the seam.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 0).addBox(-3.6F, -3.1F, -1.0F, 7.2F, 6.0F, 14.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.5F, 10.0F));

        tail.addOrReplaceChild("tail_base_ridge1_r1", CubeListBuilder.create().texOffs(184, 78).addBox(-0.6F, -3.6059F, -0.6F, 1.2F, 3.8059F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.9F, 8.0F, -0.7023F, 0.0F, 0.0F));

        tail.addOrReplaceChild("tail_base_ridge0_r1", CubeListBuilder.create().texOffs(176, 78).addBox(-0.6F, -3.6059F, -0.6F, 1.2F, 3.8059F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.9F, 3.0F, -0.7023F, 0.0F, 0.0F));

        // Each segment is offset 13 along z, while the box it hangs from reaches 13.5, so
        // consecutive segments overlap by 0.5 and no gap opens when one bends.
        PartDefinition tail2 = tail.addOrReplaceChild("tail2", CubeListBuilder.create().texOffs(188, 0).addBox(-2.4F, -1.9F, 0.0F, 4.8F, 3.6F, 13.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, 13.0F));

        tail2.addOrReplaceChild("tail_ridge1_r1", CubeListBuilder.create().texOffs(220, 78).addBox(-0.5F, -2.8907F, -0.5F, 1.0F, 3.0907F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.7F, 8.0F, -0.838F, 0.0F, 0.0F));

        tail2.addOrReplaceChild("tail_ridge0_r1", CubeListBuilder.create().texOffs(216, 78).addBox(-0.5F, -2.8907F, -0.5F, 1.0F, 3.0907F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.7F, 3.0F, -0.838F, 0.0F, 0.0F));

        // The last segment adds a flat 9×9 fin at height 0, covering z 9 to 18. The fin extends 4
        // units past the 14-long shaft.
        PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create().texOffs(36, 21).addBox(-1.4F, -1.3F, 0.0F, 2.8F, 2.3F, 14.0F, new CubeDeformation(0.0F)).texOffs(102, 66).addBox(-4.5F, 0.0F, 9.0F, 9.0F, 0.0F, 9.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 0.0F, 13.0F));
        // A -π/2 turn about X lays the spike box, built upright along -Y, along the tail's Z axis.
        // Its pivot at z 13 is near the shaft's end.
        tail3.addOrReplaceChild("tail_spike_r1", CubeListBuilder.create().texOffs(174, 66).addBox(-0.6F, -7.2F, -0.5F, 1.2F, 7.4F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 13.0F, -1.5708F, 0.0F, 0.0F));

        // Legs hang from the rear box at x ±4, z 5, pitched -0.6109 rad (about -35°). The thigh
        // spans y -1 to 6 and the shin 5.5 to 10.5, overlapping by 0.5.
        PartDefinition right_leg = body.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(224, 53).addBox(-2.0F, -1.0F, -2.5F, 4.0F, 7.0F, 5.0F, new CubeDeformation(0.0F)).texOffs(204, 66).addBox(-1.6F, 5.5F, -1.0F, 3.2F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.0F, 4.0F, 5.0F, -0.6109F, 0.0F, 0.0F));

        // The three talons sit at the foot bottom (y 10.2, just inside the shin's 10.5 end),
        // spaced 1.2 apart in x. A π turn about Z points each one down, and 0.8442 rad about X
        // angles them forward.
        right_leg.addOrReplaceChild("talon0_r1", CubeListBuilder.create().texOffs(92, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.2F, 10.2F, -0.8F, 0.8442F, 0.0F, 3.1416F));

        right_leg.addOrReplaceChild("talon1_r1", CubeListBuilder.create().texOffs(96, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 10.2F, -0.8F, 0.8442F, 0.0F, 3.1416F));

        right_leg.addOrReplaceChild("talon2_r1", CubeListBuilder.create().texOffs(100, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.2F, 10.2F, -0.8F, 0.8442F, 0.0F, 3.1416F));

        PartDefinition left_leg = body.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 66).addBox(-2.0F, -1.0F, -2.5F, 4.0F, 7.0F, 5.0F, new CubeDeformation(0.0F)).texOffs(218, 66).addBox(-1.6F, 5.5F, -1.0F, 3.2F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, 4.0F, 5.0F, -0.6109F, 0.0F, 0.0F));

        // Left talons reverse the X order (1.2, 0, -1.2) and the Z rotation sign so that talon
        // indices mirror the right foot.
        left_leg.addOrReplaceChild("talon0_l_r1", CubeListBuilder.create().texOffs(104, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.2F, 10.2F, -0.8F, 0.8442F, 0.0F, -3.1416F));

        left_leg.addOrReplaceChild("talon1_l_r1", CubeListBuilder.create().texOffs(108, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 10.2F, -0.8F, 0.8442F, 0.0F, -3.1416F));

        left_leg.addOrReplaceChild("talon2_l_r1", CubeListBuilder.create().texOffs(112, 86).addBox(-0.5F, -2.6083F, -0.5F, 1.0F, 2.8083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.2F, 10.2F, -0.8F, 0.8442F, 0.0F, -3.1416F));

        // The 256×256 size must match the texture sheet. The furthest offsets still fit, e.g. the
        // spike at u 248 with width 1.5 and depth 1.5 spans 2 × (1.5 + 1.5) = 6 texels, ending at
        // 254.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
