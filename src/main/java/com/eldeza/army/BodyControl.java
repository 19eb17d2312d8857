package com.eldeza.army;

import com.eldeza.army.group.SquadPriority;
import com.eldeza.possession.PossessionService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Per-body control state: current order, area, ordered target, ignored targets
 * and follow/stuck safety. Not a Mob subclass.
 */
public final class BodyControl {
    /**
     * New controls start under FOLLOW.
     */
    private ArmyCommand order = ArmyCommand.FOLLOW;
    /** The order to return to when ATTACK/FOCUS completes. */
    private ArmyCommand baseOrder = ArmyCommand.FOLLOW;
    @Nullable
    private BlockPos anchor;
    /** PATROL area half sizes, blocks. 0 = the patrol radius is used instead. */
    private int patrolHalfX, patrolHalfZ;
    /** Own snapshot of the ordered target. */
    @Nullable
    private UUID orderedTarget;
    @Nullable
    private UUID recordOwner;
    /** The body's shadow id; may be null. */
    @Nullable
    private UUID shadowId;
    /**
     * Keyed by entity runtime id; the value is the game time the ignore ends.
     */
    private final Map<Integer, Long> ignoredTargets = new HashMap<>();
    /**
     * Far in the past, so the first teleport is not held by the cooldown.
     */
    private long lastTeleportAt = -10000L;
    @Nullable
    private Vec3 lastProgressPos;
    private int stuckTicks;
    /** Target priority filter; the spec is cached with the compiled predicate so it is not reparsed. */
    @Nullable
    private Predicate<EntityType<?>> priority;
    /**
     * Null and an empty spec are stored alike, so repeated calls with the same spec do nothing.
     */
    private String prioritySpec = "";

    public ArmyCommand order() {
        return order;
    }

    @Nullable
    public BlockPos anchor() {
        return anchor;
    }

    /** The area held under DEFEND/PATROL; null without an anchor. */
    @Nullable
    public AABB area() {
        if (anchor == null) return null;
        // DEFEND uses its own radius; the vertical extent is always the radius.
        double r = order == ArmyCommand.DEFEND
                ? ArmyBalance.defendRadius()
                : ArmyBalance.patrolRadius();
        // The rectangle applies only under PATROL with a half size set. Example: half sizes 10 and
        // 5 around a one-block anchor give a box 21 by 11 blocks across.
        boolean rect = order == ArmyCommand.PATROL && patrolHalfX > 0;
        return new AABB(anchor).inflate(
                rect ? patrolHalfX : r, r, rect && patrolHalfZ > 0 ? patrolHalfZ : r);
    }

    public int patrolHalfX() {
        return patrolHalfX;
    }

    public int patrolHalfZ() {
        return patrolHalfZ;
    }

    public void setPatrolArea(int halfX, int halfZ) {
        // Negative sizes clamp to 0, which falls back to the patrol radius.
        patrolHalfX = Math.max(0, halfX);
        patrolHalfZ = Math.max(0, halfZ);
    }

    @Nullable
    public UUID orderedTarget() {
        return orderedTarget;
    }

    @Nullable
    public UUID recordOwner() {
        return recordOwner;
    }

    public void setRecordOwner(@Nullable UUID owner) {
        this.recordOwner = owner;
    }

    @Nullable
    public UUID shadowId() {
        return shadowId;
    }

    public void setShadowId(@Nullable UUID id) {
        this.shadowId = id;
    }

    public long lastTeleportAt() {
        return lastTeleportAt;
    }

    /** Compiled target priority; null = no filter. */
    @Nullable
    public Predicate<EntityType<?>> priority() {
        return priority;
    }

    public String prioritySpec() {
        return prioritySpec;
    }

    public void setPriority(String spec) {
        String s = spec == null ? "" : spec;
        // The compiled predicate is rebuilt only when the spec changes.
        if (s.equals(prioritySpec)) return;
        prioritySpec = s;
        priority = SquadPriority.filter(s);
    }


    /** The living commander of the body, found from the body alone. */
    @Nullable
    public static ServerPlayer commander(Entity body) {
        UUID id = holderOf(body);
        if (id == null) return null;
        // Only the body's own level is searched, so a commander in another dimension gives null.
        Player p = body.level().getPlayerByUUID(id);
        return p instanceof ServerPlayer sp && sp.isAlive() ? sp : null;
    }

    /**
     * The current commander from the live link.
     *
     * <p>A body without a link falls back to the ShadowEntity's owner field.
     */
    @Nullable
    public static UUID holderOf(@Nullable Entity body) {
        ShadowLink l = ShadowBodies.link(body);
        // The live link takes precedence over the entity's owner field.
        if (l != null) return l.holder();
        return body instanceof ShadowEntity se ? se.getOwnerUUID() : null;
    }

    /** The owner from the live link; same fallback as {@link #holderOf}, to the record owner. */
    @Nullable
    public static UUID ownerOf(@Nullable Entity body) {
        ShadowLink l = ShadowBodies.link(body);
        if (l != null) return l.owner();
        return body instanceof ShadowEntity se ? se.getRecordOwner() : null;
    }

    /* --- commander's orders --- */

    public void setOrder(Mob body, ArmyCommand command, @Nullable LivingEntity target, @Nullable BlockPos pos) {
        switch (command) {
            case ATTACK, FOCUS -> {
                // no explicit target → order is ignored
                if (target == null) return;
                // remember the order to return to, unless already attacking
                if (order != ArmyCommand.ATTACK && order != ArmyCommand.FOCUS) baseOrder = order;
                order = command;
                orderedTarget = target.getUUID();
                // An explicit order lifts any ignore on that target.
                ignoredTargets.remove(target.getId());
                applyTarget(body, target);
            }
            case DEFEND, PATROL -> {
                order = command;
                baseOrder = command;
                // The anchor defaults to where the body stands, and the patrol rectangle is reset,
                // so set it after this call.
                anchor = pos != null ? pos : body.blockPosition();
                patrolHalfZ = 0;
                patrolHalfX = 0;
                orderedTarget = null;
                applyTarget(body, null);
                // Stops the body from walking an old path away from its new area.
                body.getNavigation().stop();
            }
            case FOLLOW, PROTECT -> {
                order = command;
                baseOrder = command;
                anchor = null;
                orderedTarget = null;
                applyTarget(body, null);
            }
            default -> {
            }
        }
    }

    /** Target killed / lost: the body returns to the order it had BEFORE the attack. */
    public void finishOrderedAttack() {
        if (order == ArmyCommand.ATTACK || order == ArmyCommand.FOCUS) {
            // Falls back to FOLLOW if the base order is itself an attack, so the body never
            // returns to an attack without a target.
            order = (baseOrder == ArmyCommand.ATTACK || baseOrder == ArmyCommand.FOCUS)
                    ? ArmyCommand.FOLLOW : baseOrder;
        }
        // The ordered target is cleared whatever the current order is.
        orderedTarget = null;
    }

    /* --- temporarily ignored targets --- */

    public boolean isIgnored(Entity body, Entity e) {
        Long until = ignoredTargets.get(e.getId());
        // An entry counts only while strictly before its end time.
        return until != null && until > body.level().getGameTime();
    }

    public void ignoreTarget(Mob body, Entity e, int ticks) {
        // Above 64 entries the whole map is cleared, including ignores that have not expired.
        if (ignoredTargets.size() > 64) ignoredTargets.clear();
        ignoredTargets.put(e.getId(), body.level().getGameTime() + ticks);
        if (body.getTarget() == e) applyTarget(body, null);
        // Ignoring the ordered target ends the ordered attack.
        if (orderedTarget != null && orderedTarget.equals(e.getUUID())) finishOrderedAttack();
    }

    public void pruneIgnored(long time) {
        // without this, expired entries stay in ignoredTargets
        ignoredTargets.values().removeIf(until -> until <= time);
    }

    /* --- body control + teleport --- */

    /**
     * Whether the body's targeting goes through its brain's ATTACK_TARGET memory.
     */
    public static boolean brainDriven(Mob body) {
        try {
            // ShadowEntity bodies and mobs without memories are never brain-driven.
            return !(body instanceof ShadowEntity)
                    && !body.getBrain().getMemories().isEmpty()
                    && body.getBrain().checkMemory(
                            MemoryModuleType.ATTACK_TARGET,
                            MemoryStatus.REGISTERED);
        } catch (RuntimeException e) {
            // A brain that cannot answer is treated as not brain-driven.
            return false;
        }
    }

    /** Sets the body's target, also through the ATTACK_TARGET memory for brain-driven bodies. */
    public static void applyTarget(Mob body, @Nullable LivingEntity target) {
        // setTarget always runs first, so the target is set even if the brain update below throws.
        body.setTarget(target);
        if (brainDriven(body)) {
            try {
                if (target == null) body.getBrain().eraseMemory(
                        MemoryModuleType.ATTACK_TARGET);
                else body.getBrain().setMemory(
                        MemoryModuleType.ATTACK_TARGET, target);
            } catch (RuntimeException ignored) {
                // setTarget above already applied the target
            }
        }
    }

    /**
     * Moves the body to a safe spot near the commander, in the same level only.
     */
    public boolean teleportNear(Mob body, ServerPlayer commander) {
        // Teleporting never crosses levels.
        if (commander.level() != body.level() || !(body.level() instanceof ServerLevel sl)) return false;
        Vec3 spot = SafeSpot.find(sl, commander.blockPosition(),
                body.getBbWidth(), body.getBbHeight(), 2, 4, 16, body.getRandom());
        if (spot == null) return false;
        body.moveTo(spot.x, spot.y, spot.z, body.getYRot(), body.getXRot());
        body.getNavigation().stop();
        // Fall distance is reset so the body takes no fall damage after the move.
        body.fallDistance = 0;
        lastTeleportAt = body.level().getGameTime();
        // Stuck tracking restarts from the new spot.
        lastProgressPos = body.position();
        stuckTicks = 0;
        return true;
    }

    /** Teleports a body that is too far from or stuck on the way to its commander; counts in 10-tick steps. */
    public void tickFollowSafety(Mob body, long time) {
        // do not teleport a body that is riding, ridden or possessed
        if (body.isVehicle() || body.isPassenger()
                || PossessionService.isPossessed(body)) {
            // Progress tracking is reset so the time spent riding is not later counted as stuck.
            lastProgressPos = body.position(); stuckTicks = 0; return;
        }
        ServerPlayer cmd = commander(body);
        // Without a commander in this level nothing is done, and stuck state is kept as it is.
        if (cmd == null || cmd.level() != body.level()) return;

        // DEFEND/PATROL: the body holds its own area.
        if (order == ArmyCommand.DEFEND || order == ArmyCommand.PATROL) {
            lastProgressPos = body.position();
            stuckTicks = 0;
            return;
        }

        double distSqr = body.distanceToSqr(cmd);
        double tp = ArmyBalance.teleportDistance();
        boolean cooldownOk = time - lastTeleportAt >= ArmyBalance.teleportCooldown();

        // A body fighting under ATTACK/FOCUS is not teleported back for distance.
        LivingEntity target = body.getTarget();
        boolean engaged = target != null
                && (order == ArmyCommand.ATTACK || order == ArmyCommand.FOCUS);
        // Compared squared: a teleport distance of 32 triggers above 1024. While the cooldown runs
        // the body waits and stuck tracking is skipped.
        if (distSqr > tp * tp && !engaged) {
            if (cooldownOk) teleportNear(body, cmd);
            return;
        }

        // stuck detection: counts only while the body wants to move
        // (navigating, or without a target and more than 6 blocks away).
        boolean wantsToMove = body.getNavigation().isInProgress()
                || (target == null && distSqr > 36.0);
        Vec3 pos = body.position();
        // Less than 0.5 blocks of movement (0.25 squared) since the last progress counts as no
        // progress.
        if (wantsToMove && lastProgressPos != null && pos.distanceToSqr(lastProgressPos) < 0.25) {
            // Adds 10 per call, so this must be called every 10 ticks; with a limit of 100 ticks,
            // 10 calls without progress trigger it.
            stuckTicks += 10;
        } else {
            stuckTicks = 0;
            lastProgressPos = pos;
        }
        if (stuckTicks >= ArmyBalance.stuckTicks() && cooldownOk) {
            // The current target is ignored for 200 ticks (10 seconds at 20 TPS).
            if (target != null) ignoreTarget(body, target, 200);
            // no teleport within 4 blocks of the commander
            if (distSqr > 16.0) teleportNear(body, cmd);
            // The counter resets even when the teleport finds no spot.
            stuckTicks = 0;
        }
    }

}
