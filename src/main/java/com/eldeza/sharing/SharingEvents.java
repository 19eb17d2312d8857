package com.eldeza.sharing;

import com.eldeza.EldeZaMod;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Event wiring for the sharing system: the once-per-second loan check on
 * {@link ServerTickEvent.Post} plus the logout/start/stop lifecycle hooks.
 * All real work is delegated to {@link SharingService}; the guards make sure
 * a failing call is logged and contained instead of crashing the server.
 */
@EventBusSubscriber(modid = "eldeza")
public final class SharingEvents {

    /** Loan expiry is checked once per second (every 20 ticks). */
    public static final int CHECK_INTERVAL_TICKS = 20;

    private SharingEvents() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // At 20 ticks per second this runs once per second, so a loan can outlast its end tick by
        // up to one interval. A slower server checks less often.
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        try {
            // Only RuntimeException is caught; an Error still propagates.
            SharingService.tick(server);
        } catch (RuntimeException error) {
            EldeZaMod.LOGGER.error("[EldeZa/Sharing] Periodic loan check failed", error);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server-side players are handled.
        if (event.getEntity() instanceof ServerPlayer player) {
            try {
                SharingService.onLogout(player);
            } catch (RuntimeException error) {
                EldeZaMod.LOGGER.error(
                        "[EldeZa/Sharing] Logout cleanup failed for {}", player.getGameProfile().getName(), error);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        try {
            SharingService.onServerStarted(event.getServer());
        } catch (RuntimeException error) {
            EldeZaMod.LOGGER.error("[EldeZa/Sharing] Startup consistency check failed", error);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SharingService.onServerStopped();
    }
}
