// Stand-in for the host's net.minecraft.world.item.BowItem (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

/** A bow. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getDefaultProjectileRange() {
        return 15;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }
}
