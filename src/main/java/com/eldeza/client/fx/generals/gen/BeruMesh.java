/*
 * Builds the static part tree for one entity model. createLayer starts from an empty mesh and
 * hangs a single pivot part off its root. Legs and a body go under that pivot; the body carries an
 * abdomen and a chest, and the chest carries the head, both arms and four flat wing planes. Each
 * part's offset and rotation are read in its parent's frame, so the tree order decides which parts
 * move together. Texture offsets point into one 512 by 512 sheet that is passed to
 * LayerDefinition.create at the end, and each call builds a new MeshDefinition of its own.
 */
package com.eldeza.client.fx.generals.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

// Layer definition for the Beru model, mapped onto a 512x512 texture.
public final class BeruMesh {
	/**
	 * Private and empty, so no instance can be made from outside and the class serves only as a
	 * holder for the static factory.
	 */
	private BeruMesh() {
	}

	/**
	 * A child can only be added through the PartDefinition returned when its parent was added, so
	 * every parent here is created before its children. Names only need to be unique under one
	 * parent. addOrReplaceChild with a name that already exists under that parent replaces the
	 * earlier part instead of adding a second one, which is why paired pieces under the same
	 * parent carry distinct left and right names.
	 */
	public static LayerDefinition createLayer() {
		// The mesh root is an implicit part with no cubes; everything else hangs from the single
		// child added to it below.
		MeshDefinition meshDefinition = new MeshDefinition();
		PartDefinition partDefinition = meshDefinition.getRoot();

		// An empty builder makes this a pure pivot that draws nothing and only carries a
		// transform. Its y of 24 shifts the whole tree, so a child at y -17, such as both legs and
		// the body, has its pivot at 24 - 17 = 7 in mesh-root space. Moving or rotating this one
		// part moves every other part with it.
		PartDefinition root = partDefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

		// The library unwraps a box of width w, height h and depth d into a texture region 2(w+d)
		// wide and d+h tall, starting at texOffs. The first box here covers u 196 to 206.8 and v
		// 22 to 27.5, and the next part in that row starts at u 208, so the regions do not
		// overlap. The second box, at (176,0), is 2(2.6+2.4) = 10 wide and ends at u 186, before
		// left_leg's box at 188. Rotation angles are radians, so -0.2094 is about -12 degrees.
		PartDefinition right_leg = root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(196, 22).addBox(-1.3F, -1.3F, -1.9F, 2.6F, 2.7F, 2.8F, new CubeDeformation(0.0F))
		.texOffs(176, 0).addBox(-1.2F, 0.0F, -1.8F, 2.4F, 7.0F, 2.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.5F, -17.0F, 0.5F, -0.2094F, 0.0F, 0.0F));

		// Thin spike boxes in this file follow one pattern: the y range starts at 0.25 minus the
		// box height, here -2.9146 + 3.1646 = 0.25. The spike therefore reaches 0.25 past its
		// pivot on one side and its full remaining length on the other, and it tilts about a point
		// just inside its base. Changing a spike's height while keeping that sum at 0.25 keeps the
		// base where it is.
		right_leg.addOrReplaceChild("thigh_outer_spur_r1", CubeListBuilder.create().texOffs(386, 29).addBox(-0.5F, -2.9146F, -0.5F, 1.0F, 3.1646F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.4F, 1.5F, 0.5F, -0.2271F, 0.0F, -0.273F));

		// Child parts like this one hold one box and no children. Their rotation tilts that box
		// against the thigh without tilting the thigh's own boxes or the shin below. Here the tilt
		// is about z only: 0.1222 rad, roughly 7 degrees.
		right_leg.addOrReplaceChild("thigh_lower_leaf_r1", CubeListBuilder.create().texOffs(276, 22).addBox(-1.2F, -1.9F, -0.55F, 2.4F, 3.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, 4.9F, -1.75F, 0.0F, 0.0F, 0.1222F));

		// The thigh box's z range ends at -1.8 + 2.6 = 0.8, so a pivot at z 1.0 sits 0.2 behind
		// it. The shell's box runs from z 0.4 to 1.6 and straddles that back face before its
		// 0.1571 rad x tilt is applied.
		right_leg.addOrReplaceChild("thigh_back_shell_r1", CubeListBuilder.create().texOffs(266, 22).addBox(-1.3F, -2.0F, -0.6F, 2.6F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, 3.0F, 1.0F, 0.1571F, 0.0F, 0.0F));

		// The thigh box spans x -1.2 to 1.2, so a pivot at -1.3 puts this shell's box (x -1.9 to
		// -0.7) across the outer face. Every box passes CubeDeformation(0.0F), so it is drawn at
		// its listed size; a positive value would grow the box on every side without changing its
		// texture footprint.
		right_leg.addOrReplaceChild("thigh_outer_shell_r1", CubeListBuilder.create().texOffs(312, 0).addBox(-0.6F, -2.3F, -1.3F, 1.2F, 4.6F, 2.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.3F, 2.6F, 0.0F, 0.0F, 0.0F, 0.1396F));

		// Sits at z -1.9, just past the thigh's front face at -1.8. Its z tilt of -0.1396 is the
		// opposite sign of the outer shell's 0.1396.
		right_leg.addOrReplaceChild("thigh_front_shell_r1", CubeListBuilder.create().texOffs(256, 22).addBox(-1.45F, -2.0F, -0.6F, 2.9F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.05F, 1.5F, -1.9F, 0.0F, 0.0F, -0.1396F));

		// The pivot is at y 7 in right_leg's frame, which is exactly where the thigh box ends, so
		// the knee bends at the box edge. Three boxes move together: a knee block, a shaft from y
		// -0.2 to 8.5, and a rear strip from 2.2 to 6.9. The shaft's end at 8.5 is where
		// right_foot is pivoted. If the shaft is lengthened, the foot offset must move by the same
		// amount, or the foot will float or sink into the shaft.
		PartDefinition right_shin = right_leg.addOrReplaceChild("right_shin", CubeListBuilder.create().texOffs(208, 22).addBox(-1.2F, -1.5F, -1.6F, 2.4F, 2.3F, 2.8F, new CubeDeformation(0.0F))
		.texOffs(126, 0).addBox(-0.8F, -0.2F, -0.7F, 1.6F, 8.7F, 1.6F, new CubeDeformation(0.0F))
		.texOffs(482, 22).addBox(-0.7F, 2.2F, 0.2F, 1.4F, 4.7F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 7.0F, -0.5F, 0.4538F, 0.0F, 0.0F));

		// The pivot sits at y 7.5, one unit short of the foot pivot at 8.5. Both its x and z
		// angles are non-zero, and the left copy negates only the z angle (-0.3097 becomes
		// 0.3097).
		right_shin.addOrReplaceChild("ankle_outer_spur_r1", CubeListBuilder.create().texOffs(390, 29).addBox(-0.5F, -2.9426F, -0.5F, 1.0F, 3.1926F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.7F, 7.5F, 0.2F, -0.2247F, 0.0F, -0.3097F));

		// Pivot x -0.8 is the shaft box's outer face (the shaft spans x -0.8 to 0.8), so the plate
		// is hinged on that face.
		right_shin.addOrReplaceChild("shin_outer_plate_r1", CubeListBuilder.create().texOffs(476, 22).addBox(-0.5F, -1.7F, -0.95F, 1.0F, 3.4F, 1.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.8F, 2.3F, 0.15F, 0.0F, 0.0F, -0.2094F));

		// The shaft spans z -0.7 to 0.9, so a pivot at -0.8 places this ridge's box (z -1.35 to
		// -0.25) across the shaft's front face, tilted 0.0873 rad (5 degrees) about x.
		right_shin.addOrReplaceChild("shin_front_ridge_r1", CubeListBuilder.create().texOffs(214, 0).addBox(-0.75F, -3.15F, -0.55F, 1.5F, 6.3F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.85F, -0.8F, 0.0873F, 0.0F, 0.0F));

		// Inner and outer knee spikes sit on opposite sides (x 1.1 and -1.2) and lean apart
		// through z angles of opposite sign, 0.245 and -0.2247.
		right_shin.addOrReplaceChild("knee_inner_spike_r1", CubeListBuilder.create().texOffs(148, 35).addBox(-0.5F, -2.7319F, -0.5F, 1.0F, 2.9819F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.1F, 0.2F, -1.0F, 0.0807F, 0.0F, 0.245F));

		// This is the longest leg spike: it reaches 3.8528 past its pivot. The box is 1.2 wide,
		// one of the few spikes not 1.0 wide, but it still follows the 0.25 pattern (-3.8528 +
		// 4.1028).
		right_shin.addOrReplaceChild("knee_outer_spike_r1", CubeListBuilder.create().texOffs(30, 22).addBox(-0.6F, -3.8528F, -0.6F, 1.2F, 4.1028F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.2F, 0.7F, -0.8F, 0.0834F, 0.0F, -0.2247F));

		// The knee block spans z -1.6 to 1.2, so this shield's pivot at z -1.5 lies just inside
		// the block's front, and its box extends 0.6 either side of that pivot.
		right_shin.addOrReplaceChild("knee_shield_r1", CubeListBuilder.create().texOffs(120, 29).addBox(-1.4F, -1.35F, -0.6F, 2.8F, 2.7F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.15F, -1.5F, 0.2094F, 0.0F, 0.0F));

		// The x rotations along this chain are -0.2094 for right_leg, 0.4538 for right_shin and
		// -0.2443 here. All three turn about x only, so they add: -0.2094 + 0.4538 - 0.2443 =
		// 0.0001 rad, which leaves the foot box almost level with root. Changing one of the three
		// angles without the others tips the foot. The box spans x -1.3 to 1.4 and z -2.6 to 0.6.
		PartDefinition right_foot = right_shin.addOrReplaceChild("right_foot", CubeListBuilder.create().texOffs(126, 22).addBox(-1.3F, -0.1F, -2.6F, 2.7F, 1.2F, 3.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 8.5F, 0.0F, -0.2443F, 0.0F, 0.0F));

		// Talons sit well ahead of their toes (z -3.5 against -1.8), past the foot box's front
		// face at -2.6, so they are placed by their own offsets rather than hung from the toe
		// parts.
		right_foot.addOrReplaceChild("inner_toe_talon_r1", CubeListBuilder.create().texOffs(332, 35).addBox(-0.5F, -1.4076F, -0.5F, 1.0F, 1.6576F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.8F, 0.85F, -3.5F, 1.0429F, 0.0F, 2.6012F));

		// The inner toe's z angle of 1.8158 is just over pi/2, so the spike's long side, which the
		// 0.25 pattern puts on the negative-y side, swings round to point sideways and slightly
		// down before the x tilt of 1.1192 is applied.
		right_foot.addOrReplaceChild("inner_toe_r1", CubeListBuilder.create().texOffs(164, 35).addBox(-0.5F, -2.1394F, -0.5F, 1.0F, 2.3894F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 0.65F, -1.8F, 1.1192F, 0.0F, 1.8158F));

		// x 0.05 is the centre of the foot box, -1.3 + 2.7 / 2, which keeps the middle talon and
		// toe centred. The z angle 3.1416 is pi and turns the spike end over. The left foot uses
		// -3.1416, which gives the same orientation, because turning by pi in either direction
		// ends in the same place.
		right_foot.addOrReplaceChild("middle_toe_talon_r1", CubeListBuilder.create().texOffs(328, 35).addBox(-0.5F, -1.55F, -0.5F, 1.0F, 1.8F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.05F, 0.85F, -4.0F, 1.176F, 0.0F, 3.1416F));

		// The middle toe's x angle of 1.4711 is close to pi/2, so combined with the pi turn about
		// z it lies nearly flat, pointing along z. It is the flattest of the three toes, whose x
		// angles are 1.1192, 1.4711 and 1.0782.
		right_foot.addOrReplaceChild("middle_toe_r1", CubeListBuilder.create().texOffs(160, 35).addBox(-0.5F, -2.26F, -0.5F, 1.0F, 2.51F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.05F, 0.65F, -2.0F, 1.4711F, 0.0F, 3.1416F));

		// Outer talon and toe mirror the inner ones across x (-1.9 against 1.8, -0.9 against 1.0).
		// Their z angles are negative, so they splay the other way.
		right_foot.addOrReplaceChild("outer_toe_talon_r1", CubeListBuilder.create().texOffs(324, 35).addBox(-0.5F, -1.6991F, -0.5F, 1.0F, 1.9491F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.9F, 0.85F, -3.6F, 1.1131F, 0.0F, -2.4669F));

		right_foot.addOrReplaceChild("outer_toe_r1", CubeListBuilder.create().texOffs(156, 35).addBox(-0.5F, -2.4064F, -0.5F, 1.0F, 2.6564F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.9F, 0.65F, -1.7F, 1.0782F, 0.0F, -1.7682F));

		// z 0.6 is the back face of the foot box (-2.6 + 3.2). The negative x angle of -1.0839,
		// together with the pi turn about z, points this spike backward, away from the toes.
		right_foot.addOrReplaceChild("heel_spur_r1", CubeListBuilder.create().texOffs(152, 35).addBox(-0.5F, -2.1735F, -0.5F, 1.0F, 2.4235F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.3F, 0.6F, -1.0839F, 0.0F, 3.1416F));

		// The box spans y -1.8 to 0.5 around a pivot at -0.65, so it straddles the foot's own
		// pivot at y 0 and covers the joint with the shin.
		right_foot.addOrReplaceChild("ankle_shell_r1", CubeListBuilder.create().texOffs(286, 22).addBox(-1.0F, -1.15F, -1.1F, 2.0F, 2.3F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.65F, -0.3F, 0.1745F, 0.0F, 0.0F));

		// Mirrors right_leg by flipping the x offset from -2.5 to 2.5. The y, z and x rotation
		// stay the same, so both hips share the pivot height y -17 and z 0.5 that body also uses.
		// Its texture offsets differ, so each side is painted from its own region.
		PartDefinition left_leg = root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(220, 22).addBox(-1.3F, -1.3F, -1.9F, 2.6F, 2.7F, 2.8F, new CubeDeformation(0.0F))
		.texOffs(188, 0).addBox(-1.2F, 0.0F, -1.8F, 2.4F, 7.0F, 2.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.5F, -17.0F, 0.5F, -0.2094F, 0.0F, 0.0F));

		// Left-side children mirror the right ones by negating the x offset and the z rotation and
		// keeping the x rotation: 1.4 and 0.273 here against -1.4 and -0.273 on
		// thigh_outer_spur_r1.
		left_leg.addOrReplaceChild("thigh_outer_spur_l_r1", CubeListBuilder.create().texOffs(394, 29).addBox(-0.5F, -2.9146F, -0.5F, 1.0F, 3.1646F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.4F, 1.5F, 0.5F, -0.2271F, 0.0F, 0.273F));

		left_leg.addOrReplaceChild("thigh_lower_leaf_l_r1", CubeListBuilder.create().texOffs(316, 22).addBox(-1.2F, -1.9F, -0.55F, 2.4F, 3.8F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 4.9F, -1.75F, 0.0F, 0.0F, -0.1222F));

		left_leg.addOrReplaceChild("thigh_back_shell_l_r1", CubeListBuilder.create().texOffs(306, 22).addBox(-1.3F, -2.0F, -0.6F, 2.6F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 3.0F, 1.0F, 0.1571F, 0.0F, 0.0F));

		left_leg.addOrReplaceChild("thigh_outer_shell_l_r1", CubeListBuilder.create().texOffs(322, 0).addBox(-0.6F, -2.3F, -1.3F, 1.2F, 4.6F, 2.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.3F, 2.6F, 0.0F, 0.0F, 0.0F, -0.1396F));

		left_leg.addOrReplaceChild("thigh_front_shell_l_r1", CubeListBuilder.create().texOffs(296, 22).addBox(-1.45F, -2.0F, -0.6F, 2.9F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.05F, 1.5F, -1.9F, 0.0F, 0.0F, 0.1396F));

		// Offset and rotation are identical to right_shin, because the shin sits on the leg's own
		// centre line at x 0. Only the texture offsets differ.
		PartDefinition left_shin = left_leg.addOrReplaceChild("left_shin", CubeListBuilder.create().texOffs(232, 22).addBox(-1.2F, -1.5F, -1.6F, 2.4F, 2.3F, 2.8F, new CubeDeformation(0.0F))
		.texOffs(134, 0).addBox(-0.8F, -0.2F, -0.7F, 1.6F, 8.7F, 1.6F, new CubeDeformation(0.0F))
		.texOffs(494, 22).addBox(-0.7F, 2.2F, 0.2F, 1.4F, 4.7F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 7.0F, -0.5F, 0.4538F, 0.0F, 0.0F));

		// Same y 7.5 and x angle as the right ankle spur; only the x offset and the z angle change
		// sign.
		left_shin.addOrReplaceChild("ankle_outer_spur_l_r1", CubeListBuilder.create().texOffs(398, 29).addBox(-0.5F, -2.9426F, -0.5F, 1.0F, 3.1926F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.7F, 7.5F, 0.2F, -0.2247F, 0.0F, 0.3097F));

		left_shin.addOrReplaceChild("shin_outer_plate_l_r1", CubeListBuilder.create().texOffs(488, 22).addBox(-0.5F, -1.7F, -0.95F, 1.0F, 3.4F, 1.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.8F, 2.3F, 0.15F, 0.0F, 0.0F, 0.2094F));

		left_shin.addOrReplaceChild("shin_front_ridge_l_r1", CubeListBuilder.create().texOffs(222, 0).addBox(-0.75F, -3.15F, -0.55F, 1.5F, 6.3F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.85F, -0.8F, 0.0873F, 0.0F, 0.0F));

		// Mirrors knee_inner_spike_r1: x 1.1 becomes -1.1 and the z angle 0.245 becomes -0.245.
		left_shin.addOrReplaceChild("knee_inner_spike_l_r1", CubeListBuilder.create().texOffs(168, 35).addBox(-0.5F, -2.7319F, -0.5F, 1.0F, 2.9819F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.1F, 0.2F, -1.0F, 0.0807F, 0.0F, -0.245F));

		left_shin.addOrReplaceChild("knee_outer_spike_l_r1", CubeListBuilder.create().texOffs(38, 22).addBox(-0.6F, -3.8528F, -0.6F, 1.2F, 4.1028F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.2F, 0.7F, -0.8F, 0.0834F, 0.0F, 0.2247F));

		left_shin.addOrReplaceChild("knee_shield_l_r1", CubeListBuilder.create().texOffs(130, 29).addBox(-1.4F, -1.35F, -0.6F, 2.8F, 2.7F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.15F, -1.5F, 0.2094F, 0.0F, 0.0F));

		// A box is mirrored across x by turning its minimum into -(min + width): the right foot's
		// -1.3 with width 2.7 becomes -(−1.3 + 2.7) = -1.4 here, so this box spans x -1.4 to 1.3.
		PartDefinition left_foot = left_shin.addOrReplaceChild("left_foot", CubeListBuilder.create().texOffs(140, 22).addBox(-1.4F, -0.1F, -2.6F, 2.7F, 1.2F, 3.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 8.5F, 0.0F, -0.2443F, 0.0F, 0.0F));

		left_foot.addOrReplaceChild("inner_toe_talon_l_r1", CubeListBuilder.create().texOffs(344, 35).addBox(-0.5F, -1.4076F, -0.5F, 1.0F, 1.6576F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.8F, 0.85F, -3.5F, 1.0429F, 0.0F, -2.6012F));

		left_foot.addOrReplaceChild("inner_toe_l_r1", CubeListBuilder.create().texOffs(184, 35).addBox(-0.5F, -2.1394F, -0.5F, 1.0F, 2.3894F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 0.65F, -1.8F, 1.1192F, 0.0F, -1.8158F));

		// -0.05 is the centre of this foot's box, -1.4 + 2.7 / 2. -3.1416 gives the same
		// orientation as the right foot's 3.1416.
		left_foot.addOrReplaceChild("middle_toe_talon_l_r1", CubeListBuilder.create().texOffs(340, 35).addBox(-0.5F, -1.55F, -0.5F, 1.0F, 1.8F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.05F, 0.85F, -4.0F, 1.176F, 0.0F, -3.1416F));

		left_foot.addOrReplaceChild("middle_toe_l_r1", CubeListBuilder.create().texOffs(180, 35).addBox(-0.5F, -2.26F, -0.5F, 1.0F, 2.51F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.05F, 0.65F, -2.0F, 1.4711F, 0.0F, -3.1416F));

		left_foot.addOrReplaceChild("outer_toe_talon_l_r1", CubeListBuilder.create().texOffs(336, 35).addBox(-0.5F, -1.6991F, -0.5F, 1.0F, 1.9491F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.9F, 0.85F, -3.6F, 1.1131F, 0.0F, 2.4669F));

		left_foot.addOrReplaceChild("outer_toe_l_r1", CubeListBuilder.create().texOffs(176, 35).addBox(-0.5F, -2.4064F, -0.5F, 1.0F, 2.6564F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.9F, 0.65F, -1.7F, 1.0782F, 0.0F, 1.7682F));

		// The z angle is -3.1416 where the right heel uses 3.1416; both turn the spike end over in
		// the same way.
		left_foot.addOrReplaceChild("heel_spur_l_r1", CubeListBuilder.create().texOffs(172, 35).addBox(-0.5F, -2.1735F, -0.5F, 1.0F, 2.4235F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.3F, 0.6F, -1.0839F, 0.0F, -3.1416F));

		left_foot.addOrReplaceChild("ankle_shell_l_r1", CubeListBuilder.create().texOffs(326, 22).addBox(-1.0F, -1.15F, -1.1F, 2.0F, 2.3F, 2.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.65F, -0.3F, 0.1745F, 0.0F, 0.0F));

		// The pivot matches both hips (y -17, z 0.5) and the part has no rotation, so abdomen and
		// chest inherit only root's pose. The single box spans x -2.5 to 2.5 and y -2.2 to 1.2.
		PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(230, 0).addBox(-2.5F, -2.2F, -1.85F, 5.0F, 3.4F, 3.35F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -17.0F, 0.5F));

		// x 3.25 lies outside the body box's side at 2.5. The hip point leans outward with z
		// 0.3142 (18 degrees), while the flared shell next to it uses -0.3142.
		body.addOrReplaceChild("hip_point_l_r1", CubeListBuilder.create().texOffs(192, 35).addBox(-0.5F, -2.5F, -0.5F, 1.0F, 2.75F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.25F, -0.6F, 0.5F, -0.3635F, 0.0F, 0.3142F));

		// The pivot at x 3.0 puts this box (x 2.2 to 3.8) across the body's side face at 2.5.
		body.addOrReplaceChild("hip_flared_shell_l_r1", CubeListBuilder.create().texOffs(346, 22).addBox(-0.8F, -1.15F, -1.35F, 1.6F, 2.3F, 2.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.0F, -0.95F, 0.05F, 0.0F, 0.0F, -0.3142F));

		// The box runs from x -0.05 to 2.4, so it starts at the pivot and grows outward;
		// pelvis_front_leaf_r1's -2.4 to 0.05 is its mirror. With pivots at x ±0.3, the z angles
		// of ±0.5236 rad (30 degrees) swing each leaf out from the centre line rather than about
		// its middle.
		body.addOrReplaceChild("pelvis_front_leaf_l_r1", CubeListBuilder.create().texOffs(150, 29).addBox(-0.05F, -2.2F, -1.1F, 2.45F, 2.2F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, 1.0F, -1.5F, 0.0F, 0.0F, 0.5236F));

		body.addOrReplaceChild("hip_point_r1", CubeListBuilder.create().texOffs(188, 35).addBox(-0.5F, -2.5F, -0.5F, 1.0F, 2.75F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.25F, -0.6F, 0.5F, -0.3635F, 0.0F, -0.3142F));

		body.addOrReplaceChild("hip_flared_shell_r1", CubeListBuilder.create().texOffs(336, 22).addBox(-0.8F, -1.15F, -1.35F, 1.6F, 2.3F, 2.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.0F, -0.95F, 0.05F, 0.0F, 0.0F, 0.3142F));

		body.addOrReplaceChild("pelvis_front_leaf_r1", CubeListBuilder.create().texOffs(140, 29).addBox(-2.4F, -2.2F, -1.1F, 2.45F, 2.2F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, 1.0F, -1.5F, 0.0F, 0.0F, -0.5236F));

		// Centred on x 0 at z -2.1, in front of the body box's front face at -1.85, with a 10
		// degree x tilt.
		body.addOrReplaceChild("pelvis_center_keel_r1", CubeListBuilder.create().texOffs(396, 22).addBox(-0.65F, -1.75F, -0.7F, 1.3F, 3.5F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.25F, -2.1F, 0.1745F, 0.0F, 0.0F));

		// Attached to body, not chest, so leaning the chest leaves it in place. The box spans y 0
		// to 7 and z 0.5 to 3.0 in its own frame. The pivot is 2 behind the body's, and the part
		// is tilted 0.1745 rad (10 degrees) about x.
		PartDefinition abdomen = body.addOrReplaceChild("abdomen", CubeListBuilder.create().texOffs(160, 0).addBox(-2.1F, 0.0F, 0.5F, 4.2F, 7.0F, 2.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, 0.1745F, 0.0F, 0.0F));

		// y 8.0 lies one unit beyond the abdomen box's end at 7.0. The pi turn about z points the
		// spike's long side toward positive y, away from the body.
		abdomen.addOrReplaceChild("abdomen_terminal_point_r1", CubeListBuilder.create().texOffs(346, 29).addBox(-0.65F, -2.4087F, -0.7F, 1.3F, 2.6587F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 8.0F, 2.7F, -0.2337F, 0.0F, 3.1416F));

		// Lateral pairs step 1.35 in y (0.725, 2.075, 3.425, 4.775, 6.125, 7.475). Their x
		// positions run ±2.16, ±2.16, then narrow by 0.29 per step to ±1.0. Each pair mirrors x
		// and the z angle ±0.2618 (15 degrees).
		abdomen.addOrReplaceChild("abdomen_lateral_segment_5_l_r1", CubeListBuilder.create().texOffs(338, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.16F, 0.725F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_5_r1", CubeListBuilder.create().texOffs(330, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.16F, 0.725F, 1.625F, 0.0F, 0.0F, 0.2618F));

		// Each dorsal plate sits 0.2 further along y than its lateral pair (0.925 against 0.725),
		// at z 2.85, so its box (z 2.1 to 3.6) overlaps the abdomen's back face at 3.0. The box
		// starts at minus half its width, here -2.21 for 4.42, which centres it on x 0.
		abdomen.addOrReplaceChild("abdomen_dorsal_segment_5_r1", CubeListBuilder.create().texOffs(448, 29).addBox(-2.21F, -0.925F, -0.75F, 4.42F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.925F, 2.85F, 0.1396F, 0.0F, 0.0F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_4_l_r1", CubeListBuilder.create().texOffs(322, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.16F, 2.075F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_4_r1", CubeListBuilder.create().texOffs(314, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.16F, 2.075F, 1.625F, 0.0F, 0.0F, 0.2618F));

		// Dorsal widths run 4.42, 4.42, 3.84, 3.26, 2.68, 2.1. They shrink by 0.58, twice the 0.29
		// lateral step, so the plate edges follow the same taper as the lateral segments beside
		// them.
		abdomen.addOrReplaceChild("abdomen_dorsal_segment_4_r1", CubeListBuilder.create().texOffs(434, 29).addBox(-2.21F, -0.925F, -0.75F, 4.42F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.275F, 2.85F, 0.1396F, 0.0F, 0.0F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_3_l_r1", CubeListBuilder.create().texOffs(306, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.87F, 3.425F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_3_r1", CubeListBuilder.create().texOffs(298, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.87F, 3.425F, 1.625F, 0.0F, 0.0F, 0.2618F));

		// From here the lateral x drops to ±1.87, 0.29 inside segment 4's ±2.16, and the dorsal
		// box is centred with -1.92 for a width of 3.84.
		abdomen.addOrReplaceChild("abdomen_dorsal_segment_3_r1", CubeListBuilder.create().texOffs(474, 29).addBox(-1.92F, -0.925F, -0.75F, 3.84F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 3.625F, 2.85F, 0.1396F, 0.0F, 0.0F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_2_l_r1", CubeListBuilder.create().texOffs(290, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.58F, 4.775F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_2_r1", CubeListBuilder.create().texOffs(282, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.58F, 4.775F, 1.625F, 0.0F, 0.0F, 0.2618F));

		abdomen.addOrReplaceChild("abdomen_dorsal_segment_2_r1", CubeListBuilder.create().texOffs(462, 29).addBox(-1.63F, -0.925F, -0.75F, 3.26F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 4.975F, 2.85F, 0.1396F, 0.0F, 0.0F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_1_l_r1", CubeListBuilder.create().texOffs(274, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.29F, 6.125F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_1_r1", CubeListBuilder.create().texOffs(266, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.29F, 6.125F, 1.625F, 0.0F, 0.0F, 0.2618F));

		// (10,35) is near the start of the last texture row. Its footprint, 2(1.5 + 2.68) = 8.36
		// wide, ends at u 18.36, before ventral_segment_1_r1's region at (20,35).
		abdomen.addOrReplaceChild("abdomen_dorsal_segment_1_r1", CubeListBuilder.create().texOffs(10, 35).addBox(-1.34F, -0.925F, -0.75F, 2.68F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 6.325F, 2.85F, 0.1396F, 0.0F, 0.0F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_0_l_r1", CubeListBuilder.create().texOffs(258, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 7.475F, 1.625F, 0.0F, 0.0F, -0.2618F));

		abdomen.addOrReplaceChild("abdomen_lateral_segment_0_r1", CubeListBuilder.create().texOffs(250, 29).addBox(-0.5F, -0.775F, -1.125F, 1.0F, 1.55F, 2.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 7.475F, 1.625F, 0.0F, 0.0F, 0.2618F));

		// The footprint from (0,35) is 2(1.5 + 2.1) = 7.2 wide, so it ends at u 7.2, before dorsal
		// segment 1 at u 10.
		abdomen.addOrReplaceChild("abdomen_dorsal_segment_0_r1", CubeListBuilder.create().texOffs(0, 35).addBox(-1.05F, -0.925F, -0.75F, 2.1F, 1.85F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 7.675F, 2.85F, 0.1396F, 0.0F, 0.0F));

		// Three boxes stack here: a narrow waist from y -5.2 to 0.3, the main block from -10.8 to
		// -4.0, and a wider top from -11.6 to -9.1. The main block's footprint, 2(3.9 + 7.0) =
		// 21.8 wide, ends at u 77.8, just before right_arm's region at 78. The 0.1396 rad (8
		// degree) x tilt leans the head, both arms and every wing, since they are all added to
		// this part.
		PartDefinition chest = body.addOrReplaceChild("chest", CubeListBuilder.create().texOffs(200, 0).addBox(-1.85F, -5.2F, -1.2F, 3.7F, 5.5F, 2.7F, new CubeDeformation(0.0F))
		.texOffs(56, 0).addBox(-3.5F, -10.8F, -1.8F, 7.0F, 6.8F, 3.9F, new CubeDeformation(0.0F))
		.texOffs(348, 0).addBox(-3.6F, -11.6F, -2.0F, 7.2F, 2.5F, 3.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.0F, -0.5F, 0.1396F, 0.0F, 0.0F));

		// Ridges step 1.75 in y (-10.0, -8.25, -6.5) and share one x angle of -0.6327. Each
		// overlapping plate sits 0.2 further toward negative y than the ridge of the same number
		// and 0.55 nearer in z (2.15 against 2.7). The plates keep the 1.75 step on to -4.95 and
		// -3.2, where there are no ridges.
		chest.addOrReplaceChild("dorsal_ridge_4_r1", CubeListBuilder.create().texOffs(204, 35).addBox(-0.5F, -2.1101F, -0.5F, 1.0F, 2.3601F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -10.0F, 2.7F, -0.6327F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_overlapping_plate_4_r1", CubeListBuilder.create().texOffs(240, 29).addBox(-1.25F, -1.2F, -0.65F, 2.5F, 2.4F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -10.2F, 2.15F, 0.2094F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_ridge_3_r1", CubeListBuilder.create().texOffs(200, 35).addBox(-0.5F, -2.1101F, -0.5F, 1.0F, 2.3601F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -8.25F, 2.7F, -0.6327F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_overlapping_plate_3_r1", CubeListBuilder.create().texOffs(230, 29).addBox(-1.25F, -1.2F, -0.65F, 2.5F, 2.4F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -8.45F, 2.15F, 0.2094F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_ridge_2_r1", CubeListBuilder.create().texOffs(196, 35).addBox(-0.5F, -2.1101F, -0.5F, 1.0F, 2.3601F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.5F, 2.7F, -0.6327F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_overlapping_plate_2_r1", CubeListBuilder.create().texOffs(220, 29).addBox(-1.25F, -1.2F, -0.65F, 2.5F, 2.4F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.7F, 2.15F, 0.2094F, 0.0F, 0.0F));

		// Plates 1 and 0 have no matching ridge, so they stand alone on the same 1.75 step.
		chest.addOrReplaceChild("dorsal_overlapping_plate_1_r1", CubeListBuilder.create().texOffs(210, 29).addBox(-1.25F, -1.2F, -0.65F, 2.5F, 2.4F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.95F, 2.15F, 0.2094F, 0.0F, 0.0F));

		chest.addOrReplaceChild("dorsal_overlapping_plate_0_r1", CubeListBuilder.create().texOffs(200, 29).addBox(-1.25F, -1.2F, -0.65F, 2.5F, 2.4F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.2F, 2.15F, 0.2094F, 0.0F, 0.0F));

		// Each left box starts at x 0 and grows outward, while its right partner ends at 0. Pivots
		// sit at x ±0.1 with a z angle of ±0.576, so each pair fans out from the centre line.
		// Widths shrink by 0.32 per step (2.66, 2.34, 2.02, 1.7) as y moves from -5.0 toward 0.1
		// in steps of 1.7.
		chest.addOrReplaceChild("ventral_segment_3_l_r1", CubeListBuilder.create().texOffs(70, 35).addBox(0.0F, -1.5F, -0.8F, 2.66F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, -5.0F, -1.5F, 0.0F, 0.0F, 0.576F));

		chest.addOrReplaceChild("ventral_segment_3_r1", CubeListBuilder.create().texOffs(60, 35).addBox(-2.66F, -1.5F, -0.8F, 2.66F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -5.0F, -1.5F, 0.0F, 0.0F, -0.576F));

		chest.addOrReplaceChild("ventral_segment_2_l_r1", CubeListBuilder.create().texOffs(50, 35).addBox(0.0F, -1.5F, -0.8F, 2.34F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, -3.3F, -1.5F, 0.0F, 0.0F, 0.576F));

		chest.addOrReplaceChild("ventral_segment_2_r1", CubeListBuilder.create().texOffs(40, 35).addBox(-2.34F, -1.5F, -0.8F, 2.34F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -3.3F, -1.5F, 0.0F, 0.0F, -0.576F));

		chest.addOrReplaceChild("ventral_segment_1_l_r1", CubeListBuilder.create().texOffs(30, 35).addBox(0.0F, -1.5F, -0.8F, 2.02F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, -1.6F, -1.5F, 0.0F, 0.0F, 0.576F));

		chest.addOrReplaceChild("ventral_segment_1_r1", CubeListBuilder.create().texOffs(20, 35).addBox(-2.02F, -1.5F, -0.8F, 2.02F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, -1.6F, -1.5F, 0.0F, 0.0F, -0.576F));

		chest.addOrReplaceChild("ventral_segment_0_l_r1", CubeListBuilder.create().texOffs(108, 35).addBox(0.0F, -1.5F, -0.8F, 1.7F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.1F, 0.1F, -1.5F, 0.0F, 0.0F, 0.576F));

		chest.addOrReplaceChild("ventral_segment_0_r1", CubeListBuilder.create().texOffs(100, 35).addBox(-1.7F, -1.5F, -0.8F, 1.7F, 1.5F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.1F, 0.1F, -1.5F, 0.0F, 0.0F, -0.576F));

		// z 2.15 puts these pivots 0.05 behind the main chest box's back face at -1.8 + 3.9 = 2.1,
		// the same z as the dorsal plates. Back leaf and scapula shell lean inward with ∓0.3491
		// rad (20 degrees).
		chest.addOrReplaceChild("back_side_leaf_l_r1", CubeListBuilder.create().texOffs(190, 29).addBox(-1.25F, -1.35F, -0.65F, 2.5F, 2.7F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.05F, -7.05F, 2.15F, 0.0F, 0.0F, -0.3491F));

		chest.addOrReplaceChild("scapula_shell_l_r1", CubeListBuilder.create().texOffs(180, 29).addBox(-1.4F, -1.5F, -0.65F, 2.8F, 3.0F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.3F, -9.3F, 2.15F, 0.0F, 0.0F, -0.3491F));

		// y -11.0 sits within the top chest box (y -11.6 to -9.1), near its outer corner at x 3.6.
		chest.addOrReplaceChild("collar_spike_l_r1", CubeListBuilder.create().texOffs(412, 22).addBox(-0.55F, -3.3564F, -0.6F, 1.1F, 3.6064F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.9F, -11.0F, 0.8F, -0.1291F, 0.0F, 0.2292F));

		// x 3.625 is 0.125 outside the main block's side at 3.5, and the box's half-width of 0.625
		// lets it straddle that face.
		chest.addOrReplaceChild("thorax_side_leaf_l_r1", CubeListBuilder.create().texOffs(486, 0).addBox(-0.625F, -1.7F, -1.4F, 1.25F, 3.4F, 2.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.625F, -6.9F, 0.2F, 0.0F, 0.0F, -0.2793F));

		// Pectoral pieces hang off pivots at x ±0.3 on the front plane z -2.0, which is the top
		// box's front face. Each box grows outward from near the pivot. Their z angles fall as
		// they rise: 0.4887 at y -5.5, 0.3491 at -7.2 and 0.2967 at -9.1.
		chest.addOrReplaceChild("pectoral_lower_leaf_l_r1", CubeListBuilder.create().texOffs(498, 29).addBox(0.0F, -1.9F, -1.0F, 3.3F, 1.8F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, -5.5F, -2.0F, 0.0F, 0.0F, 0.4887F));

		chest.addOrReplaceChild("pectoral_carapace_l_r1", CubeListBuilder.create().texOffs(48, 29).addBox(0.05F, -2.6F, -1.2F, 4.0F, 2.7F, 1.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, -7.2F, -2.0F, 0.0F, 0.0F, 0.3491F));

		chest.addOrReplaceChild("pectoral_crown_l_r1", CubeListBuilder.create().texOffs(36, 29).addBox(0.15F, -2.3F, -1.0F, 3.75F, 2.2F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, -9.1F, -2.0F, 0.0F, 0.0F, 0.2967F));

		chest.addOrReplaceChild("back_side_leaf_r1", CubeListBuilder.create().texOffs(170, 29).addBox(-1.25F, -1.35F, -0.65F, 2.5F, 2.7F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.05F, -7.05F, 2.15F, 0.0F, 0.0F, 0.3491F));

		chest.addOrReplaceChild("scapula_shell_r1", CubeListBuilder.create().texOffs(160, 29).addBox(-1.4F, -1.5F, -0.65F, 2.8F, 3.0F, 1.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.3F, -9.3F, 2.15F, 0.0F, 0.0F, 0.3491F));

		chest.addOrReplaceChild("collar_spike_r1", CubeListBuilder.create().texOffs(404, 22).addBox(-0.55F, -3.3564F, -0.6F, 1.1F, 3.6064F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.9F, -11.0F, 0.8F, -0.1291F, 0.0F, -0.2292F));

		chest.addOrReplaceChild("thorax_side_leaf_r1", CubeListBuilder.create().texOffs(476, 0).addBox(-0.625F, -1.7F, -1.4F, 1.25F, 3.4F, 2.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.625F, -6.9F, 0.2F, 0.0F, 0.0F, 0.2793F));

		chest.addOrReplaceChild("pectoral_lower_leaf_r1", CubeListBuilder.create().texOffs(486, 29).addBox(-3.3F, -1.9F, -1.0F, 3.3F, 1.8F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, -5.5F, -2.0F, 0.0F, 0.0F, -0.4887F));

		chest.addOrReplaceChild("pectoral_carapace_r1", CubeListBuilder.create().texOffs(24, 29).addBox(-4.05F, -2.6F, -1.2F, 4.0F, 2.7F, 1.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, -7.2F, -2.0F, 0.0F, 0.0F, -0.3491F));

		chest.addOrReplaceChild("pectoral_crown_r1", CubeListBuilder.create().texOffs(12, 29).addBox(-3.9F, -2.3F, -1.0F, 3.75F, 2.2F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, -9.1F, -2.0F, 0.0F, 0.0F, -0.2967F));

		// The box's z half-depth is 0.725, so centred at -2.525 its back lies at -1.8, flush with
		// the main chest block's front face.
		chest.addOrReplaceChild("sternum_keel_r1", CubeListBuilder.create().texOffs(46, 22).addBox(-0.6F, -2.15F, -0.725F, 1.2F, 4.3F, 1.45F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -9.15F, -2.525F, 0.1047F, 0.0F, 0.0F));

		// The pivot is at y -12 in the chest frame, 0.4 past the top box's edge at -11.6. The head
		// has no rotation, so it follows the chest's lean. The first box spans y -1.2 to 1.2, the
		// largest spans y -5.0 to -0.5 and z -3.1 to 1.7, and the third runs from z -4.95 to
		// -3.25, ahead of the largest box's front.
		PartDefinition head = chest.addOrReplaceChild("head", CubeListBuilder.create().texOffs(154, 22).addBox(-1.55F, -1.2F, -0.6F, 3.1F, 2.4F, 2.25F, new CubeDeformation(0.0F))
		.texOffs(142, 0).addBox(-1.9F, -5.0F, -3.1F, 3.8F, 4.5F, 4.8F, new CubeDeformation(0.0F))
		.texOffs(60, 29).addBox(-1.65F, -1.8F, -4.95F, 3.3F, 2.4F, 1.7F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -12.0F, -0.5F));

		head.addOrReplaceChild("lower_mouth_fang_l_r1", CubeListBuilder.create().texOffs(360, 35).addBox(-0.5F, -1.1934F, -0.5F, 1.0F, 1.4434F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.6F, -0.2F, -4.2F, 0.4379F, 0.0F, -0.3588F));

		// A z angle of 2.881, close to pi, nearly turns the spike end over, so its long side
		// points toward positive y from a pivot at y -1.2. The right copy uses -2.881.
		head.addOrReplaceChild("upper_mouth_fang_l_r1", CubeListBuilder.create().texOffs(212, 35).addBox(-0.5F, -1.9143F, -0.5F, 1.0F, 2.1643F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.1F, -1.2F, -4.1F, 0.3688F, 0.0F, -2.881F));

		head.addOrReplaceChild("rear_crown_spike_l_r1", CubeListBuilder.create().texOffs(436, 22).addBox(-0.6F, -3.2169F, -0.6F, 1.2F, 3.4669F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.45F, -2.7F, 1.5F, -0.7398F, 0.0F, 0.607F));

		// Placed at x ±3.45 and y -6.6, beyond the largest head box (x ±1.9, top at y -5.0). Its
		// position comes from its own offset, not from crown_side_spike_l_r1, which is a sibling.
		head.addOrReplaceChild("crown_side_tip_l_r1", CubeListBuilder.create().texOffs(356, 35).addBox(-0.5F, -1.4076F, -0.5F, 1.0F, 1.6576F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.45F, -6.6F, 1.8F, -0.4466F, 0.0F, 0.2915F));

		head.addOrReplaceChild("crown_side_spike_l_r1", CubeListBuilder.create().texOffs(70, 22).addBox(-0.6F, -3.8137F, -0.7F, 1.2F, 4.0637F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.75F, -3.6F, 0.9F, -0.2553F, 0.0F, 0.5155F));

		head.addOrReplaceChild("cheek_blade_l_r1", CubeListBuilder.create().texOffs(366, 22).addBox(-0.65F, -1.075F, -1.05F, 1.3F, 2.15F, 2.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.65F, -1.275F, -3.25F, 0.1745F, 0.0F, 0.4363F));

		// The box spans z -4.95 to -3.8 around its pivot, ahead of the head's largest box at -3.1,
		// and is rolled -0.4887 rad (28 degrees) about z.
		head.addOrReplaceChild("scarlet_eye_l_r1", CubeListBuilder.create().texOffs(124, 35).addBox(-0.95F, -0.95F, -0.575F, 1.9F, 1.9F, 1.15F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.55F, -3.05F, -4.375F, 0.0F, 0.0F, -0.4887F));

		head.addOrReplaceChild("brow_blade_l_r1", CubeListBuilder.create().texOffs(90, 35).addBox(-1.025F, -0.55F, -0.675F, 2.05F, 1.1F, 1.35F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.475F, -4.35F, -3.775F, 0.0F, 0.0F, -0.4189F));

		// The largest head box's side is at x 1.9. With the pivot at 2.025 and a half-width of
		// 0.625, this shell covers x 1.4 to 2.65 across that face.
		head.addOrReplaceChild("temple_shell_l_r1", CubeListBuilder.create().texOffs(440, 0).addBox(-0.625F, -1.5F, -1.75F, 1.25F, 3.0F, 3.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.025F, -3.0F, -0.85F, 0.0F, 0.0F, 0.192F));

		head.addOrReplaceChild("lower_mouth_fang_r1", CubeListBuilder.create().texOffs(352, 35).addBox(-0.5F, -1.1934F, -0.5F, 1.0F, 1.4434F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.6F, -0.2F, -4.2F, 0.4379F, 0.0F, 0.3588F));

		head.addOrReplaceChild("upper_mouth_fang_r1", CubeListBuilder.create().texOffs(208, 35).addBox(-0.5F, -1.9143F, -0.5F, 1.0F, 2.1643F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.1F, -1.2F, -4.1F, 0.3688F, 0.0F, 2.881F));

		head.addOrReplaceChild("rear_crown_spike_r1", CubeListBuilder.create().texOffs(428, 22).addBox(-0.6F, -3.2169F, -0.6F, 1.2F, 3.4669F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.45F, -2.7F, 1.5F, -0.7398F, 0.0F, -0.607F));

		head.addOrReplaceChild("crown_side_tip_r1", CubeListBuilder.create().texOffs(348, 35).addBox(-0.5F, -1.4076F, -0.5F, 1.0F, 1.6576F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.45F, -6.6F, 1.8F, -0.4466F, 0.0F, -0.2915F));

		head.addOrReplaceChild("crown_side_spike_r1", CubeListBuilder.create().texOffs(62, 22).addBox(-0.6F, -3.8137F, -0.7F, 1.2F, 4.0637F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.75F, -3.6F, 0.9F, -0.2553F, 0.0F, -0.5155F));

		head.addOrReplaceChild("cheek_blade_r1", CubeListBuilder.create().texOffs(356, 22).addBox(-0.65F, -1.075F, -1.05F, 1.3F, 2.15F, 2.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.65F, -1.275F, -3.25F, 0.1745F, 0.0F, -0.4363F));

		head.addOrReplaceChild("scarlet_eye_r1", CubeListBuilder.create().texOffs(116, 35).addBox(-0.95F, -0.95F, -0.575F, 1.9F, 1.9F, 1.15F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.55F, -3.05F, -4.375F, 0.0F, 0.0F, 0.4887F));

		head.addOrReplaceChild("brow_blade_r1", CubeListBuilder.create().texOffs(80, 35).addBox(-1.025F, -0.55F, -0.675F, 2.05F, 1.1F, 1.35F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.475F, -4.35F, -3.775F, 0.0F, 0.0F, 0.4189F));

		head.addOrReplaceChild("temple_shell_r1", CubeListBuilder.create().texOffs(428, 0).addBox(-0.625F, -1.5F, -1.75F, 1.25F, 3.0F, 3.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.025F, -3.0F, -0.85F, 0.0F, 0.0F, -0.192F));

		// Tip and ridge sit on the centre line above the head box's top at y -5.0. Their x angles
		// have opposite signs (-0.2368 and 0.2967), so the two lean different ways about x.
		head.addOrReplaceChild("crown_central_tip_r1", CubeListBuilder.create().texOffs(500, 22).addBox(-0.5F, -3.2333F, -0.6F, 1.0F, 3.4833F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.2F, -1.05F, -0.2368F, 0.0F, 0.0F));

		head.addOrReplaceChild("crown_central_ridge_r1", CubeListBuilder.create().texOffs(420, 22).addBox(-0.6F, -1.55F, -0.725F, 1.2F, 3.1F, 1.45F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -5.65F, -0.975F, 0.2967F, 0.0F, 0.0F));

		head.addOrReplaceChild("muzzle_central_keel_r1", CubeListBuilder.create().texOffs(54, 22).addBox(-0.6F, -2.25F, -0.6F, 1.2F, 4.5F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.45F, -4.6F, 0.2443F, 0.0F, 0.0F));

		// The box spans z -4.65 to -2.7 around its pivot, bridging the forward box and the largest
		// box, tilted 0.2793 rad (16 degrees) about x.
		head.addOrReplaceChild("skull_face_slope_r1", CubeListBuilder.create().texOffs(244, 22).addBox(-1.75F, -1.75F, -0.975F, 3.5F, 3.5F, 1.95F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.65F, -3.675F, 0.2793F, 0.0F, 0.0F));

		// This is a real joint, not a tilt holder: it has its own box plus three children, so
		// rotating it about y swings its tooth, hook and base with it. Its y angle of 0.1745 rad
		// (10 degrees) is negated on mandible_l, whose box range x -0.2 to 1.1 mirrors -1.1 to 0.2
		// here.
		PartDefinition mandible_r = head.addOrReplaceChild("mandible_r", CubeListBuilder.create().texOffs(132, 35).addBox(-1.1F, -1.4F, -1.1F, 1.3F, 1.9F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.5F, 0.0F, -3.0F, 0.0F, 0.1745F, 0.0F));

		mandible_r.addOrReplaceChild("mandible_tooth_r1", CubeListBuilder.create().texOffs(368, 35).addBox(-0.5F, -1.161F, -0.5F, 1.0F, 1.411F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.4F, 0.6F, -1.7F, 0.581F, 0.0F, 1.9757F));

		mandible_r.addOrReplaceChild("mandible_hook_r1", CubeListBuilder.create().texOffs(364, 35).addBox(-0.5F, -1.7231F, -0.5F, 1.0F, 1.9731F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.7F, 1.2F, -2.2F, 0.6573F, 0.0F, 2.1112F));

		// A z angle of -3.0648, close to -pi, nearly turns this spike over; the left base uses
		// 3.0648.
		mandible_r.addOrReplaceChild("mandible_base_r1", CubeListBuilder.create().texOffs(354, 29).addBox(-0.65F, -2.2375F, -0.7F, 1.3F, 2.4875F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.6F, -0.1F, -0.7F, 0.8552F, 0.0F, -3.0648F));

		PartDefinition mandible_l = head.addOrReplaceChild("mandible_l", CubeListBuilder.create().texOffs(140, 35).addBox(-0.2F, -1.4F, -1.1F, 1.3F, 1.9F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.5F, 0.0F, -3.0F, 0.0F, -0.1745F, 0.0F));

		mandible_l.addOrReplaceChild("mandible_tooth_l_r1", CubeListBuilder.create().texOffs(376, 35).addBox(-0.5F, -1.161F, -0.5F, 1.0F, 1.411F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.4F, 0.6F, -1.7F, 0.581F, 0.0F, -1.9757F));

		mandible_l.addOrReplaceChild("mandible_hook_l_r1", CubeListBuilder.create().texOffs(372, 35).addBox(-0.5F, -1.7231F, -0.5F, 1.0F, 1.9731F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.7F, 1.2F, -2.2F, 0.6573F, 0.0F, -2.1112F));

		mandible_l.addOrReplaceChild("mandible_base_l_r1", CubeListBuilder.create().texOffs(362, 29).addBox(-0.65F, -2.2375F, -0.7F, 1.3F, 2.4875F, 1.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.6F, -0.1F, -0.7F, 0.8552F, 0.0F, 3.0648F));

		// An empty pivot like root: it draws nothing and only carries a transform. Its four
		// segments are siblings placed outward at x 0, -2.7, -4.8 and -6.1, not a chain. Tilting
		// one segment does not carry the next; only rotating antenna_r moves all four together.
		PartDefinition antenna_r = head.addOrReplaceChild("antenna_r", CubeListBuilder.create(), PartPose.offset(-1.0F, -5.0F, -2.0F));

		antenna_r.addOrReplaceChild("antenna_tip_r1", CubeListBuilder.create().texOffs(410, 29).addBox(-0.5F, -3.4202F, -0.5F, 1.0F, 3.6702F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.1F, 1.7F, -1.2F, 0.3544F, 0.0F, -2.7986F));

		antenna_r.addOrReplaceChild("antenna_descending_r1", CubeListBuilder.create().texOffs(406, 29).addBox(-0.5F, -3.5817F, -0.5F, 1.0F, 3.8317F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.8F, -1.2F, -0.2F, 0.3049F, 0.0F, -2.7202F));

		antenna_r.addOrReplaceChild("antenna_outer_r1", CubeListBuilder.create().texOffs(402, 29).addBox(-0.5F, -2.9071F, -0.5F, 1.0F, 3.1571F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.7F, -2.8F, 0.1F, 0.1131F, 0.0F, -2.2219F));

		// Sits exactly on the antenna pivot, so this segment turns about the antenna's own origin.
		// Its z angle of -0.7672 leans it outward, and the left copy uses 0.7672.
		antenna_r.addOrReplaceChild("antenna_root_r1", CubeListBuilder.create().texOffs(506, 22).addBox(-0.5F, -4.141F, -0.5F, 1.0F, 4.391F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.0257F, 0.0F, -0.7672F));

		// Mirrors antenna_r at x 1.0. Its segments negate x and the z angle.
		PartDefinition antenna_l = head.addOrReplaceChild("antenna_l", CubeListBuilder.create(), PartPose.offset(1.0F, -5.0F, -2.0F));

		antenna_l.addOrReplaceChild("antenna_tip_l_r1", CubeListBuilder.create().texOffs(422, 29).addBox(-0.5F, -3.4202F, -0.5F, 1.0F, 3.6702F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.1F, 1.7F, -1.2F, 0.3544F, 0.0F, 2.7986F));

		antenna_l.addOrReplaceChild("antenna_descending_l_r1", CubeListBuilder.create().texOffs(418, 29).addBox(-0.5F, -3.5817F, -0.5F, 1.0F, 3.8317F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.8F, -1.2F, -0.2F, 0.3049F, 0.0F, 2.7202F));

		antenna_l.addOrReplaceChild("antenna_outer_l_r1", CubeListBuilder.create().texOffs(414, 29).addBox(-0.5F, -2.9071F, -0.5F, 1.0F, 3.1571F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.7F, -2.8F, 0.1F, 0.1131F, 0.0F, 2.2219F));

		antenna_l.addOrReplaceChild("antenna_root_l_r1", CubeListBuilder.create().texOffs(0, 29).addBox(-0.5F, -4.141F, -0.5F, 1.0F, 4.391F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.0257F, 0.0F, 0.7672F));

		// Three boxes: a shoulder block from y -1 to 1.9, the upper arm from 1.1 to 8.7, and an
		// elbow block from 6.7 to 9.3. right_forearm is pivoted at y 9, inside the elbow block.
		// The x angle 0.0524 and z angle 0.1396 apply to everything down to the fingertips.
		PartDefinition right_arm = chest.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(372, 0).addBox(-1.5F, -1.0F, -1.7F, 2.7F, 2.9F, 3.4F, new CubeDeformation(0.0F))
		.texOffs(78, 0).addBox(-1.8F, 1.1F, -1.15F, 2.2F, 7.6F, 2.3F, new CubeDeformation(0.0F))
		.texOffs(386, 0).addBox(-1.9F, 6.7F, -1.55F, 2.5F, 2.6F, 3.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.0F, -10.0F, 0.0F, 0.0524F, 0.0F, 0.1396F));

		// y 8.0 lies inside the elbow block (6.7 to 9.3), and z 1.0 is near its back face at -1.55
		// + 3.1 = 1.55.
		right_arm.addOrReplaceChild("elbow_horn_r1", CubeListBuilder.create().texOffs(4, 29).addBox(-0.5F, -3.8123F, -0.5F, 1.0F, 4.0623F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.1F, 8.0F, 1.0F, -0.6657F, 0.0F, -0.0357F));

		right_arm.addOrReplaceChild("upper_arm_leaf_r1", CubeListBuilder.create().texOffs(370, 29).addBox(-1.0F, -1.5F, -0.55F, 2.0F, 3.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.1F, 4.8F, -1.05F, 0.0F, 0.0F, 0.2967F));

		right_arm.addOrReplaceChild("bicep_back_shell_r1", CubeListBuilder.create().texOffs(496, 0).addBox(-1.15F, -2.4F, -0.625F, 2.3F, 4.8F, 1.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.65F, 3.6F, 1.125F, -0.1396F, 0.0F, -0.1396F));

		right_arm.addOrReplaceChild("bicep_front_shell_r1", CubeListBuilder.create().texOffs(376, 22).addBox(-1.125F, -2.0F, -0.6F, 2.25F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.775F, 3.0F, -1.25F, 0.1396F, 0.0F, 0.1396F));

		right_arm.addOrReplaceChild("shoulder_lower_leaf_r1", CubeListBuilder.create().texOffs(72, 29).addBox(-1.5F, -1.0F, -1.5F, 2.5F, 1.5F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.4189F));

		// The tip is a sibling of the horn, not its child. The horn starts at y -1.2 and reaches
		// about 4.2 along its tilt, to near y -5.3, close to this tip's own pivot at y -5.0.
		// Tilting shoulder_dorsal_horn_r1 alone would leave the tip behind.
		right_arm.addOrReplaceChild("shoulder_dorsal_tip_r1", CubeListBuilder.create().texOffs(384, 35).addBox(-0.5F, -1.5879F, -0.5F, 1.0F, 1.8379F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.5F, -5.0F, 1.8F, -0.2262F, 0.0F, -0.0768F));

		right_arm.addOrReplaceChild("shoulder_dorsal_horn_r1", CubeListBuilder.create().texOffs(78, 22).addBox(-0.65F, -4.2362F, -0.75F, 1.3F, 4.4862F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.6F, -1.2F, 1.0F, -0.2021F, 0.0F, -0.2326F));

		// The lateral horn at (-1.6, -1.0) is 3.6279 long, and its z angle of -1.1071 (about -63
		// degrees) swings it outward. Its far end lands near (-4.8, -2.6), which matches this
		// tip's pivot at (-4.6, -2.5). The two must be moved together by hand.
		right_arm.addOrReplaceChild("shoulder_lateral_tip_r1", CubeListBuilder.create().texOffs(380, 35).addBox(-0.5F, -1.491F, -0.5F, 1.0F, 1.741F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.6F, -2.5F, -0.4F, 0.2442F, 0.0F, -0.8442F));

		right_arm.addOrReplaceChild("shoulder_lateral_horn_r1", CubeListBuilder.create().texOffs(444, 22).addBox(-0.7F, -3.6279F, -0.75F, 1.4F, 3.8779F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.6F, -1.0F, 0.0F, 0.1187F, 0.0F, -1.1071F));

		// Two boxes share this holder, and its pivot is the arm's own origin, so the 0.2793 rad z
		// tilt turns both about the shoulder pivot.
		right_arm.addOrReplaceChild("shoulder_bevel_front_r1", CubeListBuilder.create().texOffs(288, 35).addBox(-2.4F, -1.6F, -2.8F, 3.2F, 1.3F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(248, 0).addBox(-2.5F, -2.2F, -2.3F, 3.5F, 2.7F, 4.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.2793F));

		// No rotation; the pivot is at (-0.5, 9, 0) in the arm frame. The shaft runs from y 0 to 8
		// and ends where right_hand is pivoted, at y 8. The second box covers y 4.3 to 8.0, the
		// lower half of the shaft.
		PartDefinition right_forearm = right_arm.addOrReplaceChild("right_forearm", CubeListBuilder.create().texOffs(90, 0).addBox(-1.15F, 0.0F, -1.1F, 2.2F, 8.0F, 2.2F, new CubeDeformation(0.0F))
		.texOffs(0, 22).addBox(-1.1F, 4.3F, -1.4F, 2.0F, 3.7F, 2.7F, new CubeDeformation(0.0F)), PartPose.offset(-0.5F, 9.0F, 0.0F));

		// The box spans y 7.0 to 8.5 around 7.75, across the hand pivot at y 8, so it covers the
		// wrist joint.
		right_forearm.addOrReplaceChild("wrist_cuff_r1", CubeListBuilder.create().texOffs(84, 29).addBox(-1.4F, -0.75F, -1.5F, 2.8F, 1.5F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 7.75F, 0.0F, 0.0873F, 0.0F, 0.0F));

		right_forearm.addOrReplaceChild("forearm_second_horn_r1", CubeListBuilder.create().texOffs(86, 22).addBox(-0.55F, -4.3743F, -0.55F, 1.1F, 4.6243F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 4.8F, 0.8F, -0.146F, 0.0F, -0.2985F));

		// The pivot at y -2.0 lies above the forearm's own box top at 0. Like the shoulder tips,
		// it is placed near the far end of forearm_outer_horn_r1 and is not its child.
		right_forearm.addOrReplaceChild("forearm_outer_horn_tip_r1", CubeListBuilder.create().texOffs(216, 35).addBox(-0.5F, -2.2699F, -0.5F, 1.0F, 2.5199F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-3.1F, -2.0F, 0.1F, 0.0992F, 0.0F, -0.0997F));

		// The longest forearm spike; it keeps the 0.25 pattern (-5.532 + 5.782).
		right_forearm.addOrReplaceChild("forearm_outer_horn_r1", CubeListBuilder.create().texOffs(332, 0).addBox(-0.6F, -5.532F, -0.6F, 1.2F, 5.782F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.4F, 3.0F, 0.2F, 0.0189F, 0.0F, -0.3277F));

		right_forearm.addOrReplaceChild("forearm_middle_carapace_r1", CubeListBuilder.create().texOffs(452, 0).addBox(-1.25F, -1.75F, -1.35F, 2.5F, 3.5F, 2.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.15F, 3.55F, -0.15F, 0.0F, 0.0F, 0.1222F));

		right_forearm.addOrReplaceChild("forearm_upper_carapace_r1", CubeListBuilder.create().texOffs(284, 0).addBox(-1.3F, -1.75F, -1.65F, 2.6F, 3.5F, 3.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.3F, 1.45F, -0.15F, 0.0F, 0.0F, 0.1571F));

		// The box spans y 0 to 2.2, and every finger pivot (y 1.5, or 0.9 for the thumb) falls
		// inside it.
		PartDefinition right_hand = right_forearm.addOrReplaceChild("right_hand", CubeListBuilder.create().texOffs(168, 22).addBox(-1.6F, 0.0F, -1.15F, 3.2F, 2.2F, 2.35F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 8.0F, 0.0F));

		right_hand.addOrReplaceChild("palm_middle_ridge_r1", CubeListBuilder.create().texOffs(220, 35).addBox(-0.5F, -1.4F, -0.5F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.9F, -0.25F, 0.1396F, 0.0F, 0.0F));

		right_hand.addOrReplaceChild("hand_back_plate_r1", CubeListBuilder.create().texOffs(308, 35).addBox(-1.4F, -1.0F, -0.5F, 2.8F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.8F, 1.15F, 0.1571F, 0.0F, 0.0F));

		// Each finger is a chain of empty pivots. The finger part holds the knuckle holder, and
		// its tip child, offset 1.8 in y and -0.15 in z, holds hook and talon. Rotating the finger
		// moves the tip group too, while rotating the tip moves only hook and talon. Fingers at x
		// 1.1, -0.15 and -1.4 use z angles -0.1745, 0 and 0.2094, so they splay apart.
		PartDefinition right_index = right_hand.addOrReplaceChild("right_index", CubeListBuilder.create(), PartPose.offsetAndRotation(1.1F, 1.5F, -0.15F, 0.0F, 0.0F, -0.1745F));

		// Turned by pi about z, the knuckle's long side points toward positive y and reaches
		// roughly 2.05 past its pivot, across the tip pivot at 1.8, so it spans the gap to the
		// tip.
		right_index.addOrReplaceChild("index_knuckle_r1", CubeListBuilder.create().texOffs(224, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, 3.1416F));

		PartDefinition right_index_tip = right_index.addOrReplaceChild("right_index_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		// Hooks sit further out where talons are longer. The index hook is at y 2.25 with a talon
		// reaching 2.7122, the middle hook at 2.7 with 3.1292, and the ring hook at 2.15 with
		// 2.6212.
		right_index_tip.addOrReplaceChild("index_hook_r1", CubeListBuilder.create().texOffs(388, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.25F, -1.0F, 0.9834F, 0.0F, 2.8198F));

		right_index_tip.addOrReplaceChild("index_talon_r1", CubeListBuilder.create().texOffs(228, 35).addBox(-0.5F, -2.7122F, -0.5F, 1.0F, 2.9622F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4182F, 0.0F, 3.1416F));

		PartDefinition right_middle = right_hand.addOrReplaceChild("right_middle", CubeListBuilder.create(), PartPose.offset(-0.15F, 1.5F, -0.15F));

		right_middle.addOrReplaceChild("middle_knuckle_r1", CubeListBuilder.create().texOffs(232, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, 3.1416F));

		PartDefinition right_middle_tip = right_middle.addOrReplaceChild("right_middle_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		right_middle_tip.addOrReplaceChild("middle_hook_r1", CubeListBuilder.create().texOffs(392, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.7F, -1.0F, 0.9834F, 0.0F, 2.8198F));

		right_middle_tip.addOrReplaceChild("middle_talon_r1", CubeListBuilder.create().texOffs(426, 29).addBox(-0.5F, -3.1292F, -0.5F, 1.0F, 3.3792F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.3547F, 0.0F, 3.1416F));

		PartDefinition right_ring = right_hand.addOrReplaceChild("right_ring", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.4F, 1.5F, -0.1F, 0.0F, 0.0F, 0.2094F));

		right_ring.addOrReplaceChild("ring_knuckle_r1", CubeListBuilder.create().texOffs(236, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, 3.1416F));

		PartDefinition right_ring_tip = right_ring.addOrReplaceChild("right_ring_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		right_ring_tip.addOrReplaceChild("ring_hook_r1", CubeListBuilder.create().texOffs(396, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.15F, -1.0F, 0.9834F, 0.0F, 2.8198F));

		right_ring_tip.addOrReplaceChild("ring_talon_r1", CubeListBuilder.create().texOffs(240, 35).addBox(-0.5F, -2.6212F, -0.5F, 1.0F, 2.8712F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4354F, 0.0F, 3.1416F));

		// The thumb has no tip child. Its three holders hang directly under right_thumb, so the
		// thumb can only turn as one piece.
		PartDefinition right_thumb = right_hand.addOrReplaceChild("right_thumb", CubeListBuilder.create(), PartPose.offsetAndRotation(1.5F, 0.9F, -0.1F, 0.0F, 0.0F, -0.384F));

		right_thumb.addOrReplaceChild("thumb_hook_r1", CubeListBuilder.create().texOffs(400, 35).addBox(-0.5F, -1.1881F, -0.5F, 1.0F, 1.4381F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 3.3F, -1.1F, 0.694F, 0.0F, -2.5536F));

		right_thumb.addOrReplaceChild("thumb_claw_r1", CubeListBuilder.create().texOffs(248, 35).addBox(-0.5F, -2.4477F, -0.5F, 1.0F, 2.6977F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.9F, 1.4F, 0.0F, 0.5242F, 0.0F, 3.089F));

		right_thumb.addOrReplaceChild("thumb_knuckle_r1", CubeListBuilder.create().texOffs(244, 35).addBox(-0.5F, -1.9143F, -0.5F, 1.0F, 2.1643F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2.5703F));

		// Box x ranges mirror right_arm's: -1.2 to 1.5 against -1.5 to 1.2 for the shoulder block.
		// The x offset 5.0 and the z angle -0.1396 are also flipped, while the x angle 0.0524
		// stays the same.
		PartDefinition left_arm = chest.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(400, 0).addBox(-1.2F, -1.0F, -1.7F, 2.7F, 2.9F, 3.4F, new CubeDeformation(0.0F))
		.texOffs(102, 0).addBox(-0.4F, 1.1F, -1.15F, 2.2F, 7.6F, 2.3F, new CubeDeformation(0.0F))
		.texOffs(414, 0).addBox(-0.6F, 6.7F, -1.55F, 2.5F, 2.6F, 3.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.0F, -10.0F, 0.0F, 0.0524F, 0.0F, -0.1396F));

		left_arm.addOrReplaceChild("elbow_horn_l_r1", CubeListBuilder.create().texOffs(8, 29).addBox(-0.5F, -3.8123F, -0.5F, 1.0F, 4.0623F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.1F, 8.0F, 1.0F, -0.6657F, 0.0F, 0.0357F));

		left_arm.addOrReplaceChild("upper_arm_leaf_l_r1", CubeListBuilder.create().texOffs(378, 29).addBox(-1.0F, -1.5F, -0.55F, 2.0F, 3.0F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.1F, 4.8F, -1.05F, 0.0F, 0.0F, -0.2967F));

		left_arm.addOrReplaceChild("bicep_back_shell_l_r1", CubeListBuilder.create().texOffs(10, 22).addBox(-1.15F, -2.4F, -0.625F, 2.3F, 4.8F, 1.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.65F, 3.6F, 1.125F, -0.1396F, 0.0F, 0.1396F));

		left_arm.addOrReplaceChild("bicep_front_shell_l_r1", CubeListBuilder.create().texOffs(386, 22).addBox(-1.125F, -2.0F, -0.6F, 2.25F, 4.0F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.775F, 3.0F, -1.25F, 0.1396F, 0.0F, -0.1396F));

		left_arm.addOrReplaceChild("shoulder_lower_leaf_l_r1", CubeListBuilder.create().texOffs(96, 29).addBox(-1.0F, -1.0F, -1.5F, 2.5F, 1.5F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.4189F));

		left_arm.addOrReplaceChild("shoulder_dorsal_tip_l_r1", CubeListBuilder.create().texOffs(408, 35).addBox(-0.5F, -1.5879F, -0.5F, 1.0F, 1.8379F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.5F, -5.0F, 1.8F, -0.2262F, 0.0F, 0.0768F));

		left_arm.addOrReplaceChild("shoulder_dorsal_horn_l_r1", CubeListBuilder.create().texOffs(94, 22).addBox(-0.65F, -4.2362F, -0.75F, 1.3F, 4.4862F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.6F, -1.2F, 1.0F, -0.2021F, 0.0F, 0.2326F));

		left_arm.addOrReplaceChild("shoulder_lateral_tip_l_r1", CubeListBuilder.create().texOffs(404, 35).addBox(-0.5F, -1.491F, -0.5F, 1.0F, 1.741F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.6F, -2.5F, -0.4F, 0.2442F, 0.0F, 0.8442F));

		left_arm.addOrReplaceChild("shoulder_lateral_horn_l_r1", CubeListBuilder.create().texOffs(452, 22).addBox(-0.7F, -3.6279F, -0.75F, 1.4F, 3.8779F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.6F, -1.0F, 0.0F, 0.1187F, 0.0F, 1.1071F));

		left_arm.addOrReplaceChild("shoulder_bevel_front_l_r1", CubeListBuilder.create().texOffs(298, 35).addBox(-0.8F, -1.6F, -2.8F, 3.2F, 1.3F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(266, 0).addBox(-1.0F, -2.2F, -2.3F, 3.5F, 2.7F, 4.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.2793F));

		// The pivot's x of 0.5 mirrors right_forearm's -0.5, and each box range is mirrored in the
		// same way as the feet.
		PartDefinition left_forearm = left_arm.addOrReplaceChild("left_forearm", CubeListBuilder.create().texOffs(114, 0).addBox(-1.05F, 0.0F, -1.1F, 2.2F, 8.0F, 2.2F, new CubeDeformation(0.0F))
		.texOffs(20, 22).addBox(-0.9F, 4.3F, -1.4F, 2.0F, 3.7F, 2.7F, new CubeDeformation(0.0F)), PartPose.offset(0.5F, 9.0F, 0.0F));

		left_forearm.addOrReplaceChild("wrist_cuff_l_r1", CubeListBuilder.create().texOffs(108, 29).addBox(-1.4F, -0.75F, -1.5F, 2.8F, 1.5F, 3.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 7.75F, 0.0F, 0.0873F, 0.0F, 0.0F));

		left_forearm.addOrReplaceChild("forearm_second_horn_l_r1", CubeListBuilder.create().texOffs(102, 22).addBox(-0.55F, -4.3743F, -0.55F, 1.1F, 4.6243F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, 4.8F, 0.8F, -0.146F, 0.0F, 0.2985F));

		left_forearm.addOrReplaceChild("forearm_outer_horn_tip_l_r1", CubeListBuilder.create().texOffs(252, 35).addBox(-0.5F, -2.2699F, -0.5F, 1.0F, 2.5199F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.1F, -2.0F, 0.1F, 0.0992F, 0.0F, 0.0997F));

		left_forearm.addOrReplaceChild("forearm_outer_horn_l_r1", CubeListBuilder.create().texOffs(340, 0).addBox(-0.6F, -5.532F, -0.6F, 1.2F, 5.782F, 1.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.4F, 3.0F, 0.2F, 0.0189F, 0.0F, 0.3277F));

		left_forearm.addOrReplaceChild("forearm_middle_carapace_l_r1", CubeListBuilder.create().texOffs(464, 0).addBox(-1.25F, -1.75F, -1.35F, 2.5F, 3.5F, 2.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.15F, 3.55F, -0.15F, 0.0F, 0.0F, -0.1222F));

		left_forearm.addOrReplaceChild("forearm_upper_carapace_l_r1", CubeListBuilder.create().texOffs(298, 0).addBox(-1.3F, -1.75F, -1.65F, 2.6F, 3.5F, 3.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.3F, 1.45F, -0.15F, 0.0F, 0.0F, -0.1571F));

		PartDefinition left_hand = left_forearm.addOrReplaceChild("left_hand", CubeListBuilder.create().texOffs(182, 22).addBox(-1.6F, 0.0F, -1.15F, 3.2F, 2.2F, 2.35F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 8.0F, 0.0F));

		left_hand.addOrReplaceChild("palm_middle_ridge_l_r1", CubeListBuilder.create().texOffs(256, 35).addBox(-0.5F, -1.4F, -0.5F, 1.0F, 2.8F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.9F, -0.25F, 0.1396F, 0.0F, 0.0F));

		left_hand.addOrReplaceChild("hand_back_plate_l_r1", CubeListBuilder.create().texOffs(316, 35).addBox(-1.4F, -1.0F, -0.5F, 2.8F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.8F, 1.15F, 0.1571F, 0.0F, 0.0F));

		// The left fingers mirror the right: x 1.1 becomes -1.1 and the z angle -0.1745 becomes
		// 0.1745. The tips keep the same 1.8 and -0.15 offsets.
		PartDefinition left_index = left_hand.addOrReplaceChild("left_index", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.1F, 1.5F, -0.15F, 0.0F, 0.0F, 0.1745F));

		left_index.addOrReplaceChild("index_knuckle_l_r1", CubeListBuilder.create().texOffs(260, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, -3.1416F));

		PartDefinition left_index_tip = left_index.addOrReplaceChild("left_index_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		left_index_tip.addOrReplaceChild("index_hook_l_r1", CubeListBuilder.create().texOffs(412, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.25F, -1.0F, 0.9834F, 0.0F, -2.8198F));

		left_index_tip.addOrReplaceChild("index_talon_l_r1", CubeListBuilder.create().texOffs(264, 35).addBox(-0.5F, -2.7122F, -0.5F, 1.0F, 2.9622F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4182F, 0.0F, -3.1416F));

		PartDefinition left_middle = left_hand.addOrReplaceChild("left_middle", CubeListBuilder.create(), PartPose.offset(0.15F, 1.5F, -0.15F));

		left_middle.addOrReplaceChild("middle_knuckle_l_r1", CubeListBuilder.create().texOffs(268, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, -3.1416F));

		PartDefinition left_middle_tip = left_middle.addOrReplaceChild("left_middle_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		left_middle_tip.addOrReplaceChild("middle_hook_l_r1", CubeListBuilder.create().texOffs(416, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.7F, -1.0F, 0.9834F, 0.0F, -2.8198F));

		left_middle_tip.addOrReplaceChild("middle_talon_l_r1", CubeListBuilder.create().texOffs(430, 29).addBox(-0.5F, -3.1292F, -0.5F, 1.0F, 3.3792F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.3547F, 0.0F, -3.1416F));

		PartDefinition left_ring = left_hand.addOrReplaceChild("left_ring", CubeListBuilder.create(), PartPose.offsetAndRotation(1.4F, 1.5F, -0.1F, 0.0F, 0.0F, -0.2094F));

		left_ring.addOrReplaceChild("ring_knuckle_l_r1", CubeListBuilder.create().texOffs(272, 35).addBox(-0.5F, -2.0562F, -0.5F, 1.0F, 2.3062F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0831F, 0.0F, -3.1416F));

		PartDefinition left_ring_tip = left_ring.addOrReplaceChild("left_ring_tip", CubeListBuilder.create(), PartPose.offset(0.0F, 1.8F, -0.15F));

		left_ring_tip.addOrReplaceChild("ring_hook_l_r1", CubeListBuilder.create().texOffs(420, 35).addBox(-0.5F, -1.3913F, -0.5F, 1.0F, 1.6413F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.15F, -1.0F, 0.9834F, 0.0F, -2.8198F));

		left_ring_tip.addOrReplaceChild("ring_talon_l_r1", CubeListBuilder.create().texOffs(276, 35).addBox(-0.5F, -2.6212F, -0.5F, 1.0F, 2.8712F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4354F, 0.0F, -3.1416F));

		// The left thumb mirrors right_thumb, with x -1.5 and z 0.384 in place of 1.5 and -0.384.
		PartDefinition left_thumb = left_hand.addOrReplaceChild("left_thumb", CubeListBuilder.create(), PartPose.offsetAndRotation(-1.5F, 0.9F, -0.1F, 0.0F, 0.0F, 0.384F));

		left_thumb.addOrReplaceChild("thumb_hook_l_r1", CubeListBuilder.create().texOffs(424, 35).addBox(-0.5F, -1.1881F, -0.5F, 1.0F, 1.4381F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, 3.3F, -1.1F, 0.694F, 0.0F, 2.5536F));

		left_thumb.addOrReplaceChild("thumb_claw_l_r1", CubeListBuilder.create().texOffs(284, 35).addBox(-0.5F, -2.4477F, -0.5F, 1.0F, 2.6977F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.9F, 1.4F, 0.0F, 0.5242F, 0.0F, -3.089F));

		left_thumb.addOrReplaceChild("thumb_knuckle_l_r1", CubeListBuilder.create().texOffs(280, 35).addBox(-0.5F, -1.9143F, -0.5F, 1.0F, 2.1643F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -2.5703F));

		// A box with depth 0 is a flat plane. This one spans x -7.3 to 0 and y 0 to 21.4 at z 2.2
		// in its own frame, so with the part's z of 3.0 it sits 5.2 behind the chest pivot. Its
		// footprint, 2(0 + 7.3) = 14.6 wide and 21.4 tall, starts at (0,0) and ends at u 14.6,
		// before wing_l's region at 16.
		PartDefinition wing_r = chest.addOrReplaceChild("wing_r", CubeListBuilder.create().texOffs(0, 0).addBox(-7.3F, 0.0F, 2.2F, 7.3F, 21.4F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, -10.0F, 3.0F, 0.1047F, 0.0F, 0.0698F));

		// Sits on the wing's pivot, so the cuff turns about the wing root. Its z angle of -2.8543,
		// close to -pi, nearly turns the spike end over.
		wing_r.addOrReplaceChild("wing_root_cuff_r1", CubeListBuilder.create().texOffs(460, 22).addBox(-0.55F, -3.4284F, -0.55F, 1.1F, 3.6784F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.7645F, 0.0F, -2.8543F));

		// The plane spans x 0 to 7.3, mirroring wing_r's -7.3 to 0. The pivot x of 1.0 and the z
		// angle of -0.0698 are also mirrored.
		PartDefinition wing_l = chest.addOrReplaceChild("wing_l", CubeListBuilder.create().texOffs(16, 0).addBox(0.0F, 0.0F, 2.2F, 7.3F, 21.4F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, -10.0F, 3.0F, 0.1047F, 0.0F, -0.0698F));

		wing_l.addOrReplaceChild("wing_root_cuff_l_r1", CubeListBuilder.create().texOffs(468, 22).addBox(-0.55F, -3.4284F, -0.55F, 1.1F, 3.6784F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.7645F, 0.0F, 2.8543F));

		// A second, shorter plane, 5.8 by 15, pivoted 3 further along y (-7 against -10). Before
		// rotation it lies at z 3.2 + 3.0 = 6.2, one unit behind the first wing's 5.2, so the two
		// do not share a plane. Its footprint from (32,0) is 11.6 wide and ends at u 43.6, before
		// wing_l2's region at 44.
		PartDefinition wing_r2 = chest.addOrReplaceChild("wing_r2", CubeListBuilder.create().texOffs(32, 0).addBox(-5.8F, 0.0F, 3.0F, 5.8F, 15.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, -7.0F, 3.2F, 0.2094F, 0.0F, 0.1745F));

		wing_r2.addOrReplaceChild("wing_root_cuff_r2", CubeListBuilder.create().texOffs(110, 22).addBox(-0.55F, -4.0266F, -0.55F, 1.1F, 4.2766F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.918F, 0.0F, -2.8543F));

		// Mirrors wing_r2; its 11.6 wide footprint from (44,0) ends at u 55.6, before the chest's
		// main box at 56.
		PartDefinition wing_l2 = chest.addOrReplaceChild("wing_l2", CubeListBuilder.create().texOffs(44, 0).addBox(0.0F, 0.0F, 3.0F, 5.8F, 15.0F, 0.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.0F, -7.0F, 3.2F, 0.2094F, 0.0F, -0.1745F));

		wing_l2.addOrReplaceChild("wing_root_cuff_l_r2", CubeListBuilder.create().texOffs(118, 22).addBox(-0.55F, -4.0266F, -0.55F, 1.1F, 4.2766F, 1.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.918F, 0.0F, 2.8543F));

		// The library divides every texture offset and footprint by this 512 by 512 size to get
		// texture coordinates. A texture sheet of another size would therefore be sampled at the
		// wrong places with the same offsets.
		return LayerDefinition.create(meshDefinition, 512, 512);
	}
}
