package com.eldeza.dungeon.theme.temple;

import com.eldeza.dungeon.DungeonRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Entry point of the temple module. Registers this module's entities,
 * blocks and items, and the dungeon themes it contributes.
 */
public final class TempleModule {

    private TempleModule() { }

    public static void init(IEventBus modBus, ModContainer container) {
        // Registers must be attached to the mod bus during init, before the registry events fire.
        // Otherwise their holders never resolve.
        TempleRegistries.ENTITIES.register(modBus);
        TempleRegistries.BLOCKS.register(modBus);
        TempleRegistries.ITEMS.register(modBus);

        // Both themes are registered on every init call, so init must run only once.
        DungeonRegistry.register(new DoubleDungeonTheme());
        DungeonRegistry.register(new KasakaDenTheme());
    }
}
