// Stand-in for the host's net.minecraft.world.item.UseAnim (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

/** The animation shown while an item is used. */
public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH
}
