package com.eldeza.dungeon.theme.demon;

import com.eldeza.dungeon.DungeonRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Entry point for the Demon Castle dungeon. Registers its content on the mod bus,
 * then registers the theme with the {@link com.eldeza.dungeon.DungeonRegistry}.
 */
public final class DemonCastleModule {

    private DemonCastleModule() {}

    /**
     * DemonRegistries is registered first because the theme builds from the blocks and entities it
     * holds.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        DemonRegistries.register(modBus);
        DungeonRegistry.register(new DemonCastleTheme());
    }
}
