/*
 * Builds a humanoid model for a warrior with a one-handed weapon, as a tree of named parts under a
 * single "root" part. Legs and body hang from root; head and arms hang from body; the weapon hangs
 * from the right arm. Each child's pose offset is added to its parent's pivot, so moving a parent
 * carries its whole subtree. The result is a LayerDefinition with a 128 by 128 texture that a
 * renderer can bake into a model.
 */
package com.eldeza.dungeon.theme.redgate.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model layer definition for the ice elf warrior.
 */
public final class IceElfWarriorMesh {

    /**
     * The private constructor stops instances being made, so createLayer is used statically.
     */
    private IceElfWarriorMesh() {
    }

    /**
     * Each call builds a new MeshDefinition from scratch and returns a new layer; no state is
     * shared between calls.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partdefinition = meshDefinition.getRoot();
        // Root sits at y 24 and every offset below adds to it, with y growing downward. For
        // example, a leg pivot is at 24 - 12 = 12, and its lowest box ends at 7.5 + 4.5 = 12, so
        // the foot bottom lands at 24.
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // Each texOffs sets the texture corner for the boxes after it, until the next texOffs.
        // When boxes are reordered, keep each texOffs with its box or the texture will shift.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(80, 0).addBox(-1.8F, 0.0F, -1.8F, 3.6F, 9.0F, 3.6F, new CubeDeformation(0.0F)).texOffs(86, 16).addBox(-2.0F, 7.5F, -2.2F, 4.0F, 4.5F, 4.4F, new CubeDeformation(0.0F)).texOffs(76, 45).addBox(-1.8F, 10.2F, -3.2F, 3.6F, 1.8F, 1.0F, new CubeDeformation(0.0F)).texOffs(52, 37).addBox(-2.3F, 6.6F, -2.4F, 4.6F, 1.4F, 4.8F, new CubeDeformation(0.0F)), PartPose.offset(-2.0F, -12.0F, 0.0F));
        // This leg mirrors the right one with the same four boxes. Only the pivot x changes (+2
        // instead of -2), and the texOffs differ so each leg has its own texture area.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(96, 0).addBox(-1.8F, 0.0F, -1.8F, 3.6F, 9.0F, 3.6F, new CubeDeformation(0.0F)).texOffs(104, 16).addBox(-2.0F, 7.5F, -2.2F, 4.0F, 4.5F, 4.4F, new CubeDeformation(0.0F)).texOffs(86, 45).addBox(-1.8F, 10.2F, -3.2F, 3.6F, 1.8F, 1.0F, new CubeDeformation(0.0F)).texOffs(72, 37).addBox(-2.3F, 6.6F, -2.4F, 4.6F, 1.4F, 4.8F, new CubeDeformation(0.0F)), PartPose.offset(2.0F, -12.0F, 0.0F));
        // The body pivot is at absolute y 12, the same height as the leg pivots. Most boxes use
        // negative y, so the torso rises from the hips. The two 0.6-thick plates at z -2.8 and z
        // 2.2 hang below the pivot, down to y 4.5.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -12.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)).texOffs(52, 0).addBox(-4.3F, -11.0F, -2.5F, 8.6F, 8.0F, 5.0F, new CubeDeformation(0.0F)).texOffs(54, 28).addBox(-4.5F, -1.6F, -2.6F, 9.0F, 1.6F, 5.2F, new CubeDeformation(0.0F)).texOffs(112, 45).addBox(-1.0F, -1.4F, -3.0F, 2.0F, 1.2F, 0.4F, new CubeDeformation(0.0F)).texOffs(0, 45).addBox(-4.0F, -0.4F, -2.8F, 8.0F, 4.9F, 0.6F, new CubeDeformation(0.0F)).texOffs(18, 45).addBox(-4.0F, -0.4F, 2.2F, 8.0F, 4.9F, 0.6F, new CubeDeformation(0.0F)).texOffs(0, 28).addBox(-5.0F, -13.0F, -3.0F, 10.0F, 3.0F, 6.0F, new CubeDeformation(0.0F)).texOffs(0, 51).addBox(-1.6F, -4.6F, -2.8F, 3.2F, 0.6F, 0.3F, new CubeDeformation(0.0F)).texOffs(10, 51).addBox(-1.6F, -6.8F, -2.8F, 3.2F, 0.6F, 0.3F, new CubeDeformation(0.0F)).texOffs(20, 51).addBox(-1.6F, -9.0F, -2.8F, 3.2F, 0.6F, 0.3F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -12.0F, 0.0F));
        // The head is a child of body, so it follows the body's pose. Its offset of -12 puts its
        // pivot at absolute y 0, and its main box spans -7 to 0 above that.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(24, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F, new CubeDeformation(0.0F)).texOffs(22, 16).addBox(-3.8F, -7.6F, -3.8F, 7.6F, 3.0F, 7.6F, new CubeDeformation(0.0F)).texOffs(32, 28).addBox(-3.8F, -6.0F, 1.6F, 7.6F, 5.5F, 2.3F, new CubeDeformation(0.0F)).texOffs(96, 45).addBox(-3.8F, -5.0F, -3.9F, 2.4F, 1.4F, 0.4F, new CubeDeformation(0.0F)).texOffs(46, 51).addBox(-2.7F, -3.4F, -3.75F, 1.6F, 1.0F, 0.3F, new CubeDeformation(0.0F)).texOffs(52, 51).addBox(1.1F, -3.4F, -3.75F, 1.6F, 1.0F, 0.3F, new CubeDeformation(0.0F)).texOffs(30, 51).addBox(-3.0F, -4.1F, -3.8F, 2.1F, 0.5F, 0.3F, new CubeDeformation(0.0F)).texOffs(58, 51).addBox(-1.0F, -1.4F, -3.65F, 2.0F, 0.5F, 0.2F, new CubeDeformation(0.0F)).texOffs(124, 45).addBox(-0.5F, -3.0F, -4.0F, 1.0F, 1.4F, 0.5F, new CubeDeformation(0.0F)).texOffs(104, 45).addBox(1.4F, -5.0F, -3.9F, 2.4F, 1.4F, 0.4F, new CubeDeformation(0.0F)).texOffs(38, 51).addBox(0.9F, -4.1F, -3.8F, 2.1F, 0.5F, 0.3F, new CubeDeformation(0.0F)).texOffs(92, 37).addBox(-2.4F, -1.0F, 2.6F, 4.8F, 6.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -12.0F, 0.0F));
        // Rotations are in radians. The z angle ±0.8885 (about 50.9°) has opposite signs on the
        // two sides, so the parts splay out symmetrically. Both share the x tilt -0.1445 (about
        // 8.3°). The box runs from -2.0833 over a height of 4.1665, which centres it on the pivot.
        head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create().texOffs(110, 37).addBox(-0.5F, -2.0833F, -0.8F, 1.0F, 4.1665F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.0F, -4.3F, 0.3F, -0.1445F, 0.0F, 0.8885F));
        head.addOrReplaceChild("ear_r_r1", CubeListBuilder.create().texOffs(104, 37).addBox(-0.5F, -2.0833F, -0.8F, 1.0F, 4.1665F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.0F, -4.3F, 0.3F, -0.1445F, 0.0F, -0.8885F));
        // The pivot at (-5, -10.5) from the body lies at absolute y 1.5. The box starting at -2.1
        // therefore rises above the pivot, while the rest of the arm hangs below it.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(54, 16).addBox(-2.0F, -1.3F, -1.8F, 3.2F, 6.8F, 3.6F, new CubeDeformation(0.0F)).texOffs(28, 37).addBox(-1.6F, 5.5F, -1.5F, 2.4F, 4.5F, 3.0F, new CubeDeformation(0.0F)).texOffs(0, 37).addBox(-1.9F, 6.3F, -1.8F, 3.0F, 3.2F, 3.6F, new CubeDeformation(0.0F)).texOffs(36, 45).addBox(-1.5F, 9.9F, -1.4F, 2.2F, 1.6F, 2.8F, new CubeDeformation(0.0F)).texOffs(84, 28).addBox(-2.6F, -2.1F, -2.3F, 4.1F, 2.6F, 4.6F, new CubeDeformation(0.0F)), PartPose.offset(-5.0F, -10.5F, 0.0F));
        // Because the weapon is attached to the arm, it swings with the arm. Its pivot at y 10.5
        // falls inside the arm's lowest box (9.9 to 11.5). The long box runs from z -12 to -2, out
        // along negative z.
        PartDefinition weapon = right_arm.addOrReplaceChild("weapon", CubeListBuilder.create().texOffs(60, 45).addBox(-0.5F, -0.6F, -1.2F, 1.0F, 1.2F, 3.0F, new CubeDeformation(0.0F)).texOffs(118, 45).addBox(-0.7F, -0.8F, 1.8F, 1.4F, 1.6F, 0.8F, new CubeDeformation(0.0F)).texOffs(68, 45).addBox(-1.2F, -1.4F, -2.0F, 2.4F, 2.8F, 0.8F, new CubeDeformation(0.0F)).texOffs(0, 16).addBox(-0.5F, -1.2F, -12.0F, 1.0F, 2.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offset(-0.4F, 10.5F, 0.0F));
        // This piece is placed at z -14, two units past the end of the long box. It is tilted
        // 1.2341 rad (about 70.7°) about x.
        weapon.addOrReplaceChild("blade_curve_r1", CubeListBuilder.create().texOffs(116, 37).addBox(-0.5F, -2.119F, -0.8F, 1.0F, 4.2379F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.1F, -14.0F, 1.2341F, 0.0F, 0.0F));
        // The boxes are the right arm's boxes moved +0.8 in x, so they mirror about the pivot. For
        // example, the first box spans -2.0 to 1.2 on the right and -1.2 to 2.0 here. This arm has
        // no child part.
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(70, 16).addBox(-1.2F, -1.3F, -1.8F, 3.2F, 6.8F, 3.6F, new CubeDeformation(0.0F)).texOffs(40, 37).addBox(-0.8F, 5.5F, -1.5F, 2.4F, 4.5F, 3.0F, new CubeDeformation(0.0F)).texOffs(14, 37).addBox(-1.1F, 6.3F, -1.8F, 3.0F, 3.2F, 3.6F, new CubeDeformation(0.0F)).texOffs(48, 45).addBox(-0.7F, 9.9F, -1.4F, 2.2F, 1.6F, 2.8F, new CubeDeformation(0.0F)).texOffs(104, 28).addBox(-1.5F, -2.1F, -2.3F, 4.1F, 2.6F, 4.6F, new CubeDeformation(0.0F)), PartPose.offset(5.0F, -10.5F, 0.0F));
        // The 128 by 128 size must match the texture file, because every texOffs above is measured
        // in that space.
        return LayerDefinition.create(meshDefinition, 128, 128);
    }
}
