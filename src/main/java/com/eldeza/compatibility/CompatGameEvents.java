/*
 * Hooks three game-bus events: it registers the report command, logs a compatibility summary once
 * the server has started, and lets EntityPowerEvaluator clean up when the server stops.
 */
package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Game-bus lifecycle wiring for the compatibility layer. */
@EventBusSubscriber(modid = "eldeza")
public final class CompatGameEvents {

    private CompatGameEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CompatReport.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // A failing summary is logged as a warning and swallowed, so it cannot abort server
        // startup.
        try {
            CompatReport.logStartupSummary(CompatSettings.get().probeAllTypesOnStart);
        } catch (Throwable t) {
            EldeZaMod.LOGGER.warn("[compat] Startup summary failed: {}", t.toString());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        EntityPowerEvaluator.onServerStopped();
    }
}
