// Stand-in for the host's net.minecraft.client.gui.screens.MenuScreens (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/** Which screen shows each menu type, filled by RegisterMenuScreensEvent. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** Builds the screen of a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        synchronized (SCREENS) {
            if (SCREENS.putIfAbsent(type, factory) != null) {
                throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        synchronized (SCREENS) {
            return (ScreenConstructor<T, ?>) SCREENS.get(type);
        }
    }

    /**
     * Builds the registered screen for the menu and shows it; returns the screen, or null when the
     * menu type has no screen.
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor constructor;
        synchronized (SCREENS) {
            constructor = SCREENS.get(menu.getType());
        }
        if (constructor == null) {
            return null;
        }
        Screen screen = (Screen) constructor.create(menu, inventory, title);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }
}
