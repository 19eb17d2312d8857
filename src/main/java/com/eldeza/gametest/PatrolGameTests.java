/*
 * Checks that PATROL orders given while sneaking take two steps: the first marks a corner and the
 * second orders a rectangle spanning both corners. It also checks that a non-sneaking order clears
 * the rectangle. Finally, a re-marked rectangle must hold the patrolling body.
 */
package com.eldeza.gametest;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.BodyControl;
import com.eldeza.army.NativeBodies;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Rectangle area marking: patrol orders issued while sneaking mark corners
 * instead of a radius square, and the patrol loop respects the rectangle.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class PatrolGameTests {

	private PatrolGameTests() {}

	@GameTest(template = "gametest_arena", timeoutTicks = 400)
	public static void shiftPatrolMarksRectangle(GameTestHelper helper) {
		ServerPlayer p = GameTestSupport.monarch(helper, 4, 4);
		UUID id = GameTestSupport.addShadow(helper, p);
		// The shadow is summoned so a live body exists to fetch and read its control state.
		ArmyService.summon(p, id);
		Mob body = GameTestSupport.body(helper, id);
		BodyControl ctl = NativeBodies.control(body);

		p.setShiftKeyDown(true);
		var c1 = helper.absolutePos(new BlockPos(2, 1, 2));
		var c2 = helper.absolutePos(new BlockPos(12, 1, 6));
		// With one shadow, the first sneaking order returns 0 because it only marks a corner, and
		// the second returns 1.
		helper.assertValueEqual(ArmyService.issueCommandWhere(p, ArmyCommand.PATROL, null, c1, r -> true),
				0, "first corner only marks");
		helper.assertValueEqual(ArmyService.issueCommandWhere(p, ArmyCommand.PATROL, null, c2, r -> true),
				1, "second corner orders");
		helper.assertValueEqual(ctl.order(), ArmyCommand.PATROL, "patrolling");
		// Corners at relative x 2 and 12 give half width (12-2)/2 = 5; z 2 and 6 give half depth
		// (6-2)/2 = 2.
		helper.assertValueEqual(ctl.patrolHalfX(), 5, "half width");
		helper.assertValueEqual(ctl.patrolHalfZ(), 2, "half depth");
		AABB area = ctl.area();
		// A rectangle here is longer in x than in z, unlike the equal-sided radius square.
		helper.assertTrue(area != null && area.getXsize() > area.getZsize(),
				"rectangle, not the radius square");

		// A plain (non-shift) patrol order resets back to the radius square.
		p.setShiftKeyDown(false);
		// A single non-sneaking order is enough to bring patrolHalfX back to 0.
		ArmyService.issueCommandWhere(p, ArmyCommand.PATROL, null, c1, r -> true);
		helper.assertValueEqual(ctl.patrolHalfX(), 0, "plain patrol resets the rectangle");

		// Rectangle patrol actually keeps the shadow inside the rectangle.
		p.setShiftKeyDown(true);
		// Both corners are marked again after the reset to rebuild the rectangle.
		ArmyService.issueCommandWhere(p, ArmyCommand.PATROL, null, c1, r -> true);
		ArmyService.issueCommandWhere(p, ArmyCommand.PATROL, null, c2, r -> true);
		// Allows two blocks of slack on each horizontal side and eight vertically around the
		// patrol area.
		AABB rect = ctl.area().inflate(2.0, 8.0, 2.0);
		// The containment check waits until the body's tickCount exceeds 200, under a 300 bound.
		GameTestSupport.await(helper, 300, () -> body.tickCount > 200, () -> {
			helper.assertTrue(rect.contains(body.position()),
					"stays inside the rectangle: " + body.position());
			GameTestSupport.pass(helper, p);
		}, "patrol ticks");
	}
}
