/*
 * Lets a hunter open a Demon Castle gate from a held key. On the server it refuses inside a
 * dungeon and picks a rank from the hunter's level. It then asks DungeonService to open the gate
 * at the player's block position, and only on success spends one key and starts a cooldown.
 */
package com.eldeza.dungeon.theme.demon;

import com.eldeza.dungeon.DungeonService;
import com.eldeza.dungeon.GateRank;
import com.eldeza.player.Hunters;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Item that opens a Demon Castle gate directly. */
public class DemonCastleKeyItem extends Item {

    public DemonCastleKeyItem(Properties properties) {
        super(properties);
    }

    /** Keys scale: open at A normally, S once the hunter is S-rank-ready. */
    public static GateRank rankFor(int hunterLevel) {
        // The threshold is inclusive: a hunter exactly at S's recommended level gets S, one level
        // below gets A, so the key only ever yields these two ranks.
        return hunterLevel >= GateRank.S.recommendedLevel() ? GateRank.S : GateRank.A;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client side returns success without acting, leaving all gate logic to the server.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.success(stack);
        }
        if (DungeonService.inDungeon(sp)) {
            sp.displayClientMessage(Component.translatable("demon.eldeza.key.inside"), true);
            return InteractionResultHolder.fail(stack);
        }
        GateRank rank = rankFor(Hunters.get(sp).getLevel());
        // On a failed open the key is kept and no cooldown starts.
        if (!DungeonService.openGate(sp, DemonCastleTheme.ID, rank, false, sp.blockPosition(), serverLevel, true)) {
            sp.displayClientMessage(Component.translatable("demon.eldeza.key.failed"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Reached only after openGate returns true; the cooldown is 100 ticks, five seconds at the
        // normal 20 ticks per second.
        stack.consume(1, sp);
        sp.getCooldowns().addCooldown(this, 100);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.eldeza.demon_castle_key.desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
