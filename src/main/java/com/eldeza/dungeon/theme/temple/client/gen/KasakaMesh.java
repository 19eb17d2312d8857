package com.eldeza.dungeon.theme.temple.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry for the Kasaka serpent: a coiled, seated serpent with a hinged jaw.
 *
 * <pre>
 * root            (invisible node, origin 0, 24, 0)
 *  └ coil         texOffs(0, 0)    13 x 9 x 14 (origin 0, -4,  2)
 *     │           texOffs(60, 40)  11 x 7.5x0.6 belly plate
 *     ├ tail0     texOffs(140, 0)  11 x 7.5x12  (origin 0,  0.5, 7)
 *     │  └ tail1  texOffs(186, 0)  9 x 6 x 12   (origin 0,  0.5, 12)
 *     │     └ tail2  texOffs(78, 23)  7 x 5 x 11   (origin 0,  0.5, 12)
 *     │        └ tail3  texOffs(146, 23) 4 x 3.5x11  (origin 0, 0.5, 11)
 *     └ neck0      texOffs(104, 0)  10 x 13x 8   (origin 0, -4, -2)
 *        │         texOffs(0, 40)   8 x 13 x 0.6 belly plate
 *        └ neck1   texOffs(46, 23)  9 x 10 x 7   (origin 0, -13,  0)
 *           │      texOffs(18, 40)  7 x 9 x 0.6  belly plate
 *           │      texOffs(114, 23) 5.5 x 14x 2  hood flap (box at -10, -11, -0.5)
 *           │      texOffs(130, 23) 5.5 x 14x 2  hood flap (box at  4.5, -11, -0.5)
 *           └ head  texOffs(54, 0)   10 x 6.5x15   (origin 0, -10,  0)
 *              │    texOffs(84, 40)  3 x 2.5 x 6  brow (box at -5.5, -6.5, -11)
 *              │    texOffs(102, 40) 3 x 2.5 x 6  brow (box at  2.5, -6.5, -11)
 *              │    texOffs(34, 40)  8 x 4 x 5    snout (box at -4, -4, -17)
 *              │    texOffs(176, 23) 2 x 3.5x11   crest (box at 0, -9, -8)
 *              │    texOffs(120, 40) 1.4 x 5 x 1.5 whisker (box at -3.2, 0, -16.5)
 *              │    texOffs(128, 40) 1.4 x 5 x 1.5 whisker (box at  1.8, 0, -16.5)
 *              │    texOffs(136, 40) 1 x 1 x 1.1  fang (box at -3, 5, -16.3)
 *              │    texOffs(142, 40) 1 x 1 x 1.1  fang (box at  2, 5, -16.3)
 *              └ jaw  texOffs(0, 23)   8 x 2 x 14.5 (origin 0, 1, -1)
 *                     texOffs(202, 23) 9 x 2 x 12
 * </pre>
 */
public final class KasakaMesh {

    /**
     * Has no instances; the class only holds the static layer builder.
     */
    private KasakaMesh() {
    }

    /** Builds the full {@link LayerDefinition}. */
    public static LayerDefinition createLayer() {
        MeshDefinition root = new MeshDefinition();
        PartDefinition partdefinition = root.getRoot();
        CubeDeformation nodeform = new CubeDeformation(0.0F);

        // An empty node on the ground line at y 24, which y grows downward from.
        PartDefinition stem = partdefinition.addOrReplaceChild("root",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // The pivot is at world y 20 (24 - 4). The box spans -5..4, so the coil's bottom sits on
        // the ground. The belly plate lies flush on the front face at z -7.
        PartDefinition coil = stem.addOrReplaceChild("coil",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-6.5F, -5.0F, -7.0F, 13.0F, 9.0F, 14.0F, nodeform)
                        .texOffs(60, 40)
                        .addBox(-5.5F, -4.0F, -7.6F, 11.0F, 7.5F, 0.6F, nodeform),
                PartPose.offset(0.0F, -4.0F, 2.0F));

        // Each tail box starts at local z 0, and the next pivot z equals its depth (12, 12, 11),
        // so the links meet end to end from the coil's back face at 7. Each 0.5 drop keeps the
        // bottoms level. For example, tail1 spans -3..3 at 0.5, which is -2.5..3.5 in tail0 space,
        // the same bottom as tail0. Rotating a link carries every later link.
        PartDefinition tail0 = coil.addOrReplaceChild("tail0",
                CubeListBuilder.create().texOffs(140, 0)
                        .addBox(-5.5F, -4.0F, 0.0F, 11.0F, 7.5F, 12.0F, nodeform),
                PartPose.offset(0.0F, 0.5F, 7.0F));
        PartDefinition tail1 = tail0.addOrReplaceChild("tail1",
                CubeListBuilder.create().texOffs(186, 0)
                        .addBox(-4.5F, -3.0F, 0.0F, 9.0F, 6.0F, 12.0F, nodeform),
                PartPose.offset(0.0F, 0.5F, 12.0F));
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2",
                CubeListBuilder.create().texOffs(78, 23)
                        .addBox(-3.5F, -2.5F, 0.0F, 7.0F, 5.0F, 11.0F, nodeform),
                PartPose.offset(0.0F, 0.5F, 12.0F));
        tail2.addOrReplaceChild("tail3",
                CubeListBuilder.create().texOffs(146, 23)
                        .addBox(-2.0F, -1.5F, 0.0F, 4.0F, 3.5F, 11.0F, nodeform),
                PartPose.offset(0.0F, 0.5F, 11.0F));

        // Pivot -4 is 1 below the coil top at -5, so the neck sinks 1 into the coil.
        PartDefinition neck0 = coil.addOrReplaceChild("neck0",
                CubeListBuilder.create().texOffs(104, 0)
                        .addBox(-5.0F, -13.0F, -4.0F, 10.0F, 13.0F, 8.0F, nodeform)
                        .texOffs(0, 40)
                        .addBox(-4.0F, -13.0F, -4.6F, 8.0F, 13.0F, 0.6F, nodeform),
                PartPose.offset(0.0F, -4.0F, -2.0F));
        // Pivot -13 is neck0's top face. The hood flaps span x 4.5..10 on each side, flush against
        // the neck1 sides at 4.5. They reach 1 above neck1 and 3 below it.
        PartDefinition neck1 = neck0.addOrReplaceChild("neck1",
                CubeListBuilder.create().texOffs(46, 23)
                        .addBox(-4.5F, -10.0F, -3.5F, 9.0F, 10.0F, 7.0F, nodeform)
                        .texOffs(18, 40)
                        .addBox(-3.5F, -9.0F, -4.1F, 7.0F, 9.0F, 0.6F, nodeform)
                        .texOffs(114, 23)
                        .addBox(-10.0F, -11.0F, -0.5F, 5.5F, 14.0F, 2.0F, nodeform)
                        .texOffs(130, 23)
                        .addBox(4.5F, -11.0F, -0.5F, 5.5F, 14.0F, 2.0F, nodeform),
                PartPose.offset(0.0F, -13.0F, 0.0F));
        // Pivot -10 is neck1's top face. The snout (z -17..-12) meets the head front at -12. Each
        // fang lies inside its whisker's x/z footprint and starts at the whisker bottom, y 5.
        PartDefinition head = neck1.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(54, 0)
                        .addBox(-5.0F, -5.5F, -12.0F, 10.0F, 6.5F, 15.0F, nodeform)
                        .texOffs(84, 40)
                        .addBox(-5.5F, -6.5F, -11.0F, 3.0F, 2.5F, 6.0F, nodeform)
                        .texOffs(102, 40)
                        .addBox(2.5F, -6.5F, -11.0F, 3.0F, 2.5F, 6.0F, nodeform)
                        .texOffs(34, 40)
                        .addBox(-4.0F, -4.0F, -17.0F, 8.0F, 4.0F, 5.0F, nodeform)
                        .texOffs(176, 23)
                        .addBox(-1.0F, -9.0F, -8.0F, 2.0F, 3.5F, 11.0F, nodeform)
                        .texOffs(120, 40)
                        .addBox(-3.2F, 0.0F, -16.5F, 1.4F, 5.0F, 1.5F, nodeform)
                        .texOffs(128, 40)
                        .addBox(1.8F, 0.0F, -16.5F, 1.4F, 5.0F, 1.5F, nodeform)
                        .texOffs(136, 40)
                        .addBox(-3.0F, 5.0F, -16.3F, 1.0F, 1.0F, 1.1F, nodeform)
                        .texOffs(142, 40)
                        .addBox(2.0F, 5.0F, -16.3F, 1.0F, 1.0F, 1.1F, nodeform),
                PartPose.offset(0.0F, -10.0F, 0.0F));
        // The pivot sits on the head's bottom face (y 1) near its back, and both jaw boxes extend
        // forward from it. Rotating about x therefore swings the jaw open from that edge. As a
        // child of head, the jaw follows the head's pose.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(0, 23)
                        .addBox(-4.0F, 0.0F, -14.5F, 8.0F, 2.0F, 14.5F, nodeform)
                        .texOffs(202, 23)
                        .addBox(-4.5F, -0.5F, -13.0F, 9.0F, 2.0F, 12.0F, nodeform),
                PartPose.offset(0.0F, 1.0F, -1.0F));

        // 256 is needed because strips pass u 128. The jaw box at texOffs(202, 23), 9 x 2 x 12, is
        // 2*(9+12) = 42 wide and ends at u 244.
        return LayerDefinition.create(root, 256, 256);
    }
}
