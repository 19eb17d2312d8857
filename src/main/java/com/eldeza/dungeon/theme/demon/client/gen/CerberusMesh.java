/*
 * Builds the model layout for a four-legged creature with three neck-and-head chains, a spined
 * back and a tail, and returns it with a 256 by 256 texture size. One static method creates a
 * fresh mesh and hangs every part off a single "root" part. Parts nest so each pose is relative to
 * its parent: legs and body under root, necks under body, heads under necks, jaws under heads, and
 * claws, ridges, fangs and ears under those. Offsets are in model units with y growing downward,
 * and rotations are in radians. Nothing is stored between calls, so each call returns a new,
 * separate definition.
 */
package com.eldeza.dungeon.theme.demon.client.gen;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class CerberusMesh {

	/**
	 * Only static access is meant; the private constructor keeps the class from being
	 * instantiated.
	 */
	private CerberusMesh() {}

	/**
	 * Parts are added parent before child, because each addOrReplaceChild call needs the
	 * PartDefinition returned for its parent. The string names become the keys ModelPart.getChild
	 * looks up after baking. Reusing a name under the same parent would replace the earlier part
	 * instead of adding a second one.
	 */
	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// Every part hangs under this empty-cube pivot at y 24, which vanilla entity renderers
		// treat as ground level, so child y offsets below are negative heights above the feet.
		// Posing this one part moves the whole creature.
		PartDefinition root1 = root.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
		// The front leg pivots at y -18, and its three stacked boxes reach down to local y 18 (the
		// foot box starts at 15 and is 3.0 tall). The sole therefore lands at -18 + 18 = 0,
		// exactly on the root's ground line.
		PartDefinition front_right_leg = root1.addOrReplaceChild("front_right_leg", CubeListBuilder.create().texOffs(32, 30).addBox(-3.0F, -2.0F, -3.0F, 5.5F, 9.0F, 6.5F, new CubeDeformation(0.0F))
		.texOffs(218, 30).addBox(-2.4F, 6.5F, -1.6F, 4.0F, 8.5F, 3.6F, new CubeDeformation(0.0F))
		.texOffs(164, 58).addBox(-2.8F, 15.0F, -3.4F, 4.8F, 3.0F, 5.6F, new CubeDeformation(0.0F))
		, PartPose.offset(-5.0F, -18.0F, -10.0F));
		// Each claw box runs from its tip at y -2.1698 to 0.2, so it extends 0.2 past its pivot.
		// The z rotation of 3.1416 (π) turns it upside down so the tip points below the pivot, and
		// the 1.1526 x rotation tips it forward. The pivot at z -3.2 is 0.2 inside the foot box's
		// front face at -3.4, and the three claws are spaced 1.6 apart along x.
		PartDefinition claw2_r1 = front_right_leg.addOrReplaceChild("claw2_r1", CubeListBuilder.create().texOffs(78, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.6F, 17.0F, -3.2F, 1.1526F, 0.0F, 3.1416F));
		PartDefinition claw1_r1 = front_right_leg.addOrReplaceChild("claw1_r1", CubeListBuilder.create().texOffs(74, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, 17.0F, -3.2F, 1.1526F, 0.0F, 3.1416F));
		PartDefinition claw0_r1 = front_right_leg.addOrReplaceChild("claw0_r1", CubeListBuilder.create().texOffs(70, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.6F, 17.0F, -3.2F, 1.1526F, 0.0F, 3.1416F));
		// This leg mirrors front_right_leg: the pivot x is 5 instead of -5, and each box origin is
		// shifted so the shapes mirror across the leg's centre.
		PartDefinition front_left_leg = root1.addOrReplaceChild("front_left_leg", CubeListBuilder.create().texOffs(58, 30).addBox(-2.5F, -2.0F, -3.0F, 5.5F, 9.0F, 6.5F, new CubeDeformation(0.0F))
		.texOffs(234, 30).addBox(-1.6F, 6.5F, -1.6F, 4.0F, 8.5F, 3.6F, new CubeDeformation(0.0F))
		.texOffs(186, 58).addBox(-2.0F, 15.0F, -3.4F, 4.8F, 3.0F, 5.6F, new CubeDeformation(0.0F))
		, PartPose.offset(5.0F, -18.0F, -10.0F));
		// Left claws use -3.1416 for z, and a half turn either way gives the same orientation.
		// They match the right claws except for mirrored x positions, which also reverse the index
		// order: claw2 sits at -1.6 here and at 1.6 on the right.
		PartDefinition claw2_l_r1 = front_left_leg.addOrReplaceChild("claw2_l_r1", CubeListBuilder.create().texOffs(90, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.6F, 17.0F, -3.2F, 1.1526F, 0.0F, -3.1416F));
		PartDefinition claw1_l_r1 = front_left_leg.addOrReplaceChild("claw1_l_r1", CubeListBuilder.create().texOffs(86, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, 17.0F, -3.2F, 1.1526F, 0.0F, -3.1416F));
		PartDefinition claw0_l_r1 = front_left_leg.addOrReplaceChild("claw0_l_r1", CubeListBuilder.create().texOffs(82, 78).addBox(-0.5F, -2.1698F, -0.5F, 1.0F, 2.3698F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.6F, 17.0F, -3.2F, 1.1526F, 0.0F, -3.1416F));
		// The hind leg has a taller thigh box (y -3 to 8) and three lower boxes stepping down to a
		// foot ending at 15.4 + 2.6 = 18. With the same -18 pivot height it also meets the ground,
		// but its pivot sits at z 10 instead of -10.
		PartDefinition back_right_leg = root1.addOrReplaceChild("back_right_leg", CubeListBuilder.create().texOffs(116, 0).addBox(-3.0F, -3.0F, -4.0F, 5.5F, 11.0F, 9.0F, new CubeDeformation(0.0F))
		.texOffs(0, 58).addBox(-2.4F, 7.0F, 1.0F, 3.8F, 7.0F, 4.0F, new CubeDeformation(0.0F))
		.texOffs(20, 69).addBox(-2.2F, 12.5F, -1.4F, 3.4F, 3.5F, 4.0F, new CubeDeformation(0.0F))
		.texOffs(208, 58).addBox(-2.6F, 15.4F, -3.6F, 4.2F, 2.6F, 5.2F, new CubeDeformation(0.0F))
		, PartPose.offset(-5.0F, -18.0F, 10.0F));
		// Hind claws use a shorter box (tip at -1.9889, length 2.1889) and a smaller forward tilt
		// of 1.1071. They pivot at z -3.4, 0.2 inside the foot's front face at -3.6, spaced 1.4
		// apart and centred at x -0.1 here and 0.1 on the left leg.
		PartDefinition hind_claw2_r1 = back_right_leg.addOrReplaceChild("hind_claw2_r1", CubeListBuilder.create().texOffs(102, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.3F, 17.0F, -3.4F, 1.1071F, 0.0F, 3.1416F));
		PartDefinition hind_claw1_r1 = back_right_leg.addOrReplaceChild("hind_claw1_r1", CubeListBuilder.create().texOffs(98, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-0.1F, 17.0F, -3.4F, 1.1071F, 0.0F, 3.1416F));
		PartDefinition hind_claw0_r1 = back_right_leg.addOrReplaceChild("hind_claw0_r1", CubeListBuilder.create().texOffs(94, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.5F, 17.0F, -3.4F, 1.1071F, 0.0F, 3.1416F));
		// This leg mirrors back_right_leg across x, with the pivot at 5 and box origins shifted to
		// match.
		PartDefinition back_left_leg = root1.addOrReplaceChild("back_left_leg", CubeListBuilder.create().texOffs(146, 0).addBox(-2.5F, -3.0F, -4.0F, 5.5F, 11.0F, 9.0F, new CubeDeformation(0.0F))
		.texOffs(16, 58).addBox(-1.4F, 7.0F, 1.0F, 3.8F, 7.0F, 4.0F, new CubeDeformation(0.0F))
		.texOffs(36, 69).addBox(-1.2F, 12.5F, -1.4F, 3.4F, 3.5F, 4.0F, new CubeDeformation(0.0F))
		.texOffs(230, 58).addBox(-1.6F, 15.4F, -3.6F, 4.2F, 2.6F, 5.2F, new CubeDeformation(0.0F))
		, PartPose.offset(5.0F, -18.0F, 10.0F));
		PartDefinition hind_claw2_l_r1 = back_left_leg.addOrReplaceChild("hind_claw2_l_r1", CubeListBuilder.create().texOffs(114, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.3F, 17.0F, -3.4F, 1.1071F, 0.0F, -3.1416F));
		PartDefinition hind_claw1_l_r1 = back_left_leg.addOrReplaceChild("hind_claw1_l_r1", CubeListBuilder.create().texOffs(110, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.1F, 17.0F, -3.4F, 1.1071F, 0.0F, -3.1416F));
		PartDefinition hind_claw0_l_r1 = back_left_leg.addOrReplaceChild("hind_claw0_l_r1", CubeListBuilder.create().texOffs(106, 78).addBox(-0.5F, -1.9889F, -0.5F, 1.0F, 2.1889F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.5F, 17.0F, -3.4F, 1.1071F, 0.0F, -3.1416F));
		// The body pivots at y -20, so its front block spans y -28 to -13 above the root. Its four
		// boxes are a front block (z -14 to -2), a thin plate across its front (z -15 to -12), a
		// rear block (z -3 to 15) overlapping the front block by one unit, and a flat strip under
		// the rear. The tail attaches at the rear face z 15, and the necks attach at z -11 inside
		// the front block.
		PartDefinition body = root1.addOrReplaceChild("body", CubeListBuilder.create().texOffs(62, 0).addBox(-7.5F, -8.0F, -14.0F, 15.0F, 15.0F, 12.0F, new CubeDeformation(0.0F))
		.texOffs(180, 30).addBox(-8.0F, -7.0F, -15.0F, 16.0F, 10.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(0, 0).addBox(-6.5F, -6.0F, -3.0F, 13.0F, 11.5F, 18.0F, new CubeDeformation(0.0F))
		.texOffs(0, 46).addBox(-6.7F, 3.5F, 2.0F, 13.4F, 1.5F, 10.0F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, -20.0F, 0.0F));
		// The ridges are spaced every 5 along z, from 10 to -10. The three rear ones sit at y -5.9
		// instead of -7.4 because the rear box top is 2 lower than the front box top.
		PartDefinition spine_ridge4_r1 = body.addOrReplaceChild("spine_ridge4_r1", CubeListBuilder.create().texOffs(204, 69).addBox(-0.7F, -4.0013F, -0.7F, 1.4F, 4.2013F, 1.4F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -5.9F, 10.0F, -0.6172F, 0.0F, 0.0F));
		// All five ridges share the same box and -0.6172 tilt, and only the pivot and texture
		// offset change. The texture u steps by 8 from 172 for ridge0 to 204 for ridge4. Each box,
		// like the claws, fangs and ears, ends 0.2 past its pivot on the side away from its tip.
		PartDefinition spine_ridge3_r1 = body.addOrReplaceChild("spine_ridge3_r1", CubeListBuilder.create().texOffs(196, 69).addBox(-0.7F, -4.0013F, -0.7F, 1.4F, 4.2013F, 1.4F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -5.9F, 5.0F, -0.6172F, 0.0F, 0.0F));
		PartDefinition spine_ridge2_r1 = body.addOrReplaceChild("spine_ridge2_r1", CubeListBuilder.create().texOffs(188, 69).addBox(-0.7F, -4.0013F, -0.7F, 1.4F, 4.2013F, 1.4F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -5.9F, 0.0F, -0.6172F, 0.0F, 0.0F));
		PartDefinition spine_ridge1_r1 = body.addOrReplaceChild("spine_ridge1_r1", CubeListBuilder.create().texOffs(180, 69).addBox(-0.7F, -4.0013F, -0.7F, 1.4F, 4.2013F, 1.4F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -7.4F, -5.0F, -0.6172F, 0.0F, 0.0F));
		PartDefinition spine_ridge0_r1 = body.addOrReplaceChild("spine_ridge0_r1", CubeListBuilder.create().texOffs(172, 69).addBox(-0.7F, -4.0013F, -0.7F, 1.4F, 4.2013F, 1.4F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -7.4F, -10.0F, -0.6172F, 0.0F, 0.0F));
		// The centre neck pivots at z -11 inside the body's front block and is pitched 0.3142
		// about x. Its three small top spikes sit 2.4 apart at x -2.9, -0.5 and 1.9 and run from y
		// -6.8 to -4.2. Each one overlaps the crest box (top at -5.5) by 1.3 and rises 1.3 above
		// it.
		PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(176, 0).addBox(-3.2F, -4.0F, -8.0F, 6.4F, 7.0F, 9.0F, new CubeDeformation(0.0F))
		.texOffs(48, 46).addBox(-3.6F, -5.5F, -7.0F, 7.2F, 3.0F, 8.0F, new CubeDeformation(0.0F))
		.texOffs(104, 58).addBox(-3.8F, -4.6F, -3.0F, 7.6F, 8.0F, 1.6F, new CubeDeformation(0.0F))
		.texOffs(118, 78).addBox(-2.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(122, 78).addBox(-0.5F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(126, 78).addBox(1.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -3.0F, -11.0F, 0.3142F, 0.0F, 0.0F));
		// The head pivots at z -7, inside the neck box that ends at z -8, so the joint sits within
		// the neck. From back to front its boxes are the skull (z -6.5 to 1), a bar across its
		// front, and the muzzle out to z -12. A small box reaches 0.6 past the muzzle tip and a
		// thin plate lies under the muzzle. Two 0.4-deep plates at x ±1.4 to ±3.0 stand 0.3 proud
		// of the skull face.
		PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create().texOffs(84, 30).addBox(-3.6F, -5.5F, -6.5F, 7.2F, 7.0F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(10, 78).addBox(-3.8F, -4.6F, -7.2F, 7.6F, 1.4F, 1.4F, new CubeDeformation(0.0F))
		.texOffs(32, 58).addBox(-2.6F, -2.6F, -12.0F, 5.2F, 3.6F, 5.6F, new CubeDeformation(0.0F))
		.texOffs(178, 78).addBox(-1.2F, -2.8F, -12.6F, 2.4F, 1.2F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(52, 69).addBox(-2.2F, 0.8F, -11.8F, 4.4F, 0.6F, 5.2F, new CubeDeformation(0.0F))
		.texOffs(226, 78).addBox(-3.0F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		.texOffs(232, 78).addBox(1.4F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, -3.0F, -7.0F));
		// Upper fangs hang from y 0.8 under the muzzle. The π turn about z maps the box's y range
		// -1.8125..0.2 to -0.2..1.8125, so each fang points 1.8125 downward before the slight
		// 0.1244 x tilt. The two fangs sit at x ±1.8.
		PartDefinition upper_fang1_r1 = head.addOrReplaceChild("upper_fang1_r1", CubeListBuilder.create().texOffs(134, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		PartDefinition upper_fang0_r1 = head.addOrReplaceChild("upper_fang0_r1", CubeListBuilder.create().texOffs(130, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		// Ear pivots are at y -5, half a unit below the skull top at -5.5, and the boxes rise
		// 4.8861 above that. Both ears share the -0.4409 x tilt. The +x ear rolls +0.3367 and the
		// -x ear rolls -0.3367, splaying the pair in opposite directions.
		PartDefinition ear_l_r1 = head.addOrReplaceChild("ear_l_r1", CubeListBuilder.create().texOffs(218, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, 0.3367F));
		PartDefinition ear_r_r1 = head.addOrReplaceChild("ear_r_r1", CubeListBuilder.create().texOffs(212, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, -0.3367F));
		// The jaw pivots at its own rear end: the box runs z -7.5 to 0 from a pivot at z -4, so
		// any x rotation of this part swings its front around that point. Its top at y 1.2 in head
		// space overlaps the skull's bottom at 1.5 by 0.3.
		PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(144, 46).addBox(-2.4F, 0.2F, -7.5F, 4.8F, 2.2F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(118, 69).addBox(-1.4F, 0.0F, -6.5F, 2.8F, 0.4F, 5.5F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, 1.0F, -4.0F));
		// One rotated part carries both lower fangs. The second box starts 3.2 further along -x,
		// so with the pivot at x 1.6 its centre lands at 1.6 - 3.2 = -1.6, mirroring the first
		// fang. Both share the 0.1419 tilt and rise 1.6142 from the pivot at y 0.4.
		PartDefinition lower_fang1_r1 = jaw.addOrReplaceChild("lower_fang1_r1", CubeListBuilder.create().texOffs(206, 78).addBox(-0.5F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(202, 78).addBox(-3.7F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.6F, 0.4F, -6.6F, 0.1419F, 0.0F, 0.0F));
		// The right neck repeats the centre neck's boxes at x -5.5 and adds a 0.4887 yaw and a
		// 0.1396 roll.
		PartDefinition neck_right = body.addOrReplaceChild("neck_right", CubeListBuilder.create().texOffs(208, 0).addBox(-3.2F, -4.0F, -8.0F, 6.4F, 7.0F, 9.0F, new CubeDeformation(0.0F))
		.texOffs(80, 46).addBox(-3.6F, -5.5F, -7.0F, 7.2F, 3.0F, 8.0F, new CubeDeformation(0.0F))
		.texOffs(124, 58).addBox(-3.8F, -4.6F, -3.0F, 7.6F, 8.0F, 1.6F, new CubeDeformation(0.0F))
		.texOffs(138, 78).addBox(-2.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(142, 78).addBox(-0.5F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(146, 78).addBox(1.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-5.5F, -3.0F, -11.0F, 0.3142F, 0.4887F, 0.1396F));
		// Each side head and its children copy the centre head's boxes, pivots and rotations
		// exactly, and only the texture offsets and name suffixes (r2 here, r3 on the left)
		// differ. A change to the head's shape has to be made in all three chains.
		PartDefinition head_right = neck_right.addOrReplaceChild("head_right", CubeListBuilder.create().texOffs(116, 30).addBox(-3.6F, -5.5F, -6.5F, 7.2F, 7.0F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(30, 78).addBox(-3.8F, -4.6F, -7.2F, 7.6F, 1.4F, 1.4F, new CubeDeformation(0.0F))
		.texOffs(56, 58).addBox(-2.6F, -2.6F, -12.0F, 5.2F, 3.6F, 5.6F, new CubeDeformation(0.0F))
		.texOffs(186, 78).addBox(-1.2F, -2.8F, -12.6F, 2.4F, 1.2F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(74, 69).addBox(-2.2F, 0.8F, -11.8F, 4.4F, 0.6F, 5.2F, new CubeDeformation(0.0F))
		.texOffs(238, 78).addBox(-3.0F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		.texOffs(244, 78).addBox(1.4F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, -3.0F, -7.0F));
		PartDefinition upper_fang1_r2 = head_right.addOrReplaceChild("upper_fang1_r2", CubeListBuilder.create().texOffs(154, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		PartDefinition upper_fang0_r2 = head_right.addOrReplaceChild("upper_fang0_r2", CubeListBuilder.create().texOffs(150, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		PartDefinition ear_l_r2 = head_right.addOrReplaceChild("ear_l_r2", CubeListBuilder.create().texOffs(230, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, 0.3367F));
		PartDefinition ear_r_r2 = head_right.addOrReplaceChild("ear_r_r2", CubeListBuilder.create().texOffs(224, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, -0.3367F));
		PartDefinition jaw_right = head_right.addOrReplaceChild("jaw_right", CubeListBuilder.create().texOffs(170, 46).addBox(-2.4F, 0.2F, -7.5F, 4.8F, 2.2F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(136, 69).addBox(-1.4F, 0.0F, -6.5F, 2.8F, 0.4F, 5.5F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, 1.0F, -4.0F));
		PartDefinition lower_fang1_r2 = jaw_right.addOrReplaceChild("lower_fang1_r2", CubeListBuilder.create().texOffs(214, 78).addBox(-0.5F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(210, 78).addBox(-3.7F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.6F, 0.4F, -6.6F, 0.1419F, 0.0F, 0.0F));
		// This neck mirrors neck_right across x = 0: x is 5.5 and both the yaw and the roll change
		// sign.
		PartDefinition neck_left = body.addOrReplaceChild("neck_left", CubeListBuilder.create().texOffs(0, 30).addBox(-3.2F, -4.0F, -8.0F, 6.4F, 7.0F, 9.0F, new CubeDeformation(0.0F))
		.texOffs(112, 46).addBox(-3.6F, -5.5F, -7.0F, 7.2F, 3.0F, 8.0F, new CubeDeformation(0.0F))
		.texOffs(144, 58).addBox(-3.8F, -4.6F, -3.0F, 7.6F, 8.0F, 1.6F, new CubeDeformation(0.0F))
		.texOffs(158, 78).addBox(-2.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(162, 78).addBox(-0.5F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(166, 78).addBox(1.9F, -6.8F, -2.7F, 1.0F, 2.6F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(5.5F, -3.0F, -11.0F, 0.3142F, -0.4887F, -0.1396F));
		// The last plate of this head starts a new texture row at (0, 83). A box's texture strip
		// is 2 × (width + depth) wide, and the row at v 78 already reaches 250 + 2 × (1.6 + 0.4) =
		// 254, so another plate there would run past u 256.
		PartDefinition head_left = neck_left.addOrReplaceChild("head_left", CubeListBuilder.create().texOffs(148, 30).addBox(-3.6F, -5.5F, -6.5F, 7.2F, 7.0F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(50, 78).addBox(-3.8F, -4.6F, -7.2F, 7.6F, 1.4F, 1.4F, new CubeDeformation(0.0F))
		.texOffs(80, 58).addBox(-2.6F, -2.6F, -12.0F, 5.2F, 3.6F, 5.6F, new CubeDeformation(0.0F))
		.texOffs(194, 78).addBox(-1.2F, -2.8F, -12.6F, 2.4F, 1.2F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(96, 69).addBox(-2.2F, 0.8F, -11.8F, 4.4F, 0.6F, 5.2F, new CubeDeformation(0.0F))
		.texOffs(250, 78).addBox(-3.0F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		.texOffs(0, 83).addBox(1.4F, -3.0F, -6.8F, 1.6F, 1.0F, 0.4F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, -3.0F, -7.0F));
		PartDefinition upper_fang1_r3 = head_left.addOrReplaceChild("upper_fang1_r3", CubeListBuilder.create().texOffs(174, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		PartDefinition upper_fang0_r3 = head_left.addOrReplaceChild("upper_fang0_r3", CubeListBuilder.create().texOffs(170, 78).addBox(-0.5F, -1.8125F, -0.5F, 1.0F, 2.0125F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-1.8F, 0.8F, -11.4F, 0.1244F, 0.0F, 3.1416F));
		PartDefinition ear_l_r3 = head_left.addOrReplaceChild("ear_l_r3", CubeListBuilder.create().texOffs(242, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, 0.3367F));
		PartDefinition ear_r_r3 = head_left.addOrReplaceChild("ear_r_r3", CubeListBuilder.create().texOffs(236, 69).addBox(-0.8F, -4.8861F, -0.5F, 1.6F, 5.0861F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-2.6F, -5.0F, -1.5F, -0.4409F, 0.0F, -0.3367F));
		PartDefinition jaw_left = head_left.addOrReplaceChild("jaw_left", CubeListBuilder.create().texOffs(196, 46).addBox(-2.4F, 0.2F, -7.5F, 4.8F, 2.2F, 7.5F, new CubeDeformation(0.0F))
		.texOffs(154, 69).addBox(-1.4F, 0.0F, -6.5F, 2.8F, 0.4F, 5.5F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, 1.0F, -4.0F));
		// This lower-fang pair follows the same 1.6 - 3.2 = -1.6 placement as the centre jaw's,
		// with texture offsets taken from the v 78 row.
		PartDefinition lower_fang1_r3 = jaw_left.addOrReplaceChild("lower_fang1_r3", CubeListBuilder.create().texOffs(222, 78).addBox(-0.5F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		.texOffs(218, 78).addBox(-3.7F, -1.6142F, -0.5F, 1.0F, 1.8142F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(1.6F, 0.4F, -6.6F, 0.1419F, 0.0F, 0.0F));
		// The tail pivots on the rear block's back face at z 15 and is pitched 0.6109 about x. Its
		// three boxes narrow from 3.2 to 2.4 to 2.0 wide, and each starts inside the one before (6
		// inside 7, 12.5 inside 13), so the segments leave no gaps along z.
		PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(222, 46).addBox(-1.6F, -1.5F, -1.0F, 3.2F, 3.0F, 8.0F, new CubeDeformation(0.0F))
		.texOffs(0, 69).addBox(-1.2F, -1.0F, 6.0F, 2.4F, 2.0F, 7.0F, new CubeDeformation(0.0F))
		.texOffs(0, 78).addBox(-1.0F, -0.8F, 12.5F, 2.0F, 1.6F, 2.5F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(0.0F, -3.0F, 15.0F, 0.6109F, 0.0F, 0.0F));
		// UV coordinates are divided by these sizes, so every texOffs above assumes a 256 by 256
		// layout, and changing them rescales the mapping of every box.
		return LayerDefinition.create(mesh, 256, 256);
	}
}
