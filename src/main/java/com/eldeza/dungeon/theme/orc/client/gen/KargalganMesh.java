/*
 * Builds a cuboid model of a humanoid figure with tusks, braids, a feathered headdress, a cape and
 * a staff, as a tree of named parts whose poses are relative to their parent. One static factory
 * starts from an empty mesh root and hangs an empty "root" pivot at foot level. Legs and body go
 * under that pivot; cape, head and arms go under the body; the headdress goes under the head and
 * the staff under the right arm. Each texOffs call sets the texture corner for the boxes added
 * after it. The finished tree is wrapped with a 256 by 256 texture size, and no state is kept
 * between calls.
 */
package com.eldeza.dungeon.theme.orc.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Programmatic cuboid mesh for Kargalgan. */
public final class KargalganMesh {

    /**
     * Private constructor, since the class offers only a static factory and has no instances.
     */
    private KargalganMesh() {}

    /**
     * Each call builds a fresh MeshDefinition, so nothing is cached or shared between callers.
     * Parents must be added before their children, because every later addOrReplaceChild is called
     * on a PartDefinition returned by an earlier one.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        // The mesh root itself gets no cubes; every visible part hangs under the "root" child
        // added next.
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Model space has y growing downward, so offset 24 puts this empty pivot at foot level and
        // children use negative y to rise. For example, legs and body at -15 sit at absolute y 9.
        PartDefinition root_r1 = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // The leg pivot is the hip, and its boxes run down from y 0. The boot spans 12 to 15, so
        // with the pivot at 9 the sole lands at 9 + 15 = 24, the root's level. Changing the -15
        // offset or the boot height lifts the feet off that level or sinks them below it. The boot
        // reaches forward to z -5.5, past the shin's -3.0, to form a toe.
        root_r1.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(150, 0).addBox(-2.3F, 0.0F, -3.0F, 4.6F, 12.0F, 6.0F, new CubeDeformation(0.0F))
                .texOffs(216, 74).addBox(-2.6F, 9.0F, -3.3F, 5.2F, 3.0F, 6.6F, new CubeDeformation(0.0F))
                .texOffs(184, 60).addBox(-2.5F, 12.0F, -5.5F, 5.0F, 3.0F, 8.3F, new CubeDeformation(0.0F)), PartPose.offset(-3.5F, -15.0F, 0.0F));

        // These are the same three boxes as right_leg, with only the pivot x mirrored (3.5 against
        // -3.5) and different texture corners. Keep both legs in step when resizing.
        root_r1.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(172, 0).addBox(-2.3F, 0.0F, -3.0F, 4.6F, 12.0F, 6.0F, new CubeDeformation(0.0F))
                .texOffs(0, 86).addBox(-2.6F, 9.0F, -3.3F, 5.2F, 3.0F, 6.6F, new CubeDeformation(0.0F))
                .texOffs(212, 60).addBox(-2.5F, 12.0F, -5.5F, 5.0F, 3.0F, 8.3F, new CubeDeformation(0.0F)), PartPose.offset(3.5F, -15.0F, 0.0F));

        // The body pivots at the hip point shared with the legs, and most of its boxes extend
        // upward into negative y. The waist band sits from 9.5 to 11.5 below the pivot, and the
        // stack rises to the shoulder box at -17 and the neck block topping out at -18. Cape, head
        // and both arms are children, so moving or rotating the body carries all of them.
        PartDefinition body = root_r1.addOrReplaceChild("body", CubeListBuilder.create().texOffs(32, 0).addBox(-7.5F, -3.0F, -4.6F, 15.0F, 14.0F, 9.2F, new CubeDeformation(0.0F))
                .texOffs(100, 60).addBox(-7.8F, 9.5F, -4.9F, 15.6F, 2.0F, 9.8F, new CubeDeformation(0.0F))
                .texOffs(196, 44).addBox(-2.4F, -3.0F, -5.2F, 4.8F, 13.8F, 0.6F, new CubeDeformation(0.0F))

                .texOffs(32, 60).addBox(-7.8F, -3.6F, -4.9F, 15.6F, 2.6F, 9.8F, new CubeDeformation(0.0F))
                .texOffs(224, 86).addBox(-2.0F, -3.6F, -5.6F, 4.0F, 5.1F, 0.7F, new CubeDeformation(0.0F))

                .texOffs(94, 44).addBox(-6.8F, -9.0F, -4.8F, 13.6F, 6.0F, 8.8F, new CubeDeformation(0.0F))
                .texOffs(98, 0).addBox(-8.0F, -16.5F, -5.0F, 16.0F, 8.5F, 9.4F, new CubeDeformation(0.0F))
                .texOffs(0, 44).addBox(-9.0F, -17.0F, -5.4F, 18.0F, 4.5F, 10.4F, new CubeDeformation(0.0F))

                .texOffs(150, 86).addBox(-3.5F, -18.0F, -3.5F, 7.0F, 2.5F, 5.5F, new CubeDeformation(0.0F))

                // Chest row (9 small cuboids arched towards the middle).
                .texOffs(134, 96).addBox(-5.5F, -10.6F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(138, 96).addBox(-4.25F, -11.15F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(142, 96).addBox(-3.0F, -11.7F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(146, 96).addBox(-1.75F, -12.25F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(106, 96).addBox(-0.5F, -13.8F, -5.6F, 1.0F, 2.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(150, 96).addBox(0.75F, -12.25F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(154, 96).addBox(2.0F, -11.7F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(158, 96).addBox(3.25F, -11.15F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F))
                .texOffs(162, 96).addBox(4.5F, -10.6F, -5.6F, 1.0F, 1.6F, 0.6F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -15.0F, 0.0F));

        // Cape: a center strip plus four side strips, each on its own pivot with a z-rotation.
        PartDefinition cape = body.addOrReplaceChild("cape", CubeListBuilder.create().texOffs(8, 0).addBox(-1.7F, 0.0F, 0.1F, 3.4F, 27.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -16.0F, 5.0F, 0.1047F, 0.0F, 0.0F));
        // These strips are children of the cape, so they add to its pivot and inherit its 0.1047
        // rad (about 6°) x tilt. The outer strips at x ±6.4 turn 0.0698 rad (about 4°) and the
        // inner ones at ±3.2 turn 0.0349 rad (about 2°), with mirrored signs. The strips are 3.4
        // wide at 3.2 spacing, so neighbours overlap by 0.2. They sit at depths 0.1 (center), 0.1
        // + 0.15 = 0.25 and 0.1 + 0.3 = 0.4, so overlapping edges never share a plane. Lengths
        // shrink outward: 27, 25.5, 24.
        cape.addOrReplaceChild("cape_4_r1", CubeListBuilder.create().texOffs(90, 0).addBox(-1.7F, 0.0F, 0.3F, 3.4F, 24.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.4F, 0.0F, 0.1F, 0.0F, 0.0F, -0.0698F));
        // This is the inner strip on the +x side; its z-rotation is the negative of cape_1_r1's.
        cape.addOrReplaceChild("cape_3_r1", CubeListBuilder.create().texOffs(24, 0).addBox(-1.7F, 0.0F, 0.15F, 3.4F, 25.5F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.2F, 0.0F, 0.1F, 0.0F, 0.0F, -0.0349F));
        cape.addOrReplaceChild("cape_1_r1", CubeListBuilder.create().texOffs(16, 0).addBox(-1.7F, 0.0F, 0.15F, 3.4F, 25.5F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.2F, 0.0F, 0.1F, 0.0F, 0.0F, 0.0349F));
        // This is the outer strip on the -x side, mirroring cape_4_r1 in x pivot and z-rotation.
        cape.addOrReplaceChild("cape_0_r1", CubeListBuilder.create().texOffs(82, 0).addBox(-1.7F, 0.0F, 0.3F, 3.4F, 24.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.4F, 0.0F, 0.1F, 0.0F, 0.0F, 0.0698F));

        // The head pivot is 16.5 above the body pivot, inside the neck block (-18 to -15.5). Head
        // boxes run up from y 0 to -8 and face -z. Brow, eye slits, nose and jaw all stand out
        // past the skull's front at z -5, while the last box (z 2.8 to 4.0) covers the back.
        // Rotating the head carries the headdress and every detail below.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(58, 44).addBox(-4.6F, -8.0F, -5.0F, 9.2F, 8.0F, 8.0F, new CubeDeformation(0.0F))
                .texOffs(62, 96).addBox(-4.9F, -6.5F, -5.9F, 9.8F, 1.6F, 1.3F, new CubeDeformation(0.0F))
                .texOffs(180, 96).addBox(-3.7F, -4.5F, -5.25F, 2.1F, 1.0F, 0.35F, new CubeDeformation(0.0F))
                .texOffs(188, 96).addBox(1.6F, -4.5F, -5.25F, 2.1F, 1.0F, 0.35F, new CubeDeformation(0.0F))
                .texOffs(52, 96).addBox(-1.1F, -4.7F, -6.0F, 2.2F, 2.8F, 1.1F, new CubeDeformation(0.0F))
                .texOffs(120, 86).addBox(-4.3F, -1.5F, -6.2F, 8.6F, 2.8F, 5.7F, new CubeDeformation(0.0F))
                .texOffs(166, 96).addBox(-3.0F, -2.0F, -5.4F, 6.0F, 0.5F, 0.5F, new CubeDeformation(0.0F))
                .texOffs(74, 86).addBox(-4.4F, -7.5F, 2.8F, 8.8F, 8.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -16.5F, -1.0F));

        // Rotated head details: braids, ears and tusks, mirrored left and right.
        head.addOrReplaceChild("braid_l_r1", CubeListBuilder.create().texOffs(92, 60).addBox(-0.7F, -5.1342F, -0.7F, 1.4F, 10.2684F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.8F, 2.5F, 3.0F, -0.196F, 0.0F, 3.0222F));
        // Each rotated head piece is centered on its own pivot, with each min equal to minus half
        // the size. The rotation therefore spins it about its middle, not an end; for example, the
        // 10.2684 braid spans -5.1342 to 5.1342. A z-rotation of 3.0222 rad (about 173°) nearly
        // flips the braid upside down.
        head.addOrReplaceChild("braid_r_r1", CubeListBuilder.create().texOffs(84, 60).addBox(-0.7F, -5.1342F, -0.7F, 1.4F, 10.2684F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.8F, 2.5F, 3.0F, -0.196F, 0.0F, -3.0222F));
        // The ear pivots at x ±6.65 sit outside the skull's half-width of 4.6. Both ears share the
        // -0.3823 x tilt, while the z tilt of ±1.0442 rad (about 60°) is mirrored.
        head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create().texOffs(214, 86).addBox(-0.5F, -2.6805F, -1.0F, 1.0F, 5.361F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.65F, -5.25F, 0.0F, -0.3823F, 0.0F, 1.0442F));
        head.addOrReplaceChild("ear_r_r1", CubeListBuilder.create().texOffs(208, 86).addBox(-0.5F, -2.6805F, -1.0F, 1.0F, 5.361F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.65F, -5.25F, 0.0F, -0.3823F, 0.0F, -1.0442F));
        // The tusk pivots at z -6.5 sit just ahead of the jaw's front face at -6.2. The 0.211 x
        // tilt is shared and the ±0.1722 z tilt is mirrored.
        head.addOrReplaceChild("tusk_l_r1", CubeListBuilder.create().texOffs(242, 86).addBox(-0.65F, -2.3875F, -0.65F, 1.3F, 4.7749F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.2F, -3.2F, -6.5F, 0.211F, 0.0F, 0.1722F));
        head.addOrReplaceChild("tusk_r_r1", CubeListBuilder.create().texOffs(234, 86).addBox(-0.65F, -2.3875F, -0.65F, 1.3F, 4.7749F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.2F, -3.2F, -6.5F, 0.211F, 0.0F, -0.1722F));

        // The headdress pivot is 8.5 above the head pivot, on top of the skull box at -8. Its z of
        // +1 cancels the head's -1, so it lines up with the body's z 0. Its 10-wide band overhangs
        // the 9.2-wide skull.
        PartDefinition headdress = head.addOrReplaceChild("headdress", CubeListBuilder.create().texOffs(152, 60).addBox(-3.8F, -3.0F, -6.8F, 7.6F, 4.0F, 7.3F, new CubeDeformation(0.0F))
                .texOffs(110, 96).addBox(-2.6F, -1.8F, -7.0F, 1.8F, 1.2F, 0.2F, new CubeDeformation(0.0F))
                .texOffs(116, 96).addBox(0.8F, -1.8F, -7.0F, 1.8F, 1.2F, 0.2F, new CubeDeformation(0.0F))

                .texOffs(54, 74).addBox(-5.0F, 0.0F, -6.4F, 10.0F, 1.5F, 8.8F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -8.5F, 1.0F));

        // Headdress feathers, each tilted on its own pivot.
        headdress.addOrReplaceChild("feather_6_r1", CubeListBuilder.create().texOffs(114, 86).addBox(-0.75F, -4.2843F, -0.3F, 1.5F, 8.5685F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.95F, -4.35F, 3.1F, -0.5123F, 0.0F, 0.4577F));
        // Seven feathers fan out at x steps of 1.65, with the tallest (10.4403) in the center at y
        // -6. Outer feathers sit lower, are shorter and lean back more in x, from -0.2915 at the
        // center to -0.5123 at the edges, with mirrored z tilt. A new feather needs a unique name,
        // because addOrReplaceChild replaces any child that already has that name.
        headdress.addOrReplaceChild("feather_5_r1", CubeListBuilder.create().texOffs(108, 86).addBox(-0.75F, -4.4755F, -0.3F, 1.5F, 8.951F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.3F, -4.9F, 2.9F, -0.4384F, 0.0F, 0.2749F));
        headdress.addOrReplaceChild("feather_4_r1", CubeListBuilder.create().texOffs(210, 74).addBox(-0.75F, -4.7953F, -0.3F, 1.5F, 9.5906F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.65F, -5.45F, 2.7F, -0.3624F, 0.0F, 0.123F));
        headdress.addOrReplaceChild("feather_3_r1", CubeListBuilder.create().texOffs(48, 74).addBox(-0.75F, -5.2202F, -0.3F, 1.5F, 10.4403F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.0F, 2.5F, -0.2915F, 0.0F, 0.0F));
        headdress.addOrReplaceChild("feather_2_r1", CubeListBuilder.create().texOffs(204, 74).addBox(-0.75F, -4.7953F, -0.3F, 1.5F, 9.5906F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.65F, -5.45F, 2.7F, -0.3624F, 0.0F, -0.123F));
        headdress.addOrReplaceChild("feather_1_r1", CubeListBuilder.create().texOffs(102, 86).addBox(-0.75F, -4.4755F, -0.3F, 1.5F, 8.951F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.3F, -4.9F, 2.9F, -0.4384F, 0.0F, -0.2749F));
        headdress.addOrReplaceChild("feather_0_r1", CubeListBuilder.create().texOffs(96, 86).addBox(-0.75F, -4.2843F, -0.3F, 1.5F, 8.5685F, 0.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.95F, -4.35F, 3.1F, -0.5123F, 0.0F, -0.4577F));

        // The horns come in two pairs per side. The inner horn turns 0.7854 rad (π/4, 45°) in z.
        // The outer horn sits higher and further out, at x 7.75 and y -8.25, and tilts forward
        // with a positive x rotation, unlike the other headdress pieces.
        headdress.addOrReplaceChild("horn_l2_r1", CubeListBuilder.create().texOffs(8, 96).addBox(-0.6F, -2.4749F, -0.6F, 1.2F, 4.9497F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(7.75F, -8.25F, -2.0F, 0.416F, 0.0F, 0.1107F));
        headdress.addOrReplaceChild("horn_l1_r1", CubeListBuilder.create().texOffs(184, 86).addBox(-0.9F, -2.8723F, -0.9F, 1.8F, 5.7446F, 1.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.5F, -4.0F, -1.5F, -0.175F, 0.0F, 0.7854F));
        headdress.addOrReplaceChild("horn_r2_r1", CubeListBuilder.create().texOffs(0, 96).addBox(-0.6F, -2.4749F, -0.6F, 1.2F, 4.9497F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-7.75F, -8.25F, -2.0F, 0.416F, 0.0F, -0.1107F));
        headdress.addOrReplaceChild("horn_r1_r1", CubeListBuilder.create().texOffs(176, 86).addBox(-0.9F, -2.8723F, -0.9F, 1.8F, 5.7446F, 1.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.5F, -4.0F, -1.5F, -0.175F, 0.0F, -0.7854F));

        // The right arm pivots at the shoulder (x -8.5, y -13.5 on the body). Its boxes run from
        // the pauldron 4 above the pivot down to the fist ending at 20.5. The 0.15-wide box at x
        // -2.95 lies flush on the outer face of the band starting at -2.8.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(140, 44).addBox(-3.0F, -2.0F, -3.6F, 5.2F, 6.5F, 7.2F, new CubeDeformation(0.0F))
                .texOffs(194, 0).addBox(-3.4F, 3.5F, -3.9F, 6.0F, 9.0F, 7.8F, new CubeDeformation(0.0F))
                .texOffs(92, 74).addBox(-3.7F, 11.9F, -4.2F, 6.6F, 1.6F, 8.4F, new CubeDeformation(0.0F))
                .texOffs(0, 74).addBox(-2.5F, 12.5F, -3.1F, 4.2F, 4.5F, 6.2F, new CubeDeformation(0.0F))
                .texOffs(26, 86).addBox(-2.8F, 14.0F, -3.4F, 4.8F, 2.5F, 6.8F, new CubeDeformation(0.0F))
                .texOffs(94, 96).addBox(-2.95F, 14.6F, -1.0F, 0.15F, 1.3F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(156, 74).addBox(-2.5F, 16.9F, -3.1F, 4.2F, 3.6F, 6.2F, new CubeDeformation(0.0F))
                .texOffs(208, 44).addBox(-4.5F, -4.0F, -4.4F, 7.0F, 4.5F, 8.8F, new CubeDeformation(0.0F))
                .texOffs(122, 96).addBox(-2.0F, -2.7F, -4.6F, 2.0F, 1.2F, 0.2F, new CubeDeformation(0.0F)), PartPose.offset(-8.5F, -13.5F, 0.0F));

        // The horn pivot at x -5 sits beyond the pauldron's outer edge at -4.5.
        right_arm.addOrReplaceChild("pad_horn_r1", CubeListBuilder.create().texOffs(192, 86).addBox(-0.8F, -2.8062F, -0.8F, 1.6F, 5.6125F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.0F, -5.75F, 0.75F, -0.2705F, 0.0F, -0.588F));

        // The staff is a child of the right arm, so swinging the arm swings it. Its pivot, 18.5
        // below the shoulder, lies inside the fist box (16.9 to 20.5). The shaft runs from -30 to
        // 12, giving 30 above the grip and 12 below it. The last box has zero x size, so it is a
        // flat plane at x -1.4 from y -25 to -19.
        PartDefinition staff = right_arm.addOrReplaceChild("staff", CubeListBuilder.create().texOffs(0, 0).addBox(-0.6F, -30.0F, -0.6F, 1.2F, 42.0F, 1.2F, new CubeDeformation(0.0F))
                .texOffs(44, 96).addBox(-0.8F, -2.0F, -0.8F, 1.6F, 4.0F, 1.6F, new CubeDeformation(0.0F))
                .texOffs(86, 96).addBox(-1.0F, -25.5F, -1.0F, 2.0F, 1.5F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(32, 96).addBox(-1.5F, -33.5F, -1.5F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))

                .texOffs(220, 86).addBox(-1.4F, -25.0F, -0.3F, 0.0F, 6.0F, 1.6F, new CubeDeformation(0.0F)), PartPose.offset(-0.5F, 18.5F, -1.0F));

        // Four claws around the staff tip, each tilted outward.
        staff.addOrReplaceChild("claw_4_r1", CubeListBuilder.create().texOffs(28, 96).addBox(-0.45F, -2.7951F, -0.45F, 0.9F, 5.5902F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -31.5F, -1.25F, 0.4636F, 0.0F, 0.0F));
        // The claws pivot at y -31.5, inside the head cube (-33.5 to -30.5), offset 1.25 along ±z
        // or ±x. 0.4636 rad is about 26.6°, applied in x for the z pair and in z for the x pair,
        // with opposite signs within each pair.
        staff.addOrReplaceChild("claw_3_r1", CubeListBuilder.create().texOffs(24, 96).addBox(-0.45F, -2.7951F, -0.45F, 0.9F, 5.5902F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -31.5F, 1.25F, -0.4636F, 0.0F, 0.0F));
        staff.addOrReplaceChild("claw_2_r1", CubeListBuilder.create().texOffs(20, 96).addBox(-0.45F, -2.7951F, -0.45F, 0.9F, 5.5902F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.25F, -31.5F, 0.0F, 0.0F, 0.0F, 0.4636F));
        staff.addOrReplaceChild("claw_1_r1", CubeListBuilder.create().texOffs(16, 96).addBox(-0.45F, -2.7951F, -0.45F, 0.9F, 5.5902F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.25F, -31.5F, 0.0F, 0.0F, 0.0F, -0.4636F));

        // The left arm mirrors the right arm box for box, with every x range negated (e.g. -3.0 to
        // 2.2 becomes -2.2 to 3.0) around a pivot at +8.5. It differs only in texture corners and
        // in carrying no staff.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(168, 44).addBox(-2.2F, -2.0F, -3.6F, 5.2F, 6.5F, 7.2F, new CubeDeformation(0.0F))
                .texOffs(222, 0).addBox(-2.6F, 3.5F, -3.9F, 6.0F, 9.0F, 7.8F, new CubeDeformation(0.0F))
                .texOffs(124, 74).addBox(-2.9F, 11.9F, -4.2F, 6.6F, 1.6F, 8.4F, new CubeDeformation(0.0F))
                .texOffs(24, 74).addBox(-1.7F, 12.5F, -3.1F, 4.2F, 4.5F, 6.2F, new CubeDeformation(0.0F))
                .texOffs(50, 86).addBox(-2.0F, 14.0F, -3.4F, 4.8F, 2.5F, 6.8F, new CubeDeformation(0.0F))
                .texOffs(100, 96).addBox(2.8F, 14.6F, -1.0F, 0.15F, 1.3F, 2.0F, new CubeDeformation(0.0F))
                .texOffs(180, 74).addBox(-1.7F, 16.9F, -3.1F, 4.2F, 3.6F, 6.2F, new CubeDeformation(0.0F))
                .texOffs(0, 60).addBox(-2.5F, -4.0F, -4.4F, 7.0F, 4.5F, 8.8F, new CubeDeformation(0.0F))

                .texOffs(128, 96).addBox(0.0F, -2.7F, -4.6F, 2.0F, 1.2F, 0.2F, new CubeDeformation(0.0F)), PartPose.offset(8.5F, -13.5F, 0.0F));

        // This mirrors pad_horn_r1, with the x pivot and z-rotation negated.
        left_arm.addOrReplaceChild("pad_horn_l_r1", CubeListBuilder.create().texOffs(200, 86).addBox(-0.8F, -2.8062F, -0.8F, 1.6F, 5.6125F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.0F, -5.75F, 0.75F, -0.2705F, 0.0F, 0.588F));

        // UVs are scaled against this 256 by 256 size, so every box's texture region must fit
        // inside it. For example, the tusk at u 242 has a UV width of 2×1.3 + 2×1.3 = 5.2 and ends
        // at 247.2.
        return LayerDefinition.create(meshdefinition, 256, 256);
    }
}
