/*
 * Connects the gate system to NeoForge's game event bus. Server ticks, command registration and
 * server shutdown are forwarded to DungeonManager and DungeonCommands. Entities tagged
 * "eldeza.dungeon" are contained: they cannot grief, their explosions break no blocks, they cannot
 * change dimension, and they are untracked from their run when they die or are discarded. Player
 * deaths, respawn positions and logins are routed to DungeonManager so it can handle players tied
 * to a run; logout clears the player's RandomGates state.
 */
package com.eldeza.dungeon;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Event hooks for the gate system: ticking, commands, dungeon mob containment,
 * death handling, respawn routing and login checks.
 */
@EventBusSubscriber(modid = "eldeza")
public final class DungeonEvents {

    private DungeonEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        DungeonManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        DungeonCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        DungeonManager.clearTransient();
    }

    /** Safety net: every two seconds, discard tagged entities whose run is gone or closed. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        // The check is server side only. Because each entity runs it when its own tickCount hits
        // 7, 47, 87 and so on, the checks are spread across ticks rather than all firing at once.
        if (e.level().isClientSide || e.tickCount % 40 != 7) {
            return;
        }
        if (!e.getTags().contains("eldeza.dungeon")) {
            return;
        }
        MinecraftServer server = e.getServer();
        // A tagged entity with no readable run id gets a null id and is discarded as orphaned.
        UUID id = DungeonManager.runIdOf(e);
        if (server == null) {
            return;
        }
        GateRun run = id == null ? null : DungeonData.get(server).runs.get(id);
        // Discarding sets the DISCARDED removal reason, which is the case onLeave passes to
        // untrack.
        if (run == null || run.state == GateRun.State.CLOSED) {
            e.discard();
        }
    }

    /** Deaths: players go to the manager's death handling; dungeon mobs untrack. */
    @SubscribeEvent(priority = EventPriority.LOW) // after other mods could cancel
    public static void onDeath(LivingDeathEvent event) {
        // Low priority plus the cancel check means deaths that another handler cancelled are
        // ignored.
        if (event.isCanceled() || event.getEntity().level().isClientSide) {
            return;
        }
        // Players return here, so they are never untracked as dungeon mobs even if tagged.
        if (event.getEntity() instanceof ServerPlayer p) {
            DungeonManager.onPlayerDeath(p);
            return;
        }
        if (event.getEntity().getTags().contains("eldeza.dungeon")) {
            // true marks a death, unlike the discard path's false; the killer is the damage
            // source's entity and may be null.
            DungeonManager.untrack(event.getEntity(), true, event.getSource().getEntity());
        }
    }

    /** Discarded dungeon entities leave their run. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity e = event.getEntity();
        if (event.getLevel().isClientSide() || !e.getTags().contains("eldeza.dungeon")) {
            return;
        }
        Entity.RemovalReason reason = e.getRemovalReason();
        // Only DISCARDED untracks. Killed mobs were already handled in onDeath, and mobs unloaded
        // with their chunk stay tracked.
        if (reason == Entity.RemovalReason.DISCARDED) {
            DungeonManager.untrack(e, false, null);
        }
    }

    /** Containment: dungeon mobs never grief. */
    @SubscribeEvent
    public static void onGrief(EntityMobGriefingEvent event) {
        if (event.getEntity() != null && event.getEntity().getTags().contains("eldeza.dungeon")) {
            event.setCanGrief(false);
        }
    }

    /** Explosions caused by dungeon entities destroy no blocks. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        Entity a = event.getExplosion().getDirectSourceEntity();
        Entity b = event.getExplosion().getIndirectSourceEntity();
        // A tag on either the direct or the indirect source is enough; only the block list is
        // cleared, so entities are still hurt.
        if ((a != null && a.getTags().contains("eldeza.dungeon"))
            || (b != null && b.getTags().contains("eldeza.dungeon"))) {
            event.getAffectedBlocks().clear();
        }
    }

    /** The gate entity and run mobs have nowhere to go. */
    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent event) {
        // The gate entity is blocked even without the tag.
        if (event.getEntity().getTags().contains("eldeza.dungeon")
            || event.getEntity() instanceof GateEntity) {
            event.setCanceled(true);
        }
    }

    /** Lets the dungeon manager redirect where a player respawns. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRespawnPosition(PlayerRespawnPositionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        DimensionTransition out = DungeonManager.respawnOut(sp);
        // A null result leaves the normal respawn position unchanged.
        if (out != null) {
            event.setDimensionTransition(out);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            DungeonManager.checkStranded(sp);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        RandomGates.forget(event.getEntity().getUUID());
    }
}
