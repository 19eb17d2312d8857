package com.eldeza.dungeon.theme.temple.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry for the armored guardian statue: a broad-shouldered armored knight
 * with a helmet and three weapon parts held in the right hand.
 *
 * <pre>
 * root            (invisible node, origin 0, 24, 0)
 *  ├ right_leg    texOffs(28, 30)  4 x 9 x 5     thigh        (origin -2.5,-18, 0)
 *  │              texOffs(80, 69)  4.6 x 2.5x4.7 kneecap      (origin -2.5,-18, 0)
 *  │              texOffs(70, 45)  3.4 x 7 x 4.4 greave       (origin -2.5,-18, 0)
 *  │              texOffs(18, 57)  4.2 x 2.5x7.1 foot         (origin -2.5,-18, 0)
 *  ├ left_leg     texOffs(46, 30)  4 x 9 x 5     thigh        (origin 2.5,-18, 0)
 *  │              texOffs(100, 69) 4.6 x 2.5x4.7 kneecap      (origin 2.5,-18, 0)
 *  │              texOffs(88, 45)  3.4 x 7 x 4.4 greave       (origin 2.5,-18, 0)
 *  │              texOffs(44, 57)  4.2 x 2.5x7.1 foot         (origin 2.5,-18, 0)
 *  └ body         texOffs(0, 69)   10 x 4 x 6    hips         (origin 0,-18,  0)
 *     │           texOffs(46, 0)   12 x 10 x 7   chest block  (origin 0,-18,  0)
 *     │           texOffs(58, 69)  10 x 7 x 1    front plate  (origin 0,-18,  0)
 *     │           texOffs(70, 57)  11 x 2 x 7.2  belt loop    (origin 0,-18,  0)
 *     │           texOffs(36, 79)  9 x 6 x 1     front skirt  (origin 0,-18,  0)
 *     │           texOffs(56, 79)  9 x 5 x 1     back skirt   (origin 0,-18,  0)
 *     ├ head      texOffs(0, 30)   7 x 8 x 7     neck + head  (origin 0,-14,  0)
 *     │           texOffs(84, 79)  6 x 3.5 x 0.7 visor        (origin 0,-14,  0)
 *     │           texOffs(64, 30)  1.5 x 5 x 8   crest        (origin 0,-14,  0)
 *     ├ right_arm texOffs(84, 30)  6 x 5 x 7     shoulder     (origin -8,-12,  0)
 *     │           texOffs(106, 45) 4 x 7 x 4.4   upper arm    (origin -8,-12,  0)
 *     │           texOffs(26, 45)  4.8 x 5.5x5.2 lower arm    (origin -8,-12,  0)
 *     │           texOffs(0, 79)   4 x 3 x 4.8   fist         (origin -8,-12,  0)
 *     │           weapon_axe, weapon_sword, weapon_hammer
 *     │           (each at origin 0, 14, -2.5)
 *     └ left_arm  texOffs(0, 45)   6 x 5 x 7     shoulder     (origin 8,-12, 0)
 *                 texOffs(0, 57)   4 x 7 x 4.4   upper arm    (origin 8,-12, 0)
 *                 texOffs(48, 45)  4.8 x 5.5x5.2 lower arm    (origin 8,-12, 0)
 *                 texOffs(18, 79)  4 x 3 x 4.8   fist         (origin 8,-12, 0)
 * </pre>
 */
public final class GuardianStatueMesh {

    /**
     * Has no instances; the class only holds the static layer builder.
     */
    private GuardianStatueMesh() {
    }

    /** Builds the full {@link LayerDefinition}. */
    public static LayerDefinition createLayer() {
        MeshDefinition root = new MeshDefinition();
        PartDefinition partdefinition = root.getRoot();
        CubeDeformation nodeform = new CubeDeformation(0.0F);

        // An empty node on the ground line at y 24. Legs and body both hang from it as siblings,
        // so posing body never moves the legs.
        PartDefinition stem = partdefinition.addOrReplaceChild("root",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The pivot is at world y 6 (24 - 18). The leg's boxes run 0..18, so the foot's bottom
        // meets the ground. The kneecap (7.5..10) covers the thigh-to-greave seam at 9. The legs
        // span x -4.5..-0.5 and 0.5..4.5, leaving a 1-unit gap.
        stem.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(28, 30)
                        .addBox(-2.0F, 0.0F, -2.5F, 4.0F, 9.0F, 5.0F, nodeform)
                        .texOffs(80, 69)
                        .addBox(-2.3F, 7.5F, -3.2F, 4.6F, 2.5F, 4.7F, nodeform)
                        .texOffs(70, 45)
                        .addBox(-1.7F, 9.0F, -2.2F, 3.4F, 7.0F, 4.4F, nodeform)
                        .texOffs(18, 57)
                        .addBox(-2.1F, 15.5F, -4.5F, 4.2F, 2.5F, 7.1F, nodeform),
                PartPose.offset(-2.5F, -18.0F, 0.0F));
        stem.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(46, 30)
                        .addBox(-2.0F, 0.0F, -2.5F, 4.0F, 9.0F, 5.0F, nodeform)
                        .texOffs(100, 69)
                        .addBox(-2.3F, 7.5F, -3.2F, 4.6F, 2.5F, 4.7F, nodeform)
                        .texOffs(88, 45)
                        .addBox(-1.7F, 9.0F, -2.2F, 3.4F, 7.0F, 4.4F, nodeform)
                        .texOffs(44, 57)
                        .addBox(-2.1F, 15.5F, -4.5F, 4.2F, 2.5F, 7.1F, nodeform),
                PartPose.offset(2.5F, -18.0F, 0.0F));
        // The pivot is level with the leg tops. The belt straddles y 0 and is larger than the hips
        // (11 x 7.2 against 10 x 6), so it wraps the hip-to-leg seam. The front plate (z
        // -4.5..-3.5) lies flush on the chest front at -3.5. Both skirts hang from y 1, over the
        // leg tops.
        PartDefinition bodie = stem.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 69)
                        .addBox(-5.0F, -4.0F, -3.0F, 10.0F, 4.0F, 6.0F, nodeform)
                        .texOffs(46, 0)
                        .addBox(-6.0F, -14.0F, -3.5F, 12.0F, 10.0F, 7.0F, nodeform)
                        .texOffs(58, 69)
                        .addBox(-5.0F, -13.0F, -4.5F, 10.0F, 7.0F, 1.0F, nodeform)
                        .texOffs(70, 57)
                        .addBox(-5.5F, -1.0F, -3.6F, 11.0F, 2.0F, 7.2F, nodeform)
                        .texOffs(36, 79)
                        .addBox(-4.5F, 1.0F, -4.0F, 9.0F, 6.0F, 1.0F, nodeform)
                        .texOffs(56, 79)
                        .addBox(-4.5F, 1.0F, 3.0F, 9.0F, 5.0F, 1.0F, nodeform),
                PartPose.offset(0.0F, -18.0F, 0.0F));
        // Pivot -14 is the chest's top face. The visor sits flush on the head front at -3.5. The
        // crest rises 3 above the head top at -8, and is 8 deep against the head's 7, overhanging
        // 0.5 front and back.
        bodie.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 30)
                        .addBox(-3.5F, -8.0F, -3.5F, 7.0F, 8.0F, 7.0F, nodeform)
                        .texOffs(84, 79)
                        .addBox(-3.0F, -5.5F, -4.2F, 6.0F, 3.5F, 0.7F, nodeform)
                        .texOffs(64, 30)
                        .addBox(-0.75F, -11.0F, -4.0F, 1.5F, 5.0F, 8.0F, nodeform),
                PartPose.offset(0.0F, -14.0F, 0.0F));
        // Shoulder x -11..-5 overlaps the chest edge at -6 by 1, and the shoulder rises 2 above
        // the chest top. The arm segments stack from y 0 down to the fist bottom at 15.5.
        PartDefinition rightarms = bodie.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(84, 30)
                        .addBox(-3.0F, -4.0F, -3.5F, 6.0F, 5.0F, 7.0F, nodeform)
                        .texOffs(106, 45)
                        .addBox(-2.0F, 0.0F, -2.2F, 4.0F, 7.0F, 4.4F, nodeform)
                        .texOffs(26, 45)
                        .addBox(-2.4F, 7.0F, -2.6F, 4.8F, 5.5F, 5.2F, nodeform)
                        .texOffs(0, 79)
                        .addBox(-2.0F, 12.5F, -2.4F, 4.0F, 3.0F, 4.8F, nodeform),
                PartPose.offset(-8.0F, -12.0F, 0.0F));
        // The grip pivot y 14 is mid-fist (12.5..15.5), and z -2.5 is 0.1 ahead of the fist front.
        // All three weapons are always built on this same pivot, and nothing here hides any of
        // them, so drawn together they overlap. The axe blade ends on the haft's front face at
        // -0.7, and the rear spur starts on its back face at 0.7.
        rightarms.addOrReplaceChild("weapon_axe",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-0.7F, -24.0F, -0.7F, 1.4F, 28.0F, 1.4F, nodeform)
                        .texOffs(26, 0)
                        .addBox(-0.5F, -24.0F, -9.0F, 1.0F, 9.0F, 8.3F, nodeform)
                        .texOffs(76, 79)
                        .addBox(-0.5F, -21.0F, 0.7F, 1.0F, 3.0F, 2.8F, nodeform),
                PartPose.offset(0.0F, 14.0F, -2.5F));
        // Grip (-2.5..4), guard (-4..-2.5) and blade (-26..-4) stack without overlap, 30 units in
        // total.
        rightarms.addOrReplaceChild("weapon_sword",
                CubeListBuilder.create().texOffs(50, 69)
                        .addBox(-0.7F, -2.5F, -0.7F, 1.4F, 6.5F, 1.4F, nodeform)
                        .texOffs(32, 69)
                        .addBox(-0.8F, -4.0F, -3.5F, 1.6F, 1.5F, 7.0F, nodeform)
                        .texOffs(8, 0)
                        .addBox(-0.4F, -26.0F, -1.6F, 0.8F, 22.0F, 3.2F, nodeform),
                PartPose.offset(0.0F, 14.0F, -2.5F));
        // The head (-25..-19) overlaps the shaft top at -20 by 1.
        rightarms.addOrReplaceChild("weapon_hammer",
                CubeListBuilder.create().texOffs(18, 0)
                        .addBox(-0.7F, -20.0F, -0.7F, 1.4F, 24.0F, 1.4F, nodeform)
                        .texOffs(84, 0)
                        .addBox(-2.5F, -25.0F, -5.0F, 5.0F, 6.0F, 10.0F, nodeform),
                PartPose.offset(0.0F, 14.0F, -2.5F));
        bodie.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(0, 45)
                        .addBox(-3.0F, -4.0F, -3.5F, 6.0F, 5.0F, 7.0F, nodeform)
                        .texOffs(0, 57)
                        .addBox(-2.0F, 0.0F, -2.2F, 4.0F, 7.0F, 4.4F, nodeform)
                        .texOffs(48, 45)
                        .addBox(-2.4F, 7.0F, -2.6F, 4.8F, 5.5F, 5.2F, nodeform)
                        .texOffs(18, 79)
                        .addBox(-2.0F, 12.5F, -2.4F, 4.0F, 3.0F, 4.8F, nodeform),
                PartPose.offset(8.0F, -12.0F, 0.0F));
        // At 128 x 128 the strips pack edge to edge. The chest at texOffs(46, 0), 12 x 10 x 7, is
        // 2*(12+7) = 38 wide and ends at u 84, where the hammer head's 30-wide strip begins.
        return LayerDefinition.create(root, 128, 128);
    }
}
