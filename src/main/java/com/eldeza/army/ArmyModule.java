/*
 * Sets up the shadow army module by resetting ArmyService's runtime state, then logging a debug
 * message.
 */
package com.eldeza.army;

import com.eldeza.EldeZaMod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class ArmyModule {
    private ArmyModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        ArmyService.resetRuntime();
        EldeZaMod.LOGGER.debug("Shadow army module initialized");
    }
}
