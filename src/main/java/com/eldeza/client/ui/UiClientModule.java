package com.eldeza.client.ui;

import com.eldeza.chest.ShadowChestMenu;
import com.eldeza.chest.ShadowChestModule;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Wires the System's <em>user-facing</em> UI into the mod bus: the config screen, key
 * bindings, HUD overlay and the shadow chest screen.
 */
public final class UiClientModule {

    /**
     * Null until init has run.
     */
    private static @Nullable ModContainer container;

    private UiClientModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Kept for container() callers, which see null before init.
        UiClientModule.container = container;

        // The Mods-list config button opens the config browser.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (c, parent) -> new ConfigBrowserScreen(parent));

        modBus.addListener(UiKeys::register);
        modBus.addListener(HudOverlay::register);
        // Binds the shadow chest menu type to its screen so opening that menu on the client shows
        // ShadowChestScreen.
        modBus.addListener((RegisterMenuScreensEvent e) -> e.register(
                (MenuType<ShadowChestMenu>) ShadowChestModule.MENU.get(),
                (menu, inventory, title) -> new ShadowChestScreen(menu, inventory, title)));
    }

    /** The container this module was initialised with. */
    static @Nullable ModContainer container() {
        return container;
    }
}
