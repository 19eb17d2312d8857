package com.eldeza.dungeon.theme.orc.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Hand-built mesh for a bald, heavily muscled wrestler-type figure
 * with oversized white boots and leather bracers.
 *
 * Texture atlas: 128 x 128
 */
public final class HwangDongsukMesh {
	/**
	 * Holds only the static factory, so it is never instantiated.
	 */
	private HwangDongsukMesh() {}

	/**
	 * Builds a new mesh on every call. Part names are the keys the model looks them up by, so a
	 * rename must match wherever a part is fetched.
	 */
	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		// Model space has y pointing down, and y=24 is the ground line. Every part below is placed
		// relative to this offset. Each leg pivots 13.5 above it and its sole rim ends at 12.7 +
		// 0.8 = 13.5, so the boots land exactly on the ground.
		PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(),
				PartPose.offset(0.0F, 24.0F, 0.0F));

		// RIGHT LEG
		// Pivots at x=-2.6 so rotations swing at the hip
		root.addOrReplaceChild("right_leg", CubeListBuilder.create()
				.texOffs(104, 0).addBox(-2.4F, 0.0F, -2.6F, 4.8F, 10.0F, 5.2F, new CubeDeformation(0.0F)) // Core wrestling shorts leg
				.texOffs(38, 67).addBox(-2.8F, 3.5F, -1.5F, 0.5F, 3.0F, 3.0F, new CubeDeformation(0.0F)) // Side flap
				.texOffs(92, 36).addBox(-2.6F, 9.0F, -3.2F, 5.2F, 4.5F, 6.0F, new CubeDeformation(0.0F)) // Oversized boot
				.texOffs(36, 59).addBox(-2.7F, 12.7F, -3.4F, 5.4F, 0.8F, 6.4F, new CubeDeformation(0.0F)), // Boot sole rim
				PartPose.offset(-2.6F, -13.5F, 0.0F));

		// LEFT LEG
		// Pivots at x=+2.6 so rotations swing at the hip
		root.addOrReplaceChild("left_leg", CubeListBuilder.create()
				.texOffs(0, 20).addBox(-2.4F, 0.0F, -2.6F, 4.8F, 10.0F, 5.2F, new CubeDeformation(0.0F)) // Core wrestling shorts leg
				.texOffs(46, 67).addBox(2.3F, 3.5F, -1.5F, 0.5F, 3.0F, 3.0F, new CubeDeformation(0.0F)) // Side flap
				.texOffs(0, 48).addBox(-2.6F, 9.0F, -3.2F, 5.2F, 4.5F, 6.0F, new CubeDeformation(0.0F)) // Oversized boot
				.texOffs(62, 59).addBox(-2.7F, 12.7F, -3.4F, 5.4F, 0.8F, 6.4F, new CubeDeformation(0.0F)), // Boot sole rim
				PartPose.offset(2.6F, -13.5F, 0.0F));

		// The body pivots at the same height as the hips. Head and arms are attached under the
		// body, so they follow its rotation; legs hang from root and do not. Head sits at -13.5 -
		// 13.5 = -27 and shoulders at -13.5 - 11.5 = -25 from the root.
		PartDefinition root_body = root.addOrReplaceChild("body", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-5.5F, -13.0F, -2.8F, 11.0F, 13.5F, 5.6F, new CubeDeformation(0.0F)) // Core skin chest/abs
				.texOffs(34, 0).addBox(-5.9F, -12.5F, -3.2F, 11.8F, 10.5F, 6.4F, new CubeDeformation(0.0F)) // Chest muscles
				.texOffs(100, 67).addBox(-4.8F, -10.0F, -3.6F, 3.2F, 3.0F, 0.4F, new CubeDeformation(0.0F)) // Left pec mark
				.texOffs(110, 67).addBox(1.6F, -10.0F, -3.6F, 3.2F, 3.0F, 0.4F, new CubeDeformation(0.0F)) // Right pec mark
				.texOffs(0, 59).addBox(-5.8F, -1.5F, -3.0F, 11.6F, 2.0F, 6.0F, new CubeDeformation(0.0F)) // Waistband
				.texOffs(24, 73).addBox(-1.2F, -1.3F, -3.3F, 2.4F, 1.6F, 0.3F, new CubeDeformation(0.0F)) // Small front detail
				.texOffs(20, 67).addBox(-2.4F, -14.0F, -2.0F, 4.8F, 1.5F, 4.0F, new CubeDeformation(0.0F)) // Muscular neck
				.texOffs(88, 59).addBox(-5.5F, -14.0F, -2.0F, 3.3F, 2.0F, 4.2F, new CubeDeformation(0.0F)) // Left trapezius
				.texOffs(106, 59).addBox(2.2F, -14.0F, -2.0F, 3.3F, 2.0F, 4.2F, new CubeDeformation(0.0F)), // Right trapezius
				PartPose.offset(0.0F, -13.5F, 0.0F));

		// HEAD
		root_body.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(72, 0).addBox(-4.0F, -8.0F, -4.2F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)) // Bald cranium
				.texOffs(54, 67).addBox(-3.6F, -2.4F, -4.35F, 7.2F, 2.4F, 0.15F, new CubeDeformation(0.0F)) // Beard line
				.texOffs(22, 20).addBox(-4.3F, -8.8F, -4.5F, 8.6F, 2.4F, 8.6F, new CubeDeformation(0.0F)) // Upper skull shell
				.texOffs(0, 67).addBox(-4.3F, -7.0F, 3.6F, 8.6F, 4.5F, 0.5F, new CubeDeformation(0.0F)) // Back of head plate
				.texOffs(0, 73).addBox(-3.0F, -9.8F, -3.5F, 2.0F, 1.0F, 2.5F, new CubeDeformation(0.0F)) // Left crown ridge
				.texOffs(10, 73).addBox(0.0F, -9.8F, -3.8F, 2.0F, 1.0F, 2.6F, new CubeDeformation(0.0F)) // Right crown ridge
				.texOffs(32, 73).addBox(-3.6F, -5.3F, -4.4F, 7.2F, 0.7F, 0.2F, new CubeDeformation(0.0F)) // Brow line
				.texOffs(50, 73).addBox(-3.0F, -4.4F, -4.35F, 1.7F, 0.8F, 0.15F, new CubeDeformation(0.0F)) // Left eye
				.texOffs(56, 73).addBox(1.3F, -4.4F, -4.35F, 1.7F, 0.8F, 0.15F, new CubeDeformation(0.0F)) // Right eye
				.texOffs(20, 73).addBox(1.8F, -5.5F, -4.4F, 0.5F, 3.0F, 0.1F, new CubeDeformation(0.0F)), // Vertical face mark
				PartPose.offset(0.0F, -13.5F, 0.0F));

		// RIGHT ARM
		root_body.addOrReplaceChild("right_arm", CubeListBuilder.create()
				.texOffs(58, 20).addBox(-3.0F, -2.0F, -3.0F, 5.5F, 6.0F, 6.0F, new CubeDeformation(0.0F)) // Heavy shoulder
				.texOffs(48, 36).addBox(-2.5F, 3.5F, -2.7F, 4.5F, 5.5F, 5.4F, new CubeDeformation(0.0F)) // Bicep
				.texOffs(24, 48).addBox(-2.5F, 8.5F, -2.6F, 4.4F, 5.0F, 5.2F, new CubeDeformation(0.0F)) // Forearm
				.texOffs(82, 20).addBox(-2.9F, 11.5F, -3.0F, 5.2F, 5.5F, 6.0F, new CubeDeformation(0.0F)) // Leather bracer
				.texOffs(72, 67).addBox(-3.1F, 14.6F, -3.6F, 5.6F, 2.1F, 0.7F, new CubeDeformation(0.0F)) // Bracer bottom strap
				.texOffs(68, 48).addBox(-3.1F, 11.2F, -3.1F, 5.6F, 2.3F, 6.2F, new CubeDeformation(0.0F)), // Bracer top wrap
				PartPose.offset(-7.5F, -11.5F, 0.0F));

		// LEFT ARM
		root_body.addOrReplaceChild("left_arm", CubeListBuilder.create()
				.texOffs(0, 36).addBox(-2.5F, -2.0F, -3.0F, 5.5F, 6.0F, 6.0F, new CubeDeformation(0.0F)) // Heavy shoulder
				.texOffs(70, 36).addBox(-2.0F, 3.5F, -2.7F, 4.5F, 5.5F, 5.4F, new CubeDeformation(0.0F)) // Bicep
				.texOffs(46, 48).addBox(-1.9F, 8.5F, -2.6F, 4.4F, 5.0F, 5.2F, new CubeDeformation(0.0F)) // Forearm
				.texOffs(24, 36).addBox(-2.3F, 11.5F, -3.0F, 5.2F, 5.5F, 6.0F, new CubeDeformation(0.0F)) // Leather bracer
				.texOffs(86, 67).addBox(-2.5F, 14.6F, -3.6F, 5.6F, 2.1F, 0.7F, new CubeDeformation(0.0F)) // Bracer bottom strap
				.texOffs(94, 48).addBox(-2.5F, 11.2F, -3.1F, 5.6F, 2.3F, 6.2F, new CubeDeformation(0.0F)), // Bracer top wrap
				PartPose.offset(7.5F, -11.5F, 0.0F));

		// Must match the texture's real pixel size or every texOffs lands in the wrong place. Each
		// box takes 2 * (depth + width) texels across. The right leg at u=104 takes 2 * (5.2 +
		// 4.8) = 20, ending at 124 within 128.
		return LayerDefinition.create(mesh, 128, 128);
	}
}
