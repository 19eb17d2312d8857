package com.eldeza.army;

import com.eldeza.possession.PossessionService;
import com.eldeza.shadow.ShadowEntity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Body-side goals for one soldier: target acquisition ({@link TargetGoal}), melee and ranged combat,
 * following the commander and holding an area. Targeting pauses while the body is ridden,
 * possessed ({@code PossessionService.isPossessed}) or still emerging.
 */
public final class ShadowGoals {
    private ShadowGoals() {}

    /** Max distance from the commander at which a target is still engaged. */
    static final double COMMANDER_LEASH = 32.0;
    /** Ticks since a commander/body was last hurt for it to count as a valid retaliation target. */
    static final int RECENT_HURT_TICKS = 100;

    /**
     * Acquires and holds targets. The best target is re-scanned on an interval with a per-body
     * offset so bodies don't all scan on the same tick.
     */
    public static final class TargetGoal extends Goal {
        private final Mob body;
        private final BodyControl ctl;
        /** Ticks to wait before the next scan; per-shadow offset derived from the id. */
        private int scanCooldown;
        @Nullable
        private LivingEntity candidate;

        public TargetGoal(Mob body, BodyControl ctl) {
            this.body = body;
            this.ctl = ctl;
            setFlags(EnumSet.of(Flag.TARGET));
        }

        private int interval() {
            // The id's low three bits add 0 to 7 ticks, so with a base interval of 20 a body with
            // id 13 scans every 25 ticks and neighbouring ids drift apart.
            return ArmyBalance.targetScanInterval() + (body.getId() & 7);
        }

        private boolean paused() {
            // Ridden, possessed or still emerging: don't scan or attack.
            return body.isVehicle()
                    || PossessionService.isPossessed(body)
                    || (body instanceof ShadowEntity se && se.getEmergeTicks() > 0);
        }

        @Override
        public boolean canUse() {
            if (paused()) return false;
            // Post-decrement compares first, so a fresh goal (cooldown 0) scans on its first call;
            // the counter is shared with canContinueToUse, so a goal that just ended doesn't
            // restart the delay.
            if (scanCooldown-- > 0) return false;
            scanCooldown = interval();
            candidate = findBestTarget(body, ctl);
            return candidate != null;
        }

        @Override
        public void start() {
            // The candidate was set by the scan in canUse that just returned true.
            if (candidate != null) BodyControl.applyTarget(body, candidate);
        }

        @Override
        public boolean canContinueToUse() {
            if (paused()) return false;
            LivingEntity t = body.getTarget();
            if (!isStillValid(body, ctl, t)) return false;
            // Re-evaluate the best target periodically so we acquire closer / higher-priority foes.
            if (scanCooldown-- <= 0) {
                scanCooldown = interval();
                LivingEntity best = findBestTarget(body, ctl);
                if (best != null && best != t) BodyControl.applyTarget(body, best);
            }
            // The goal ends as soon as the body holds no target, including when nothing replaced a
            // target the rescan dropped.
            return body.getTarget() != null;
        }

        @Override
        public void stop() {
            LivingEntity t = body.getTarget();
            // A dead ordered target completes the order here, so the next scan doesn't chase a
            // stale UUID.
            if (t != null && !t.isAlive()) {
                UUID ordered = ctl.orderedTarget();
                if (ordered != null && ordered.equals(t.getUUID())) ctl.finishOrderedAttack();
            }
            // Only clear the target ourselves when we're genuinely going idle; a higher-priority goal
            // taking over must not have its target wiped out from under it.
            if (paused() || !isStillValid(body, ctl, body.getTarget())) {
                BodyControl.applyTarget(body, null);
            }
            candidate = null;
        }
    }

    /**
     * A soldier's current target stays valid while it can still be targeted and isn't ignored, and
     * it is inside the held area (inflated by 8 blocks) for DEFEND/PATROL, within 48 blocks of the
     * body for ATTACK/FOCUS, or otherwise within {@link #COMMANDER_LEASH} of the commander.
     */
    static boolean isStillValid(Mob body, BodyControl ctl, @Nullable LivingEntity t) {
        // The ordered flag is true only for the ATTACK/FOCUS target, letting canTarget treat an
        // explicit order differently from a found target.
        if (t == null || !ShadowTargeting.canTarget(body, t, ordered(ctl, t)) || ctl.isIgnored(body, t))
            return false;
        ServerPlayer cmd = BodyControl.commander(body);
        switch (ctl.order()) {
            case DEFEND, PATROL -> {
                AABB area = ctl.area();
                // Without an area a DEFEND/PATROL target stays valid, while findBestTarget finds
                // nothing new in that case. The 8-block margin grows each side, so a 20-wide area
                // accepts targets across 36 blocks.
                return area == null || area.inflate(8.0).contains(t.position());
            }
            // Squared distances avoid a square root: 48 * 48 = 2304.
            case ATTACK, FOCUS -> { return t.distanceToSqr(body) <= 48.0 * 48.0; }
            // Without a commander there is no leash, and the target stays valid at any distance.
            default -> { return cmd == null || t.distanceToSqr(cmd) <= COMMANDER_LEASH * COMMANDER_LEASH; }
        }
    }

    /**
     * Picks the best target for this shadow's order/commander: the ordered target first, then
     * whatever hurt or threatens the commander, what the commander just hit, whatever hurt the body
     * itself, the priority class, and finally the general hostile scan.
     * @return the chosen target or {@code null} if nothing worthwhile is in range
     */
    @Nullable
    static LivingEntity findBestTarget(Mob body, BodyControl ctl) {
        // Entity lookup by UUID needs the server level, so a client-side body never picks a
        // target.
        if (!(body.level() instanceof ServerLevel level)) return null;
        ServerPlayer cmd = BodyControl.commander(body);

        // 0. Explicit ordered attack focuses over every retaliation/hostile heuristic.
        UUID ordered = ctl.orderedTarget();
        if (ordered != null) {
            Entity e = level.getEntity(ordered);
            // An invalid ordered target is dropped and the same call falls through to the
            // remaining steps rather than returning null.
            if (e instanceof LivingEntity le && ok(body, ctl, le)) return le;
            // Ordered target is gone or no longer valid: finish the ordered attack.
            ctl.finishOrderedAttack();
        }

        if (cmd != null) {
            // 1. Retaliate against whatever just hurt our commander.
            LivingEntity attacker = cmd.getLastHurtByMob();
            // The timestamp is in the commander's own ticks. At tickCount 1000 a hit stamped 950
            // is 50 ticks old and still counts; one stamped 900 does not.
            if (attacker != null && cmd.tickCount - cmd.getLastHurtByMobTimestamp() < RECENT_HURT_TICKS
                    && ok(body, ctl, attacker)
                    && attacker.distanceToSqr(cmd) <= COMMANDER_LEASH * COMMANDER_LEASH) {
                return attacker;
            }
            // 2. PROTECT: engage mobs that are targeting the commander.
            if (ctl.order() == ArmyCommand.PROTECT) {
                // The 16-block box around the commander keeps every threat inside the 32-block
                // leash, so no separate leash test is needed.
                List<Mob> threats = level.getEntitiesOfClass(Mob.class, cmd.getBoundingBox().inflate(16.0),
                        m -> m.getTarget() == cmd && ok(body, ctl, m));
                LivingEntity nearest = nearest(body, threats);
                if (nearest != null) return nearest;
            }
            // 3. Join in on whatever the commander just hit.
            LivingEntity hurtByCmd = cmd.getLastHurtMob();
            if (hurtByCmd != null && cmd.tickCount - cmd.getLastHurtMobTimestamp() < RECENT_HURT_TICKS
                    && ok(body, ctl, hurtByCmd)
                    && hurtByCmd.distanceToSqr(cmd) <= COMMANDER_LEASH * COMMANDER_LEASH) {
                return hurtByCmd;
            }
        }
        // 4. Retaliate against whatever just hurt the shadow's own body, with or without a commander.
        LivingEntity selfAttacker = body.getLastHurtByMob();
        // Self-defence has no leash test and works with or without a commander.
        if (selfAttacker != null && body.tickCount - body.getLastHurtByMobTimestamp() < RECENT_HURT_TICKS
                && ok(body, ctl, selfAttacker)) {
            return selfAttacker;
        }

        boolean area = ctl.order() == ArmyCommand.DEFEND || ctl.order() == ArmyCommand.PATROL;
        // The engage box grows by engageRadius horizontally but only 6 blocks up and down.
        AABB box = area ? ctl.area() : body.getBoundingBox().inflate(ArmyBalance.engageRadius(), 6.0, ArmyBalance.engageRadius());
        if (area && box == null) return null; // defend/patrol with no area can't scan

        // Focus the chosen priority class before the general hostile pass.
        Predicate<EntityType<?>> prio = ctl.priority();
        // The priority pass runs before the auto-engage switch is checked, so a priority class is
        // hunted even with auto-engage off.
        if (prio != null) {
            List<LivingEntity> preferred = level.getEntitiesOfClass(LivingEntity.class, box,
                    m -> prio.test(m.getType()) && ok(body, ctl, m)
                            && (cmd == null || area || m.distanceToSqr(cmd) <= COMMANDER_LEASH * COMMANDER_LEASH));
            LivingEntity p = nearest(body, preferred);
            if (p != null) return p;
        }

        // General scan. Berserk ignores the global auto-engage switch and attacks any mob in range;
        // defend/patrol areas always scan.
        boolean berserk = ArmyService.isBerserk(cmd);
        if (!area && !berserk && !ArmyBalance.autoEngage()) return null;
        List<Mob> hostiles = level.getEntitiesOfClass(Mob.class, box,
                m -> (berserk || m instanceof Enemy) && ok(body, ctl, m)
                        && (cmd == null || area || m.distanceToSqr(cmd) <= COMMANDER_LEASH * COMMANDER_LEASH));
        return nearest(body, hostiles);
    }

    private static boolean ok(Mob body, BodyControl ctl, LivingEntity t) {
        return ShadowTargeting.canTarget(body, t, ordered(ctl, t)) && !ctl.isIgnored(body, t);
    }

    /**
     * UUID.equals(null) is false, so with no ordered target nothing counts as ordered.
     */
    static boolean ordered(BodyControl ctl, LivingEntity t) {
        return (ctl.order() == ArmyCommand.ATTACK || ctl.order() == ArmyCommand.FOCUS)
                && t.getUUID().equals(ctl.orderedTarget());
    }

    @Nullable
    private static LivingEntity nearest(Entity body, List<? extends LivingEntity> list) {
        // An empty list yields null. The strict less-than keeps the first of equally near entries.
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : list) {
            double d = e.distanceToSqr(body);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    // ==================================================================================
    // Combat
    // ==================================================================================

    /** Close-quarters fighter: path to the target, then strike on a cooldown. */
    public static final class MeleeGoal extends Goal {
        private final ShadowEntity shadow;
        private int repathDelay;
        private int attackCooldown;
        private double bestDistSqr;
        private int noProgressTicks;

        public MeleeGoal(ShadowEntity shadow) {
            this.shadow = shadow;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity t = shadow.getTarget();
            // prefersRanged splits melee and ranged bodies, so at most one of MeleeGoal and
            // RangedGoal applies to a body.
            return t != null && t.isAlive() && !shadow.prefersRanged() && !shadow.isFreeFlier() && !shadow.isVehicle();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void start() {
            repathDelay = 0;
            bestDistSqr = Double.MAX_VALUE;
            noProgressTicks = 0;
        }

        @Override
        public void stop() {
            shadow.getNavigation().stop();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity t = shadow.getTarget();
            if (t == null) return;
            shadow.getLookControl().setLookAt(t, 30.0F, 30.0F);
            double d = shadow.distanceToSqr(t);
            boolean inRange = shadow.isWithinMeleeAttackRange(t);
            if (--repathDelay <= 0) {
                // Repaths every 8 to 13 ticks; the random spread keeps a squad from pathing on the
                // same tick.
                repathDelay = 8 + shadow.getRandom().nextInt(6);
                // A failed path adds the whole new delay to the stall count, for example 10, on
                // top of the per-tick increment below.
                if (!inRange && !shadow.getNavigation().moveTo(t, 1.25)) {
                    noProgressTicks += repathDelay;
                }
            }
            // Give up on a target we can't make progress toward.
            if (d < bestDistSqr - 0.5) {
                bestDistSqr = d;
                noProgressTicks = 0;
            } else if (!inRange) {
                noProgressTicks++;
            }
            // Returning here skips the strike, so an abandoned target isn't hit on the same tick.
            if (noProgressTicks > ArmyBalance.unreachableTicks()) {
                shadow.ignoreTarget(t, 200);
                return;
            }
            // attackCooldown isn't reset in start, so a cooldown left from the previous target
            // still applies to the next one.
            if (attackCooldown > 0) attackCooldown--;
            if (inRange && attackCooldown <= 0 && shadow.getSensing().hasLineOfSight(t)) {
                shadow.swing(InteractionHand.MAIN_HAND);
                shadow.playAnimEvent((byte) 4);
                shadow.doHurtTarget(t);
                attackCooldown = shadow.getAttackInterval();
                // A landed hit counts as progress, and the best distance restarts from here, so a
                // target that backs off after a hit isn't measured against an older, closer
                // record.
                noProgressTicks = 0;
                bestDistSqr = d;
            }
        }
    }

    /** Closes to within 14 blocks and line of sight of the target, then holds position. */
    public static final class RangedGoal extends Goal {
        private final ShadowEntity shadow;
        private int repathDelay;
        private int noProgressTicks;

        public RangedGoal(ShadowEntity shadow) {
            this.shadow = shadow;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity t = shadow.getTarget();
            return t != null && t.isAlive() && shadow.prefersRanged() && !shadow.isFreeFlier() && !shadow.isVehicle();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void stop() {
            shadow.getNavigation().stop();
            noProgressTicks = 0;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity t = shadow.getTarget();
            if (t == null) return;
            shadow.getLookControl().setLookAt(t, 30.0F, 30.0F);
            double d = shadow.distanceToSqr(t);
            boolean sees = shadow.getSensing().hasLineOfSight(t);
            // Stand off ~14 blocks: close the gap only if far or unsighted.
            if (d > 14.0 * 14.0 || !sees) {
                if (--repathDelay <= 0) {
                    repathDelay = 10;
                    if (!shadow.getNavigation().moveTo(t, 1.15)) {
                        // A failed path adds 10, plus the increment below, so each failed repath
                        // costs 11 ticks of budget on that tick.
                        noProgressTicks += 10;
                    }
                }
                noProgressTicks++;
                // Ranged bodies get twice the melee stall budget before ignoring the target.
                if (noProgressTicks > ArmyBalance.unreachableTicks() * 2) {
                    shadow.ignoreTarget(t, 200);
                }
            } else {
                // Once in range with sight, the stall count resets and the body stops to hold
                // position.
                noProgressTicks = 0;
                shadow.getNavigation().stop();
            }
        }
    }

    // ==================================================================================
    // Follow / hold-area
    // ==================================================================================

    /** Follows the commander under FOLLOW, PROTECT, ATTACK and FOCUS orders while no target is held. */
    public static final class FollowCommanderGoal extends Goal {
        private final Mob body;
        private final BodyControl ctl;
        /** Brain-driven body: walk via the brain's walk target, falling back to navigation. */
        private final boolean brain;
        @Nullable
        private ServerPlayer cmd;
        private int repathDelay;

        public FollowCommanderGoal(Mob body, BodyControl ctl) {
            this.body = body;
            this.ctl = ctl;
            this.brain = BodyControl.brainDriven(body);
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        private boolean ordersFollow() {
            return switch (ctl.order()) {
                case FOLLOW, PROTECT, ATTACK, FOCUS -> true; // FOLLOW/PROTECT trail; ATTACK/FOCUS approach; PATROL/DEFEND hold the area
                default -> false;
            };
        }

        /** A held target, a rider, or free flight suspends following. */
        private boolean blocked() {
            return body.isVehicle() || body.getTarget() != null || (body instanceof ShadowEntity se && se.isFreeFlier());
        }

        @Override
        public boolean canUse() {
            if (!ordersFollow() || blocked()) return false;
            ServerPlayer p = BodyControl.commander(body);
            // A commander in another dimension or in spectator mode is not followed.
            if (p == null || p.level() != body.level() || p.isSpectator()) return false;
            // Following starts beyond 6 blocks but continues until within 3 (canContinueToUse), so
            // the body doesn't stop and start at one boundary.
            if (body.distanceToSqr(p) < 6.0 * 6.0) return false; // already close enough
            cmd = p;
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            return cmd != null && ordersFollow() && !blocked()
                    && cmd.isAlive() && cmd.level() == body.level()
                    && body.distanceToSqr(cmd) > 3.0 * 3.0;
        }

        @Override
        public void start() {
            repathDelay = 0;
        }

        @Override
        public void stop() {
            cmd = null;
            body.getNavigation().stop();
            if (brain) eraseWalkTarget(body);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            if (cmd == null) return;
            body.getLookControl().setLookAt(cmd, 10.0F, body.getMaxHeadXRot());
            if (--repathDelay <= 0) {
                repathDelay = 10;
                // Speed up when far behind the commander.
                double speed = body.distanceToSqr(cmd) > 12.0 * 12.0 ? 1.5 : 1.2;
                // The walk target completes within 2 blocks. If the brain rejects it, the body
                // falls back to plain navigation at the same speed.
                if (!brain || !setWalkTarget(body, new WalkTarget(cmd, walkSpeed(speed), 2))) {
                    body.getNavigation().moveTo(cmd, speed);
                }
            }
        }
    }

    /** Converts a navigation speed modifier to the brain's walk-target speed, capped at 1.0. */
    static float walkSpeed(double goalSpeed) {
        // For example 1.2 becomes 0.72 and 1.5 becomes 0.9; any modifier above about 1.67 is
        // capped at 1.0.
        return (float) Math.min(1.0, goalSpeed * 0.6);
    }

    /**
     * Sets {@link MemoryModuleType#WALK_TARGET} in the body's brain.
     *
     * @return {@code true} if a walk target was set, {@code false} if the memory isn't registered or
     *         the brain failed — callers then fall back to direct navigation.
     */
    static boolean setWalkTarget(Mob body, WalkTarget target) {
        try {
            // Bodies whose brain doesn't register WALK_TARGET report false, so callers fall back
            // to navigation.
            if (!body.getBrain().checkMemory(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED)) {
                return false;
            }
            body.getBrain().setMemory(MemoryModuleType.WALK_TARGET, target);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Clears the {@link MemoryModuleType#WALK_TARGET} memory on goal stop, guarded by registration. */
    static void eraseWalkTarget(Mob body) {
        try {
            if (body.getBrain().checkMemory(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED)) {
                body.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
            }
        } catch (RuntimeException ignored) {
            // Brain/module not available for this body — nothing to clear.
        }
    }

    /**
     * Holds the anchor under DEFEND and wanders around it under PATROL while no target is held.
     * Yields to combat, riders and free flight.
     */
    public static final class HoldAreaGoal extends Goal {
        private final Mob body;
        private final BodyControl ctl;
        private final boolean brain;
        private int wanderDelay;

        public HoldAreaGoal(Mob body, BodyControl ctl) {
            this.body = body;
            this.ctl = ctl;
            this.brain = BodyControl.brainDriven(body);
            setFlags(EnumSet.of(Flag.MOVE));
        }

        private boolean active() {
            return (ctl.order() == ArmyCommand.DEFEND || ctl.order() == ArmyCommand.PATROL)
                    && ctl.anchor() != null
                    && body.getTarget() == null
                    && !body.isVehicle()
                    && !(body instanceof ShadowEntity se && se.isFreeFlier());
        }

        @Override
        public boolean canUse() {
            if (!active()) return false;
            // DEFEND holds post: go back only if displaced; PATROL always wanders to pick a point.
            if (ctl.order() == ArmyCommand.DEFEND) {
                // DEFEND restarts only beyond 3 blocks from the anchor's bottom centre but keeps
                // walking until within 2, which avoids flicker at the edge.
                return body.distanceToSqr(Vec3.atBottomCenterOf(ctl.anchor())) > 3.0 * 3.0;
            }
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            if (!active()) return false;
            if (ctl.order() == ArmyCommand.DEFEND) {
                // A brain-driven walk doesn't use the navigation, so only wait on it otherwise.
                return body.distanceToSqr(Vec3.atBottomCenterOf(ctl.anchor())) > 2.0 * 2.0
                        && (brain || !body.getNavigation().isDone());
            }
            return true; // PATROL re-picks on its own each interval
        }

        @Override
        public void start() {
            wanderDelay = 0;
            if (ctl.order() == ArmyCommand.DEFEND) {
                BlockPos a = ctl.anchor();
                if (a != null) moveTo(a, 1.1);
            }
        }

        /** Move to {@code a} via the brain walk target or, failing that, direct navigation. */
        private void moveTo(BlockPos a, double speed) {
            if (!brain || !setWalkTarget(body, new WalkTarget(a, walkSpeed(speed), 1))) {
                // The +0.5 on x and z aims at the block centre, matching atBottomCenterOf in the
                // distance checks.
                body.getNavigation().moveTo(a.getX() + 0.5, a.getY(), a.getZ() + 0.5, speed);
            }
        }

        @Override
        public void stop() {
            body.getNavigation().stop();
            if (brain) eraseWalkTarget(body);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            BlockPos a = ctl.anchor();
            if (a == null) return;
            if (ctl.order() == ArmyCommand.DEFEND) {
                // Brain bodies re-send the anchor walk target periodically.
                if (brain && --wanderDelay <= 0) {
                    // Brain bodies re-send the anchor every 20 ticks, since they skip the
                    // navigation wait in canContinueToUse.
                    wanderDelay = 20;
                    moveTo(a, 1.1);
                }
                return;
            }
            // PATROL — wander within the per-axis patrol radius around the anchor.
            if (--wanderDelay <= 0 || (!brain && body.getNavigation().isDone())) {
                // Next patrol pick in 60 to 139 ticks.
                wanderDelay = 60 + body.getRandom().nextInt(80);
                // The cast truncates, so a radius of 12.9 patrols 12 blocks.
                int r = (int) ArmyBalance.patrolRadius();
                // A half-extent of 0 or less falls back to the global radius. With halfX 0 and
                // radius 12, dx ranges over -12..12.
                int rx = ctl.patrolHalfX() > 0 ? ctl.patrolHalfX() : r;
                int rz = ctl.patrolHalfZ() > 0 ? ctl.patrolHalfZ() : r;
                int dx = body.getRandom().nextIntBetweenInclusive(-rx, rx);
                int dz = body.getRandom().nextIntBetweenInclusive(-rz, rz);
                // The point stays at the anchor's height; only x and z vary.
                BlockPos dest = a.offset(dx, 0, dz);
                // Only path into loaded chunks.
                if (body.level().isLoaded(dest)) {
                    moveTo(dest, 0.9);
                }
            }
        }
    }
}
