// Stand-in for the host's net.minecraft.world.level.ItemLike (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (items, blocks). */
public interface ItemLike {
    Item asItem();
}
