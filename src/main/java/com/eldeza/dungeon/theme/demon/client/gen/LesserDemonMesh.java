/*
 * Builds the lesser demon's model geometry as a tree of named parts and returns it with a 128×128
 * texture size. createLayer hangs an empty pivot part from the mesh root, attaches the legs and
 * body to it, and then attaches the head, arms and tail to the body, each with smaller rotated
 * pieces under it. Every child's offset and boxes are in its parent's space, so moving or rotating
 * a parent carries all of its descendants with it. The class keeps no state, and each call builds
 * a new MeshDefinition.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Mesh for the lesser demon — 128×128 texture. */
public final class LesserDemonMesh {

    /**
     * The private constructor leaves the static factory as the only entry point.
     */
    private LesserDemonMesh() {}

    /**
     * Each texOffs origin must leave room for its box's unwrapped faces, 2×(w+d) wide and d+h
     * tall. For example, the head box at (24,0) with size 6×6×5.8 takes u 24–47.6 and v 0–11.8,
     * which ends just before the body box at (48,0).
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // This pivot has no boxes. In model space y grows downward, so the children's negative y
        // offsets place them above this pivot at y 24.
        PartDefinition main = root.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // The hip pivot sits at 24 − 13 = y 11. The three boxes stack down to 11.4 + 1.6 = 13
        // below it, so the sole ends at y 24, level with the root pivot. The lower box starts at
        // 5.5, inside the upper box's 0–6 span, so there is no gap between the two.
        PartDefinition right_leg = main.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(76, 0).addBox(-1.7F, 0.0F, -1.6F, 3.3F, 6.0F, 3.2F, new CubeDeformation(0.0F))
                .texOffs(108, 0).addBox(-1.4F, 5.5F, -1.2F, 2.7F, 6.0F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(96, 22).addBox(-1.7F, 11.4F, -2.6F, 3.3F, 1.6F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(-2.2F, -13.0F, 0.0F));

        // The spur's box extends upward from a pivot at the front top of the lower leg box. The X
        // rotation of 0.7509 rad tilts it away from vertical.
        right_leg.addOrReplaceChild("knee_spur_r1", CubeListBuilder.create().texOffs(12, 35).addBox(-0.5F, -2.2518F, -0.5F, 1.0F, 2.4518F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.5F, -1.2F, 0.7509F, 0.0F, 0.0F));

        // The left leg mirrors the right. Its pivot x is +2.2 instead of −2.2, and each box spans
        // the mirrored x range (−1.6 to 1.7 against −1.7 to 1.6).
        PartDefinition left_leg = main.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(92, 0).addBox(-1.6F, 0.0F, -1.6F, 3.3F, 6.0F, 3.2F, new CubeDeformation(0.0F))
                .texOffs(0, 13).addBox(-1.3F, 5.5F, -1.2F, 2.7F, 6.0F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(112, 22).addBox(-1.6F, 11.4F, -2.6F, 3.3F, 1.6F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(2.2F, -13.0F, 0.0F));

        left_leg.addOrReplaceChild("knee_spur_l_r1", CubeListBuilder.create().texOffs(16, 35).addBox(-0.5F, -2.2518F, -0.5F, 1.0F, 2.4518F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 5.5F, -1.2F, 0.7509F, 0.0F, 0.0F));

        // The body pivot is at the same height as the hips (y 11), and its boxes rise to −11 above
        // it. The two boxes with zero depth are flat panels at z −2.3 and +2.3, just outside the
        // 4-deep box that spans z −2 to 2.
        PartDefinition body = main.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 22).addBox(-3.8F, -2.0F, -2.0F, 7.6F, 3.0F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(0, 29).addBox(-2.6F, -0.5F, -2.3F, 5.2F, 6.0F, 0.0F, new CubeDeformation(0.0F))
                .texOffs(40, 29).addBox(-2.6F, -0.5F, 2.3F, 5.2F, 5.0F, 0.0F, new CubeDeformation(0.0F))
                .texOffs(90, 13).addBox(-4.0F, -1.6F, -2.2F, 8.0F, 1.2F, 4.4F, new CubeDeformation(0.0F))
                .texOffs(60, 13).addBox(-3.2F, -6.0F, -1.8F, 6.4F, 4.0F, 3.6F, new CubeDeformation(0.0F))
                .texOffs(48, 0).addBox(-4.4F, -11.0F, -2.3F, 8.8F, 5.4F, 4.5F, new CubeDeformation(0.0F))
                .texOffs(84, 35).addBox(-4.0F, -6.2F, -2.5F, 8.0F, 0.8F, 0.2F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -13.0F, 0.0F));

        // The Z roll of 0.6632 rad sets the strap diagonally across the torso at its pivot height
        // of −6.5.
        body.addOrReplaceChild("shoulder_strap_r1", CubeListBuilder.create().texOffs(68, 22).addBox(-4.5F, -0.5F, -2.4F, 9.0F, 1.0F, 4.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F, 0.0F, 0.0F, 0.6632F));

        // The two spines are a mirrored pair on the back (z 2). They share the same X tilt, while
        // their x offsets and Z rolls have opposite signs.
        body.addOrReplaceChild("spine_l_r1", CubeListBuilder.create().texOffs(104, 29).addBox(-0.5F, -3.3113F, -0.5F, 1.0F, 3.5113F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, -9.0F, 2.0F, -0.5401F, 0.0F, 0.2268F));

        body.addOrReplaceChild("spine_r1", CubeListBuilder.create().texOffs(100, 29).addBox(-0.5F, -3.3113F, -0.5F, 1.0F, 3.5113F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, -9.0F, 2.0F, -0.5401F, 0.0F, -0.2268F));

        // The head pivot at −11 matches the top edge of the body's highest box, and the head boxes
        // rise from 0 to −6 above it.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(24, 0).addBox(-3.0F, -6.0F, -3.2F, 6.0F, 6.0F, 5.8F, new CubeDeformation(0.0F))
                .texOffs(48, 35).addBox(-3.2F, -5.2F, -3.8F, 6.4F, 1.2F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(52, 29).addBox(-2.0F, -3.0F, -4.6F, 4.0F, 2.5F, 1.6F, new CubeDeformation(0.0F))
                .texOffs(64, 35).addBox(-1.8F, -1.0F, -4.7F, 3.6F, 0.8F, 1.5F, new CubeDeformation(0.0F))
                .texOffs(102, 35).addBox(-2.6F, -4.0F, -3.4F, 1.7F, 1.0F, 0.4F, new CubeDeformation(0.0F))
                .texOffs(108, 35).addBox(0.9F, -4.0F, -3.4F, 1.7F, 1.0F, 0.4F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -11.0F, 0.0F));

        // A Z rotation of about 3.06 rad, close to π, turns this box, which is modelled extending
        // upward from its pivot, so it points down from the mouth.
        head.addOrReplaceChild("fang_l_r1", CubeListBuilder.create().texOffs(80, 35).addBox(-0.5F, -1.4083F, -0.5F, 1.0F, 1.6083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.3F, -1.0F, -4.4F, 0.0829F, 0.0F, -3.0585F));

        // The horn tip is a child of the head, not of the horn. Changing the horn's pose therefore
        // does not move the tip, and the tip's pivot has to be adjusted separately.
        head.addOrReplaceChild("horn_tip_l_r1", CubeListBuilder.create().texOffs(24, 35).addBox(-0.5F, -2.769F, -0.5F, 1.0F, 2.969F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.6F, -9.0F, -0.2F, -0.6723F, 0.0F, -0.0997F));

        head.addOrReplaceChild("horn_l_r1", CubeListBuilder.create().texOffs(60, 22).addBox(-0.7F, -4.1F, -0.7F, 1.4F, 4.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.2F, -5.6F, -1.5F, -0.3398F, 0.0F, 0.3906F));

        // The ear box is centred vertically on its pivot (−1.25 to 1.25), so the Z roll tilts it
        // about its middle.
        head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create().texOffs(6, 35).addBox(-0.8F, -1.25F, -0.5F, 1.6F, 2.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.8F, -3.75F, 0.0F, 0.0F, 0.0F, 0.4887F));

        // Each right-side head piece repeats its left counterpart with the x offset and Z rotation
        // negated. An edit to one side needs the mirrored edit on the other.
        head.addOrReplaceChild("fang_r1", CubeListBuilder.create().texOffs(76, 35).addBox(-0.5F, -1.4083F, -0.5F, 1.0F, 1.6083F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.3F, -1.0F, -4.4F, 0.0829F, 0.0F, 3.0585F));

        head.addOrReplaceChild("horn_tip_r1", CubeListBuilder.create().texOffs(20, 35).addBox(-0.5F, -2.769F, -0.5F, 1.0F, 2.969F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.6F, -9.0F, -0.2F, -0.6723F, 0.0F, 0.0997F));

        head.addOrReplaceChild("horn_r1", CubeListBuilder.create().texOffs(52, 22).addBox(-0.7F, -4.1F, -0.7F, 1.4F, 4.3F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.2F, -5.6F, -1.5F, -0.3398F, 0.0F, -0.3906F));

        head.addOrReplaceChild("ear_r1", CubeListBuilder.create().texOffs(0, 35).addBox(-0.8F, -1.25F, -0.5F, 1.6F, 2.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.8F, -3.75F, 0.0F, 0.0F, 0.0F, -0.4887F));

        // The shoulder pivot is at x −5, y −9.5 on the body. The last three boxes extend to z
        // −12.5, 11 units in front of the hand. The left arm has no boxes matching them.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(24, 22).addBox(-2.0F, -1.0F, -1.6F, 3.0F, 3.0F, 3.2F, new CubeDeformation(0.0F))
                .texOffs(12, 13).addBox(-1.7F, 1.5F, -1.3F, 2.4F, 5.5F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(12, 29).addBox(-1.9F, 8.0F, -1.5F, 2.8F, 2.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(24, 13).addBox(-1.6F, 6.5F, -1.2F, 2.2F, 5.5F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(64, 29).addBox(-1.8F, 11.9F, -1.4F, 2.6F, 2.0F, 2.8F, new CubeDeformation(0.0F))
                .texOffs(36, 35).addBox(-1.0F, 11.5F, -1.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F))
                .texOffs(0, 0).addBox(-1.0F, 11.9F, -12.5F, 1.0F, 1.2F, 11.0F, new CubeDeformation(0.0F))
                .texOffs(108, 29).addBox(-1.0F, 10.9F, -11.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(116, 29).addBox(-1.0F, 11.1F, -6.5F, 1.0F, 0.8F, 2.5F, new CubeDeformation(0.0F)), PartPose.offset(-5.0F, -9.5F, 0.0F));

        // The claws' pivot at y 13.7 lies inside the hand box, which spans 11.9–13.9. A Z rotation
        // of about ±3.0 flips each upward-modelled box to point down.
        right_arm.addOrReplaceChild("claw_b_r1", CubeListBuilder.create().texOffs(32, 35).addBox(-0.5F, -1.8248F, -0.5F, 1.0F, 2.0248F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.4F, 13.7F, -1.0F, 0.5148F, 0.0F, 2.9997F));

        right_arm.addOrReplaceChild("claw_a_r1", CubeListBuilder.create().texOffs(28, 35).addBox(-0.5F, -1.8248F, -0.5F, 1.0F, 2.0248F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.4F, 13.7F, -1.0F, 0.5148F, 0.0F, -2.9997F));

        // The first five right-arm boxes are mirrored here about the pivot. For example, the
        // shoulder box spans x −1 to 2 where the right one spans −2 to 1.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(38, 22).addBox(-1.0F, -1.0F, -1.6F, 3.0F, 3.0F, 3.2F, new CubeDeformation(0.0F))
                .texOffs(36, 13).addBox(-0.7F, 1.5F, -1.3F, 2.4F, 5.5F, 2.6F, new CubeDeformation(0.0F))
                .texOffs(24, 29).addBox(-0.9F, 8.0F, -1.5F, 2.8F, 2.5F, 3.0F, new CubeDeformation(0.0F))
                .texOffs(48, 13).addBox(-0.6F, 6.5F, -1.2F, 2.2F, 5.5F, 2.4F, new CubeDeformation(0.0F))
                .texOffs(76, 29).addBox(-0.8F, 11.9F, -1.4F, 2.6F, 2.0F, 2.8F, new CubeDeformation(0.0F)), PartPose.offset(5.0F, -9.5F, 0.0F));

        // Each claw uses the opposite x offset and Z rotation sign of the matching right-hand
        // claw.
        left_arm.addOrReplaceChild("claw_b_l_r1", CubeListBuilder.create().texOffs(44, 35).addBox(-0.5F, -1.8248F, -0.5F, 1.0F, 2.0248F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.4F, 13.7F, -1.0F, 0.5148F, 0.0F, -2.9997F));

        left_arm.addOrReplaceChild("claw_a_l_r1", CubeListBuilder.create().texOffs(40, 35).addBox(-0.5F, -1.8248F, -0.5F, 1.0F, 2.0248F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.4F, 13.7F, -1.0F, 0.5148F, 0.0F, 2.9997F));

        // The tail pivot sits at the back face of the body's 4-deep box (z 2). This box lies much
        // further back, at z 7.4–9.6, independent of the rotated segments below.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(88, 29).addBox(-1.2F, 4.1F, 7.4F, 2.4F, 1.8F, 2.2F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -0.5F, 2.0F));

        // Rotating by π about Z flips this upward-modelled segment, and the −1.212 X rotation then
        // sets its angle.
        tail.addOrReplaceChild("tail_b_r1", CubeListBuilder.create().texOffs(36, 29).addBox(-0.5F, -4.472F, -0.5F, 1.0F, 4.672F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.5F, 4.0F, -1.212F, 0.0F, 3.1416F));

        // This thicker segment starts at the tail pivot itself with zero offset. Its −0.852 X tilt
        // is smaller than the other segment's.
        tail.addOrReplaceChild("tail_a_r1", CubeListBuilder.create().texOffs(82, 13).addBox(-0.7F, -5.5151F, -0.7F, 1.4F, 5.7151F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.852F, 0.0F, 3.1416F));

        // These dimensions must match the texture image that the UV offsets above were laid out
        // for.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
