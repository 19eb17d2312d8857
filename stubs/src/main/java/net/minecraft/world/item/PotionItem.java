// Stand-in for the host's net.minecraft.world.item.PotionItem (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.item.alchemy.PotionContents;

/** A drinkable potion; its name follows the potion it holds. */
public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        String potion = PotionContents.potionName(stack);
        return potion == null ? getDescriptionId() : getDescriptionId() + ".effect." + potion;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        return 32;
    }
}
