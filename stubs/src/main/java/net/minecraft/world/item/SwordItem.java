// Stand-in for the host's net.minecraft.world.item.SwordItem (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

/** A sword. */
public class SwordItem extends Item {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
