/*
 * Game tests for shadows used as mounts and for free-flying shadow bodies, each running inside the
 * arena template. The first two tests force PROXY body mode and register zombies as FLYING mounts
 * through `MountRules.TEST_OVERRIDES` only while the mount is summoned, then put back the previous
 * config. They check who may ride, hovering and paused AI while ridden, where the rider lands on
 * dismount, that recall ends the ride, and that squad members under a DEFEND order stay at their
 * anchor while the commander flies off. The dragon test builds a stone pad high in the air and
 * samples the body's position every tick through the recursive `sample` helper. It checks path
 * length, climb and still ticks, then moves the commander and checks that the dragon follows.
 */
package com.eldeza.gametest;

import com.eldeza.army.ArmyService;
import com.eldeza.army.MountRules;
import com.eldeza.config.ArmyConfig;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowState;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Mount riding and free-flying shadow bodies. Registered without the method prefix.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class MountGameTests {

    private MountGameTests() {}

    private static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("zombie");

    /** A monarch mounts their flying shadow; no one else can; the ride ends in a safe place. */
    @GameTest(template = "gametest_arena", batch = "mounts", timeoutTicks = 200)
    public static void proxyMountRideAndDismount(GameTestHelper helper) {
        // Treat zombies as flying mounts for this test.
        MountRules.TEST_OVERRIDES.put(ZOMBIE, new com.eldeza.compatibility.adapter.MountProfile(
                com.eldeza.compatibility.adapter.MountProfile.Kind.FLYING, 1.0D, 1.2D));
        // Keep the configured mode so it can be put back. PROXY makes the body a `ShadowEntity`,
        // which the cast at the `body` lookup depends on.
        ArmyConfig.ForcedBodyMode oldMode = ArmyConfig.FORCE_BODY_MODE.get();
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);

        ServerPlayer p = GameTestSupport.monarch(helper, 8.0, 8.0);
        ServerPlayer other = GameTestSupport.monarch(helper, 3.0, 3.0);
        UUID id = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, id);
        // The override and the forced mode only need to hold during `summon`. The mount kind check
        // below shows the profile was already copied onto the body.
        MountRules.TEST_OVERRIDES.remove(ZOMBIE);
        ArmyConfig.FORCE_BODY_MODE.set(oldMode);
        Mob body = GameTestSupport.body(helper, id);
        helper.assertTrue(body instanceof ShadowEntity se
                && se.mountKind() == com.eldeza.compatibility.adapter.MountProfile.Kind.FLYING,
                "mount profile synced");
        ShadowEntity shadow = (ShadowEntity) body;

        GameTestSupport.await(helper, 60,
                () -> shadow.getEmergeTicks() <= 0,
                () -> {
                    // Another player cannot mount the commander's shadow.
                    InteractionResult foreign = shadow.interact(other, InteractionHand.MAIN_HAND);
                    // The interaction result only appears in the failure message. The check is
                    // that the other player did not become a passenger.
                    helper.assertFalse(other.getVehicle() == shadow,
                            "another player cannot ride it (" + foreign + ")");

                    // The owner uses the same interaction that the other player just had refused.
                    shadow.interact(p, InteractionHand.MAIN_HAND);
                    helper.assertTrue(p.getVehicle() == shadow, "commander rides the shadow");
                    helper.assertTrue(shadow.getControllingPassenger() == p,
                            "commander controls it");

                    // Waiting five ticks lets the ridden state take effect before hover and AI are
                    // checked.
                    helper.runAfterDelay(5, () -> {
                        helper.assertTrue(shadow.isNoGravity(), "flying mount hovers while ridden");
                        helper.assertTrue(shadow.getTarget() == null, "AI paused while ridden");

                        // Dismount in place — the rider must end up somewhere that does not suffocate.
                        p.stopRiding();
                        helper.assertFalse(p.isPassenger(), "dismounted");
                        // `noCollision` on the player's own bounding box at the dismount spot
                        // shows the rider is not inside blocks.
                        helper.assertTrue(
                                helper.getLevel().noCollision(p, p.getBoundingBox()),
                                "safe dismount (no suffocation)");

                        // Ride again, then recall: the rider is dismounted.
                        shadow.interact(p, InteractionHand.MAIN_HAND);
                        helper.assertTrue(p.getVehicle() == shadow, "rides again");
                        // Recall happens while the player is still riding, so it must both end the
                        // ride and move the record to STORED.
                        ArmyService.recall(p, id);
                        helper.assertFalse(p.isPassenger(), "recall dismounts the rider");
                        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(),
                                ShadowState.STORED, "stored");
                        GameTestSupport.pass(helper, p, other);
                    });
                },
                "emerge animation finished");
    }

    /**
     * The commander rides the flying mount far away while the other squad members hold a
     * defend order; they must stay near the defended anchor.
     */
    @GameTest(template = "gametest_arena", batch = "mounts", timeoutTicks = 300)
    public static void squadDefendHoldsWhileCommanderRides(GameTestHelper helper) {
        MountRules.TEST_OVERRIDES.put(ZOMBIE, new com.eldeza.compatibility.adapter.MountProfile(
                com.eldeza.compatibility.adapter.MountProfile.Kind.FLYING, 1.0D, 1.2D));
        // Same save-and-force pattern as the first test, so only the mount is summoned as a PROXY
        // flying body.
        ArmyConfig.ForcedBodyMode oldMode = ArmyConfig.FORCE_BODY_MODE.get();
        ArmyConfig.FORCE_BODY_MODE.set(ArmyConfig.ForcedBodyMode.PROXY);

        ServerPlayer p = GameTestSupport.monarch(helper, 12.0, 12.0);
        // Level 30 and full mana are set before any summons, so summoning the three squad members
        // is not limited by level or mana.
        com.eldeza.player.Hunters.get(p).setLevel(30);
        GameTestSupport.fillMana(p);

        // Summon the mount first, as a PROXY body.
        UUID mount = GameTestSupport.addShadow(helper, p);
        ArmyService.summon(p, mount);
        // The mode is restored right after the mount is summoned. Members `a` and `b` are summoned
        // later by the group under the configured mode.
        ArmyConfig.FORCE_BODY_MODE.set(oldMode);

        UUID a = GameTestSupport.addShadow(helper, p);
        UUID b = GameTestSupport.addShadow(helper, p);
        MountRules.TEST_OVERRIDES.remove(ZOMBIE);

        com.eldeza.army.group.ArmyGroupService.handle(p,
                com.eldeza.army.group.GroupAction.CREATE, -1, "Guard", null, null, null, null);
        // Takes the id of the squad at index 0, which should be the "Guard" squad just created.
        int gid = com.eldeza.army.group.ArmyGroupsData.get(p.server).of(p.getUUID())
                .squads().get(0).id();
        // The mount is added to the squad as well, so the group SUMMON call and the DEFEND order
        // both cover it.
        for (UUID id : java.util.List.of(mount, a, b)) {
            com.eldeza.army.group.ArmyGroupService.handle(p,
                    com.eldeza.army.group.GroupAction.ADD_MEMBER, gid, "", id, null, null, null);
        }
        com.eldeza.army.group.ArmyGroupService.handle(p,
                com.eldeza.army.group.GroupAction.SUMMON, gid, "", null, null, null, null);

        // Once the mount has emerged, ride it, set the defend order and move away.
        ShadowEntity ride = (ShadowEntity) GameTestSupport.body(helper, mount);
        BlockPos anchor = helper.absolutePos(new BlockPos(3, 1, 3));
        GameTestSupport.await(helper, 60,
                () -> ride.getEmergeTicks() <= 0,
                () -> {
                    ride.interact(p, InteractionHand.MAIN_HAND);
                    helper.assertTrue(p.getVehicle() == ride, "commander rides");
                    // The DEFEND order is given while the commander is already mounted. Its last
                    // argument is the anchor position the members must hold.
                    com.eldeza.army.group.ArmyGroupService.handle(p,
                            com.eldeza.army.group.GroupAction.COMMAND, gid, "",
                            null, com.eldeza.army.ArmyCommand.DEFEND, null, anchor);
                    // Move the flying mount far away, then sample the holding members.
                    Vec3 far = Vec3.atBottomCenterOf(helper.absolutePos(new BlockPos(13, 1, 13)));
                    // Teleporting the mount puts the commander about 10 blocks along each
                    // horizontal axis from the anchor, far from the squad.
                    ride.teleportTo(far.x, far.y, far.z);
                    helper.runAfterDelay(100, () -> {
                        for (UUID memberId : java.util.List.of(a, b)) {
                            Mob m = GameTestSupport.body(helper, memberId);
                            // A null body fails here. The message carries the stored state, death
                            // count and mount state to show why the member is missing.
                            helper.assertTrue(m != null, "member summoned, state="
                                    + GameTestSupport.storage(helper).get(memberId).getState()
                                    + " deaths=" + GameTestSupport.storage(helper).get(memberId).getDeaths()
                                    + " mountState=" + GameTestSupport.storage(helper).get(mount).getState());
                            // Distance is measured to the bottom centre of the anchor block. Under
                            // 5 blocks counts as holding.
                            double d = Math.sqrt(m.distanceToSqr(Vec3.atBottomCenterOf(anchor)));
                            helper.assertTrue(d < 5.0, "member holds the defended area while the "
                                    + "commander rides away (dist " + Math.round(d) + ")");
                        }
                        // Dismount before passing so the player is not left riding when the test
                        // ends.
                        p.stopRiding();
                        GameTestSupport.pass(helper, p);
                    });
                },
                "mount emerged");
    }

    // ---- FREE_FLIER: a dragon shadow actually flies ----

    /**
     * A dragon shadow summons as a free-flying body: hitbox clamped, real movement through space
     * (never motionless, altitude gained), and follow flight toward the commander across a
     * horizontal gap.
     */
    @GameTest(template = "gametest_arena", batch = "flight", timeoutTicks = 400)
    public static void dragonShadowFliesAndFollows(GameTestHelper helper) {
        // Builds a 9×9 stone pad with x and z from -4 to 4, one block below `base`, i.e. at
        // relative height 13, high above the arena floor.
        net.minecraft.server.level.ServerLevel level = helper.getLevel();
        // A stone pad high above the arena for the commander to stand on.
        BlockPos base = helper.absolutePos(new BlockPos(8, 14, 8));
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.setBlockAndUpdate(base.offset(x, -1, z), net.minecraft.world.level.block.Blocks.STONE
                        .defaultBlockState());
            }
        }
        ServerPlayer p = GameTestSupport.monarch(helper, 8.0, 8.0);
        // The commander stands on the pad centre, so the dragon is summoned high up and has room
        // to fly.
        p.teleportTo(level, base.getX() + 0.5, base.getY(), base.getZ() + 0.5, 0.0F, 0.0F);
        // The entity type and ability list given here make the shadow a dragon with flight and
        // melee, which should yield a free-flying PROXY body.
        UUID id = GameTestSupport.addShadow(helper, p,
                ResourceLocation.withDefaultNamespace("ender_dragon"),
                java.util.List.of(com.eldeza.shadow.ShadowAbility.FLIGHT,
                        com.eldeza.shadow.ShadowAbility.MELEE));
        ArmyService.summon(p, id);
        Mob body = GameTestSupport.body(helper, id);
        helper.assertTrue(body instanceof ShadowEntity se && se.isFreeFlier(),
                "dragon shadow is a free flier (PROXY)");
        ShadowEntity dragon = (ShadowEntity) body;
        // The clamp limit checked is at most 3 blocks wide and 5 blocks tall.
        helper.assertTrue(dragon.getBbWidth() <= 3.0F && dragon.getBbHeight() <= 5.0F,
                "hitbox clamped");

        // Track path length, peak altitude and motionless ticks.
        double startY = dragon.getY();
        // Single-element arrays act as mutable holders, because the `sampleTick` lambda can only
        // capture effectively final locals.
        double[] path = {0.0};
        Vec3[] last = {dragon.position()};
        double[] maxY = {dragon.getY()};
        int[] still = {0};
        Runnable sampleTick = () -> {
            Vec3 now = dragon.position();
            double step = now.distanceTo(last[0]);
            path[0] += step;
            // Ticks while the emerge animation is still running are not counted as still. Only a
            // real stop, moving under 1.0E-4 blocks, counts.
            if (step < 1.0E-4 && dragon.getEmergeTicks() <= 0) {
                still[0]++;
            }
            last[0] = now;
            maxY[0] = Math.max(maxY[0], now.y);
        };
        // Over 120 ticks (121 samples) the dragon must fly more than 10 blocks of path, have fewer
        // than 5 still ticks and climb more than 3 blocks above where it was summoned.
        sample(helper, 120, sampleTick, () -> {
            helper.assertTrue(dragon.isAlive() && !dragon.isRemoved(), "dragon alive");
            helper.assertTrue(path[0] > 10.0, "flew a real path, got " + path[0]);
            helper.assertTrue(still[0] < 5, "never motionless, still ticks " + still[0]);
            helper.assertTrue(maxY[0] > startY + 3.0, "climbed to altitude: "
                    + maxY[0] + " from " + startY);
            helper.assertTrue(dragon.distanceTo(p) < 24.0F, "stays near its commander: "
                    + dragon.distanceTo(p));
            // Follow flight across a horizontal gap, measured over the whole relocation window.
            Vec3 moved = Vec3.atBottomCenterOf(base).add(8.0, 0.0, 0.0);
            // Takes a snapshot so the second window counts only its own still ticks. For example,
            // 3 before and 7 after gives 4, which is under the limit of 10.
            int stillBefore = still[0];
            // The commander is moved 8 blocks along +X from the pad centre, keeping the same
            // height.
            p.teleportTo(moved.x, moved.y, moved.z);
            sample(helper, 140, sampleTick, () -> {
                // Only horizontal distance is measured, because the dragon may stay at altitude
                // above the commander.
                double h = Math.sqrt(Math.pow(dragon.getX() - p.getX(), 2)
                        + Math.pow(dragon.getZ() - p.getZ(), 2));
                helper.assertTrue(h < 14.0, "followed the commander, horizontal distance " + h);
                helper.assertTrue(still[0] - stillBefore < 10, "never motionless while following, "
                        + "still ticks " + (still[0] - stillBefore));
                helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(),
                        ShadowState.SUMMONED, "still summoned");
                com.eldeza.EldeZaMod.LOGGER.info(
                        "[QA] dragon shadow flight: path {} blocks, max altitude +{}, still ticks {}",
                        Math.round(path[0]), Math.round(maxY[0] - startY), still[0]);
                // Recall removes the body before the pad is cleared.
                ArmyService.recall(p, id);
                // Clean the sky pad so nothing lingers.
                for (int dx = -4; dx <= 4; dx++) {
                    for (int dz = -4; dz <= 4; dz++) {
                        level.setBlockAndUpdate(base.offset(dx, -1, dz),
                                net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
                    }
                }
                GameTestSupport.pass(helper, p);
            });
        });
    }

    /** Runs {@code perTick} once per tick for {@code ticks} + 1 ticks, then {@code then}. */
    static void sample(GameTestHelper helper, int ticks, Runnable perTick, Runnable then) {
        // `perTick` runs on every call, including the last one, so `ticks` = 2 runs it at delays
        // 0, 1 and 2 and then runs `then` in the same tick as the third run.
        perTick.run();
        if (ticks <= 0) {
            then.run();
        } else {
            // Each step schedules the next one a single tick later with `ticks - 1`, so the chain
            // ends after `ticks` delays.
            helper.runAfterDelay(1, () -> sample(helper, ticks - 1, perTick, then));
        }
    }
}
