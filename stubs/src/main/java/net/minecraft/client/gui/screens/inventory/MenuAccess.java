// Stand-in for the host's net.minecraft.client.gui.screens.inventory.MenuAccess (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen showing a container menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
