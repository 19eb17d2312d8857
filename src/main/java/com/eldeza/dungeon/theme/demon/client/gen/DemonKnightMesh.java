/*
 * Builds the geometry definition for an armored, horned knight with a sword and cape, mapped onto
 * a 128x128 texture. One static factory creates a mesh and hangs an empty root part off the mesh
 * root. It then attaches the legs and body to that part, and through the body the head, arms,
 * sword, horns, spikes and cape, so moving a parent part carries all of its children. Box
 * coordinates are relative to each part's pivot, and the finished mesh is wrapped with the texture
 * size at the end.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Asset-gen model: Demon Knight.
 * 128x128 texture.
 */
public final class DemonKnightMesh {
    /**
     * The private constructor keeps the class static-only; createLayer is the only member it
     * exposes.
     */
    private DemonKnightMesh() {}

    /**
     * Each call builds a new MeshDefinition from scratch and shares no state with other calls.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // This empty pivot sits at y 24, the ground line of this model space, where y grows
        // downward. Children use negative offsets, so the legs and body pivot at absolute y 10 (24
        // - 14).
        PartDefinition knight = root.addOrReplaceChild("root",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // Leg boxes start at y 0 and end at 14 (12.2 + 1.8), so with the pivot at absolute y 10
        // the sole reaches 24, the root level. Because the pivot is at the hip, a rotation swings
        // the whole leg from the top. The last box reaches forward to z -3.6 as a toe.
        knight.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(100, 22).addBox(-2.2F, 0.0F, -2.2F, 4.2F, 6.0F, 4.4F, new CubeDeformation(0.0F))
                        .texOffs(24, 67).addBox(-2.3F, 4.6F, -2.8F, 4.4F, 2.4F, 3.8F, new CubeDeformation(0.0F))
                        .texOffs(20, 38).addBox(-2.0F, 6.0F, -2.0F, 3.8F, 6.4F, 4.0F, new CubeDeformation(0.0F))
                        .texOffs(60, 59).addBox(-2.2F, 12.2F, -3.6F, 4.2F, 1.8F, 5.8F, new CubeDeformation(0.0F)),
                PartPose.offset(-2.6F, -14.0F, 0.0F));

        // This mirrors the right leg across x, with each box shifted by 0.2 and given its own
        // texture offsets.
        knight.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(0, 38).addBox(-2.0F, 0.0F, -2.2F, 4.2F, 6.0F, 4.4F, new CubeDeformation(0.0F))
                        .texOffs(42, 67).addBox(-2.1F, 4.6F, -2.8F, 4.4F, 2.4F, 3.8F, new CubeDeformation(0.0F))
                        .texOffs(36, 38).addBox(-1.8F, 6.0F, -2.0F, 3.8F, 6.4F, 4.0F, new CubeDeformation(0.0F))
                        .texOffs(82, 59).addBox(-2.0F, 12.2F, -3.6F, 4.2F, 1.8F, 5.8F, new CubeDeformation(0.0F)),
                PartPose.offset(2.6F, -14.0F, 0.0F));

        // The torso pivots at the hip line, so its boxes stack upward in negative y to -14.8. The
        // tabard box has zero depth, which makes it a flat plane at z -2.9. The last two thin
        // boxes sit just in front of the chest box's face at z -3.2.
        PartDefinition body = knight.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(84, 38).addBox(-4.9F, -1.0F, -2.6F, 9.8F, 4.0F, 5.2F, new CubeDeformation(0.0F))
                        .texOffs(42, 74).addBox(-3.6F, 2.0F, -2.9F, 7.2F, 4.5F, 0.0F, new CubeDeformation(0.0F))
                        .texOffs(0, 59).addBox(-5.0F, -1.8F, -2.8F, 10.0F, 1.4F, 5.6F, new CubeDeformation(0.0F))
                        .texOffs(50, 49).addBox(-4.4F, -5.0F, -2.4F, 8.8F, 3.4F, 4.8F, new CubeDeformation(0.0F))
                        .texOffs(64, 0).addBox(-5.4F, -14.0F, -3.2F, 10.8F, 9.4F, 6.2F, new CubeDeformation(0.0F))
                        .texOffs(44, 49).addBox(-0.7F, -13.6F, -3.7F, 1.4F, 8.6F, 0.6F, new CubeDeformation(0.0F))
                        .texOffs(32, 59).addBox(-3.8F, -14.8F, -2.8F, 7.6F, 1.6F, 5.6F, new CubeDeformation(0.0F))
                        .texOffs(102, 74).addBox(-4.0F, -10.5F, -3.4F, 2.4F, 1.0F, 0.2F, new CubeDeformation(0.0F))
                        .texOffs(110, 74).addBox(1.6F, -10.5F, -3.4F, 2.4F, 1.0F, 0.2F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -14.0F, 0.0F));

        // The head pivot is 14 above the body pivot, at the top of the chest box, so the head box
        // spans y -7.6 to 0 and turns about its base. The visor and cheek plates are thin boxes
        // layered over the head box's faces.
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 22).addBox(-3.6F, -7.6F, -3.8F, 7.2F, 7.6F, 7.2F, new CubeDeformation(0.0F))
                        .texOffs(24, 74).addBox(-3.8F, -5.0F, -4.4F, 7.6F, 4.0F, 0.8F, new CubeDeformation(0.0F))
                        .texOffs(88, 74).addBox(-2.8F, -4.2F, -4.5F, 5.6F, 0.9F, 0.2F, new CubeDeformation(0.0F))
                        .texOffs(78, 49).addBox(-0.6F, -9.0F, -3.4F, 1.2F, 1.6F, 6.6F, new CubeDeformation(0.0F))
                        .texOffs(96, 49).addBox(-3.9F, -3.6F, -3.4F, 0.5F, 3.4F, 4.4F, new CubeDeformation(0.0F))
                        .texOffs(108, 49).addBox(3.4F, -3.6F, -3.4F, 0.5F, 3.4F, 4.4F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -14.0F, 0.0F));

        // Horns come in mirrored pairs that share box sizes and pitch, while the x offset and roll
        // flip sign, so editing one side means mirroring the other. Rotations are in radians about
        // each child's own pivot, applied after the head's transform.
        head.addOrReplaceChild("helm_horn_tip_l_r1",
                CubeListBuilder.create()
                        .texOffs(116, 67).addBox(-0.55F, -4.0419F, -0.55F, 1.1F, 4.2419F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(6.6F, -8.4F, -1.6F, 0.3177F, 0.0F, 0.1651F));

        head.addOrReplaceChild("helm_horn_l_r1",
                CubeListBuilder.create()
                        .texOffs(108, 67).addBox(-0.8F, -4.2792F, -0.8F, 1.6F, 4.4792F, 1.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(3.4F, -6.0F, -0.8F, 0.1974F, 0.0F, 0.9273F));

        head.addOrReplaceChild("helm_horn_tip_r1",
                CubeListBuilder.create()
                        .texOffs(100, 67).addBox(-0.55F, -4.0419F, -0.55F, 1.1F, 4.2419F, 1.1F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-6.6F, -8.4F, -1.6F, 0.3177F, 0.0F, -0.1651F));

        head.addOrReplaceChild("helm_horn_r1",
                CubeListBuilder.create()
                        .texOffs(92, 67).addBox(-0.8F, -4.2792F, -0.8F, 1.6F, 4.4792F, 1.6F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-3.4F, -6.0F, -0.8F, 0.1974F, 0.0F, -0.9273F));

        // The shoulder pivot sits 12 above the body pivot and 6 out to the side. The arm boxes run
        // down to y 17 (14.4 + 2.6), the bottom of the hand box.
        PartDefinition rightArm = body.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 49).addBox(-3.4F, -2.2F, -2.8F, 4.8F, 3.7F, 5.6F, new CubeDeformation(0.0F))
                        .texOffs(104, 59).addBox(-3.6F, 1.2F, -3.0F, 5.2F, 0.8F, 6.0F, new CubeDeformation(0.0F))
                        .texOffs(52, 38).addBox(-2.0F, 1.5F, -1.8F, 3.2F, 6.5F, 3.6F, new CubeDeformation(0.0F))
                        .texOffs(64, 22).addBox(-2.3F, 8.0F, -2.1F, 3.8F, 6.6F, 4.2F, new CubeDeformation(0.0F))
                        .texOffs(60, 67).addBox(-2.0F, 14.4F, -1.8F, 3.2F, 2.6F, 3.6F, new CubeDeformation(0.0F)),
                PartPose.offset(-6.0F, -12.0F, 0.0F));

        // Negative roll leans this spike outward; the left spike uses the opposite sign.
        rightArm.addOrReplaceChild("pauldron_spike_r1",
                CubeListBuilder.create()
                        .texOffs(0, 74).addBox(-0.7F, -4.7782F, -0.7F, 1.4F, 4.9782F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(-2.0F, -1.6F, 0.0F, -0.0875F, 0.0F, -0.661F));

        // The pivot at y 16 lies inside the hand box, so the sword follows every arm rotation as a
        // child. The blade runs along negative z to the tip at -24.5. Its box at texture (0, 0)
        // claims about 2 × (19 + 1.2) = 40.4 by 19 + 2.2 = 21.2 pixels, ending before the cape's
        // region at x 42.
        rightArm.addOrReplaceChild("sword",
                CubeListBuilder.create()
                        .texOffs(16, 74).addBox(-0.6F, -2.0F, -1.6F, 1.2F, 4.0F, 1.2F, new CubeDeformation(0.0F))
                        .texOffs(68, 74).addBox(-1.6F, -0.5F, -3.0F, 3.2F, 1.2F, 1.4F, new CubeDeformation(0.0F))
                        .texOffs(0, 0).addBox(-0.6F, -1.0F, -22.0F, 1.2F, 2.2F, 19.0F, new CubeDeformation(0.0F))
                        .texOffs(32, 22).addBox(-0.6F, -2.0F, -19.0F, 1.2F, 1.2F, 14.0F, new CubeDeformation(0.0F))
                        .texOffs(58, 74).addBox(-0.6F, -0.6F, -24.5F, 1.2F, 1.4F, 2.5F, new CubeDeformation(0.0F))
                        .texOffs(80, 74).addBox(-0.9F, 0.4F, 0.0F, 1.8F, 1.6F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, 16.0F, 0.0F));

        // This mirrors the right arm, using the same box sizes with x shifted and separate texture
        // offsets.
        PartDefinition leftArm = body.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(22, 49).addBox(-1.4F, -2.2F, -2.8F, 4.8F, 3.7F, 5.6F, new CubeDeformation(0.0F))
                        .texOffs(0, 67).addBox(-1.6F, 1.2F, -3.0F, 5.2F, 0.8F, 6.0F, new CubeDeformation(0.0F))
                        .texOffs(68, 38).addBox(-1.2F, 1.5F, -1.8F, 3.2F, 6.5F, 3.6F, new CubeDeformation(0.0F))
                        .texOffs(82, 22).addBox(-1.5F, 8.0F, -2.1F, 3.8F, 6.6F, 4.2F, new CubeDeformation(0.0F))
                        .texOffs(76, 67).addBox(-1.2F, 14.4F, -1.8F, 3.2F, 2.6F, 3.6F, new CubeDeformation(0.0F)),
                PartPose.offset(6.0F, -12.0F, 0.0F));

        leftArm.addOrReplaceChild("pauldron_spike_l_r1",
                CubeListBuilder.create()
                        .texOffs(8, 74).addBox(-0.7F, -4.7782F, -0.7F, 1.4F, 4.9782F, 1.4F, new CubeDeformation(0.0F)),
                PartPose.offsetAndRotation(2.0F, -1.6F, 0.0F, -0.0875F, 0.0F, 0.661F));

        // A zero-depth box makes a flat sheet. The z offset of 3 plus 0.2 places it just behind
        // the chest box's back face at z 3.0 (-3.2 + 6.2). Its texture region is 2 × 11 = 22 wide,
        // spanning x 42 to 64 and meeting the chest box's region at x 64.
        body.addOrReplaceChild("cape",
                CubeListBuilder.create()
                        .texOffs(42, 0).addBox(-5.5F, 0.0F, 0.2F, 11.0F, 21.0F, 0.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, -13.0F, 3.0F));

        // The 128 by 128 size must match the texture image, because texture offsets become UVs
        // relative to it. Growing a box or moving an offset can make regions overlap or run off
        // the sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
