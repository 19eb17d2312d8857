/*
 * Builds the Baran model layer as a part tree on a 256×256 texture. A "root" part holds the two
 * legs and the body, and the body in turn holds the head, both arms and the cape. Each part is a
 * list of boxes, each given by a texture corner, a minimum corner and a size, all with zero
 * deformation. Child offsets are relative to the parent's pivot, so posing body also carries head,
 * arms, sword and cape. Parts named with _r1 each hold one box placed with offsetAndRotation in
 * radians, since boxes inside a cube list cannot be rotated on their own.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class BaranMesh {
    private BaranMesh() {}

    /**
     * Builds a fresh MeshDefinition on every call; DemonRig.BARAN reaches this through its mesh
     * supplier.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root_bone = mesh.getRoot();

        // Offset 24 puts the root at the feet: each leg pivots at y = -15 and its lowest box spans
        // 13.0 + 2.0 = 15, so the boot ends exactly at root level.
        PartDefinition ROOT = root_bone.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Negative x is the right side. The thigh spans y 0 to 7 and the shin 6.5 to 13.2,
        // overlapping by 0.5 so no gap shows when the leg bends at its hip pivot.
        ROOT.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(20, 27).addBox(-2.3F, 0.0F, -2.2F, 4.4F, 7.0F, 4.4F, new CubeDeformation(0.0F))
        .texOffs(40, 27).addBox(-2.2F, 6.5F, -2.3F, 4.2F, 6.7F, 4.6F, new CubeDeformation(0.0F))
        .texOffs(144, 52).addBox(-2.4F, 5.8F, -2.8F, 4.6F, 2.2F, 1.4F, new CubeDeformation(0.0F))
        .texOffs(44, 42).addBox(-2.4F, 13.0F, -3.8F, 4.6F, 2.0F, 6.2F, new CubeDeformation(0.0F)), PartPose.offset(-2.5F, -15.0F, 0.0F));

        // Mirrors right_leg at x = +2.5 with each box shifted 0.2 toward the outside, and uses its
        // own texture offsets.
        ROOT.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(60, 27).addBox(-2.1F, 0.0F, -2.2F, 4.4F, 7.0F, 4.4F, new CubeDeformation(0.0F))
        .texOffs(80, 27).addBox(-2.0F, 6.5F, -2.3F, 4.2F, 6.7F, 4.6F, new CubeDeformation(0.0F))
        .texOffs(158, 52).addBox(-2.2F, 5.8F, -2.8F, 4.6F, 2.2F, 1.4F, new CubeDeformation(0.0F))
        .texOffs(68, 42).addBox(-2.2F, 13.0F, -3.8F, 4.6F, 2.0F, 6.2F, new CubeDeformation(0.0F)), PartPose.offset(2.5F, -15.0F, 0.0F));

        // Pivots at hip height, the same y as both legs, and its boxes reach up to y = -15.4. The
        // two boxes with depth 0.0 are flat panels that hang 11.5 and 10.5 units below the pivot
        // at the front and back.
        PartDefinition body = ROOT.addOrReplaceChild("body", CubeListBuilder.create().texOffs(116, 27).addBox(-4.6F, -3.0F, -2.6F, 9.2F, 5.0F, 5.2F, new CubeDeformation(0.0F))
        .texOffs(132, 42).addBox(-4.8F, -2.0F, -2.8F, 9.6F, 1.5F, 5.6F, new CubeDeformation(0.0F))
        .texOffs(100, 27).addBox(-4.0F, -0.5F, -2.9F, 8.0F, 11.5F, 0.0F, new CubeDeformation(0.0F))
        .texOffs(148, 27).addBox(-4.6F, -0.5F, 2.9F, 9.2F, 10.5F, 0.0F, new CubeDeformation(0.0F))
        .texOffs(78, 0).addBox(-5.2F, -14.0F, -3.0F, 10.4F, 11.5F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(220, 52).addBox(-4.6F, -10.0F, -3.4F, 9.2F, 1.0F, 0.4F, new CubeDeformation(0.0F))
        .texOffs(214, 52).addBox(-1.0F, -12.6F, -3.6F, 2.0F, 2.0F, 0.6F, new CubeDeformation(0.0F))
        .texOffs(164, 42).addBox(-4.0F, -15.4F, -3.0F, 8.0F, 2.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -15.0F, 0.0F));

        // Offset -15 from the body pivot puts the head 30 units above the feet. The plate at z =
        // 2.8 runs from -7.8 down to y = 7.0, below the head pivot.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(196, 0).addBox(-3.4F, -7.4F, -3.6F, 6.8F, 7.4F, 6.6F, new CubeDeformation(0.0F))
        .texOffs(242, 52).addBox(-3.0F, -4.5F, -3.8F, 6.0F, 1.0F, 0.2F, new CubeDeformation(0.0F))
        .texOffs(168, 27).addBox(-3.8F, -8.2F, -3.8F, 7.6F, 2.0F, 7.2F, new CubeDeformation(0.0F))
        .texOffs(148, 0).addBox(-3.8F, -7.8F, 2.8F, 7.6F, 14.8F, 1.8F, new CubeDeformation(0.0F))
        .texOffs(200, 27).addBox(-3.9F, -9.4F, -3.9F, 7.8F, 1.6F, 7.4F, new CubeDeformation(0.0F))
        .texOffs(198, 52).addBox(-3.1F, -11.8F, -3.9F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(172, 52).addBox(-0.5F, -13.0F, -3.9F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(202, 52).addBox(2.1F, -11.8F, -3.9F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F))
        .texOffs(0, 60).addBox(-0.6F, -9.2F, -4.2F, 1.2F, 1.0F, 0.4F, new CubeDeformation(0.0F))
        .texOffs(168, 0).addBox(-4.2F, -7.0F, -2.8F, 1.0F, 10.0F, 5.8F, new CubeDeformation(0.0F))
        .texOffs(182, 0).addBox(3.2F, -7.0F, -2.8F, 1.0F, 10.0F, 5.8F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -15.0F, 0.0F));

        // The six horn parts form three mirrored pairs: each right part negates the x offset and
        // z-rotation of its left partner and keeps the same x-rotation. Each box runs from y = 0.2
        // upward, so it turns about its own base. For example, 1.1071 rad is about 63°.
        head.addOrReplaceChild("horn_tip_l_r1", CubeListBuilder.create().texOffs(72, 52).addBox(-0.55F, -4.7431F, -0.55F, 1.1F, 4.9431F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.4F, -13.0F, 1.6F, -0.4558F, 0.0F, -0.1974F));

        head.addOrReplaceChild("horn_curve_l_r1", CubeListBuilder.create().texOffs(40, 52).addBox(-0.8F, -5.0374F, -0.8F, 1.6F, 5.2374F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.2F, -9.0F, 0.0F, -0.3371F, 0.0F, 0.5028F));

        head.addOrReplaceChild("horn_base_l_r1", CubeListBuilder.create().texOffs(64, 52).addBox(-1.0F, -4.7826F, -1.0F, 2.0F, 4.9826F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.2F, -7.0F, -1.0F, -0.22F, 0.0F, 1.1071F));

        head.addOrReplaceChild("horn_tip_r1", CubeListBuilder.create().texOffs(56, 52).addBox(-0.55F, -4.7431F, -0.55F, 1.1F, 4.9431F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-9.4F, -13.0F, 1.6F, -0.4558F, 0.0F, 0.1974F));

        head.addOrReplaceChild("horn_curve_r1", CubeListBuilder.create().texOffs(32, 52).addBox(-0.8F, -5.0374F, -0.8F, 1.6F, 5.2374F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.2F, -9.0F, 0.0F, -0.3371F, 0.0F, -0.5028F));

        head.addOrReplaceChild("horn_base_r1", CubeListBuilder.create().texOffs(48, 52).addBox(-1.0F, -4.7826F, -1.0F, 2.0F, 4.9826F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.2F, -7.0F, -1.0F, -0.22F, 0.0F, -1.1071F));

        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(232, 27).addBox(-3.5F, -2.0F, -3.0F, 5.0F, 4.0F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(192, 42).addBox(-3.7F, 1.6F, -3.2F, 5.4F, 0.8F, 6.4F, new CubeDeformation(0.0F))
        .texOffs(224, 0).addBox(-2.3F, 1.5F, -2.2F, 4.2F, 9.5F, 4.4F, new CubeDeformation(0.0F))
        .texOffs(92, 42).addBox(-2.5F, 10.5F, -2.5F, 4.6F, 3.5F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(0, 52).addBox(-1.9F, 14.0F, -1.8F, 3.4F, 3.5F, 3.6F, new CubeDeformation(0.0F)), PartPose.offset(-6.5F, -13.0F, 0.0F));

        // 0.7854 rad is 45°, and the left pauldron horn uses the mirrored +0.7854.
        right_arm.addOrReplaceChild("pauldron_horn_r1", CubeListBuilder.create().texOffs(80, 52).addBox(-0.65F, -4.7F, -0.65F, 1.3F, 4.9F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.0F, -1.5F, 0.0F, -0.3398F, 0.0F, -0.7854F));

        // Pivots at y = 17 inside the fist box (14.0 to 17.5), so the sword follows right_arm but
        // can also turn on its own about the grip. The blade extends along -z to -27.
        PartDefinition sword = right_arm.addOrReplaceChild("sword", CubeListBuilder.create().texOffs(128, 52).addBox(-0.6F, -2.0F, -1.4F, 1.2F, 4.0F, 1.2F, new CubeDeformation(0.0F))
        .texOffs(176, 52).addBox(-2.1F, -0.6F, -2.8F, 4.2F, 1.2F, 1.4F, new CubeDeformation(0.0F))
        .texOffs(28, 0).addBox(-0.6F, -0.9F, -25.0F, 1.2F, 2.0F, 22.2F, new CubeDeformation(0.0F))
        .texOffs(112, 0).addBox(-0.7F, -0.2F, -20.0F, 1.4F, 0.6F, 16.0F, new CubeDeformation(0.0F))
        .texOffs(190, 52).addBox(-0.6F, -0.5F, -27.0F, 1.2F, 1.2F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 17.0F, 0.0F));

        sword.addOrReplaceChild("guard_wing_l_r1", CubeListBuilder.create().texOffs(210, 52).addBox(-0.5F, -2.5324F, -0.5F, 1.0F, 2.7324F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.9F, 0.0F, -2.1F, 0.0F, 0.0F, 0.5404F));

        sword.addOrReplaceChild("guard_wing_r_r1", CubeListBuilder.create().texOffs(206, 52).addBox(-0.5F, -2.5324F, -0.5F, 1.0F, 2.7324F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.9F, 0.0F, -2.1F, 0.0F, 0.0F, -0.5404F));

        // A sixth box, 5 × 3.6 × 5.2, encloses the 3.4-wide fist box. This arm carries spark parts
        // where right_arm carries the sword.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(0, 42).addBox(-1.5F, -2.0F, -3.0F, 5.0F, 4.0F, 6.0F, new CubeDeformation(0.0F))
        .texOffs(218, 42).addBox(-1.7F, 1.6F, -3.2F, 5.4F, 0.8F, 6.4F, new CubeDeformation(0.0F))
        .texOffs(0, 27).addBox(-1.9F, 1.5F, -2.2F, 4.2F, 9.5F, 4.4F, new CubeDeformation(0.0F))
        .texOffs(112, 42).addBox(-2.1F, 10.5F, -2.5F, 4.6F, 3.5F, 5.0F, new CubeDeformation(0.0F))
        .texOffs(16, 52).addBox(-1.5F, 14.0F, -1.8F, 3.4F, 3.5F, 3.6F, new CubeDeformation(0.0F))
        .texOffs(22, 42).addBox(-2.3F, 14.8F, -2.6F, 5.0F, 3.6F, 5.2F, new CubeDeformation(0.0F)), PartPose.offset(6.5F, -13.0F, 0.0F));

        left_arm.addOrReplaceChild("spark_b_l_r1", CubeListBuilder.create().texOffs(140, 52).addBox(-0.5F, -4.5058F, -0.5F, 1.0F, 4.7058F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.2F, 17.0F, 0.0F, 0.3558F, 0.0F, -2.4088F));

        left_arm.addOrReplaceChild("spark_a_l_r1", CubeListBuilder.create().texOffs(136, 52).addBox(-0.5F, -4.7651F, -0.5F, 1.0F, 4.9651F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.2F, 16.0F, 0.0F, 0.4535F, 0.0F, 0.7509F));

        left_arm.addOrReplaceChild("pauldron_horn_l_r1", CubeListBuilder.create().texOffs(88, 52).addBox(-0.65F, -4.7F, -0.65F, 1.3F, 4.9F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -1.5F, 0.0F, -0.3398F, 0.0F, 0.7854F));

        // The 27-tall flat panel hangs from a pivot 14 above the body pivot, so its bottom edge
        // ends 2 units above the feet. Rotating this part swings the cape from its top.
        body.addOrReplaceChild("cape", CubeListBuilder.create().texOffs(0, 0).addBox(-7.0F, 0.0F, 0.2F, 14.0F, 27.0F, 0.0F, new CubeDeformation(0.0F))
        .texOffs(96, 52).addBox(-6.6F, -2.0F, -1.0F, 13.2F, 3.4F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -14.0F, 3.4F));

        // Every texOffs value above, up to u = 242, assumes this 256×256 texture size.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
