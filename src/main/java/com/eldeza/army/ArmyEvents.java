package com.eldeza.army;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.possession.PossessionService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side rules for army bodies on the game event bus; most handlers return early on the
 * client side or for entities that are not bodies.
 */
@EventBusSubscriber(modid = "eldeza")
public final class ArmyEvents {
    private ArmyEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Any body left active is stored at startup, so no active reference carries over into the
        // new session.
        ArmyService.storeEverything(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        try {
            // stores every body and clears the active refs
            ArmyService.storeEverything(event.getServer());
        } catch (RuntimeException e) {
            // Never let army cleanup break server shutdown.
            EldeZaMod.LOGGER.error("Failed to store shadows on shutdown", e);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Queued revives and resummons are handled every tick; the heavier work below runs only
        // once per 20 ticks.
        ArmyService.processPendingRevives(server);
        ArmyService.processPendingResummons(server);
        long t = server.getTickCount();
        // Runs every 20 ticks (once a second at 20 TPS); the flag is true on every fifth run, for
        // example at tick 100 but not at tick 40.
        if (t % 20L == 0L) {
            ArmyService.periodicMaintenance(server, t % 100L == 0L);
            ArmyService.flushSyncs(server);
            ArmyService.resyncLiveHp(server);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (NativeBodies.CONTROLS.isEmpty()) return; // no army → skip the instanceof chain entirely
        Entity e = event.getEntity();
        if (e.level().isClientSide) return;
        // ShadowEntities are not driven from here, only native bodies.
        if (e instanceof ShadowEntity) return;
        // Controls are keyed by the entity's runtime id, so only bodies registered in this session
        // are ticked.
        BodyControl ctl = NativeBodies.CONTROLS.get(e.getId());
        if (ctl != null && e instanceof Mob mob) NativeBodies.tick(mob, ctl);
    }

    /** Discards army bodies joining a level that are no longer legitimate. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Entity e = event.getEntity();
        if (!(e instanceof ShadowEntity) && !ShadowBodies.isBody(e)) return;
        // A rejected body is released from its control before the join is cancelled, so no control
        // outlives it.
        if (!ArmyService.isLegitimate(e, level, event.loadedFromDisk())) {
            // Hand custody back to the record before discarding the body.
            if (e instanceof ShadowEntity se) se.markRecalled();
            NativeBodies.forget(e);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Entity e = event.getEntity();
        // Hot-path early exit first: most leaves are not army bodies at all.
        UUID id = ArmyService.shadowIdOf(e);
        // Entities that resolve to no shadow id are not army bodies and are ignored.
        if (id == null) return;
        NativeBodies.forget(e);
        ShadowRecord r = ArmyService.storage(level.getServer()).get(id);
        // state transition only for the ACTIVE instance
        if (r != null && r.getState() == ShadowState.SUMMONED && e.getUUID().equals(r.getActiveEntity())) {
            r.setState(ShadowState.STORED);
            ArmyService.storage(level.getServer()).markChanged();
            ArmyService.requestSyncBoth(r); // state change must reach the client NOW
        }
    }

    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent event) {
        // Bodies never change dimension; the commander's dimension change is handled separately.
        if (ShadowTargeting.isBody(event.getEntity())) event.setCanceled(true);
    }

    /** Conversion cannot touch an active body. */
    @SubscribeEvent
    public static void onConvert(LivingConversionEvent.Pre event) {
        if (ShadowTargeting.isBody(event.getEntity())) event.setCanceled(true);
    }

    /** Only the commander mounts a body, and only a mountable one; bodies never ride anything. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMount(EntityMountEvent event) {
        // Dismounting is never blocked.
        if (!event.isMounting()) return;
        Entity rider = event.getEntityMounting();
        Entity vehicle = event.getEntityBeingMounted();
        if (ShadowTargeting.isBody(rider)) {
            event.setCanceled(true);
            return;
        }
        if (!ShadowTargeting.isBody(vehicle)) return;
        // A non-player rider is never the commander, so it is always refused.
        boolean commander = rider instanceof Player p
                && p.getUUID().equals(BodyControl.holderOf(vehicle));
        // ShadowEntity bodies use their own mount kind; native bodies use the native mountable
        // rule.
        boolean allowed = commander && (vehicle instanceof ShadowEntity se
                ? se.mountKind() != MountProfile.Kind.NONE
                : vehicle instanceof Mob m && NativeBodies.mountable(m));
        if (!allowed) {
            event.setCanceled(true);
        }
    }

    /** The interaction guard; also sees events other mods already cancelled, for logging. */
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // With receiveCanceled this handler also sees cancelled events; they are only logged, main
        // hand only, so one click gives one line.
        if (event.isCanceled()) {
            // Another mod swallowed the event before we could see the click; log it.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                mountLog(event.getEntity(), event.getTarget(), null, "cancelled by another mod first");
            }
            return;
        }
        guardInteraction(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Same part-to-parent resolve as guardInteraction.
        Entity target = event.getTarget();
        // Cancelled events do not reach here, so ShadowEntity targets always pass through
        // untouched.
        if (!ShadowBodies.isBody(target)) target = Objects.requireNonNullElse(ShadowAllies.partParent(target), target);
        // Specific interactions must not mutate native bodies.
        if (!(target instanceof ShadowEntity) && ShadowBodies.isBody(target)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Right-click on a native body: only the commander gets through, and then only to mount it. */
    private static void guardInteraction(Player player, Entity clicked,
                                         InteractionHand hand,
                                         PlayerInteractEvent.EntityInteract event) {
        // A clicked part resolves to its parent body.
        Entity target = ShadowBodies.isBody(clicked) ? clicked
                : Objects.requireNonNullElse(ShadowAllies.partParent(clicked), clicked);
        // Diagnostic for every main-hand body click.
        if (hand == InteractionHand.MAIN_HAND && target instanceof ShadowEntity se) {
            mountLog(player, clicked, target, "proxy body, mount kind " + se.mountKind());
        }
        // Only native bodies are guarded; a ShadowEntity click is logged above and then left
        // alone.
        if (!(target instanceof ShadowEntity) && ShadowBodies.isBody(target)) {
            boolean commander = player.getUUID().equals(BodyControl.holderOf(target));
            // Mounting needs the commander, the main hand, no sneaking, a mountable mob and no
            // current rider.
            boolean mount = commander && hand == InteractionHand.MAIN_HAND && !player.isSecondaryUseActive()
                    && target instanceof Mob m && NativeBodies.mountable(m)
                    && !m.isVehicle();
            if (hand == InteractionHand.MAIN_HAND) {
                mountLog(player, clicked, target, "native body: commander " + commander
                        + ", sneaking " + player.isSecondaryUseActive()
                        + ", mountable " + (target instanceof Mob mob && NativeBodies.mountable(mob))
                        + ", already ridden " + target.isVehicle()
                        + ", profile " + MountRules.profile(target));
            }
            // A body that may not be ridden leaves the event untouched.
            if (mount && !NativeRiding.canRide((Mob) target)) return;
            // Riding starts on the server only; the client still cancels and reports SUCCESS to
            // match.
            if (mount && !player.level().isClientSide) {
                NativeRiding.adopt((Mob) target, player);
                boolean on = player.startRiding(target, true);
                mountLog(player, clicked, target, "startRiding " + on
                        + ", riding now " + (player.getVehicle() == target));
            }
            // Every click on a native body is consumed: SUCCESS when it was mounted, otherwise
            // FAIL.
            event.setCanceled(true);
            event.setCancellationResult(mount ? InteractionResult.SUCCESS : InteractionResult.FAIL);
        }
    }

    /** No fall damage for riders of, or the mount itself when it is, a FLYING body. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        LivingEntity e = event.getEntity();
        // The rider's vehicle, or the falling entity itself if it carries riders; a flying body
        // without a rider is not covered.
        Entity mount = e.getVehicle() != null ? e.getVehicle() : (e.isVehicle() ? e : null);
        if (mount instanceof Mob m && ShadowBodies.isBody(m)
                && MountRules.profile(m).kind() == MountProfile.Kind.FLYING) {
            event.setCanceled(true);
        }
    }

    private static void mountLog(Player player, Entity clicked, @Nullable Entity body, String what) {
        if (player.level().isClientSide) return;
        // Callers that did not resolve the body pass null.
        if (body == null) {
            // Resolve the body from the clicked entity or its parent; not a body → no log.
            Entity parent = ShadowAllies.partParent(clicked);
            body = ShadowBodies.isBody(clicked) ? clicked
                    : (parent != null && ShadowBodies.isBody(parent)) ? parent : null;
            if (body == null) return;
        }
        EldeZaMod.LOGGER.info("[EldeZa/Mount] {} right-clicked {} (hit {}): {}",
                player.getName().getString(), EntityType.getKey(body.getType()),
                EntityType.getKey(clicked.getType()), what);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        // The direct entity (e.g. a projectile) is checked first, falling back to the attacker.
        Entity direct = event.getSource().getDirectEntity();
        Entity attacker = event.getSource().getEntity();
        Entity source = direct != null ? direct : attacker;
        // Self-inflicted damage is never blocked here.
        if (source != null && source != victim && !ShadowAllies.canHarm(source, victim)) {
            event.setCanceled(true);
            return;
        }
        // The attacker behind a different direct entity is checked as well.
        if (attacker != null && attacker != source && attacker != victim
                && !ShadowAllies.canHarm(attacker, victim)) {
            event.setCanceled(true);
            return;
        }
        // A body never takes damage from a friend.
        if (ShadowTargeting.isBody(victim) && attacker != null && attacker != victim
                && ShadowTargeting.isFriend(victim, attacker)) {
            event.setCanceled(true);
        }
    }

    /** Any mob resolving to a body may not pick a target the body may not harm. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();
        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (target == null || mob.level().isClientSide) return;
        // The possession aim point is always a permitted target.
        if (PossessionService.isAimPoint(target)) return;
        Entity body = ShadowAllies.resolveBody(mob);
        if (body != null && !ShadowTargeting.mayHarm(body, target)) {
            // Clearing the new target leaves the mob without one instead of keeping the refused
            // choice.
            event.setNewAboutToBeSetTarget(null);
        }
    }

    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        // damage dealt by a body → credited to it (overkill capped)
        if (victim instanceof Player) return;
        Entity body = ShadowAllies.resolveBody(event.getSource().getEntity());
        // Hits fully absorbed to zero credit nothing.
        if (body != null && body != victim && event.getNewDamage() > 0) {
            // A body victim is capped to its virtual max health.
            double cap = ShadowTargeting.isBody(victim)
                    ? ShadowBodies.virtualMaxHealth(victim)
                    : victim.getMaxHealth();
            // Overkill is capped: 50 damage to a mob with 20 max health credits 20.
            ArmyService.onShadowDamage(body, (float) Math.min(event.getNewDamage(), cap));
        }
    }

    /**
     * LOWEST priority: a death another handler cancels is not delivered here, so nothing is
     * recorded for it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (ShadowTargeting.isBody(victim)) {
            ArmyService.onBodyDeath(victim);
            return;
        }
        if (victim instanceof ServerPlayer player) {
            // A commander's death stores the whole army and queues a client sync.
            ArmyService.storeAllOf(player.server, player.getUUID(), true);
            ArmyService.requestSync(player.getUUID());
            return;
        }
        Entity body = ShadowAllies.resolveBody(event.getSource().getEntity());
        if (body != null && !(victim instanceof Player)) {
            ArmyService.onShadowKill(body, victim);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Store FIRST, then clear the runtime state of this player.
        ArmyService.storeAllOf(player.server, player.getUUID(), false);
        // Drop any queued resummon of this player.
        ArmyService.PENDING_RESUMMONS.removeIf(p -> p.player().equals(player.getUUID()));
        // The per-player entry is dropped so the map does not keep logged-out players.
        ArmyService.LAST_LIVE_HASH.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // After a dimension change the commander's bodies are kept loaded and the client is
            // resynced.
            ArmyService.keepAllLoaded(player.server, player.getUUID());
            ArmyService.requestSync(player.getUUID());
        }
    }
}
