package com.eldeza.dungeon.theme.redgate.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * IceElfArcherMesh - biped mesh for the ice elf archer: legs, armoured
 * body with a quiver on the back, head with pointed ears, two arms and a
 * bow held in the left hand, on a 128x128 texture.
 */
public final class IceElfArcherMesh
{
    /**
     * Holds only the static factory and is never instantiated.
     */
    private IceElfArcherMesh() {}

    /**
     * Builds a fresh layer on each call. The nesting decides what moves together: head, arms and
     * quiver follow the body, and the bow follows the left arm.
     */
    public static LayerDefinition createLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Model Y points down and Y 24 is ground level, so children use negative Y measured up
        // from the ground.
        PartDefinition roots = root.addOrReplaceChild("root",
                CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Legs: leg, boot, toe cap and boot cuff.
        roots.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(84, 0).addBox(-1.8F, 0.0F, -1.8F, 3.6F, 9.0F, 3.6F)
                        .texOffs(64, 21).addBox(-2.0F, 7.5F, -2.2F, 4.0F, 4.5F, 4.4F)
                        .texOffs(96, 49).addBox(-1.8F, 10.2F, -3.2F, 3.6F, 1.8F, 1.0F)
                        .texOffs(60, 41).addBox(-2.3F, 6.6F, -2.4F, 4.6F, 1.4F, 4.8F),
                PartPose.offset(-2.0F, -12.0F, 0.0F));

        // Mirror of the right leg apart from the X sign and texture offsets. Legs pivot 12 up and
        // the boot ends at 7.5 + 4.5 = 12, so it touches the ground.
        roots.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(100, 0).addBox(-1.8F, 0.0F, -1.8F, 3.6F, 9.0F, 3.6F)
                        .texOffs(82, 21).addBox(-2.0F, 7.5F, -2.2F, 4.0F, 4.5F, 4.4F)
                        .texOffs(106, 49).addBox(-1.8F, 10.2F, -3.2F, 3.6F, 1.8F, 1.0F)
                        .texOffs(80, 41).addBox(-2.3F, 6.6F, -2.4F, 4.6F, 1.4F, 4.8F),
                PartPose.offset(2.0F, -12.0F, 0.0F));

        /*
         * Body - torso with chest armour, belt and buckle, cloth flaps
         * front and back, a shoulder mantle and three straps on the chest.
         */
        PartDefinition body = roots.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // torso
                        .texOffs(4, 0).addBox(-4.0F, -12.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                        // chest armour
                        .texOffs(56, 0).addBox(-4.3F, -11.0F, -2.5F, 8.6F, 8.0F, 5.0F)
                        // belt
                        .texOffs(54, 32).addBox(-4.5F, -1.6F, -2.6F, 9.0F, 1.6F, 5.2F)
                        // belt buckle
                        .texOffs(8, 55).addBox(-1.0F, -1.4F, -3.0F, 2.0F, 1.2F, 0.4F)
                        // cloth flaps hanging below the belt, front and back
                        .texOffs(0, 49).addBox(-4.0F, -0.4F, -2.8F, 8.0F, 4.9F, 0.6F)
                        .texOffs(18, 49).addBox(-4.0F, -0.4F, 2.2F, 8.0F, 4.9F, 0.6F)
                        // shoulder mantle
                        .texOffs(0, 32).addBox(-5.0F, -13.0F, -3.0F, 10.0F, 3.0F, 6.0F)
                        // straps across the front of the chest
                        .texOffs(18, 55).addBox(-1.6F, -4.6F, -2.8F, 3.2F, 0.6F, 0.3F)
                        .texOffs(28, 55).addBox(-1.6F, -6.8F, -2.8F, 3.2F, 0.6F, 0.3F)
                        .texOffs(38, 55).addBox(-1.6F, -9.0F, -2.8F, 3.2F, 0.6F, 0.3F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // Quiver on the back, tilted sideways, with a rim and arrow
        // fletching sticking out at the top.
        body.addOrReplaceChild("fletching_r1",
                CubeListBuilder.create()
                        // fletching
                        .texOffs(74, 49).addBox(-1.2F, -6.9F, -0.7F, 2.4F, 2.2F, 1.4F)
                        // quiver rim
                        .texOffs(36, 49).addBox(-1.8F, -4.9F, -1.3F, 3.6F, 1.2F, 2.6F)
                        // quiver
                        .texOffs(116, 0).addBox(-1.5F, -4.5F, -1.1F, 3.0F, 9.0F, 2.2F),
                PartPose.offsetAndRotation(-1.0F, -6.5F, 3.5F, 0.0F, 0.0F, 0.3142F));

        /*
         * Head - skull, helmet crown, back guard, face details and hair
         * hanging down the back; the pointed ears are separate rotated parts.
         */
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(28, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                        .texOffs(0, 21).addBox(-3.8F, -7.6F, -3.8F, 7.6F, 3.0F, 7.6F)
                        .texOffs(32, 32).addBox(-3.8F, -6.0F, 1.6F, 7.6F, 5.5F, 2.3F)
                        // forehead plate (left)
                        .texOffs(116, 49).addBox(-3.8F, -5.0F, -3.9F, 2.4F, 1.4F, 0.4F)
                        // Eyes
                        .texOffs(64, 55).addBox(-2.7F, -3.4F, -3.75F, 1.6F, 1.0F, 0.3F)
                        .texOffs(70, 55).addBox(1.1F, -3.4F, -3.75F, 1.6F, 1.0F, 0.3F)
                        // Eyebrow (left)
                        .texOffs(48, 55).addBox(-3.0F, -4.1F, -3.8F, 2.1F, 0.5F, 0.3F)
                        // mouth
                        .texOffs(76, 55).addBox(-1.0F, -1.4F, -3.65F, 2.0F, 0.5F, 0.2F)
                        // Nose
                        .texOffs(14, 55).addBox(-0.5F, -3.0F, -4.0F, 1.0F, 1.4F, 0.5F)
                        // forehead plate (right)
                        .texOffs(0, 55).addBox(1.4F, -5.0F, -3.9F, 2.4F, 1.4F, 0.4F)
                        // Eyebrow (right)
                        .texOffs(56, 55).addBox(0.9F, -4.1F, -3.8F, 2.1F, 0.5F, 0.3F)
                        // hair hanging down the back of the head
                        .texOffs(100, 41).addBox(-2.4F, -1.0F, 2.6F, 4.8F, 6.0F, 1.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // Elf ears (pointed) - tilted outward about the Z axis so they
        // point up and away from the head.
        head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create()
                .texOffs(118, 41).addBox(-0.5F, -2.0833F, -0.8F, 1.0F, 4.1665F, 1.6F),
                PartPose.offsetAndRotation(5.0F, -4.3F, 0.3F, -0.1445F, 0.0F, 0.8885F));
        // Mirror of the left ear: the X offset and Z rotation flip sign together, so both ears
        // splay outward by the same angle. The box is centred on its pivot (half-height 2.0833 of
        // 4.1665), so the tilt turns it about its middle.
        head.addOrReplaceChild("ear_r_r1", CubeListBuilder.create()
                .texOffs(112, 41).addBox(-0.5F, -2.0833F, -0.8F, 1.0F, 4.1665F, 1.6F),
                PartPose.offsetAndRotation(-5.0F, -4.3F, 0.3F, -0.1445F, 0.0F, -0.8885F));

        /*
         * Arms hang down from the shoulder pivots at Y -10.5: upper arm,
         * forearm, bracer, hand and a shoulder pad on top.
         */
        body.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        // Arm (upper and lower)
                        .texOffs(32, 21).addBox(-2.0F, -1.3F, -1.8F, 3.2F, 6.8F, 3.6F)
                        .texOffs(28, 41).addBox(-1.6F, 5.5F, -1.5F, 2.4F, 4.5F, 3.0F)
                        // bracer
                        .texOffs(0, 41).addBox(-1.9F, 6.3F, -1.8F, 3.0F, 3.2F, 3.6F)
                        // hand
                        .texOffs(50, 49).addBox(-1.5F, 9.9F, -1.4F, 2.2F, 1.6F, 2.8F)
                        // shoulder pad
                        .texOffs(84, 32).addBox(-2.6F, -2.1F, -2.3F, 4.1F, 2.6F, 4.6F),
                PartPose.offset(-5.0F, -10.5F, 0.0F));

        // Kept in a variable because the bow attaches here and must follow this arm's rotation.
        // The shoulder pivot is relative to the body, so it sits 12 + 10.5 = 22.5 above ground.
        // The bow pivots 10.5 down the arm, inside the hand, which spans 9.9 to 11.5.
        PartDefinition leftArm = body.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        // Arm (upper and lower)
                        .texOffs(48, 21).addBox(-1.2F, -1.3F, -1.8F, 3.2F, 6.8F, 3.6F)
                        .texOffs(40, 41).addBox(-0.8F, 5.5F, -1.5F, 2.4F, 4.5F, 3.0F)
                        // bracer
                        .texOffs(14, 41).addBox(-1.1F, 6.3F, -1.8F, 3.0F, 3.2F, 3.6F)
                        // hand
                        .texOffs(62, 49).addBox(-0.7F, 9.9F, -1.4F, 2.2F, 1.6F, 2.8F)
                        // shoulder pad
                        .texOffs(104, 32).addBox(-1.5F, -2.1F, -2.3F, 4.1F, 2.6F, 4.6F),
                PartPose.offset(5.0F, -10.5F, 0.0F));

        /*
         * Bow - held in the left hand: grip, bowstring, and upper and lower
         * limbs with tips, each limb bent back toward the string.
         */
        PartDefinition bow = leftArm.addOrReplaceChild("bow",
                CubeListBuilder.create()
                        // Grip
                        .texOffs(84, 49).addBox(-0.5F, -1.6F, -2.2F, 1.0F, 3.2F, 1.0F)
                        // Bowstring
                        .texOffs(0, 0).addBox(-0.05F, -9.8F, 1.2F, 0.1F, 19.6F, 0.1F),
                PartPose.offset(0.4F, 10.5F, 0.0F));

        // Lower parts copy the upper ones with the Y offset negated plus a Z rotation of pi.
        // Because the X tilt is applied first, the pi turn flips the part top to bottom but keeps
        // its lean in Z, so the bow stays symmetric about the grip.
        bow.addOrReplaceChild("tip_down_r1",
                CubeListBuilder.create().texOffs(92, 49).addBox(-0.5F, -1.5811F, -0.5F, 1.0F, 3.1623F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 8.7F, 0.3F, -0.6055F, 0.0F, 3.1416F));
        // Limbs pivot at Z -1.15, just behind the grip (Z -2.2 to -1.2). The negative X tilt
        // swings each outer end toward +Z, where the string hangs at Z 1.2.
        bow.addOrReplaceChild("limb_down_r1",
                CubeListBuilder.create().texOffs(56, 41).addBox(-0.5F, -3.0992F, -0.5F, 1.0F, 6.1984F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 4.45F, -1.15F, -0.1784F, 0.0F, 3.1416F));
        // The tips lean more steeply than the limbs (-0.6055 against -0.1784), so the bow curves
        // further back at its ends. They pivot 8.7 out from the grip, while the string spans 9.8
        // either way.
        bow.addOrReplaceChild("tip_up_r1",
                CubeListBuilder.create().texOffs(88, 49).addBox(-0.5F, -1.5811F, -0.5F, 1.0F, 3.1623F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -8.7F, 0.3F, -0.6055F, 0.0F, 0.0F));
        bow.addOrReplaceChild("limb_up_r1",
                CubeListBuilder.create().texOffs(52, 41).addBox(-0.5F, -3.0992F, -0.5F, 1.0F, 6.1984F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -4.45F, -1.15F, -0.1784F, 0.0F, 0.0F));

        // Must match the sheet size the texture offsets were laid out for.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
