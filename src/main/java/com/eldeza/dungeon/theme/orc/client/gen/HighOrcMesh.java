/*
 * Builds the geometry for a layered entity model: one static factory assembles a bone tree under
 * an offset root and returns it with a 256x256 texture size. Every part's pose is relative to its
 * parent's pivot, and rotations are in radians, so moving a parent carries all its descendants
 * along. Rigid attachments such as the tilted strap, arrows, ears, tusks, feathers, horns and bow
 * limbs sit in their own child parts. The pivot chosen for each of these is the point it turns
 * about. Nothing is shared between calls, and no call order is required.
 */
package com.eldeza.dungeon.theme.orc.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * High Orc mesh on a 256x256 texture.
 *
 * Bone tree:
 *   root > { right_leg, left_leg, body > { back_strap_r1, quiver, head > headdress,
 *            right_arm > { axe, staff }, left_arm > bow } }
 */
public final class HighOrcMesh {
    /**
     * The private constructor keeps the class from being instantiated, so createLayer is reached
     * only statically.
     */
    private HighOrcMesh() {}

    /**
     * Each call builds a new MeshDefinition and returns it wrapped in a LayerDefinition, so
     * callers never share mutable mesh state. Part names are keys within their parent:
     * addOrReplaceChild with a name already used under the same parent replaces the earlier part,
     * so sibling names must stay distinct. Both the axe and the staff hang from the right arm at
     * the same hand offset, x -0.5, y 18, so both are built and posed together.
     */
    public static LayerDefinition createLayer() {
        // The mesh owns the whole part tree; it is passed to LayerDefinition.create at the end,
        // after every child has been added.
        MeshDefinition mesh = new MeshDefinition();
        // The mesh's own root holds nothing but the single "root" bone, so the entire rig can be
        // shifted or rotated through that one part.
        PartDefinition rigRoot = mesh.getRoot();

        // The y offset of 24 sets the ground line for the legs. Worked example: a leg pivot sits
        // at 24 + (-15) = 9, and its lowest box spans y 12.5 to 15, so the sole reaches 9 + 15 =
        // 24, exactly the root's offset.
        PartDefinition root = rigRoot.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // ----- RIGHT LEG -----
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(202, 0).addBox(-2.5f, -1.0f, -3.2f, 5f, 8f, 6.4f)
                        .texOffs(0, 79).addBox(-1.8f, 3.0f, -3.9f, 3.6f, 3.5f, 0.9f)
                        .texOffs(150, 47).addBox(-2.1f, 6.0f, -2.7f, 4.2f, 6f, 5.4f)
                        .texOffs(38, 59).addBox(-2.4f, 7.5f, -3.0f, 4.8f, 3.5f, 6f)
                        .texOffs(144, 59).addBox(-2.6f, 11.2f, -3.3f, 5.2f, 1.8f, 6.6f)
                        .texOffs(46, 47).addBox(-2.5f, 12.5f, -5.5f, 5f, 2.5f, 8.3f),
                PartPose.offset(-3.5f, -15f, 0f));

        // ----- LEFT LEG (same boxes as the right leg) -----
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(226, 0).addBox(-2.5f, -1.0f, -3.2f, 5f, 8f, 6.4f)
                        .texOffs(10, 79).addBox(-1.8f, 3.0f, -3.9f, 3.6f, 3.5f, 0.9f)
                        .texOffs(172, 47).addBox(-2.1f, 6.0f, -2.7f, 4.2f, 6f, 5.4f)
                        .texOffs(60, 59).addBox(-2.4f, 7.5f, -3.0f, 4.8f, 3.5f, 6f)
                        .texOffs(170, 59).addBox(-2.6f, 11.2f, -3.3f, 5.2f, 1.8f, 6.6f)
                        .texOffs(74, 47).addBox(-2.5f, 12.5f, -5.5f, 5f, 2.5f, 8.3f),
                PartPose.offset(3.5f, -15f, 0f));

        // ----- BODY -----
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 34).addBox(-6.5f, -3.0f, -3.6f, 13f, 5f, 7.2f)
                        .texOffs(162, 0).addBox(-6.0f, -9.0f, -4.4f, 12f, 7f, 8f)
                        .texOffs(66, 0).addBox(-7.5f, -16.0f, -4.6f, 15f, 8f, 8.8f)
                        .texOffs(196, 59).addBox(-3.5f, -17.5f, -3.5f, 7f, 2.5f, 5.5f)
                        .texOffs(0, 47).addBox(-7.0f, -3.2f, -4.2f, 14f, 2.2f, 8.4f)
                        .texOffs(20, 79).addBox(-1.6f, -3.8f, -5.0f, 3.2f, 3.5f, 0.9f)
                        // flat front panel
                        .texOffs(82, 59).addBox(-3.5f, -1.0f, -4.3f, 7f, 9.5f, 0f)
                        // flat back panel
                        .texOffs(110, 70).addBox(-4.0f, -1.0f, 3.7f, 8f, 8f, 0f)
                        .texOffs(30, 79).addBox(-0.6f, -13.0f, 4.2f, 1.2f, 2f, 2.3f)
                        .texOffs(110, 79).addBox(-0.6f, -9.0f, 3.6f, 1.2f, 2f, 1.9f)
                        // row of small front nubs
                        .texOffs(126, 79).addBox(-4.35f, -11.8f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(130, 79).addBox(-3.05f, -12.4f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(134, 79).addBox(-1.75f, -13.0f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(138, 79).addBox(-0.45f, -13.6f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(142, 79).addBox(0.85f, -13.0f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(146, 79).addBox(2.15f, -12.4f, -5.1f, 0.9f, 2.1f, 0.6f)
                        .texOffs(150, 79).addBox(3.45f, -11.8f, -5.1f, 0.9f, 2.1f, 0.6f),
                PartPose.offset(0f, -15f, 0f));

        // ----- BACK STRAP (tilted around Z) -----
        body.addOrReplaceChild("back_strap_r1", CubeListBuilder.create()
                        .texOffs(60, 0).addBox(-0.8f, -8.8459f, -0.4f, 1.6f, 17.6918f, 0.8f)
                        .texOffs(54, 0).addBox(-0.8f, -8.8459f, -9.8f, 1.6f, 17.6918f, 0.8f),
                PartPose.offsetAndRotation(-0.5f, -9f, 4.5f, 0f, 0f, 0.7454f));
        // quiver on the back
        PartDefinition quiver = body.addOrReplaceChild("quiver", CubeListBuilder.create(),
                PartPose.offset(0f, -9f, 5f));
        // The quiver part has no boxes and only supplies a pivot at (0, -9, 5) on the body. The
        // arrows hang beneath it with their own -0.4887 rad Z tilt, so moving the quiver shifts
        // the tilted bundle without redoing its angle.
        quiver.addOrReplaceChild("arrows_r1", CubeListBuilder.create()
                        .texOffs(40, 79).addBox(-1.2f, -9.5f, -0.9f, 2.4f, 3.0f, 1.8f)
                        .texOffs(148, 0).addBox(-1.6f, -6.5f, -1.5f, 3.2f, 13f, 3f),
                PartPose.offsetAndRotation(0f, 0.5f, 0.9f, 0f, 0f, -0.4887f));

        // ----- HEAD -----
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(114, 0).addBox(-4.5f, -8.0f, -5.0f, 9f, 8f, 8f)
                        .texOffs(86, 79).addBox(-4.8f, -6.6f, -5.9f, 9.6f, 1.6f, 1.3f)
                        .texOffs(168, 79).addBox(-3.6f, -4.6f, -5.25f, 2f, 1f, 0.35f)
                        .texOffs(174, 79).addBox(1.6f, -4.6f, -5.25f, 2f, 1f, 0.35f)
                        .texOffs(50, 79).addBox(-1.1f, -4.8f, -6.0f, 2.2f, 2.8f, 1.1f)
                        .texOffs(114, 59).addBox(-4.2f, -1.6f, -6.2f, 8.4f, 2.8f, 5.7f)
                        .texOffs(154, 79).addBox(-3.0f, -2.1f, -5.4f, 6f, 0.5f, 0.5f)
                        .texOffs(24, 70).addBox(-1.0f, -10.0f, -4.0f, 2f, 2f, 6.8f),
                PartPose.offset(0f, -16f, -1f));
        // Topknot
        head.addOrReplaceChild("topknot_r1", CubeListBuilder.create()
                        .texOffs(184, 70).addBox(-0.9f, -2.5f, -0.9f, 1.8f, 5f, 1.8f),
                PartPose.offsetAndRotation(0f, -11f, 3.5f, -0.6435f, 0f, 0f));
        // Ears
        head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create()
                        .texOffs(162, 70).addBox(-0.5f, -2.601f, -1f, 1f, 5.2019f, 2f),
                PartPose.offsetAndRotation(6.45f, -5.25f, 0f, -0.3946f, 0f, 1.0232f));
        // The right ear mirrors the left: the same box, the same -0.3946 X tilt, and a negated x
        // offset and Z rotation. Edits to one side should be copied this way to keep the head
        // symmetric.
        head.addOrReplaceChild("ear_r_r1", CubeListBuilder.create()
                        .texOffs(156, 70).addBox(-0.5f, -2.601f, -1f, 1f, 5.2019f, 2f),
                PartPose.offsetAndRotation(-6.45f, -5.25f, 0f, -0.3946f, 0f, -1.0232f));
        // Tusks
        head.addOrReplaceChild("tusk_l_r1", CubeListBuilder.create()
                        .texOffs(176, 70).addBox(-0.6f, -2.0616f, -0.6f, 1.2f, 4.1231f, 1.2f),
                PartPose.offsetAndRotation(3.1f, -3f, -6.4f, 0.1953f, 0f, 0.1489f));
        // The tusk box starts at minus half its height, since -2.0616 + 4.1231 is about 2.0615, so
        // it is centered on its pivot and the tilts spin it about its middle. The right tusk
        // negates x and the Z rotation of the left one.
        head.addOrReplaceChild("tusk_r_r1", CubeListBuilder.create()
                        .texOffs(168, 70).addBox(-0.6f, -2.0616f, -0.6f, 1.2f, 4.1231f, 1.2f),
                PartPose.offsetAndRotation(-3.1f, -3f, -6.4f, 0.1953f, 0f, -0.1489f));

        // ----- HEADDRESS (at the crown) -----
        PartDefinition headdress = head.addOrReplaceChild("headdress", CubeListBuilder.create()
                        .texOffs(194, 47).addBox(-4.9f, -0.4f, -6.3f, 9.8f, 1.8f, 8.6f),
                PartPose.offset(0f, -8f, 1f));
        // 7 feathers fanning from the base
        headdress.addOrReplaceChild("feather_6_r1", CubeListBuilder.create()
                        .texOffs(60, 70).addBox(-0.7f, -3.8011f, -0.3f, 1.4f, 7.6021f, 0.6f),
                PartPose.offsetAndRotation(5.475f, -2.9f, 1.75f, -0.4784f, 0f, 0.5366f));
        // Feathers pair up around the center: 5 mirrors 1, 4 mirrors 2, and 6 mirrors 0. Each pair
        // shares box sizes, height offsets and X tilt, with x and Z rotation negated. The x
        // offsets are multiples of 1.825: 1.825, 3.65 and 5.475.
        headdress.addOrReplaceChild("feather_5_r1", CubeListBuilder.create()
                        .texOffs(54, 70).addBox(-0.7f, -3.8464f, -0.3f, 1.4f, 7.6929f, 0.6f),
                PartPose.offsetAndRotation(3.65f, -3.35f, 1.5f, -0.4006f, 0f, 0.3307f));
        // Feather 4 is the inner right one, one step of 1.825 from the center. Its box is shorter
        // than the center feather's, 8.0829 against 8.7321, and it sits lower, at -3.8 against
        // -4.25, so the fan drops off toward the sides.
        headdress.addOrReplaceChild("feather_4_r1", CubeListBuilder.create()
                        .texOffs(108, 59).addBox(-0.7f, -4.0414f, -0.3f, 1.4f, 8.0829f, 0.6f),
                PartPose.offsetAndRotation(1.825f, -3.8f, 1.25f, -0.3145f, 0f, 0.1502f));
        // The center feather is the tallest and highest. It has no Z rotation and leans back by
        // only -0.2311 rad, the smallest X tilt of the fan, while outer feathers lean further
        // back, down to -0.4784.
        headdress.addOrReplaceChild("feather_3_r1", CubeListBuilder.create()
                        .texOffs(102, 59).addBox(-0.7f, -4.3661f, -0.3f, 1.4f, 8.7321f, 0.6f),
                PartPose.offsetAndRotation(0f, -4.25f, 1f, -0.2311f, 0f, 0f));
        // Feather 2 mirrors feather 4: offset x -1.825 and Z rotation -0.1502, with the same box
        // and X tilt.
        headdress.addOrReplaceChild("feather_2_r1", CubeListBuilder.create()
                        .texOffs(96, 59).addBox(-0.7f, -4.0414f, -0.3f, 1.4f, 8.0829f, 0.6f),
                PartPose.offsetAndRotation(-1.825f, -3.8f, 1.25f, -0.3145f, 0f, -0.1502f));
        // Feather 1 mirrors feather 5 at x -3.65. The Z angle grows with distance from the center,
        // from 0.1502 to 0.3307 to 0.5366 rad, which spreads the fan outward.
        headdress.addOrReplaceChild("feather_1_r1", CubeListBuilder.create()
                        .texOffs(48, 70).addBox(-0.7f, -3.8464f, -0.3f, 1.4f, 7.6929f, 0.6f),
                PartPose.offsetAndRotation(-3.65f, -3.35f, 1.5f, -0.4006f, 0f, -0.3307f));
        // The outermost left feather mirrors feather 6. Like every feather, its box is centered on
        // its pivot: -3.8011 is half of its 7.6021 height.
        headdress.addOrReplaceChild("feather_0_r1", CubeListBuilder.create()
                        .texOffs(42, 70).addBox(-0.7f, -3.8011f, -0.3f, 1.4f, 7.6021f, 0.6f),
                PartPose.offsetAndRotation(-5.475f, -2.9f, 1.75f, -0.4784f, 0f, -0.5366f));

        // ----- RIGHT ARM (axe/staff side) -----
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(106, 34).addBox(-3.0f, -2.0f, -3.5f, 5f, 6f, 7f)
                        .texOffs(154, 34).addBox(-2.5f, 3.5f, -3f, 4f, 6.5f, 6f)
                        .texOffs(174, 34).addBox(-2.5f, 9.5f, -3f, 4f, 6.5f, 6f)
                        .texOffs(102, 47).addBox(-2.9f, 11.0f, -3.4f, 4.8f, 4.5f, 6.8f)
                        .texOffs(232, 47).addBox(-2.6f, 16.0f, -3.1f, 4.2f, 4f, 6.2f)
                        .texOffs(42, 34).addBox(-4f, -3f, -4.2f, 6.2f, 3.5f, 8.4f)
                        .texOffs(66, 70).addBox(-4.4f, -3.5f, -3f, 4.4f, 2f, 6f)
                        .texOffs(222, 59).addBox(-2.8f, 5.5f, -3.3f, 4.6f, 1.5f, 6.6f),
                PartPose.offset(-8f, -13f, 0f));
        // Shoulder pad spike
        rightArm.addOrReplaceChild("pad_spike_r1", CubeListBuilder.create()
                        .texOffs(192, 70).addBox(-0.7f, -2.3717f, -0.7f, 1.4f, 4.7434f, 1.4f),
                PartPose.offsetAndRotation(-4.25f, -5f, 0.25f, -0.1056f, 0f, -0.5586f));

        // ----- AXE (right-hand weapon) -----
        rightArm.addOrReplaceChild("axe", CubeListBuilder.create()
                        .texOffs(10, 0).addBox(-0.7f, -0.7f, -15.0f, 1.4f, 1.4f, 20f)
                        .texOffs(216, 70).addBox(-0.9f, -0.9f, -2.0f, 1.8f, 1.8f, 4f)
                        .texOffs(24, 59).addBox(-0.6f, -6f, -15f, 1.2f, 5.3f, 4.5f)
                        .texOffs(126, 70).addBox(-0.5f, -7.2f, -15.5f, 1.0f, 1.2f, 6f)
                        .texOffs(240, 70).addBox(-0.5f, 0.7f, -14.5f, 1.0f, 2.3f, 3f)
                        .texOffs(60, 79).addBox(-1.1f, -1.1f, 4.8f, 2.2f, 2.2f, 1.8f),
                PartPose.offsetAndRotation(-0.5f, 18f, 0f, 0.1745f, 0f, 0f));

        // ----- STAFF -----
        PartDefinition staff = rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.6f, -20f, -0.6f, 1.2f, 32f, 1.2f)
                        .texOffs(248, 70).addBox(-0.8f, -2f, -0.8f, 1.6f, 4f, 1.6f)
                        .texOffs(228, 70).addBox(-1.5f, -23f, -1.5f, 3f, 3f, 3f)
                        .texOffs(118, 79).addBox(-0.7f, -24.4f, -0.7f, 1.4f, 1.4f, 1.4f),
                PartPose.offset(-0.5f, 18f, -1f));
        // Horns flanking the staff tip
        staff.addOrReplaceChild("horn_l_r1", CubeListBuilder.create()
                        .texOffs(82, 79).addBox(-0.45f, -1.7241f, -0.45f, 0.9f, 3.4482f, 0.9f),
                PartPose.offsetAndRotation(2.15f, -23.5f, 0f, 0f, 0f, 0.5155f));
        // The horns flank the staff's head box, which spans y -23 to -20, at x ±2.15 and y -23.5.
        // They tilt outward by ±0.5155 rad about Z. The right horn negates x and the angle of the
        // left one.
        staff.addOrReplaceChild("horn_r_r1", CubeListBuilder.create()
                        .texOffs(78, 79).addBox(-0.45f, -1.7241f, -0.45f, 0.9f, 3.4482f, 0.9f),
                PartPose.offsetAndRotation(-2.15f, -23.5f, 0f, 0f, 0f, -0.5155f));

        // ----- LEFT ARM (bow side) -----
        PartDefinition leftArm = body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(130, 34).addBox(-2.0f, -2f, -3.5f, 5f, 6f, 7f)
                        .texOffs(194, 34).addBox(-1.5f, 3.5f, -3f, 4f, 6.5f, 6f)
                        .texOffs(214, 34).addBox(-1.5f, 9.5f, -3f, 4f, 6.5f, 6f)
                        .texOffs(126, 47).addBox(-1.9f, 11.0f, -3.4f, 4.8f, 4.5f, 6.8f)
                        .texOffs(0, 59).addBox(-1.6f, 16.0f, -3.1f, 4.2f, 4f, 6.2f)
                        .texOffs(74, 34).addBox(-2.2f, -3f, -4.2f, 6.2f, 3.5f, 8.4f)
                        .texOffs(88, 70).addBox(0f, -3.5f, -3f, 4.4f, 2f, 6f)
                        .texOffs(0, 70).addBox(-1.8f, 5.5f, -3.3f, 4.6f, 1.5f, 6.6f),
                PartPose.offset(8f, -13f, 0f));
        // The left shoulder spike mirrors the right arm's spike: x 4.25 instead of -4.25 and Z
        // rotation 0.5586 instead of -0.5586, with the same X tilt and box.
        leftArm.addOrReplaceChild("pad_spike_l_r1", CubeListBuilder.create()
                        .texOffs(200, 70).addBox(-0.7f, -2.3717f, -0.7f, 1.4f, 4.7434f, 1.4f),
                PartPose.offsetAndRotation(4.25f, -5f, 0.25f, -0.1056f, 0f, 0.5586f));

        // ----- BOW (left hand) -----
        PartDefinition bow = leftArm.addOrReplaceChild("bow", CubeListBuilder.create()
                        .texOffs(70, 79).addBox(-0.8f, -1.5f, -0.8f, 1.6f, 3f, 1.6f)
                        // flat strip, zero depth
                        .texOffs(8, 0).addBox(-0.2f, -12f, -0.6f, 0.4f, 24f, 0f),
                PartPose.offset(0.5f, 18f, -1f));
        // Bow limbs; the lower pair is flipped by PI around Z
        bow.addOrReplaceChild("limb_d2_r1", CubeListBuilder.create()
                        .texOffs(212, 70).addBox(-0.5f, -2.571f, -0.5f, 1f, 5.142f, 1f),
                PartPose.offsetAndRotation(0f, 9.5f, -1.6f, -0.2355f, 0f, 3.1416f));
        // Each lower limb uses the same box and X tilt as the upper limb at the matching distance
        // from the grip. The π turn about Z flips it end for end, and its y offset is negated, for
        // example 4.25 against -4.25.
        bow.addOrReplaceChild("limb_d1_r1", CubeListBuilder.create()
                        .texOffs(148, 70).addBox(-0.6f, -2.9618f, -0.6f, 1.2f, 5.9237f, 1.2f),
                PartPose.offsetAndRotation(0f, 4.25f, -1.1f, 0.3805f, 0f, 3.1416f));
        // The outer limbs sit further out, at y ±9.5, and further forward, at z -1.6 against the
        // inner pair's -1.1. They tilt the other way about X, -0.2355 against 0.3805, so the limbs
        // bend along the zero-depth string strip spanning y -12 to 12.
        bow.addOrReplaceChild("limb_u2_r1", CubeListBuilder.create()
                        .texOffs(208, 70).addBox(-0.5f, -2.571f, -0.5f, 1f, 5.142f, 1f),
                PartPose.offsetAndRotation(0f, -9.5f, -1.6f, -0.2355f, 0f, 0f));
        // As with the other centered parts, the box starts at minus half its height: -2.9618
        // against 5.9237. The X tilt therefore pivots the limb about its middle at y -4.25.
        bow.addOrReplaceChild("limb_u1_r1", CubeListBuilder.create()
                        .texOffs(140, 70).addBox(-0.6f, -2.9618f, -0.6f, 1.2f, 5.9237f, 1.2f),
                PartPose.offsetAndRotation(0f, -4.25f, -1.1f, 0.3805f, 0f, 0f));

        // The 256x256 size passed here is what the texOffs coordinates are laid out against.
        // Worked example: the staff grip at u 248 with width and depth 1.6 takes 2 × (1.6 + 1.6) =
        // 6.4 texels across, ending at 254.4, inside 256. Enlarging a part near the right edge can
        // push its texture region past this size.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
