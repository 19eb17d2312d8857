package com.eldeza.sharing;

import com.eldeza.EldeZaMod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Module wiring for Shadow sharing. Initialisation only logs; there is no registration step here.
 */
public final class SharingModule {

    private SharingModule() {
    }

    /**
     * Both parameters are unused; the call only writes one debug log line and registers nothing.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        EldeZaMod.LOGGER.debug("[EldeZa/Sharing] module initialised");
    }
}
