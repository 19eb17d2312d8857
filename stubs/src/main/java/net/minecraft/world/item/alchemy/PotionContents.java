// Stand-in for the host's net.minecraft.world.item.alchemy.PotionContents (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The potion held by a stack (stored in its minecraft:potion_contents component). */
public record PotionContents(Holder<Potion> potion) {
    public static final String COMPONENT = "minecraft:potion_contents";

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        CompoundTag c = new CompoundTag();
        c.putString("potion", "minecraft:" + potion.value().getName());
        stack.getComponentsTag().put(COMPONENT, c);
        return stack;
    }

    /** The potion name (path) a stack holds, or null. */
    public static String potionName(ItemStack stack) {
        CompoundTag comps = stack.getComponentsTag();
        if (!comps.contains(COMPONENT)) {
            return null;
        }
        String id = comps.getCompound(COMPONENT).getString("potion");
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }
}
