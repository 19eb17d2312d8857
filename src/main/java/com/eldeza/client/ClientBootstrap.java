package com.eldeza.client;

import com.eldeza.client.fx.FxClientModule;
import com.eldeza.client.ui.UiClientModule;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-only setup for the mod: initialises the UI and FX client modules.
 *
 * <p>Clears the client caches on disconnect.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class ClientBootstrap {

    private ClientBootstrap() {
    }

    /**
     * Both client modules register off the mod event bus passed in here.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        UiClientModule.init(modBus, container);
        FxClientModule.init(modBus, container);
    }

    /** Drop all client caches on disconnect so no stale data leaks into the next session. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Each reset also bumps its cache's revision, so any open view redraws from the empty
        // state.
        ClientHunterCache.reset();
        ClientArmyCache.reset();
        ClientQuestCache.reset();
        ClientGroupsCache.reset();
    }
}
