/*
 * Lets a player seize a living entity and either drag it toward them or lift it and slam it down
 * after a delay. prepare resolves the target from an entity id or a server raycast, rejects
 * invalid, protected, distant or unseen targets, computes force and slam damage, and returns a
 * prepared action that later calls pull or lift. lift throws the target upward and queues a
 * PendingSlam in the shared PENDING list. tick compares each queued slam's executeAt with the
 * given tick and fires the due ones, while forget and clearAll discard queued slams for one caster
 * or for everyone.
 */
package com.eldeza.skill;

import com.eldeza.config.SkillConfig;
import com.eldeza.fx.Fx;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

public final class TelekinesisSkill {

    /** Deferred slam: the caster (for damage credit) and the tick the slam fires. */
    private record PendingSlam(LivingEntity target, UUID caster, long executeAt, Vec3 away, double force, float damage) {
    }

    /**
     * Queued slams in insertion order: lift appends, tick removes fired or dead-target entries,
     * and forget and clearAll remove by caster or wholesale.
     */
    private static final List<PendingSlam> PENDING = new ArrayList<>();

    private TelekinesisSkill() {
    }

    public static boolean isBoss(LivingEntity e) {
        // Either test alone is enough: a type tagged as a boss, or a max health at or above the
        // configured threshold, even for an untagged mob.
        return e.getType().is(Tags.EntityTypes.BOSSES) || e.getMaxHealth() >= SkillSettings.d(SkillConfig.TK_BOSS_HEALTH_THRESHOLD);
    }

    /** Validates the target now; the lift or pull runs when the prepared action executes. */
    public static SkillFeedback.Prepared prepare(ServerPlayer player, HunterData data, int targetEntityId) {
        double range = SkillSettings.d(SkillConfig.TK_RANGE);
        Entity raw = SkillTargets.byId(player, targetEntityId);
        // An id that resolves to a living entity is used as is; a missing or non-living id falls
        // back to whatever living entity the player is looking at.
        LivingEntity target = raw instanceof LivingEntity le ? le : raycast(player, range);

        if (target == null) {
            return SkillFeedback.Prepared.fail("invalid_target");
        }
        if (target == player || !target.isAlive() || target.isSpectator() || target.isInvulnerable()
            || target.level() != player.level()) {
            return SkillFeedback.Prepared.fail("invalid_target");
        }
        // Never grab your own shadows.
        if (SkillTargets.isFriendlyShadow(target, player)) {
            return SkillFeedback.Prepared.fail("invalid_target");
        }
        // PVP check for player targets.
        if (target instanceof Player other && !SkillTargets.canAffectPlayer(player, other)) {
            return SkillFeedback.Prepared.fail("pvp_disabled");
        }
        // The raycast path is already range-limited, but an entity chosen by id can be anywhere,
        // so distance is checked again here.
        if (target.distanceToSqr(player) > range * range) {
            return SkillFeedback.Prepared.fail("out_of_range", SkillFeedback.number(range));
        }
        if (!player.hasLineOfSight(target)) {
            return SkillFeedback.Prepared.fail("no_line_of_sight");
        }

        boolean boss = isBoss(target);
        boolean isPlayer = target instanceof Player;
        double bossMult = SkillSettings.d(SkillConfig.TK_BOSS_MULTIPLIER);
        // A zero or negative boss multiplier makes every boss immune before any force is computed.
        if (boss && bossMult <= 0.0) {
            return SkillFeedback.Prepared.fail("target_immune");
        }
        double pvp = SkillSettings.pvpMultiplier(SkillId.TELEKINESIS);
        int intel = data.getStat(HunterStat.INTELLIGENCE);
        int baseline = SkillSettings.intBaseline();

        double force = SkillMath.telekinesisForce(
            SkillSettings.d(SkillConfig.TK_BASE_FORCE), SkillSettings.d(SkillConfig.TK_FORCE_PER_INT),
            intel, baseline, SkillSettings.d(SkillConfig.TK_MAX_FORCE),
            target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE),
            SkillMath.sizeFactor(target.getBbWidth(), target.getBbHeight()),
            boss, bossMult, isPlayer, pvp);

        // A force this small would barely move the target, so the cast fails as immune rather than
        // spending the skill.
        if (force <= 0.01) {
            return SkillFeedback.Prepared.fail("target_immune");
        }
        float damage = (float) SkillMath.slamDamage(
            SkillSettings.d(SkillConfig.TK_SLAM_DAMAGE), SkillSettings.d(SkillConfig.TK_SLAM_DAMAGE_PER_INT),
            intel, baseline, boss, bossMult, isPlayer, pvp);

        SkillConfig.TelekinesisMode mode = SkillSettings.get(SkillConfig.TK_MODE);
        // Sneak state is read now, at prepare time, so releasing shift before the action runs does
        // not change pull into lift.
        boolean pull = mode == SkillConfig.TelekinesisMode.ALWAYS_PULL
            || (mode == SkillConfig.TelekinesisMode.SNEAK_TO_PULL && player.isShiftKeyDown());

        // The returned action captures target, force, damage and mode as computed here; nothing is
        // re-validated when it runs.
        return SkillFeedback.Prepared.ok(() -> {
            if (pull) {
                pull(player, target, force);
            } else {
                lift(player, target, force, damage);
            }
        });
    }

    /** Server-side raycast: block first, then the nearest living entity along the view line. */
    @Nullable
    private static LivingEntity raycast(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 end = eye.add(look.scale(range));
        HitResult block = player.level().clip(new ClipContext(
            eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double max = range;
        // When a block is hit, the entity search stops at that block, so entities behind a wall
        // are never chosen.
        if (block.getType() != HitResult.Type.MISS) {
            max = block.getLocation().distanceTo(eye);
            end = block.getLocation();
        }
        AABB area = player.getBoundingBox().expandTowards(look.scale(max)).inflate(1.0);
        // The last argument is a squared distance, hence max * max.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end, area,
            e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator() && e != player, max * max);
        return hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;
    }

    /** Drag the target toward the caster; the velocity scales with the force budget. */
    private static void pull(ServerPlayer player, LivingEntity target, double force) {
        Vec3 to = player.position().subtract(target.position());
        double dist = to.length();
        if (dist < 0.001) {
            return;
        }
        // Speed follows distance but stays between 0.4 and force: at 10 blocks it is 1.8, cut to
        // 1.2 if force is 1.2; if force is below 0.4, force itself wins.
        double speed = Math.min(force, Math.max(0.4, dist * 0.18));
        Vec3 v = to.scale(1.0 / dist).scale(speed).add(0.0, 0.25 + 0.05 * force, 0.0);
        push(target, v);
        Fx.on(target, "telekinesis", (float) force);
    }

    /**
     * Lift the target, hold it aloft, then slam it down away from the caster as a delayed event.
     */
    private static void lift(ServerPlayer player, LivingEntity target, double force, float damage) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Only the horizontal direction from caster to target is kept; if the target is straight
        // above or below, the caster's flattened look is used, and if that is vertical too, +X.
        Vec3 away = target.position().subtract(player.position()).multiply(1.0, 0.0, 1.0);
        away = away.lengthSqr() < 1.0e-6 ? player.getViewVector(1.0F).multiply(1.0, 0.0, 1.0) : away;
        away = away.lengthSqr() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : away.normalize();

        // Upward speed is 0.5 + 0.3 * force, capped at 1.6: force 2 gives 1.1, force 4 would give
        // 1.7 and is capped.
        push(target, new Vec3(0.0, Math.min(1.6, 0.5 + 0.3 * force), 0.0));
        Fx.on(target, "telekinesis", (float) force);

        // The slam fires the configured number of lift ticks after now, keyed to the same clock
        // tick receives.
        long at = SkillService.now(server) + SkillSettings.i(SkillConfig.TK_LIFT_TICKS);
        PENDING.add(new PendingSlam(target, player.getUUID(), at, away, force, damage));
    }

    private static void push(LivingEntity target, Vec3 velocity) {
        target.setDeltaMovement(velocity);
        target.hasImpulse = true;
        // hasImpulse marks the velocity as changed on the server side.
        target.hurtMarked = true;   // ensure the velocity packet reaches the client
    }

    /** Per-tick: fire any deferred slams that have reached their tick. */
    static void tick(MinecraftServer server, long now) {
        if (PENDING.isEmpty()) {
            return;
        }
        Iterator<PendingSlam> it = PENDING.iterator();
        // Due slams are collected first and run after the loop, so slam never runs while PENDING
        // is being iterated.
        List<PendingSlam> due = new ArrayList<>();
        while (it.hasNext()) {
            PendingSlam p = it.next();
            // Dead or removed targets are dropped whether or not their slam was due.
            if (p.target().isRemoved() || !p.target().isAlive()) {
                it.remove();                     // drop slams for dead/removed targets
                continue;
            }
            if (now >= p.executeAt()) {
                it.remove();
                due.add(p);
            }
        }
        for (PendingSlam p : due) {
            slam(server, p);
        }
    }

    private static void slam(MinecraftServer server, PendingSlam p) {
        LivingEntity target = p.target();
        if (!(target.level() instanceof ServerLevel)) {
            return;
        }
        ServerPlayer caster = server.getPlayerList().getPlayer(p.caster());
        // The slam drives the target away and down: force 2 gives 1.8 horizontal and -2.0
        // vertical; low forces still fall at least 0.8.
        Vec3 v = p.away().scale(p.force() * 0.9).add(0.0, -Math.max(0.8, p.force()), 0.0);
        push(target, v);
        if (p.damage() > 0.0F) {
            // Credit the caster's magic when present in the same level; fall back to plain magic.
            DamageSource src = (caster != null && caster.level() == target.level())
                ? target.damageSources().indirectMagic(caster, caster)
                : target.damageSources().magic();
            // hurt applies its own knockback, which would overwrite the slam velocity, so the
            // velocity is set again after it.
            target.hurt(src, p.damage());
            // Re-apply the slam velocity after the hurt knockback.
            push(target, v);
        }
        Fx.on(target, "telekinesis", (float) p.force());
        // Shake strength is force / 4 capped at 1, e.g. force 2 gives 0.5.
        Fx.on(target, "camera_shake", (float) Math.min(1.0, p.force() / 4.0));
    }

    /** Drop all deferred slams cast by the given player. */
    static void forget(UUID caster) {
        // Removes every queued slam whose caster id matches, whatever its target or due tick.
        PENDING.removeIf(p -> p.caster().equals(caster));
    }

    static void clearAll() {
        PENDING.clear();
    }
}
