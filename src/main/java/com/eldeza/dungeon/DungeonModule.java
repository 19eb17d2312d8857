package com.eldeza.dungeon;

import com.eldeza.npc.GateIntel;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Mod-bus wiring for the dungeon module.
 */
public final class DungeonModule {

    private DungeonModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        DungeonEntities.ENTITY_TYPES.register(modBus);
        // Registered here first, so a later theme with the same id is ignored by DungeonRegistry.
        DungeonRegistry.register(GenericDungeonTheme.INSTANCE);
        // Feeds the NPC module's gate intel with the live, uncleared gates.
        GateIntel.setProvider(level -> GateQueries.activeGates(level).stream()
                .filter(g -> !g.cleared())
                .map(g -> new GateIntel.GateInfo(g.themeId(), g.rank(), g.red(), g.pos()))
                .toList());
    }
}
