/*
 * Builds the geometry for a four-legged creature model as a part tree for the game's model loader.
 * A root holds a body and four legs. The head hangs under the body, and a jaw hangs under the
 * head. Thin rotated spikes sit on the body and head, and each spike is its own child part so it
 * can carry its own rotation. The single static factory returns a layer definition that the caller
 * bakes into model parts, which are then found by the string names given here.
 */
package com.eldeza.dungeon.theme.redgate.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Texture: 128x128 UV atlas.
 */
public final class IceBearAlphaMesh {

    /**
     * The private constructor means no instances can be made. All use goes through the static
     * factory, which keeps no fields and so shares no state between calls.
     */
    private IceBearAlphaMesh() {
    }

    /**
     * Each call builds a new tree from scratch and returns a new definition, so callers never
     * share mutable geometry. The order of steps matters: each child is added through the
     * PartDefinition its parent returned, so a parent must exist before its children.
     * addOrReplaceChild keys parts by name, so reusing a name under the same parent would silently
     * drop the earlier part. Rotations are in radians. For example, the flank spikes tilt by
     * 0.6571 about z, which is about 37.6 degrees, with the sign flipped between the x = 8.15 and
     * x = -8.15 copies to mirror them.
     */
    public static LayerDefinition createLayer() {
        // The MeshDefinition owns the whole part tree that LayerDefinition.create later packages
        // with the texture size. Nothing is added to it directly. All geometry goes through its
        // root part, so this object is only handed on at the end.
        MeshDefinition mesh = new MeshDefinition();
        // The mesh root is an unnamed top part with no cubes and a zero pose. Every named part
        // below is reached from it, so renderers asking the baked root for "root" find the real
        // hierarchy one level down.
        PartDefinition meshRoot = mesh.getRoot();

        // Named "root" and given no cubes, this part only carries an offset that moves every
        // descendant at once. In the usual entity-model convention, y grows downward and y = 24 is
        // ground level. The worked heights show it. The front legs pivot at 24 - 12 = 12, and
        // their paw box spans 10 to 12 below that, ending at 24. The back legs pivot at 24 - 13 =
        // 11, and their paw box ends at 11 + 2 = 13, which is again 24. The legs hang from this
        // part rather than from the body, so turning or bobbing the body leaves the feet planted.
        PartDefinition root = meshRoot.addOrReplaceChild(
            "root",
            CubeListBuilder.create(),
            PartPose.offset(0.00f, 24.00f, 0.00f)
        );

        // ---- root/body ----
        PartDefinition body = root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
            .texOffs(0, 0)
            .addBox(-7.00f, -8.00f, -10.00f, 14.00f, 13.00f, 21.00f, new CubeDeformation(0.0f))
            .texOffs(70, 0)
            .addBox(-7.60f, -10.50f, -11.50f, 15.20f, 10.50f, 10.00f, new CubeDeformation(0.0f))
            .texOffs(0, 34)
            .addBox(-6.80f, -7.50f, 5.00f, 13.60f, 11.50f, 8.00f, new CubeDeformation(0.0f))
            .texOffs(44, 34)
            .addBox(-6.00f, 4.80f, -8.00f, 12.00f, 1.20f, 17.00f, new CubeDeformation(0.0f))
            .texOffs(116, 106)
            .addBox(-1.50f, -6.00f, 12.80f, 3.00f, 3.00f, 1.80f, new CubeDeformation(0.0f))
            .texOffs(92, 54)
            .addBox(-6.50f, -8.00f, -13.50f, 13.00f, 10.00f, 3.50f, new CubeDeformation(0.0f)),
            PartPose.offset(0.00f, -14.00f, 0.00f)
        );

        // ---- root/body/flank_ice_l_6 ----
        body.addOrReplaceChild(
            "flank_ice_l_6_r1",
            CubeListBuilder.create()
            .texOffs(88, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, 9.50f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_6 ----
        body.addOrReplaceChild(
            "flank_ice_6_r1",
            CubeListBuilder.create()
            .texOffs(80, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, 9.50f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_6 ----
        body.addOrReplaceChild(
            "spine_ice_6_r1",
            CubeListBuilder.create()
            .texOffs(98, 96)
            .addBox(-0.90f, -3.157900f, -0.90f, 1.80f, 6.315700f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.24f, -10.50f, 9.75f, -0.2398f, 0.000000f, -0.2102f)
        );

        // ---- root/body/flank_ice_l_5 ----
        body.addOrReplaceChild(
            "flank_ice_l_5_r1",
            CubeListBuilder.create()
            .texOffs(72, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, 6.6667f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_5 ----
        body.addOrReplaceChild(
            "flank_ice_5_r1",
            CubeListBuilder.create()
            .texOffs(64, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, 6.6667f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_5 ----
        body.addOrReplaceChild(
            "spine_ice_5_r1",
            CubeListBuilder.create()
            .texOffs(84, 72)
            .addBox(-0.90f, -4.119700f, -0.90f, 1.80f, 8.239400f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(2.24f, -11.50f, 6.9167f, -0.1831f, 0.000000f, 0.1587f)
        );

        // ---- root/body/flank_ice_l_4 ----
        body.addOrReplaceChild(
            "flank_ice_l_4_r1",
            CubeListBuilder.create()
            .texOffs(56, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, 3.8333f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_4 ----
        body.addOrReplaceChild(
            "flank_ice_4_r1",
            CubeListBuilder.create()
            .texOffs(48, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, 3.8333f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_4 ----
        body.addOrReplaceChild(
            "spine_ice_4_r1",
            CubeListBuilder.create()
            .texOffs(0, 96)
            .addBox(-0.90f, -3.636200f, -0.90f, 1.80f, 7.272400f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.24f, -11.00f, 4.0833f, -0.2077f, 0.000000f, -0.1809f)
        );

        // ---- root/body/flank_ice_l_3 ----
        body.addOrReplaceChild(
            "flank_ice_l_3_r1",
            CubeListBuilder.create()
            .texOffs(40, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, 1.00f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_3 ----
        body.addOrReplaceChild(
            "flank_ice_3_r1",
            CubeListBuilder.create()
            .texOffs(32, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, 1.00f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_3 ----
        body.addOrReplaceChild(
            "spine_ice_3_r1",
            CubeListBuilder.create()
            .texOffs(90, 96)
            .addBox(-0.90f, -3.157900f, -0.90f, 1.80f, 6.315700f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(2.24f, -10.50f, 1.25f, -0.2398f, 0.000000f, 0.2102f)
        );

        // ---- root/body/flank_ice_l_2 ----
        body.addOrReplaceChild(
            "flank_ice_l_2_r1",
            CubeListBuilder.create()
            .texOffs(24, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, -1.8333f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_2 ----
        body.addOrReplaceChild(
            "flank_ice_2_r1",
            CubeListBuilder.create()
            .texOffs(16, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, -1.8333f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_2 ----
        body.addOrReplaceChild(
            "spine_ice_2_r1",
            CubeListBuilder.create()
            .texOffs(76, 72)
            .addBox(-0.90f, -4.119700f, -0.90f, 1.80f, 8.239400f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.24f, -11.50f, -1.5833f, -0.1831f, 0.000000f, -0.1587f)
        );

        // ---- root/body/flank_ice_l_1 ----
        body.addOrReplaceChild(
            "flank_ice_l_1_r1",
            CubeListBuilder.create()
            .texOffs(8, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, -4.6667f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_1 ----
        body.addOrReplaceChild(
            "flank_ice_1_r1",
            CubeListBuilder.create()
            .texOffs(0, 106)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, -4.6667f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_1 ----
        body.addOrReplaceChild(
            "spine_ice_1_r1",
            CubeListBuilder.create()
            .texOffs(120, 86)
            .addBox(-0.90f, -3.636200f, -0.90f, 1.80f, 7.272400f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(2.24f, -13.00f, -4.4167f, -0.2077f, 0.000000f, 0.1809f)
        );

        // ---- root/body/flank_ice_l_0 ----
        body.addOrReplaceChild(
            "flank_ice_l_0_r1",
            CubeListBuilder.create()
            .texOffs(114, 96)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(8.15f, -5.75f, -7.50f, -0.2225f, 0.000000f, 0.6571f)
        );

        // ---- root/body/flank_ice_0 ----
        body.addOrReplaceChild(
            "flank_ice_0_r1",
            CubeListBuilder.create()
            .texOffs(106, 96)
            .addBox(-0.70f, -2.266100f, -0.70f, 1.40f, 4.532100f, 1.40f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-8.15f, -5.75f, -7.50f, -0.2225f, 0.000000f, -0.6571f)
        );

        // ---- root/body/spine_ice_0 ----
        body.addOrReplaceChild(
            "spine_ice_0_r1",
            CubeListBuilder.create()
            .texOffs(82, 96)
            .addBox(-0.90f, -3.157900f, -0.90f, 1.80f, 6.315700f, 1.80f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.24f, -12.50f, -7.25f, -0.2398f, 0.000000f, -0.2102f)
        );

        // ---- root/body/head ----
        PartDefinition head = body.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
            .texOffs(56, 54)
            .addBox(-4.50f, -4.00f, -9.00f, 9.00f, 8.00f, 9.00f, new CubeDeformation(0.0f))
            .texOffs(60, 96)
            .addBox(-2.60f, 0.00f, -13.00f, 5.20f, 4.00f, 4.50f, new CubeDeformation(0.0f))
            .texOffs(20, 113)
            .addBox(-1.20f, 0.00f, -13.60f, 2.40f, 1.40f, 0.70f, new CubeDeformation(0.0f))
            .texOffs(0, 113)
            .addBox(-4.60f, -6.00f, -3.50f, 2.20f, 2.50f, 2.00f, new CubeDeformation(0.0f))
            .texOffs(10, 113)
            .addBox(2.40f, -6.00f, -3.50f, 2.20f, 2.50f, 2.00f, new CubeDeformation(0.0f))
            .texOffs(28, 113)
            .addBox(-3.40f, -1.60f, -9.25f, 1.60f, 1.00f, 0.35f, new CubeDeformation(0.0f))
            .texOffs(34, 113)
            .addBox(1.80f, -1.60f, -9.25f, 1.60f, 1.00f, 0.35f, new CubeDeformation(0.0f)),
            PartPose.offset(0.00f, -4.00f, -11.00f)
        );

        // ---- root/body/head/brow_ice_l ----
        head.addOrReplaceChild(
            "brow_ice_l_r1",
            CubeListBuilder.create()
            .texOffs(104, 106)
            .addBox(-0.65f, -2.449500f, -0.65f, 1.30f, 4.899000f, 1.30f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(4.50f, -5.50f, -4.00f, -0.4205f, 0.000000f, 0.4636f)
        );

        // ---- root/body/head/brow_ice_r ----
        head.addOrReplaceChild(
            "brow_ice_r_r1",
            CubeListBuilder.create()
            .texOffs(96, 106)
            .addBox(-0.65f, -2.449500f, -0.65f, 1.30f, 4.899000f, 1.30f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-4.50f, -5.50f, -4.00f, -0.4205f, 0.000000f, -0.4636f)
        );

        // ---- root/body/head/scar ----
        head.addOrReplaceChild(
            "scar_r1",
            CubeListBuilder.create()
            .texOffs(112, 106)
            .addBox(-0.35f, -2.385400f, -0.25f, 0.70f, 4.770700f, 0.50f, new CubeDeformation(0.0f)),
            PartPose.offsetAndRotation(-2.50f, -1.20f, -9.30f, 0.000000f, 0.000000f, 2.5652f)
        );

        // ---- root/body/head/jaw ----
        head.addOrReplaceChild(
            "jaw",
            CubeListBuilder.create()
            .texOffs(48, 72)
            .addBox(-2.30f, 0.00f, -8.40f, 4.60f, 1.60f, 8.40f, new CubeDeformation(0.0f))
            .texOffs(76, 113)
            .addBox(-2.00f, -1.00f, -8.20f, 0.80f, 1.00f, 0.80f, new CubeDeformation(0.0f))
            .texOffs(80, 113)
            .addBox(1.20f, -1.00f, -8.20f, 0.80f, 1.00f, 0.80f, new CubeDeformation(0.0f)),
            PartPose.offset(0.00f, 4.00f, -4.00f)
        );

        // ---- root/front_right_leg ----
        root.addOrReplaceChild(
            "front_right_leg",
            CubeListBuilder.create()
            .texOffs(0, 72)
            .addBox(-2.80f, 0.00f, -3.00f, 5.50f, 8.00f, 6.00f, new CubeDeformation(0.0f))
            .texOffs(28, 86)
            .addBox(-2.60f, 7.00f, -2.80f, 5.10f, 3.50f, 5.60f, new CubeDeformation(0.0f))
            .texOffs(92, 72)
            .addBox(-3.00f, 10.00f, -4.00f, 5.90f, 2.00f, 7.20f, new CubeDeformation(0.0f))
            .texOffs(40, 113)
            .addBox(-2.40f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f))
            .texOffs(46, 113)
            .addBox(-0.60f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f))
            .texOffs(52, 113)
            .addBox(1.20f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f)),
            PartPose.offset(-4.20f, -12.00f, -6.00f)
        );

        // ---- root/front_left_leg ----
        root.addOrReplaceChild(
            "front_left_leg",
            CubeListBuilder.create()
            .texOffs(24, 72)
            .addBox(-2.70f, 0.00f, -3.00f, 5.50f, 8.00f, 6.00f, new CubeDeformation(0.0f))
            .texOffs(52, 86)
            .addBox(-2.50f, 7.00f, -2.80f, 5.10f, 3.50f, 5.60f, new CubeDeformation(0.0f))
            .texOffs(0, 86)
            .addBox(-2.90f, 10.00f, -4.00f, 5.90f, 2.00f, 7.20f, new CubeDeformation(0.0f))
            .texOffs(58, 113)
            .addBox(1.20f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f))
            .texOffs(64, 113)
            .addBox(-0.60f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f))
            .texOffs(70, 113)
            .addBox(-2.40f, 11.00f, -4.90f, 1.20f, 1.00f, 0.90f, new CubeDeformation(0.0f)),
            PartPose.offset(4.20f, -12.00f, -6.00f)
        );

        // ---- root/back_right_leg ----
        root.addOrReplaceChild(
            "back_right_leg",
            CubeListBuilder.create()
            .texOffs(0, 54)
            .addBox(-2.90f, -1.00f, -4.00f, 5.80f, 10.00f, 7.50f, new CubeDeformation(0.0f))
            .texOffs(76, 86)
            .addBox(-2.50f, 8.00f, -3.00f, 5.00f, 3.50f, 5.50f, new CubeDeformation(0.0f))
            .texOffs(8, 96)
            .addBox(-2.90f, 11.00f, -3.80f, 5.80f, 2.00f, 6.80f, new CubeDeformation(0.0f)),
            PartPose.offset(-4.30f, -13.00f, 8.00f)
        );

        // ---- root/back_left_leg ----
        root.addOrReplaceChild(
            "back_left_leg",
            CubeListBuilder.create()
            .texOffs(28, 54)
            .addBox(-2.90f, -1.00f, -4.00f, 5.80f, 10.00f, 7.50f, new CubeDeformation(0.0f))
            .texOffs(98, 86)
            .addBox(-2.50f, 8.00f, -3.00f, 5.00f, 3.50f, 5.50f, new CubeDeformation(0.0f))
            .texOffs(34, 96)
            .addBox(-2.90f, 11.00f, -3.80f, 5.80f, 2.00f, 6.80f, new CubeDeformation(0.0f)),
            PartPose.offset(4.30f, -13.00f, 8.00f)
        );

        // The 128 by 128 size tells the baker how to turn each texOffs pixel position into UV
        // fractions. It must match the real texture image, or every part samples the wrong pixels.
        // All offsets used above stay below 128 in both axes; the largest are u = 120 and v = 113.
        // Each spike part holds one box centred on its own pivot. A flank spike spans -0.7 to 0.7
        // across and about -2.27 to 2.27 along its length, so its rotation spins it in place about
        // its middle instead of swinging it away from its anchor point.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
