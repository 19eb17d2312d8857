// Stand-in for the host's net.minecraft.world.item.ItemUtils (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Helpers for item use. */
public final class ItemUtils {
    private ItemUtils() {
    }

    /** Starts using the item in the hand and answers consume. */
    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player,
            InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }
}
