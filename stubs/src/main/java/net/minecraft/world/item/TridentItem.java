// Stand-in for the host's net.minecraft.world.item.TridentItem (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

/** A trident. */
public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }
}
