/*
 * Registers the progression item and creative-tab registries and the quest attachment types on the
 * mod event bus; init must be called with the mod bus before registration runs.
 */
package com.eldeza.progression;

import com.eldeza.quest.QuestAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class ProgressionModule {

    private ProgressionModule() {
    }

    /**
     * Registers this module's items, creative tabs and the quest attachment.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        ProgressionRegistries.ITEMS.register(modBus);
        ProgressionRegistries.TABS.register(modBus);
        QuestAttachments.ATTACHMENT_TYPES.register(modBus);
    }
}
