package com.eldeza.dungeon.theme.orc;

import com.eldeza.dungeon.DungeonRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Entry point of the orc module: registers its entity types, items and dungeon themes.
 */
public final class OrcGateModule {

    /**
     * Holds only static setup and is never instantiated.
     */
    private OrcGateModule() {
    }

    /**
     * Deferred registers are bound to the mod event bus, and both themes are added to
     * DungeonRegistry directly.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        OrcRegistry.ENTITY_TYPES.register(modBus);
        OrcRegistry.ITEMS.register(modBus);
        DungeonRegistry.register(new HighOrcGateTheme());
        DungeonRegistry.register(new RogueHuntersTheme());
    }
}
