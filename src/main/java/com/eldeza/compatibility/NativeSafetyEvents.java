/*
 * Keeps shadow bodies, the entities attributed to them and their minions from affecting the world,
 * or any entity they may not harm, by cancelling or trimming server events. Most combat handlers
 * find the owning body through BodyOwnership.bodyOf and block the event when the target is that
 * body or the private harmful check refuses. Minions are registered with their body when they join
 * a level, up to a configured cap. When a body leaves, its minions are queued in PENDING_DISCARD
 * and discarded at the end of the next server tick, which also advances AbilityTasks. CONSUMED and
 * PENDING_DISCARD are shared static state, and server stop empties them together with the
 * ownership and task registries.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ShadowAllies;
import com.eldeza.compatibility.adapter.AbilityTasks;
import com.eldeza.shadow.ShadowBodies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Registered on the game event bus for the "eldeza" mod id, so every static handler below runs
 * without explicit registration; handlers wrapped in try/catch ignore their own failures and let
 * the event continue.
 */
@EventBusSubscriber(modid = "eldeza")
public final class NativeSafetyEvents {
    private NativeSafetyEvents() {}

    /** May {@code body} harm {@code victim}? False for itself, null, or when the check fails. */
    private static boolean harmful(Entity body, Entity victim) {
        // A null victim or the body itself is never a valid target, so every caller cancels in
        // those cases.
        if (victim == null || victim == body) {
            return false;
        }
        // Any exception from the ally check counts as "may not harm", so callers cancel when the
        // check cannot decide.
        try {
            return ShadowAllies.canHarm(body, victim);
        } catch (Throwable t) {
            return false;
        }
    }

    // --- 1. Mob griefing ------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onGrief(EntityMobGriefingEvent event) {
        // Runs at LOW priority, after normal-priority listeners, so this veto overrides an earlier
        // decision to allow griefing.
        try {
            Entity e = event.getEntity();
            // Uses bodyOf, so entities attributed to a body lose griefing as well as minions.
            if (BodyOwnership.bodyOf(e) != null || BodyOwnership.isMinion(e)) {
                event.setCanGrief(false);
            }
        } catch (Throwable ignored) {
        }
    }

    // --- 2. Block destruction -------------------------------------------------------------

    @SubscribeEvent
    public static void onDestroyBlock(LivingDestroyBlockEvent event) {
        // Not wrapped in try/catch, unlike the combat handlers; any exception from these lookups
        // reaches the event bus.
        if (ShadowBodies.isBody(event.getEntity()) || BodyOwnership.isMinion(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    // --- 3. Explosions (+ creeper self-detonation) ----------------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDetonate(ExplosionEvent.Detonate event) {
        try {
            Explosion ex = event.getExplosion();
            // The direct source, such as the exploding entity itself, is checked first, then the
            // indirect source that caused it.
            Entity body = BodyOwnership.bodyOf(ex.getDirectSourceEntity());
            if (body == null) {
                body = BodyOwnership.bodyOf(ex.getIndirectSourceEntity());
            }
            if (body == null) {
                return; // not ours
            }
            // An explosion attributed to a body never breaks blocks, whoever it would hit.
            event.getAffectedBlocks().clear();
            Entity b = body;
            // Keeps only living entities the body may harm, never the body itself; b is a final
            // copy because the lambda needs an effectively final variable.
            event.getAffectedEntities().removeIf(e -> !(e instanceof LivingEntity) || e == b || !harmful(b, e));
            // a creeper body that detonated itself fires its death once
            if (ex.getDirectSourceEntity() == body && body instanceof Creeper creeper && CONSUMED.add(creeper)) {
                // Builds an explosion damage source with the creeper as both direct and causing
                // entity and posts the death event for it through CommonHooks.
                DamageSource src = creeper.damageSources().explosion(creeper, creeper);
                CommonHooks.onLivingDeath(creeper, src);
            }
        } catch (Throwable t) {
            // Failures are logged at debug level only, leaving the event as far as it had been
            // changed.
            EldeZaMod.LOGGER.debug("[compat] explosion filter failed: {}", t.toString());
        }
    }

    // --- 4. Projectiles -------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // HIGH priority lets this cancel the impact before normal-priority listeners react to it.
        try {
            HitResult hit = event.getRayTraceResult();
            // Block hits and misses pass through unchanged.
            if (!(hit instanceof EntityHitResult eh)) {
                return; // only entity hits are filtered
            }
            // Ownership is taken from the projectile, not from whoever launched it.
            Entity body = BodyOwnership.bodyOf(event.getProjectile());
            if (body == null) {
                return;
            }
            Entity victim = eh.getEntity();
            if (victim == body || !harmful(body, victim)) {
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    // --- 5. Direct shadow damage ----------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        try {
            DamageSource src = event.getSource();
            // the causing entity first, then the direct one
            Entity body = BodyOwnership.bodyOf(src.getEntity());
            if (body == null) {
                body = BodyOwnership.bodyOf(src.getDirectEntity());
            }
            if (body == null) {
                return;
            }
            LivingEntity victim = event.getEntity();
            // Cancelling here stops the damage before it is applied, so the victim takes none of
            // it.
            if (victim == body || !harmful(body, victim)) {
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        try {
            // The effect source is the entity that applied the effect; without an owning body the
            // effect is left alone.
            Entity body = BodyOwnership.bodyOf(event.getEffectSource());
            if (body == null) {
                return;
            }
            // only harmful effects are filtered
            if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) {
                return;
            }
            LivingEntity victim = event.getEntity();
            if (victim == body || !harmful(body, victim)) {
                // Blocks this effect through the event's result rather than by cancelling.
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        } catch (Throwable ignored) {
        }
    }

    // --- 6. Drops / XP --------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDrops(LivingDropsEvent event) {
        // Bodies and minions leave no item drops when they die.
        if (ShadowBodies.isBody(event.getEntity()) || BodyOwnership.isMinion(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onXp(LivingExperienceDropEvent event) {
        // Bodies and minions drop no experience either.
        if (ShadowBodies.isBody(event.getEntity()) || BodyOwnership.isMinion(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    // --- 7. Conversions: minions/bodies never change type -----------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onConvert(LivingConversionEvent.Pre event) {
        try {
            LivingEntity e = event.getEntity();
            // Bodies and minions keep their entity type under any conversion.
            if (ShadowBodies.isBody(e) || BodyOwnership.isMinion(e)) {
                event.setCanceled(true);
                return;
            }
            // a mob last hurt by a shadow body does not convert either
            if (ShadowBodies.isBody(e.getLastHurtByMob())) {
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    // --- 8. Splitting -----------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSplit(MobSplitEvent event) {
        // A splitting parent that is a body or minion produces no children.
        if (ShadowBodies.isBody(event.getParent()) || BodyOwnership.isMinion(event.getParent())) {
            event.setCanceled(true);
        }
    }

    // --- 9. Shadow bodies never breed -------------------------------------------------------

    @SubscribeEvent
    public static void onBaby(BabyEntitySpawnEvent event) {
        // Only parents that are bodies are checked here; minion parents can still breed.
        if (ShadowBodies.isBody(event.getParentA()) || ShadowBodies.isBody(event.getParentB())) {
            event.setCanceled(true);
        }
    }

    // --- 10. Item interactions with native shadows and minions -----------------------------
    // Only the holder with an empty hand may interact; everyone else is cancelled with FAIL.

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        try {
            // With the setting off, interactions are never filtered.
            if (!CompatExtSettings.get().blockItemInteractions) {
                return;
            }
            Entity target = event.getTarget();
            // Only native shadows and minions are protected; other entities are left alone.
            if (!ShadowBodies.isNative(target) && !BodyOwnership.isMinion(target)) {
                return;
            }
            Player p = event.getEntity();
            // Compares against the holder's UUID; when holder returns null, equals is false and
            // every player is refused.
            boolean holder = p.getUUID().equals(ShadowBodies.holder(target));
            // The holder passes only with an empty hand; anyone else, or the holder holding an
            // item, gets FAIL and the interaction is cancelled.
            if (!holder || !event.getItemStack().isEmpty()) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
        }
    }

    // --- 11. Minion registration ------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoin(EntityJoinLevelEvent event) {
        try {
            // Minion bookkeeping lives only on the server.
            if (event.getLevel().isClientSide()) {
                return;
            }
            Entity e = event.getEntity();
            // Non-living entities, players and bodies themselves are never registered as minions.
            if (!(e instanceof LivingEntity) || e instanceof ServerPlayer || ShadowBodies.isBody(e)) {
                return;
            }
            // minions are not brought back when loaded from disk
            if (event.loadedFromDisk() && e.getPersistentData().getBoolean("eldeza:shadow_minion")) {
                event.setCanceled(true);
                return;
            }
            // Only entities attributed to a body count as minions.
            Entity body = BodyOwnership.bodyOf(e);
            if (body == null) {
                return;
            }
            // At the cap the join is cancelled and the entity never enters the level; with a cap
            // of 4 and 4 registered, the fifth is refused.
            if (BodyOwnership.minionCount(body) >= CompatExtSettings.get().maxMinionsPerBody) {
                event.setCanceled(true);
                return;
            }
            BodyOwnership.registerMinion(body, e);
        } catch (Throwable ignored) {
        }
    }

    // --- 12. Orphan cleanup -------------------------------------------------------------------

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        try {
            // Skipped on the client, like the join handler.
            if (event.getLevel().isClientSide()) {
                return;
            }
            Entity e = event.getEntity();
            if (!ShadowBodies.isBody(e)) {
                return;
            }
            // takeMinions hands back the body's minions by shadow id, and they are queued rather
            // than discarded here because discarding is deferred to the tick handler.
            List<Entity> minions = BodyOwnership.takeMinions(ShadowBodies.shadowId(e));
            // The list is shared with the tick handler, so every access holds its lock.
            synchronized (PENDING_DISCARD) {
                PENDING_DISCARD.addAll(minions);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Orphaned minions, discarded at the end of the server tick rather than inside the leave event. */
    private static final List<Entity> PENDING_DISCARD = new ArrayList<>();

    /** Creeper bodies whose death was already fired after detonating. Weak so removed entities
     * never leak. */
    private static final Set<Entity> CONSUMED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Runs after each server tick: discards queued orphans, then advances AbilityTasks once.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        List<Entity> todo;
        // Copies and clears the queue under the lock, so discarding happens outside it and
        // entities queued meanwhile wait for the next tick.
        synchronized (PENDING_DISCARD) {
            if (PENDING_DISCARD.isEmpty()) {
                todo = List.of();
            } else {
                todo = new ArrayList<>(PENDING_DISCARD);
                PENDING_DISCARD.clear();
            }
        }
        for (Entity m : todo) {
            try {
                // Entities already removed are skipped, and each discard fails on its own without
                // stopping the rest.
                if (!m.isRemoved()) {
                    m.discard();
                }
            } catch (Throwable ignored) {
            }
        }
        // advance pending ability tasks
        AbilityTasks.tick();
    }

    /**
     * Drops every static registry when the server stops, so nothing from this server carries over
     * into the next.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (PENDING_DISCARD) {
            PENDING_DISCARD.clear();
        }
        CONSUMED.clear();
        BodyOwnership.clear();
        AbilityTasks.clear();
    }
}
