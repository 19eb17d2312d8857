package com.eldeza.command;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Registers {@code /shadow} and {@code /smadmin} when the server builds its command tree. */
@EventBusSubscriber(modid = "eldeza")
public final class CommandEvents {

    private CommandEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ShadowCommand.register(event.getDispatcher());
        AdminCommand.register(event.getDispatcher(), event.getBuildContext());
    }
}
