/*
 * Builds the geometry for a large horned humanoid as a Minecraft LayerDefinition laid out on a
 * 256x256 texture. The single static method creates an empty root pivot and hangs two legs and a
 * body from it. It then hangs the head and both arms from the body, and small rotated spikes,
 * horns and tusks from the body, head and arms. Children inherit their parent's pose, so turning
 * the body carries the head, arms and their attachments with it, while the legs stay independent.
 * No state is kept between calls.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Vulcan mesh definition, built on a 256x256 texture.
 */
public final class VulcanMesh {
    /**
     * Private so the class is only reached through its static factory.
     */
    private VulcanMesh() {}

    /**
     * Each call builds a new MeshDefinition from scratch, so callers get independent definitions.
     * Coordinates are in model pixels with y growing downward, so a negative y offset raises a
     * part.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition md = new MeshDefinition();
        // The mesh root gets no cubes itself; every part hangs from the named pivot below.
        PartDefinition root = md.getRoot();

        // An empty pivot moved to y = 24, so every offset below is measured from it; for example,
        // the head sits at 24 - 15 - 26 = -17 in mesh space. Names passed to addOrReplaceChild
        // must stay unique per parent, because a repeated name replaces the earlier child.
        PartDefinition pivot = root.addOrReplaceChild("root",
            CubeListBuilder.create(),
            PartPose.offset(0.0f, 24.0f, 0.0f));

        // ===== RIGHT LEG =====
        pivot.addOrReplaceChild("right_leg", CubeListBuilder.create()
            .texOffs(204, 0).addBox(-4.0f, -1.0f, -4.0f, 7.5f, 9.0f, 8.0f, new CubeDeformation(0.0f))
            .texOffs(72, 56).addBox(-3.5f, 7.0f, -3.5f, 6.5f, 6.0f, 7.0f, new CubeDeformation(0.0f))
            .texOffs(8, 79).addBox(-3.8f, 8.0f, -4.0f, 7.1f, 4.5f, 0.6f, new CubeDeformation(0.0f))
            .texOffs(0, 56).addBox(-4.1f, 12.6f, -6.0f, 7.7f, 2.4f, 9.6f, new CubeDeformation(0.0f)),
            PartPose.offset(-4.5f, -15.0f, 0.0f));

        // ===== LEFT LEG (mirror) =====
        pivot.addOrReplaceChild("left_leg", CubeListBuilder.create()
            .texOffs(0, 24).addBox(-3.5f, -1.0f, -4.0f, 7.5f, 9.0f, 8.0f, new CubeDeformation(0.0f))
            .texOffs(100, 56).addBox(-3.0f, 7.0f, -3.5f, 6.5f, 6.0f, 7.0f, new CubeDeformation(0.0f))
            .texOffs(26, 79).addBox(-3.3f, 8.0f, -4.0f, 7.1f, 4.5f, 0.6f, new CubeDeformation(0.0f))
            .texOffs(36, 56).addBox(-3.6f, 12.6f, -6.0f, 7.7f, 2.4f, 9.6f, new CubeDeformation(0.0f)),
            PartPose.offset(4.5f, -15.0f, 0.0f));

        // ===== BODY =====
        PartDefinition body = pivot.addOrReplaceChild("body", CubeListBuilder.create()
            .texOffs(0, 41).addBox(-8.5f, -4.0f, -4.5f, 17.0f, 6.0f, 9.0f, new CubeDeformation(0.0f)) // hip_plate
            .texOffs(144, 41).addBox(-9.0f, -5.0f, -5.0f, 18.0f, 2.5f, 10.0f, new CubeDeformation(0.0f)) // hip_band
            .texOffs(60, 79).addBox(-2.0f, -5.6f, -5.8f, 4.0f, 4.0f, 1.0f, new CubeDeformation(0.0f)) // front_emblem
            .texOffs(222, 56).addBox(-4.5f, -2.5f, -5.2f, 9.0f, 10.5f, 0.0f, new CubeDeformation(0.0f)) // beast_face_front (axis z, flat)
            .texOffs(128, 56).addBox(-5.5f, -2.5f, 5.2f, 11.0f, 11.5f, 0.0f, new CubeDeformation(0.0f)) // beast_face_back (axis z, flat)
            .texOffs(64, 0).addBox(-8.0f, -12.0f, -4.6f, 16.0f, 7.5f, 9.2f, new CubeDeformation(0.0f)) // chest_plate
            .texOffs(0, 0).addBox(-10.5f, -24.0f, -5.5f, 21.0f, 12.5f, 11.0f, new CubeDeformation(0.0f)) // core
            .texOffs(196, 69).addBox(-9.5f, -22.0f, -6.2f, 19.0f, 6.0f, 0.8f, new CubeDeformation(0.0f)) // front_plate_armor
            .texOffs(236, 69).addBox(-2.0f, -16.0f, -5.2f, 4.0f, 6.0f, 0.6f, new CubeDeformation(0.0f)) // front_skirt_armor
            .texOffs(150, 56).addBox(-8.0f, -25.0f, 4.5f, 16.0f, 7.0f, 3.5f, new CubeDeformation(0.0f)), // back_mantle
            PartPose.offset(0.0f, -15.0f, 0.0f));

        // Each spike gets its own child so its rotation turns around the spike's base. The box
        // spans y from -6.1161 to 0.2, so it rises about 6.1 pixels above the pivot. Angles are
        // radians: -0.5318 tilts the spike about 30 degrees on x, and 0.1974 rolls it about 11
        // degrees on z, the opposite sign of back_spike0_r1.
        body.addOrReplaceChild("back_spike2_r1", CubeListBuilder.create()
            .texOffs(156, 69).addBox(-0.9f, -6.1161f, -0.9f, 1.8f, 6.3161f, 1.8f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(5.0f, -23.0f, 7.0f, -0.5318f, 0.0f, 0.1974f));

        // The centre spike sits at x = 0 with no z roll, and its box is slightly shorter (6.231
        // high) than the two side spikes.
        body.addOrReplaceChild("back_spike1_r1", CubeListBuilder.create()
            .texOffs(148, 69).addBox(-0.9f, -6.031f, -0.9f, 1.8f, 6.231f, 1.8f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(0.0f, -23.0f, 7.0f, -0.5404f, 0.0f, 0.0f));

        // Mirror of back_spike2_r1: the x offset and z rotation change sign while the x tilt stays
        // the same, which keeps the three spikes symmetric about x = 0.
        body.addOrReplaceChild("back_spike0_r1", CubeListBuilder.create()
            .texOffs(140, 69).addBox(-0.9f, -6.1161f, -0.9f, 1.8f, 6.3161f, 1.8f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-5.0f, -23.0f, 7.0f, -0.5318f, 0.0f, -0.1974f));

        // ===== HEAD =====
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
            .texOffs(116, 0).addBox(-4.5f, -9.0f, -5.0f, 9.0f, 9.0f, 9.0f, new CubeDeformation(0.0f)) // head_base
            .texOffs(78, 79).addBox(-4.8f, -7.8f, -5.8f, 9.6f, 1.8f, 1.3f, new CubeDeformation(0.0f)) // mask_top
            .texOffs(190, 56).addBox(-4.0f, -1.5f, -5.5f, 8.0f, 3.0f, 7.5f, new CubeDeformation(0.0f)) // jaw_top
            .texOffs(158, 79).addBox(-2.6f, -1.2f, -5.7f, 5.2f, 1.0f, 0.3f, new CubeDeformation(0.0f)) // jaw_top_teeth
            .texOffs(68, 69).addBox(-4.2f, -0.5f, -6.0f, 8.4f, 6.5f, 3.0f, new CubeDeformation(0.0f)) // jaw_bottom
            .texOffs(44, 79).addBox(-2.6f, 5.5f, -5.6f, 5.2f, 3.5f, 2.0f, new CubeDeformation(0.0f)) // jaw_bottom_teeth
            .texOffs(200, 41).addBox(-4.8f, -12.0f, -4.0f, 9.6f, 3.5f, 8.4f, new CubeDeformation(0.0f)) // head_crest
            .texOffs(120, 41).addBox(-4.4f, -11.0f, 3.8f, 8.8f, 12.0f, 2.7f, new CubeDeformation(0.0f)) // neck_back
            .texOffs(92, 69).addBox(-2.8f, -15.0f, -2.0f, 5.6f, 3.5f, 6.0f, new CubeDeformation(0.0f)) // back_crest
            .texOffs(142, 79).addBox(-3.6f, -5.4f, -5.3f, 2.4f, 1.2f, 0.5f, new CubeDeformation(0.0f)) // eye_r
            .texOffs(150, 79).addBox(1.2f, -5.4f, -5.3f, 2.4f, 1.2f, 0.5f, new CubeDeformation(0.0f)), // eye_l
            PartPose.offset(0.0f, -26.0f, -1.0f));

        // LEFT horn group
        head.addOrReplaceChild("tusk_l_r1", CubeListBuilder.create()
            .texOffs(74, 79).addBox(-0.5f, -3.3875f, -0.5f, 1.0f, 3.5875f, 1.0f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(2.6f, 1.0f, -5.2f, 0.3191f, 0.0f, 0.1326f));

        // The horn segments are all children of the head, not of each other. Each piece is placed
        // by its own head-space offset (base at 4.4, -7; mid at 9, -9; tip at 11.5, -13.5), so
        // moving one segment does not move the others, and the horn stays continuous only while
        // these points line up.
        head.addOrReplaceChild("horn_tip_l_r1", CubeListBuilder.create()
            .texOffs(0, 79).addBox(-0.65f, -4.6598f, -0.65f, 1.3f, 4.8598f, 1.3f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(11.5f, -13.5f, -0.8f, 0.3911f, 0.0f, -0.245f));

        // The z roll falls from 1.1607 rad (about 66 degrees) at the base to 0.5071 (about 29
        // degrees) here, then to -0.245 (about -14 degrees) at the tip. Successive segments
        // therefore stand closer to upright, with the tip leaning slightly the other way.
        head.addOrReplaceChild("horn_mid_l_r1", CubeListBuilder.create()
            .texOffs(172, 69).addBox(-0.95f, -5.4096f, -0.95f, 1.9f, 5.6096f, 1.9f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(9.0f, -9.0f, 0.0f, 0.1542f, 0.0f, 0.5071f));

        // The base box starts 0.2 below its pivot at (4.4, -7, -1), just inside the side of
        // head_base, whose box spans x from -4.5 to 4.5.
        head.addOrReplaceChild("horn_base_l_r1", CubeListBuilder.create()
            .texOffs(128, 69).addBox(-1.2f, -5.3147f, -1.2f, 2.4f, 5.5147f, 2.4f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(4.4f, -7.0f, -1.0f, -0.1968f, 0.0f, 1.1607f));

        // RIGHT horn group (mirror)
        head.addOrReplaceChild("tusk_r1", CubeListBuilder.create()
            .texOffs(70, 79).addBox(-0.5f, -3.3875f, -0.5f, 1.0f, 3.5875f, 1.0f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.6f, 1.0f, -5.2f, 0.3191f, 0.0f, -0.1326f));

        // The right horn repeats the left boxes with x offsets and z rolls negated. Its texOffs
        // values differ, so each side is painted from its own texture region.
        head.addOrReplaceChild("horn_tip_r1", CubeListBuilder.create()
            .texOffs(246, 69).addBox(-0.65f, -4.6598f, -0.65f, 1.3f, 4.8598f, 1.3f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-11.5f, -13.5f, -0.8f, 0.3911f, 0.0f, 0.245f));

        // Mirror of horn_mid_l_r1; keep the x tilt equal and the z roll opposite when editing
        // either side.
        head.addOrReplaceChild("horn_mid_r1", CubeListBuilder.create()
            .texOffs(164, 69).addBox(-0.95f, -5.4096f, -0.95f, 1.9f, 5.6096f, 1.9f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-9.0f, -9.0f, 0.0f, 0.1542f, 0.0f, -0.5071f));

        // Negation of horn_base_l_r1 on x offset and z roll; changing one side alone breaks the
        // symmetry of the horn pair.
        head.addOrReplaceChild("horn_base_r1", CubeListBuilder.create()
            .texOffs(116, 69).addBox(-1.2f, -5.3147f, -1.2f, 2.4f, 5.5147f, 2.4f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-4.4f, -7.0f, -1.0f, -0.1968f, 0.0f, -1.1607f));

        // ===== RIGHT ARM =====
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
            .texOffs(84, 24).addBox(-5.0f, -3.0f, -4.5f, 7.0f, 7.0f, 9.0f, new CubeDeformation(0.0f)) // shoulder_plate
            .texOffs(32, 24).addBox(-4.5f, 3.0f, -3.5f, 6.0f, 10.0f, 7.0f, new CubeDeformation(0.0f)) // upper_arm
            .texOffs(148, 24).addBox(-5.0f, 14.0f, -4.0f, 7.0f, 7.5f, 8.0f, new CubeDeformation(0.0f)) // elbow_guard
            .texOffs(0, 69).addBox(-5.3f, 16.0f, -4.3f, 7.6f, 1.0f, 8.6f, new CubeDeformation(0.0f)) // elbow_band
            .texOffs(152, 0).addBox(-4.5f, 12.0f, -3.5f, 6.0f, 11.0f, 7.0f, new CubeDeformation(0.0f)) // forearm
            .texOffs(52, 41).addBox(-5.5f, 22.0f, -4.5f, 8.0f, 6.0f, 9.0f, new CubeDeformation(0.0f)) // wrist
            .texOffs(102, 79).addBox(-5.6f, 25.5f, -4.8f, 8.2f, 2.0f, 0.8f, new CubeDeformation(0.0f)), // hand_band
            PartPose.offset(-10.0f, -23.0f, 0.0f));

        // The spike is a child of the arm, so it follows whatever pose the arm receives. Its pivot
        // at x = -3 lies inside shoulder_plate (x from -5 to 2), and the -0.588 rad roll (about 34
        // degrees) leans it with the opposite sign of the left spike.
        right_arm.addOrReplaceChild("shoulder_spike_r1", CubeListBuilder.create()
            .texOffs(180, 69).addBox(-1.0f, -5.7f, -1.0f, 2.0f, 5.9f, 2.0f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-3.0f, -2.0f, 0.0f, -0.1828f, 0.0f, -0.588f));

        // ===== LEFT ARM (mirror) =====
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create()
            .texOffs(116, 24).addBox(-2.0f, -3.0f, -4.5f, 7.0f, 7.0f, 9.0f, new CubeDeformation(0.0f)) // shoulder_plate
            .texOffs(58, 24).addBox(-1.5f, 3.0f, -3.5f, 6.0f, 10.0f, 7.0f, new CubeDeformation(0.0f)) // upper_arm
            .texOffs(178, 24).addBox(-2.0f, 14.0f, -4.0f, 7.0f, 7.5f, 8.0f, new CubeDeformation(0.0f)) // elbow_guard
            .texOffs(34, 69).addBox(-2.3f, 16.0f, -4.3f, 7.6f, 1.0f, 8.6f, new CubeDeformation(0.0f)) // elbow_band
            .texOffs(178, 0).addBox(-1.5f, 12.0f, -3.5f, 6.0f, 11.0f, 7.0f, new CubeDeformation(0.0f)) // forearm
            .texOffs(86, 41).addBox(-2.5f, 22.0f, -4.5f, 8.0f, 6.0f, 9.0f, new CubeDeformation(0.0f)) // wrist
            .texOffs(122, 79).addBox(-2.6f, 25.5f, -4.8f, 8.2f, 2.0f, 0.8f, new CubeDeformation(0.0f)), // hand_band
            PartPose.offset(10.0f, -23.0f, 0.0f));

        // Mirror of shoulder_spike_r1: the offset x and the z roll flip sign, while the x tilt of
        // -0.1828 stays the same.
        left_arm.addOrReplaceChild("shoulder_spike_l_r1", CubeListBuilder.create()
            .texOffs(188, 69).addBox(-1.0f, -5.7f, -1.0f, 2.0f, 5.9f, 2.0f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(3.0f, -2.0f, 0.0f, -0.1828f, 0.0f, 0.588f));

        // The 256x256 size must match the texture the texOffs values were laid out on, because UVs
        // are computed as fractions of these dimensions. A smaller size would push regions such as
        // texOffs(246, 69) off the sheet.
        return LayerDefinition.create(md, 256, 256);
    }
}
