package com.eldeza.fx;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Registers the particle-type and sound registers on the mod bus.
 */
public final class FxModule {
    private FxModule() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // Both deferred registers must be attached to the mod bus during mod construction, before
        // the registry events fire.
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
    }
}
