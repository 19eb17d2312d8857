package com.eldeza.progression.item;

import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The System's Random Box (a daily-quest reward). Using it opens one box: it is consumed and a
 * weighted roll over {@link #REWARDS} puts one reward into the inventory (dropped when full).
 */
public class RandomBoxItem extends Item {

    /** One possible content: an item, its count and its weight in the roll. */
    private record Reward(Item item, int count, int weight) {}

    /** Common materials are likely; a diamond is the rare pull. */
    private static final List<Reward> REWARDS = List.of(
            new Reward(Items.IRON_INGOT, 4, 30),
            new Reward(Items.GOLD_INGOT, 3, 25),
            new Reward(Items.EMERALD, 3, 20),
            new Reward(Items.ENDER_PEARL, 2, 15),
            new Reward(Items.DIAMOND, 1, 10));

    public RandomBoxItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The roll happens on the server only; the client just reports success.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.success(stack);
        }
        ItemStack reward = roll(sp.getRandom());
        if (!sp.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // The message is built before the reward is handed over, because adding it to the
        // inventory may empty the stack.
        Notices.send(sp, "progression.eldeza.random_box.title", "progression.eldeza.random_box.reward",
                NoticeKind.SUCCESS, reward.getCount(), reward.getHoverName());
        if (!sp.getInventory().add(reward)) {
            sp.drop(reward, false);
        }
        return InteractionResultHolder.consume(stack);
    }

    /** One weighted pull from the reward table. */
    static ItemStack roll(RandomSource random) {
        int total = 0;
        for (Reward r : REWARDS) {
            total += r.weight();
        }
        int pick = random.nextInt(total);
        for (Reward r : REWARDS) {
            pick -= r.weight();
            if (pick < 0) {
                return new ItemStack(r.item(), r.count());
            }
        }
        Reward last = REWARDS.get(REWARDS.size() - 1);
        return new ItemStack(last.item(), last.count());
    }
}
