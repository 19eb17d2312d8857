/*
 * Client setup entry point whose `init` hands off to `NativeBodyRenderer.registerGeckoHook`.
 */
package com.eldeza.client.fx;

import com.eldeza.client.fx.render.NativeBodyRenderer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class FxClientModule {
    private FxClientModule() {}

    public static void init(IEventBus modBus, ModContainer container) {

        NativeBodyRenderer.registerGeckoHook();
    }
}
