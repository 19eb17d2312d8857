package com.eldeza.dungeon.theme.temple.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Hand-authored 3D structure for the Statue of God: a figure seated on a tall throne, crowned and
 * rigid. textureWidth/textureHeight = 256×256, so each part is laid out in its own cube-net region
 * of the shared atlas to avoid overlap.
 */
public final class StatueOfGodMesh {
    /**
     * Holds only the static layer factory; never instantiated.
     */
    private StatueOfGodMesh() {}

    /**
     * Builds the statue layer. Model Y grows downward, so negative Y sits higher, and each child's
     * offset adds to its parent's. Example: the head at body y -22 plus the body at root y -18
     * puts the head pivot 40 units above the root.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The root carries no cubes, only the 24-unit offset that puts the model's floor at the
        // entity's feet. The seat spans y -15..0, and each boot bottom lands at -18 + 18 = 0.
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // throne (seat, front band, tall back, carved crest, side wings) — rigid, no rotation
        root.addOrReplaceChild("throne", CubeListBuilder.create()
                .texOffs(68, 0).addBox(-15.0F, -15.0F, -7.0F, 30.0F, 15.0F, 20.0F, new CubeDeformation(0.0F)) // seat mass
                .texOffs(32, 133).addBox(-17.0F, -3.0F, -10.0F, 34.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)) // front band
                .texOffs(0, 0).addBox(-15.0F, -58.0F, 10.0F, 30.0F, 43.0F, 4.0F, new CubeDeformation(0.0F))  // tall back
                .texOffs(132, 119).addBox(-11.0F, -64.0F, 10.0F, 22.0F, 6.0F, 4.0F, new CubeDeformation(0.0F)) // carved crest
                .texOffs(114, 47).addBox(-19.0F, -21.0F, -8.0F, 5.0F, 6.0F, 20.0F, new CubeDeformation(0.0F)) // right wing blade
                .texOffs(164, 47).addBox(14.0F, -21.0F, -8.0F, 5.0F, 6.0F, 20.0F, new CubeDeformation(0.0F)), // left wing blade
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // right_leg (folded on the throne)
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(168, 0).addBox(-4.0F, -3.0F, -18.0F, 8.0F, 7.0F, 20.0F, new CubeDeformation(0.0F)) // thigh
                .texOffs(98, 74).addBox(-3.5F, 3.0F, -18.0F, 7.0F, 13.0F, 7.0F, new CubeDeformation(0.0F))  // shin
                .texOffs(154, 100).addBox(-4.0F, 15.0F, -23.0F, 8.0F, 3.0F, 12.0F, new CubeDeformation(0.0F)), // boot
                PartPose.offset(-5.0F, -18.0F, 0.0F));

        // left_leg (folded on the throne)
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 47).addBox(-4.0F, -3.0F, -18.0F, 8.0F, 7.0F, 20.0F, new CubeDeformation(0.0F))   // thigh
                .texOffs(126, 74).addBox(-3.5F, 3.0F, -18.0F, 7.0F, 13.0F, 7.0F, new CubeDeformation(0.0F))  // shin
                .texOffs(194, 100).addBox(-4.0F, 15.0F, -23.0F, 8.0F, 3.0F, 12.0F, new CubeDeformation(0.0F)), // boot
                PartPose.offset(5.0F, -18.0F, 0.0F));

        // body (torso + belly collar + shoulder yoke)
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(40, 100).addBox(-9.0F, -2.0F, -6.0F, 18.0F, 5.0F, 12.0F, new CubeDeformation(0.0F))  // belly collar
                .texOffs(56, 47).addBox(-9.5F, -18.0F, -5.0F, 19.0F, 16.0F, 10.0F, new CubeDeformation(0.0F)) // torso
                .texOffs(154, 74).addBox(-10.0F, -20.0F, -6.0F, 20.0F, 8.0F, 11.0F, new CubeDeformation(0.0F)) // yoke chest
                .texOffs(184, 119).addBox(-8.0F, -11.0F, -6.0F, 16.0F, 9.0F, 1.0F, new CubeDeformation(0.0F))  // lower skirt
                .texOffs(0, 119).addBox(-12.0F, -22.0F, -5.0F, 24.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), // shoulder yoke
                PartPose.offset(0.0F, -18.0F, 3.0F));

        // head (face + stepped brow + headdress + stems + face plate)
        body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(218, 119).addBox(-4.0F, -1.0F, -3.0F, 8.0F, 3.0F, 6.0F, new CubeDeformation(0.0F))  // chin
                .texOffs(0, 74).addBox(-6.5F, -14.0F, -6.5F, 13.0F, 14.0F, 12.0F, new CubeDeformation(0.0F)) // head
                .texOffs(100, 100).addBox(-7.0F, -16.0F, -7.0F, 14.0F, 3.0F, 13.0F, new CubeDeformation(0.0F)) // upper brow
                .texOffs(24, 133).addBox(-1.0F, -21.0F, -7.0F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F))   // center stem
                .texOffs(128, 133).addBox(-6.0F, -19.0F, -7.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))  // stem L
                .texOffs(136, 133).addBox(4.0F, -19.0F, -7.0F, 2.0F, 3.0F, 2.0F, new CubeDeformation(0.0F))   // stem R
                .texOffs(106, 133).addBox(-5.0F, -3.0F, -7.5F, 10.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)), // face plate
                PartPose.offset(0.0F, -22.0F, 0.0F));

        // Kept as a variable so right_hand hangs under it and follows any pose given to the arm.
        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(50, 74).addBox(-3.0F, -2.0F, -3.0F, 5.5F, 15.0F, 6.0F, new CubeDeformation(0.0F))   // upper
                .texOffs(216, 74).addBox(-3.5F, 10.0F, -14.0F, 6.5F, 6.0F, 13.0F, new CubeDeformation(0.0F)), // forearm
                PartPose.offset(-12.0F, -19.0F, 0.0F));
        // The hand pivot (0, 13, -14) sits at the forearm's front end; that box reaches z -14 and
        // spans y 10..16.
        rightArm.addOrReplaceChild("right_hand", CubeListBuilder.create()
                .texOffs(68, 119).addBox(-4.5F, -3.0F, -7.0F, 8.5F, 7.0F, 7.0F, new CubeDeformation(0.0F))  // palm
                .texOffs(0, 133).addBox(3.0F, -1.0F, -5.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)),   // thumb
                PartPose.offset(0.0F, 13.0F, -14.0F));

        PartDefinition leftArm = body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(74, 74).addBox(-2.5F, -2.0F, -3.0F, 5.5F, 15.0F, 6.0F, new CubeDeformation(0.0F))   // upper
                .texOffs(0, 100).addBox(-3.0F, 10.0F, -14.0F, 6.5F, 6.0F, 13.0F, new CubeDeformation(0.0F)),  // forearm
                PartPose.offset(12.0F, -19.0F, 0.0F));
        // Mirrors right_hand, with the thumb box on the opposite side (x -5 instead of 3).
        leftArm.addOrReplaceChild("left_hand", CubeListBuilder.create()
                .texOffs(100, 119).addBox(-4.0F, -3.0F, -7.0F, 8.5F, 7.0F, 7.0F, new CubeDeformation(0.0F))   // palm
                .texOffs(12, 133).addBox(-5.0F, -1.0F, -5.0F, 2.0F, 3.0F, 4.0F, new CubeDeformation(0.0F)),  // thumb
                PartPose.offset(0.0F, 13.0F, -14.0F));

        // The atlas size must cover every texOffs region. Example: the chin's cube net at (218,
        // 119) is 2 × (6 + 8) = 28 wide, so it ends at 246, inside 256.
        return LayerDefinition.create(mesh, 256, 256);
    }
}
