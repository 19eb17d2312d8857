// Stand-in for the host's net.neoforged.fml.loading.StandInConfigs (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.loading;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/** Loads the configs a mod registered from the config folder and posts the config events. */
final class StandInConfigs {
    private StandInConfigs() {
    }

    /** Loads every config for this side (client configs only on a client) and posts ModConfigEvent.Loading. */
    static void load(ModContainer container, boolean client) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.CLIENT && !client) {
                continue;
            }
            config.load(FMLPaths.CONFIGDIR.get());
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** Unloads the server configs (server stop) and posts ModConfigEvent.Unloading. */
    static void unloadServerConfigs(ModContainer container) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER && config.getLoadedConfig() != null) {
                container.getEventBus().post(new ModConfigEvent.Unloading(config));
                config.unload();
            }
        }
    }
}
