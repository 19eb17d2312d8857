package com.eldeza.dungeon.theme.redgate.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * IceBearMesh - quadruped mesh for the ice bear: body with ice spikes on the
 * back, head with jaw, and four legs, on a 128x128 texture.
 *
 * ORIENTATION: the head points toward -Z.
 */
public final class IceBearMesh
{
    /**
     * Holds only the static factory and is never instantiated.
     */
    private IceBearMesh() {}

    /**
     * Builds a fresh layer on each call. Each texOffs leaves room for its box's UV net, which is
     * 2*(depth+width) wide and depth+height tall. The trunk at (0,0) takes 2*(21+14)=70 by
     * 21+13=34, so the hump starts at u=70 and the hindquarters at v=34. Moving or resizing a box
     * means checking its neighbours on the sheet.
     */
    public static LayerDefinition createLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Model Y points down and Y 24 is ground level, so children below use negative Y measured
        // upward from the ground. The body at -14 sits 14 units up.
        PartDefinition roots = root.addOrReplaceChild("root",
                CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        /*
         * Body - horizontal trunk with a raised shoulder hump at the front,
         * hindquarters at the back, a belly plate underneath, a tail stub
         * and a wide neck block leading into the head.
         */
        PartDefinition body = roots.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // Trunk
                        .texOffs(0, 0).addBox(-7.0F, -8.0F, -10.0F, 14.0F, 13.0F, 21.0F)
                        // Shoulder hump
                        .texOffs(70, 0).addBox(-7.6F, -10.5F, -11.5F, 15.2F, 10.5F, 10.0F)
                        // Hindquarters
                        .texOffs(0, 34).addBox(-6.8F, -7.5F, 5.0F, 13.6F, 11.5F, 8.0F)
                        // Belly plate
                        .texOffs(44, 34).addBox(-6.0F, 4.8F, -8.0F, 12.0F, 1.2F, 17.0F)
                        // Short tail stub at the rear
                        .texOffs(106, 96).addBox(-1.5F, -6.0F, 12.8F, 3.0F, 3.0F, 1.8F)
                        // Thick neck where the body meets the head
                        .texOffs(92, 54).addBox(-6.5F, -8.0F, -13.5F, 13.0F, 10.0F, 3.5F),
                PartPose.offset(0.0F, -14.0F, 0.0F));

        // Ice spikes along the back, alternating left and right
        body.addOrReplaceChild("spine_ice_3_r1",
                CubeListBuilder.create().texOffs(98, 96).addBox(-0.9F, -2.2298F, -0.9F, 1.8F, 4.4596F, 1.8F),
                PartPose.offsetAndRotation(2.24F, -9.5F, 9.75F, -0.343F, 0.0F, 0.3097F));
        // Spikes run from back (3) to front (0). The X offset alternates sign and the Z rotation
        // follows it, so each spike leans outward on its own side. Each box is centred on its
        // pivot (half-height 2.2298 of 4.4596), so the tilt turns the spike about its middle.
        body.addOrReplaceChild("spine_ice_2_r1",
                CubeListBuilder.create().texOffs(74, 96).addBox(-0.9F, -3.1579F, -0.9F, 1.8F, 6.3157F, 1.8F),
                PartPose.offsetAndRotation(-2.24F, -10.5F, 4.0833F, -0.2398F, 0.0F, -0.2102F));
        body.addOrReplaceChild("spine_ice_1_r1",
                CubeListBuilder.create().texOffs(82, 96).addBox(-0.9F, -2.6874F, -0.9F, 1.8F, 5.3748F, 1.8F),
                PartPose.offsetAndRotation(2.24F, -12.0F, -1.5833F, -0.2828F, 0.0F, 0.2506F));
        body.addOrReplaceChild("spine_ice_0_r1",
                CubeListBuilder.create().texOffs(90, 96).addBox(-0.9F, -2.2298F, -0.9F, 1.8F, 4.4596F, 1.8F),
                PartPose.offsetAndRotation(-2.24F, -11.5F, -7.25F, -0.343F, 0.0F, -0.3097F));

        /*
         * Head - skull with muzzle, nose, round ears on top and brows
         * above the eyes; the jaw is a separate child part.
         */
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // Skull
                        .texOffs(56, 54).addBox(-4.5F, -4.0F, -9.0F, 9.0F, 8.0F, 9.0F)
                        // Muzzle (narrower forward mass)
                        .texOffs(52, 96).addBox(-2.6F, 0.0F, -13.0F, 4.2F + 1.0F, 4.0F, 4.5F)
                        // Nose pad
                        .texOffs(10, 105).addBox(-1.2F, 0.0F, -13.6F, 2.4F, 1.4F, 0.7F)
                        // Ears (round, on top of the head)
                        .texOffs(116, 96).addBox(-4.6F, -6.0F, -3.5F, 2.2F, 2.5F, 2.0F)
                        .texOffs(0, 105).addBox(2.4F, -6.0F, -3.5F, 2.2F, 2.5F, 2.0F)
                        // Brows
                        .texOffs(18, 105).addBox(-3.4F, -1.6F, -9.25F, 1.6F, 1.0F, 0.35F)
                        .texOffs(24, 105).addBox(1.8F, -1.6F, -9.25F, 1.6F, 1.0F, 0.35F),
                PartPose.offset(0.0F, -4.0F, -11.0F));

        // Lower jaw
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(48, 72).addBox(-2.3F, 0.0F, -8.4F, 4.6F, 1.6F, 8.4F)
                        // Teeth at the front corners of the jaw
                        .texOffs(66, 105).addBox(-2.0F, -1.0F, -8.2F, 0.8F, 1.0F, 0.8F)
                        .texOffs(70, 105).addBox(1.2F, -1.0F, -8.2F, 0.8F, 1.0F, 0.8F),
                PartPose.offset(0.0F, 4.0F, -4.0F));

        /*
         * Legs - upper leg, lower leg and a broad paw; the front paws
         * also carry three claws each.
         */
        roots.addOrReplaceChild("front_right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 72).addBox(-2.8F, 0.0F, -3.0F, 5.5F, 8.0F, 6.0F)
                        .texOffs(28, 86).addBox(-2.6F, 7.0F, -2.8F, 5.1F, 3.5F, 5.6F)
                        .texOffs(76, 72).addBox(-3.0F, 10.0F, -4.0F, 5.9F, 2.0F, 7.2F)
                        .texOffs(30, 105).addBox(-2.4F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F)
                        .texOffs(36, 105).addBox(-0.6F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F)
                        .texOffs(42, 105).addBox(1.2F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F),
                PartPose.offset(-4.2F, -12.0F, -6.0F));

        // Mirror of the right front leg: the X pivot is negated and the claws are listed in
        // reverse X order, each with its own texture cell. Front legs pivot 12 up and the paw ends
        // at 10 + 2 = 12, so the sole rests on the ground.
        roots.addOrReplaceChild("front_left_leg",
                CubeListBuilder.create()
                        .texOffs(24, 72).addBox(-2.7F, 0.0F, -3.0F, 5.5F, 8.0F, 6.0F)
                        .texOffs(52, 86).addBox(-2.5F, 7.0F, -2.8F, 5.1F, 3.5F, 5.6F)
                        .texOffs(0, 86).addBox(-2.9F, 10.0F, -4.0F, 5.9F, 2.0F, 7.2F)
                        .texOffs(48, 105).addBox(1.2F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F)
                        .texOffs(54, 105).addBox(-0.6F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F)
                        .texOffs(60, 105).addBox(-2.4F, 11.0F, -4.9F, 1.2F, 1.0F, 0.9F),
                PartPose.offset(4.2F, -12.0F, -6.0F));

        // Back legs pivot one unit higher (13 up), so the box starts at -1 and the paw ends at 11
        // + 2 = 13 to still reach the ground.
        roots.addOrReplaceChild("back_right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 54).addBox(-2.9F, -1.0F, -4.0F, 5.8F, 10.0F, 7.5F)
                        .texOffs(76, 86).addBox(-2.5F, 8.0F, -3.0F, 5.0F, 3.5F, 5.5F)
                        .texOffs(0, 96).addBox(-2.9F, 11.0F, -3.8F, 5.8F, 2.0F, 6.8F),
                PartPose.offset(-4.3F, -13.0F, 8.0F));

        // Mirror of the right back leg; only the X pivot and texture offsets differ.
        roots.addOrReplaceChild("back_left_leg",
                CubeListBuilder.create()
                        .texOffs(28, 54).addBox(-2.9F, -1.0F, -4.0F, 5.8F, 10.0F, 7.5F)
                        .texOffs(98, 86).addBox(-2.5F, 8.0F, -3.0F, 5.0F, 3.5F, 5.5F)
                        .texOffs(26, 96).addBox(-2.9F, 11.0F, -3.8F, 5.8F, 2.0F, 6.8F),
                PartPose.offset(4.3F, -13.0F, 8.0F));

        // Must match the sheet size the offsets were laid out for. The right-most cell, the ear at
        // (116, 96), needs 2*(2+2.2)=8.4 across and ends at 124.4.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
