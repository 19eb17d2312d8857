package com.eldeza.dungeon.theme.temple.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry for the winged angel statue: a robed statue with outspread
 * feathered wings and a harp at the left side.
 *
 * <pre>
 * root           texOffs(48, 0)   10 x 8 x 8   robe block            (origin 0,  24,  0)
 *                texOffs(94, 0)   9 x 8 x 7    chest block           (origin 0,  24,  0)
 *  └ body        texOffs(32, 34)  8 x 3 x 5    hem / sash flare      (origin 0, -16,  0)
 *     │          texOffs(10, 19)  9 x 8 x 5.2  torso block           (origin 0, -16,  0)
 *     │          texOffs(0, 34)   9.2 x 1.5 x 5.6 sash band          (origin 0, -16,  0)
 *     ├ head     texOffs(44, 19)  6 x 6 x 6    head cube             (origin 0, -11,  0)
 *     │          texOffs(88, 19)  6.6 x 5.5 x 2.4 collar             (origin 0, -11,  0)
 *     │          texOffs(0, 42)   7 x 1 x 0.8  headband              (origin 0, -11,  0)
 *     ├ right_arm texOffs(68, 19) 2 x 8 x 3   arm stump              (origin -5.5,-10,0)
 *     │            texOffs(106, 34) 1.8 x 1.5 x 2.8 sleeve cuff      (origin -5.5,-10,0)
 *     ├ left_arm  texOffs(78, 19)  2 x 8 x 3   arm stump             (origin  5.5,-10,0)
 *     │ │          texOffs(116, 34) 1.8 x 1.5 x 2.8 sleeve cuff      (origin  5.5,-10,0)
 *     │ └ harp     texOffs(40, 19)  1 x 13 x 1 harp column           (origin  0.5,  8,-1)
 *     │            texOffs(108, 19) 1 x 1.5 x 7 harp crossbar        (origin  0.5,  8,-1)
 *     │            texOffs(84, 0)   1.4 x 13 x 2.5 soundboard        (origin  0.5,  8,-1)
 *     │            texOffs(0, 19)   0.2 x 11 x 4 string sheet        (origin  0.5,  8,-1)
 *     ├ right_wing texOffs(58, 34) 10 x 3 x 1.4 root spar            (origin -1.5,-10, 2.5)
 *     │            texOffs(0, 0)    11 x 18 x 0.6 feather cloak      (origin -1.5,-10, 2.5)
 *     └ left_wing texOffs(82, 34) 10 x 3 x 1.4 root spar             (origin  1.5,-10, 2.5)
 *                  texOffs(24, 0)  11 x 18 x 0.6 feather cloak       (origin  1.5,-10, 2.5)
 * </pre>
 */
public final class AngelStatueMesh {

    /**
     * Has no instances; the class only holds the static layer builder.
     */
    private AngelStatueMesh() {
    }

    /** Builds the full {@link LayerDefinition}. */
    public static LayerDefinition createLayer() {
        MeshDefinition root = new MeshDefinition();
        PartDefinition partdefinition = root.getRoot();
        // Zero deformation, so every box renders at exactly the size passed to addBox.
        CubeDeformation nodeform = new CubeDeformation(0.0F);

        // The pivot at y 24 is the model's ground line, and y grows downward. The robe box at
        // -8..0 rests on the ground, and the chest block stacks on it at -16..-8.
        PartDefinition stem = partdefinition.addOrReplaceChild("root",
                CubeListBuilder.create().texOffs(48, 0)
                        .addBox(-5.0F, -8.0F, -4.0F, 10.0F, 8.0F, 8.0F, nodeform)
                        .texOffs(94, 0)
                        .addBox(-4.5F, -16.0F, -3.5F, 9.0F, 8.0F, 7.0F, nodeform),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // Pivot -16 is the chest block's top face. The hem (-3..0) sits directly on it, and the
        // torso stacks above from -11 to -3. The sash is 0.2 wider and 0.4 deeper than the torso,
        // so its faces stand off the torso's faces instead of sharing their planes.
        PartDefinition body = stem.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(32, 34)
                        .addBox(-4.0F, -3.0F, -2.5F, 8.0F, 3.0F, 5.0F, nodeform)
                        .texOffs(10, 19)
                        .addBox(-4.5F, -11.0F, -2.6F, 9.0F, 8.0F, 5.2F, nodeform)
                        .texOffs(0, 34)
                        .addBox(-4.6F, -6.5F, -2.8F, 9.2F, 1.5F, 5.6F, nodeform),
                PartPose.offset(0.0F, -16.0F, 0.0F));
        // Pivot -11 is the torso's top face. The headband spans y -9..-8, 2 units above the head
        // cube's top at -6, so it touches neither the head nor the collar.
        body.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(44, 19)
                        .addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F, nodeform)
                        .texOffs(88, 19)
                        .addBox(-3.3F, -6.5F, 1.0F, 6.6F, 5.5F, 2.4F, nodeform)
                        .texOffs(0, 42)
                        .addBox(-3.5F, -9.0F, -0.4F, 7.0F, 1.0F, 0.8F, nodeform),
                PartPose.offset(0.0F, -11.0F, 0.0F));
        // Arm x runs -6.5..-4.5, flush with the torso side at -4.5. Arm y -11..-3 in body space
        // matches the torso's height, and the cuff hangs 1.5 below that.
        body.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(68, 19)
                        .addBox(-1.0F, -1.0F, -1.5F, 2.0F, 8.0F, 3.0F, nodeform)
                        .texOffs(106, 34)
                        .addBox(-0.9F, 7.0F, -1.4F, 1.8F, 1.5F, 2.8F, nodeform),
                PartPose.offset(-5.5F, -10.0F, 0.0F));
        PartDefinition leftarm = body.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(78, 19)
                        .addBox(-1.0F, -1.0F, -1.5F, 2.0F, 8.0F, 3.0F, nodeform)
                        .texOffs(116, 34)
                        .addBox(-0.9F, 7.0F, -1.4F, 1.8F, 1.5F, 2.8F, nodeform),
                PartPose.offset(5.5F, -10.0F, 0.0F));
        // The harp is a child of left_arm, so it follows any pose given to that arm. The string
        // sheet is 0.2 thick and centred on x. It spans z -3..1, from the column's back face to
        // the soundboard's front face.
        leftarm.addOrReplaceChild("harp",
                CubeListBuilder.create().texOffs(40, 19)
                        .addBox(-0.5F, -8.0F, -4.0F, 1.0F, 13.0F, 1.0F, nodeform)
                        .texOffs(108, 19)
                        .addBox(-0.5F, -8.5F, -4.0F, 1.0F, 1.5F, 7.0F, nodeform)
                        .texOffs(84, 0)
                        .addBox(-0.7F, -8.0F, 1.0F, 1.4F, 13.0F, 2.5F, nodeform)
                        .texOffs(0, 19)
                        .addBox(-0.1F, -7.0F, -3.0F, 0.2F, 11.0F, 4.0F, nodeform),
                PartPose.offset(0.5F, 8.0F, -1.0F));
        // 0.4363 rad is about 25 degrees. left_wing uses the negated angle and mirrored boxes, so
        // the pair stays symmetric. Pivot z 2.5 plus the spar's 0.1 puts the spar on the torso's
        // back face at 2.6.
        body.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(58, 34)
                        .addBox(-9.5F, -6.0F, 0.1F, 10.0F, 3.0F, 1.4F, nodeform)
                        .texOffs(0, 0)
                        .addBox(-10.5F, -4.0F, 0.5F, 11.0F, 18.0F, 0.6F, nodeform),
                PartPose.offsetAndRotation(-1.5F, -10.0F, 2.5F, 0.0F, 0.4363F, 0.0F));
        body.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(82, 34)
                        .addBox(-0.5F, -6.0F, 0.1F, 10.0F, 3.0F, 1.4F, nodeform)
                        .texOffs(24, 0)
                        .addBox(-0.5F, -4.0F, 0.5F, 11.0F, 18.0F, 0.6F, nodeform),
                PartPose.offsetAndRotation(1.5F, -10.0F, 2.5F, 0.0F, -0.4363F, 0.0F));

        // UV strips must fit 128 x 128. A box's strip is 2*(w+d) wide and d+h tall from its
        // texOffs. The right-most strip, texOffs(94, 0) at 9 x 8 x 7, ends at u 126.
        return LayerDefinition.create(root, 128, 128);
    }
}
