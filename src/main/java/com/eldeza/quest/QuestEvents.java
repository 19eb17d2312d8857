package com.eldeza.quest;

import com.eldeza.EldeZaMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Server-side event wiring for the quest system.
 *
 *  Distance/time accrual is measured here (not via vanilla stats) so that flying, elytra and
 *  vehicle movement can be excluded. Sampling happens once a second. */
@EventBusSubscriber(modid = "eldeza")
public final class QuestEvents {
    private QuestEvents() {}

    private static final double MAX_STEP = 30.0; // blocks per sample; larger jumps (teleports) are not counted

    /**
     * Per-player sampling state. A null anchor means the next sample only records the position and
     * counts no distance.
     */
    private static final class Tracker {
        Vec3 last;
        String dim;
        double travelled;
        int aliveTicks;
        int sinceLogin; // ticks since login, passed to the quest tick
    }
    /**
     * Entries are created on a player's first sample and removed on logout.
     */
    private static final Map<UUID, Tracker> TRACKERS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0) return; // 1s sample

        Tracker t = TRACKERS.computeIfAbsent(player.getUUID(), k -> new Tracker());
        // Advances by 20 per sample, so the first quest tick after login sees 20.
        t.sinceLogin += 20;

        String dim = player.level().dimension().location().toString();
        Vec3 pos = player.position();

        // --- Travel distance (excludes spectator / flight / elytra / vehicle) ---
        if (t.last != null && dim.equals(t.dim)
                && player.isAlive() && !player.isSpectator() && !player.getAbilities().flying
                && !player.isFallFlying() && !player.isPassenger()) {
            // Horizontal distance only; height changes are ignored. Moving 3 blocks on x and 4 on
            // z counts as 5.
            double d = Math.sqrt(Math.pow(pos.x - t.last.x, 2) + Math.pow(pos.z - t.last.z, 2));
            // A longer step is dropped entirely, not clamped to the limit.
            if (d <= MAX_STEP) t.travelled += d;
        }
        // The anchor moves even when the step was not counted, so distance flown, ridden or jumped
        // between dimensions is never credited once walking resumes.
        t.last = pos;
        t.dim = dim;

        // Report whole blocks only; the fraction carries over to the next sample.
        if (t.travelled >= 1.0) {
            // With 3.7 accrued, 3 is reported and 0.7 stays for the next sample.
            int whole = (int) Math.min(Integer.MAX_VALUE, Math.floor(t.travelled));
            t.travelled -= whole;
            QuestService.reportProgress(player, QuestTrigger.TRAVEL, null, whole);
        }

        // Survival minutes: one is reported per 1200 ticks alive.
        if (player.isAlive()) {
            t.aliveTicks += 20;
            if (t.aliveTicks >= 1200) {
                t.aliveTicks -= 1200;
                QuestService.addSurviveMinute(player);
            }
        }

        // --- Quest and penalty-zone ticks once a second ---
        try {
            // Runs after travel and survival are reported, so a failure here loses neither; the
            // exception is logged and not passed on to the event bus.
            QuestService.tick(player, t.sinceLogin);
            PenaltyZone.tick(player);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("Quest tick failed for {}", player.getGameProfile().getName(), e);
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getNewDamage() > 0) {
            QuestService.onDamaged(player);
        }
    }

    /** Respawn moves the player without them walking it; reset the anchor so the next step is
     *  measured from the respawn point, and restart the survival count. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Uses get rather than computeIfAbsent, since a player with no sample yet has nothing to
        // reset.
        Tracker t = TRACKERS.get(event.getEntity().getUUID());
        if (t != null) {
            t.aliveTicks = 0;
            t.last = null;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        // End a still-active penalty before forgetting the player.
        if (event.getEntity() instanceof ServerPlayer sp && com.eldeza.quest.PenaltyZone.isActive(sp)) {
            // Ended before the forget calls below drop the player's entries.
            com.eldeza.quest.PenaltyZone.end(sp, false);
        }
        com.eldeza.quest.PenaltyZone.forget(id);
        TRACKERS.remove(id);
        QuestService.forget(id);
    }
}
