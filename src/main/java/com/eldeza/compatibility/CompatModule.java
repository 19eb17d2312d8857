package com.eldeza.compatibility;

import com.eldeza.config.CompatConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Mod-bus wiring for the entity-compatibility layer. Snapshots the config into
 * settings on load and reload, and resets everything to defaults when the
 * compatibility config unloads.
 */
public final class CompatModule {

    private CompatModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(CompatModule::onConfigLoading);
        modBus.addListener(CompatModule::onConfigReloading);
        modBus.addListener(CompatModule::onConfigUnloading);
    }

    private static void onConfigLoading(ModConfigEvent.Loading event) {
        // Other configs of the mod fire the same events. Only the compatibility spec triggers a
        // reload.
        if (event.getConfig().getSpec() == CompatConfig.SPEC) {
            CompatSettings.reloadFromConfig();
        }
    }

    private static void onConfigReloading(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == CompatConfig.SPEC) {
            CompatSettings.reloadFromConfig();
        }
    }

    private static void onConfigUnloading(ModConfigEvent.Unloading event) {
        if (event.getConfig().getSpec() == CompatConfig.SPEC) {
            // Resets on unload so settings do not keep values from a config that is no longer
            // loaded.
            CompatSettings.resetToDefaults();
        }
    }
}
