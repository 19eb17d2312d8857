package com.eldeza.army;

import com.eldeza.possession.PossessionService;
import com.eldeza.shadow.ShadowEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Direct flight for winged shadows, run every tick. Steering is plain Vec3 math
 * on deltaMovement instead of navigation.
 *
 * Three phases: ORBIT (circle the commander or an order anchor), SWOOP (dive
 * onto a target and strike) and CLIMB (pull up and away before the next swoop).
 * Body safety: a minimum and maximum speed, an altitude clamp against terrain
 * and the commander, and a teleport to the commander when stuck or too far.
 */
public final class FlightController {

    private enum Phase { ORBIT, SWOOP, CLIMB }

    private static final double ORBIT_RADIUS = 9.0;
    private static final double ORBIT_ALTITUDE = 7.0;
    private static final double MIN_SPEED = 0.14;
    private static final float MAX_YAW_STEP = 7.0f;
    private static final float MAX_PITCH_STEP = 4.0f;

    private Phase phase = Phase.ORBIT;
    private int phaseTicks;
    private double orbitAngle;
    private int attackCooldown;
    private Vec3 lastCheckPos = Vec3.ZERO;
    private int stuckChecks;
    /**
     * Starts far in the past so the teleport cooldown never blocks the first recovery.
     */
    private long lastTeleport = -10_000L;

    public FlightController(double startAngle) {
        this.orbitAngle = startAngle;
    }

    public void tick(ShadowEntity s) {
        if (!(s.level() instanceof ServerLevel level)) return;
        // The body is driven directly below, so gravity and navigation are
        // switched off every tick.
        s.setNoGravity(true);
        s.getNavigation().stop();
        s.fallDistance = 0f;
        if (attackCooldown > 0) attackCooldown--;

        // Leave steering alone while ridden, possessed or still emerging.
        if (s.isVehicle() || PossessionService.isPossessed(s) || s.getEmergeTicks() > 0) return;

        ServerPlayer cmd = BodyControl.commander(s);
        BodyControl ctl = s.control();
        double cruise = cruiseSpeed(s);

        LivingEntity target = s.getTarget();
        // A dead target or one in another level is dropped, which sends the shadow back to ORBIT
        // below.
        if (target != null && (!target.isAlive() || target.level() != level)) target = null;

        Vec3 goal;
        double speed = cruise;

        if (target != null) {
            Vec3 tp = target.position().add(0, target.getBbHeight() * 0.5, 0);
            // With a target, ORBIT is never kept: the next tick is always a SWOOP.
            if (phase == Phase.ORBIT) { phase = Phase.SWOOP; phaseTicks = 0; }
            phaseTicks++;
            if (phase == Phase.SWOOP) {
                goal = tp; // dive straight at the prey
                speed = cruise * 1.35;
                boolean close = s.isWithinMeleeAttackRange(target)
                        || s.distanceToSqr(target) < sq(2.5 + s.getBbWidth());
                // The swoop ends when close or after 120 ticks, and always turns into a CLIMB,
                // even when no strike lands.
                if (close || phaseTicks > 120) {
                    if (close && attackCooldown <= 0 && ShadowTargeting.canTarget(s, target)) {
                        // Strike at the end of the swoop: swing, attack animation, hit.
                        s.swing(InteractionHand.MAIN_HAND);
                        s.playAnimEvent((byte) 4);
                        s.doHurtTarget(target);
                        attackCooldown = s.getAttackInterval();
                    }
                    phase = Phase.CLIMB; phaseTicks = 0;
                }
            } else { // CLIMB — pull up away from and over the target
                Vec3 away = s.position().subtract(target.position());
                Vec3 h = new Vec3(away.x, 0, away.z);
                // With the target straight below or above, the horizontal offset is zero, so +X is
                // used instead of normalizing a zero vector.
                h = (h.lengthSqr() < 1.0E-4) ? new Vec3(1, 0, 0) : h.normalize();
                // Climb to 10 blocks out and ORBIT_ALTITUDE + 2 = 9 blocks above the target's
                // feet.
                goal = target.position().add(h.scale(10)).add(0, ORBIT_ALTITUDE + 2, 0);
                // After 31 climb ticks the shadow dives again.
                if (phaseTicks > 30) { phase = Phase.SWOOP; phaseTicks = 0; s.playAnimEvent((byte) 73); }
            }
        } else {
            phase = Phase.ORBIT;
            // A DEFEND/PATROL order circles its own anchor; otherwise circle the
            // commander, or, with no commander in this level, the shadow's own
            // position lowered by the orbit altitude.
            double radius = ORBIT_RADIUS;
            BlockPos anchor = ctl.anchor();
            Vec3 center;
            if ((ctl.order() == ArmyCommand.DEFEND || ctl.order() == ArmyCommand.PATROL) && anchor != null) {
                center = Vec3.atBottomCenterOf(anchor);
                // A patrol uses the smaller half extent, or the configured patrol radius when
                // there are no extents, and never less than 6. For example, halves 4 and 10 give
                // max(6, 4) = 6.
                radius = ctl.order() == ArmyCommand.DEFEND ? 6.0
                        : Math.max(6.0, ctl.patrolHalfX() > 0 ? Math.min(ctl.patrolHalfX(), ctl.patrolHalfZ()) : ArmyBalance.patrolRadius());
            } else if (cmd != null && cmd.level() == level) {
                center = cmd.position();
            } else {
                // Lowering the center by the orbit altitude puts the goal around the shadow's
                // current height.
                center = s.position().subtract(0, ORBIT_ALTITUDE, 0);
            }
            // The step is cruise / radius radians, so the arc per tick is about the cruise speed,
            // with 0.02 at least. For example, 0.52 / 9 is about 0.058 rad, roughly 109 ticks per
            // lap.
            orbitAngle += Math.max(0.02, cruise / radius);
            // The radius is at least 6 and cruise at most 1.2, so the step is at most 0.2 and one
            // subtraction keeps the angle within a turn.
            if (orbitAngle > Math.PI * 2) orbitAngle -= Math.PI * 2;
            // Vertical bob of ±1.5 blocks with a period of about 126 ticks.
            double bob = Math.sin(s.tickCount * 0.05) * 1.5;
            goal = center.add(Math.cos(orbitAngle) * radius, ORBIT_ALTITUDE + bob, Math.sin(orbitAngle) * radius);
            // For example, at radius 9 the shadow speeds up beyond 27 blocks from the commander.
            if (cmd != null && cmd.level() == level && s.distanceToSqr(cmd) > sq(radius * 3)) speed = cruise * 1.6; // catch up, then slow to orbit
        }

        // Keep the goal between the terrain/commander floor and the ceiling,
        // then steer and rotate.
        goal = clampAltitude(level, s, goal, cmd);
        steer(s, goal, speed);
        rotate(s);
        safety(s, level, cmd, goal);
    }

    /**
     * Cruise speed from the shadow's own flying-speed attribute, scaled and
     * clamped to a fixed range.
     */
    static double cruiseSpeed(ShadowEntity s) {
        double v = s.getAttributeValue(Attributes.FLYING_SPEED);
        // A NaN or infinite attribute falls back to 0.4, which gives a cruise of 0.52.
        if (!Double.isFinite(v)) v = 0.4;
        // For example, 0.4 × 1.3 = 0.52. Results are kept within 0.35 to 1.2 blocks per tick.
        return Mth.clamp(v * 1.3, 0.35, 1.2);
    }

    private static double sq(double d) { return d * d; }

    /** Minimum altitude above terrain; cap keeps it sane; never far below the summoner. */
    static Vec3 clampAltitude(ServerLevel level, ShadowEntity s, Vec3 goal, ServerPlayer cmd) {
        int bx = Mth.floor(goal.x), bz = Mth.floor(goal.z);
        double floor = level.getMinBuildHeight() + 4;
        // In an unloaded chunk the heightmap is skipped and the floor stays 4 above the minimum
        // build height.
        if (level.isLoaded(BlockPos.containing(goal.x, s.getY(), goal.z))) {
            floor = Math.max(floor, level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz) + 3.0);
        }
        if (cmd != null && cmd.level() == level) {
            // The commander floor is 2 above the commander, but never above 12 below the build
            // limit.
            floor = Math.max(floor, Math.min(cmd.getY() + 2.0, level.getMaxBuildHeight() - 12));
        }
        double ceiling = level.getMaxBuildHeight() - 6 - s.getBbHeight();
        if (cmd != null && cmd.level() == level) ceiling = Math.min(ceiling, cmd.getY() + 40.0);
        // When the floor exceeds the ceiling, the ceiling wins, so the clamp bounds never cross.
        double y = Mth.clamp(goal.y, Math.min(floor, ceiling), ceiling);
        return new Vec3(goal.x, y, goal.z);
    }

    /** Smooth steer toward {@code goal}, with a min-speed floor and a max-speed cap. */
    static void steer(ShadowEntity s, Vec3 goal, double speed) {
        Vec3 to = goal.subtract(s.position());
        double dist = to.length();
        Vec3 desired = dist < 1.0e-3 ? Vec3.ZERO
                : to.scale(Math.min(speed, dist * 0.2 + MIN_SPEED) / dist);
        Vec3 v = s.getDeltaMovement();
        // Each tick velocity moves only 15% toward the desired one, which gives the turns their
        // inertia.
        v = v.add(desired.subtract(v).scale(0.15));
        if (v.length() < MIN_SPEED) {
            // Too slow — nudge sideways so the body never stalls in the air.
            Vec3 tangent = new Vec3(-to.z, 0.0, to.x);
            // With the goal straight above or below, the tangent is zero, so a heading that
            // rotates with tickCount is used.
            tangent = tangent.lengthSqr() < 1.0e-4 ? new Vec3(Math.cos(s.tickCount * 0.1), 0, Math.sin(s.tickCount * 0.1)) : tangent.normalize();
            v = v.add(tangent.scale(MIN_SPEED));
        }
        double max = 1.6;
        // Hard cap of 1.6 blocks per tick after the stall nudge.
        if (v.length() > max) v = v.scale(max / v.length());
        s.setDeltaMovement(v);
        // Flags the velocity change so it is sent to clients.
        s.hasImpulse = true;
    }

    /** Yaw and pitch the body toward its velocity, eased. */
    static void rotate(ShadowEntity s) {
        Vec3 v = s.getDeltaMovement();
        double horiz = Math.sqrt(v.x * v.x + v.z * v.z);
        if (horiz > 1.0e-3) {
            // Radians to degrees. Yaw 0 faces +Z, hence the -90.
            float yaw = (float) (Mth.atan2(v.z, v.x) * 57.2957763671875) - 90.0f;
            s.setYRot(Mth.approachDegrees(s.getYRot(), yaw, MAX_YAW_STEP));
        }
        // Minecraft pitch is negative when looking up, hence the sign. Purely vertical motion
        // would give ±90 degrees, clamped to ±40.
        float pitch = (float) Mth.clamp(-(Mth.atan2(v.y, Math.max(horiz, 1.0e-3)) * 57.2957763671875), -40.0, 40.0);
        s.setXRot(Mth.approach(s.getXRot(), pitch, MAX_PITCH_STEP));
        s.yBodyRot = s.yHeadRot = s.getYRot();
    }

    /** Teleport recovery: stuck while still far from the goal, or far from the commander. */
    private void safety(ShadowEntity s, ServerLevel level, ServerPlayer cmd, Vec3 goal) {
        // Runs once every 20 ticks, so the thresholds below are per second.
        if (s.tickCount % 20 != 0) return;
        Vec3 pos = s.position();
        // Stuck means moving under 0.5 blocks since the last check while still more than 3 blocks
        // from the goal.
        boolean stuck = pos.distanceToSqr(lastCheckPos) < 0.25 && pos.distanceToSqr(goal) > 9.0;
        lastCheckPos = pos;
        stuckChecks = stuck ? stuckChecks + 1 : 0;

        // Stuck checks keep counting without a commander, but recovery needs one in this level.
        if (cmd == null || cmd.level() != level) return;
        // Far means beyond max(48, twice the teleport distance).
        boolean far = s.distanceToSqr(cmd) > sq(Math.max(48.0, ArmyBalance.teleportDistance() * 2));
        long now = level.getGameTime();
        // A teleport needs two consecutive stuck checks or being far, and the cooldown must have
        // elapsed.
        if ((stuckChecks < 2 && !far) || now - lastTeleport < ArmyBalance.teleportCooldown()) return;

        // Tries 8 down to 3 blocks above the commander. If no spot is free, dry and inside the
        // border, nothing moves and the next check retries.
        for (int dy = 8; dy >= 3; dy--) {
            Vec3 spot = cmd.position().add(0, dy, 0);
            AABB box = s.getDimensions(s.getPose()).makeBoundingBox(spot);
            if (!level.noCollision(s, box) || level.containsAnyLiquid(box)||
                    !level.getWorldBorder().isWithinBounds(BlockPos.containing(spot))) continue;
            s.moveTo(spot.x, spot.y, spot.z, s.getYRot(), s.getXRot());
            s.setDeltaMovement(Vec3.ZERO);
            lastTeleport = now;
            stuckChecks = 0;
            break;
        }
    }
}
