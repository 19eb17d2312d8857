package com.eldeza.necromancy;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Init hook for the Necromancy subsystem. It currently registers nothing; the pure
 * {@link ExtractionMath} algorithm lives alongside.
 */
public final class NecromancyModule {

    /**
     * Static holder only; never instantiated.
     */
    private NecromancyModule() {}

    /**
     * Calling this more than once has no effect.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        // Intentionally no side effects.
    }
}
