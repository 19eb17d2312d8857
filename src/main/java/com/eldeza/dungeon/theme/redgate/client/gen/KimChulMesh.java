/*
 * Builds a heavily armoured humanoid model with a shield, as a tree of named parts under a "root"
 * part. Legs and body hang from root; head, tilted plates and arms hang from body; the shoulder
 * plates and the shield hang from the arms. Each child's offset is relative to its parent's pivot,
 * so posing the left arm also moves the shield. The result is a LayerDefinition using a 128 by 128
 * texture.
 */
package com.eldeza.dungeon.theme.redgate.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model layer definition for the armoured shield bearer.
 */
public final class KimChulMesh {

    /**
     * The private constructor allows no instances; only the static factory is used.
     */
    private KimChulMesh() {
    }

    /**
     * Each call assembles a fresh MeshDefinition and returns a new layer, so nothing carries over
     * between calls.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partdefinition = meshDefinition.getRoot();
        // Root sits at y 24, with y growing downward. The leg pivot is at 24 - 15 = 9, and the
        // lowest leg box ends at 12.8 + 2.2 = 15, so the feet reach 24.
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // Each texOffs applies to the addBox calls that follow it. The last box reaches z -4.4,
        // further forward than the others, so the foot sticks out toward negative z.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 25).addBox(-2.5F, -0.5F, -2.6F, 5.0F, 8.5F, 5.2F, new CubeDeformation(0.0F)).texOffs(102, 95).addBox(-2.6F, 5.8F, -3.4F, 5.2F, 3.2F, 1.0F, new CubeDeformation(0.0F)).texOffs(104, 40).addBox(-2.3F, 7.5F, -2.8F, 4.6F, 6.0F, 5.4F, new CubeDeformation(0.0F)).texOffs(0, 64).addBox(-2.6F, 12.8F, -4.4F, 5.2F, 2.2F, 7.4F, new CubeDeformation(0.0F)), PartPose.offset(-3.0F, -15.0F, 0.0F));
        // This leg matches the right leg box for box. Only the pivot x (+3) and the texture
        // corners differ.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(22, 25).addBox(-2.5F, -0.5F, -2.6F, 5.0F, 8.5F, 5.2F, new CubeDeformation(0.0F)).texOffs(0, 102).addBox(-2.6F, 5.8F, -3.4F, 5.2F, 3.2F, 1.0F, new CubeDeformation(0.0F)).texOffs(0, 52).addBox(-2.3F, 7.5F, -2.8F, 4.6F, 6.0F, 5.4F, new CubeDeformation(0.0F)).texOffs(28, 64).addBox(-2.6F, 12.8F, -4.4F, 5.2F, 2.2F, 7.4F, new CubeDeformation(0.0F)), PartPose.offset(3.0F, -15.0F, 0.0F));
        // The body pivot is at absolute y 9, level with the leg pivots. Its boxes stack upward
        // from there, reaching y -16.3, which is absolute -7.3. The 0.5 to 0.9 thick plates at z
        // about -4 and 3.3 sit in front of and behind the main 7-deep block.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(62, 52).addBox(-5.0F, -4.5F, -2.6F, 10.0F, 4.5F, 5.2F, new CubeDeformation(0.0F)).texOffs(44, 86).addBox(-5.4F, -2.0F, -3.0F, 10.8F, 2.0F, 6.0F, new CubeDeformation(0.0F)).texOffs(0, 107).addBox(-1.2F, -1.8F, -3.5F, 2.4F, 1.6F, 0.5F, new CubeDeformation(0.0F)).texOffs(38, 0).addBox(-6.5F, -15.0F, -3.6F, 13.0F, 11.0F, 7.0F, new CubeDeformation(0.0F)).texOffs(26, 75).addBox(-1.0F, -14.6F, -4.3F, 2.0F, 9.6F, 0.8F, new CubeDeformation(0.0F)).texOffs(66, 95).addBox(-6.0F, -14.4F, -4.2F, 4.8F, 4.4F, 0.7F, new CubeDeformation(0.0F)).texOffs(44, 95).addBox(-5.0F, -9.0F, -4.0F, 10.0F, 4.5F, 0.5F, new CubeDeformation(0.0F)).texOffs(0, 75).addBox(-6.0F, -14.5F, 3.3F, 12.0F, 9.5F, 0.9F, new CubeDeformation(0.0F)).texOffs(96, 75).addBox(-3.6F, -16.3F, -3.2F, 7.2F, 2.3F, 6.4F, new CubeDeformation(0.0F)).texOffs(78, 95).addBox(1.2F, -14.4F, -4.2F, 4.8F, 4.4F, 0.7F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -15.0F, 0.0F));
        // Both plates share one rotated part, so they tilt together by 0.1396 rad (about 8°) about
        // x. Their box centres are at x 0 and -6.8, which the 3.4 offset turns into ±3.4, making
        // them symmetric about the body's centre.
        body.addOrReplaceChild("tasset_r_l_r1", CubeListBuilder.create().texOffs(32, 95).addBox(-2.4F, -2.65F, -0.3F, 4.8F, 5.3F, 0.6F, new CubeDeformation(0.0F)).texOffs(20, 95).addBox(-9.2F, -2.65F, -0.3F, 4.8F, 5.3F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.4F, 1.85F, -3.3F, 0.1396F, 0.0F, 0.0F));
        // The head offset of -16 from the body puts its pivot at absolute y -7, and its tallest
        // box reaches a further 8.2 up. The thin boxes at x -3.95 and 3.6 are 0.35 wide and sit
        // flush with the sides.
        body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(78, 0).addBox(-3.6F, -7.6F, -3.6F, 7.2F, 7.6F, 7.2F, new CubeDeformation(0.0F)).texOffs(94, 52).addBox(-3.9F, -8.2F, -3.9F, 7.8F, 2.6F, 7.8F, new CubeDeformation(0.0F)).texOffs(0, 95).addBox(-3.9F, -7.0F, 2.0F, 7.8F, 5.0F, 1.95F, new CubeDeformation(0.0F)).texOffs(92, 86).addBox(-3.95F, -6.5F, -2.0F, 0.35F, 3.5F, 4.0F, new CubeDeformation(0.0F)).texOffs(30, 107).addBox(-3.2F, -5.2F, -3.85F, 2.6F, 0.7F, 0.3F, new CubeDeformation(0.0F)).texOffs(54, 107).addBox(-2.8F, -4.2F, -3.75F, 1.6F, 0.9F, 0.2F, new CubeDeformation(0.0F)).texOffs(8, 107).addBox(-0.6F, -4.2F, -4.2F, 1.2F, 2.0F, 0.6F, new CubeDeformation(0.0F)).texOffs(38, 107).addBox(-1.4F, -1.6F, -3.75F, 2.8F, 0.6F, 0.2F, new CubeDeformation(0.0F)).texOffs(14, 107).addBox(-3.4F, -1.0F, -3.9F, 6.8F, 1.0F, 0.4F, new CubeDeformation(0.0F)).texOffs(102, 86).addBox(3.6F, -6.5F, -2.0F, 0.35F, 3.5F, 4.0F, new CubeDeformation(0.0F)).texOffs(46, 107).addBox(0.6F, -5.2F, -3.85F, 2.6F, 0.7F, 0.3F, new CubeDeformation(0.0F)).texOffs(60, 107).addBox(1.2F, -4.2F, -3.75F, 1.6F, 0.9F, 0.2F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -16.0F, 0.0F));
        // The arm pivot at (-8, -13) from the body is absolute y -4. The arm's boxes start at y 2,
        // below the pivot, and go down to 19.6.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(22, 52).addBox(-2.4F, 2.0F, -2.5F, 4.4F, 7.0F, 5.0F, new CubeDeformation(0.0F)).texOffs(0, 86).addBox(-2.6F, 7.5F, -2.9F, 4.8F, 2.5F, 5.8F, new CubeDeformation(0.0F)).texOffs(56, 40).addBox(-2.8F, 9.0F, -2.8F, 5.2F, 6.0F, 5.6F, new CubeDeformation(0.0F)).texOffs(0, 40).addBox(-3.5F, 14.6F, -3.3F, 6.6F, 5.0F, 6.6F, new CubeDeformation(0.0F)).texOffs(70, 102).addBox(-3.2F, 17.0F, -4.2F, 6.0F, 2.4F, 0.9F, new CubeDeformation(0.0F)).texOffs(32, 75).addBox(-3.8F, 13.8F, -3.6F, 7.2F, 1.4F, 7.2F, new CubeDeformation(0.0F)), PartPose.offset(-8.0F, -13.0F, 0.0F));
        // This part and the next are rotated about z by 0.2793 and 0.2094 rad (about 16° and 12°).
        // The matching left parts use the negated angles so both sides mirror.
        right_arm.addOrReplaceChild("pauldron_lame_r1", CubeListBuilder.create().texOffs(56, 64).addBox(-2.8F, -1.25F, -3.8F, 5.6F, 2.5F, 7.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.4F, 2.25F, 0.0F, 0.0F, 0.0F, 0.2793F));
        // The box spans -2.35 to 2.35, so it is centred on its own pivot, 0.85 above the arm
        // pivot.
        right_arm.addOrReplaceChild("pauldron_r1", CubeListBuilder.create().texOffs(44, 25).addBox(-3.3F, -2.35F, -4.2F, 6.6F, 4.7F, 8.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, -0.85F, 0.0F, 0.0F, 0.0F, 0.2094F));
        // The boxes are the right arm's boxes moved +0.4 in x, so the two arms mirror about their
        // pivots. For example, -2.4 to 2.0 on the right becomes -2.0 to 2.4 here.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(42, 52).addBox(-2.0F, 2.0F, -2.5F, 4.4F, 7.0F, 5.0F, new CubeDeformation(0.0F)).texOffs(22, 86).addBox(-2.2F, 7.5F, -2.9F, 4.8F, 2.5F, 5.8F, new CubeDeformation(0.0F)).texOffs(80, 40).addBox(-2.4F, 9.0F, -2.8F, 5.2F, 6.0F, 5.6F, new CubeDeformation(0.0F)).texOffs(28, 40).addBox(-3.1F, 14.6F, -3.3F, 6.6F, 5.0F, 6.6F, new CubeDeformation(0.0F)).texOffs(84, 102).addBox(-2.8F, 17.0F, -4.2F, 6.0F, 2.4F, 0.9F, new CubeDeformation(0.0F)).texOffs(64, 75).addBox(-3.4F, 13.8F, -3.6F, 7.2F, 1.4F, 7.2F, new CubeDeformation(0.0F)), PartPose.offset(8.0F, -13.0F, 0.0F));
        left_arm.addOrReplaceChild("pauldron_lame_l_r1", CubeListBuilder.create().texOffs(84, 64).addBox(-2.8F, -1.25F, -3.8F, 5.6F, 2.5F, 7.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.4F, 2.25F, 0.0F, 0.0F, 0.0F, -0.2793F));
        // The negative z angle mirrors the right side's 0.2094.
        left_arm.addOrReplaceChild("pauldron_l_r1", CubeListBuilder.create().texOffs(76, 25).addBox(-3.3F, -2.35F, -4.2F, 6.6F, 4.7F, 8.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, -0.85F, 0.0F, 0.0F, 0.0F, -0.2094F));
        // The shield is a child of the left arm, so it moves with that arm. Its pivot at y 17, z
        // -4 sits near the lowest arm boxes (14.6 to 19.6). The main 23-tall box spans y -14.5 to
        // 8.5 around that pivot, with thin boxes along its edges and centre.
        left_arm.addOrReplaceChild("shield", CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -14.5F, -4.0F, 11.0F, 23.0F, 1.4F, new CubeDeformation(0.0F)).texOffs(14, 102).addBox(-5.2F, -15.2F, -4.4F, 11.4F, 1.2F, 2.0F, new CubeDeformation(0.0F)).texOffs(42, 102).addBox(-5.2F, 8.0F, -4.4F, 11.4F, 1.2F, 2.0F, new CubeDeformation(0.0F)).texOffs(26, 0).addBox(5.6F, -14.5F, -4.4F, 1.0F, 23.0F, 2.0F, new CubeDeformation(0.0F)).texOffs(32, 0).addBox(-5.6F, -14.5F, -4.4F, 1.0F, 23.0F, 2.0F, new CubeDeformation(0.0F)).texOffs(90, 95).addBox(-1.2F, -5.0F, -5.6F, 3.4F, 4.0F, 1.6F, new CubeDeformation(0.0F)).texOffs(98, 102).addBox(-4.8F, -3.6F, -4.5F, 10.6F, 1.2F, 0.5F, new CubeDeformation(0.0F)).texOffs(78, 86).addBox(-1.2F, -4.0F, -2.6F, 2.4F, 4.0F, 3.3F, new CubeDeformation(0.0F)), PartPose.offset(0.2F, 17.0F, -4.0F));
        // The texture must be 128 by 128 because every texOffs above is measured against that
        // size.
        return LayerDefinition.create(meshDefinition, 128, 128);
    }
}
