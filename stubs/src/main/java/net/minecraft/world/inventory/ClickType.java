// Stand-in for the host's net.minecraft.world.inventory.ClickType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.inventory;

/** How a slot was clicked. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
