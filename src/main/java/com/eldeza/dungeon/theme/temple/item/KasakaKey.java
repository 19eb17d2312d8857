package com.eldeza.dungeon.theme.temple.item;

import com.eldeza.dungeon.DungeonService;
import com.eldeza.dungeon.GateRank;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Kasaka's Key (C rank): opens the Kasaka den gate from where the player stands.
 *
 * <p>On success the key is consumed; on failure it is kept and put on a short cooldown. Using it
 * inside a dungeon does nothing.
 */
public final class KasakaKey {
    public static final GateRank RANK = GateRank.C;

    private KasakaKey() {}

    public static ItemStack stack() {
        return new ItemStack(TempleRegistries.KASAKA_KEY.get());
    }

    /** Opens a gate for the player; passed in so callers can supply their own opener. */
    @FunctionalInterface
    public interface GateOpener {
        boolean open(ServerPlayer player, String gateId, GateRank rank, boolean nice, BlockPos sourceGatePos,
                ServerLevel fallbackLevel, boolean entrySafe);
    }

    /** Returns true when the gate opened and the key was consumed; false otherwise (key kept). */
    public static boolean use(ServerPlayer player, ItemStack key, GateOpener opener) {
        // The dungeon check runs before the opener, so inside a dungeon no gate is tried, no
        // cooldown is set and the key is kept.
        if (DungeonService.inDungeon(player)) {
            Notices.send(player, "temple.eldeza.key.title", "temple.eldeza.key.in_dungeon",
                    NoticeKind.WARNING);
            return false;
        }
        // The gate id is fixed, the source position is the player's current block, and the
        // player's own level is passed as the fallback. The two flags are passed as false and
        // true.
        boolean opened = opener.open(player, "eldeza:kasaka_den", RANK, false, player.blockPosition(),
                player.serverLevel(), true);
        if (opened) {
            // The key is used up only after the opener reported success, so a failed open never
            // costs the key.
            key.consume(1, player);
            Notices.send(player, "temple.eldeza.key.title", "temple.eldeza.key.opened",
                    NoticeKind.QUEST);
        } else {
            // The cooldown is 40 ticks, which is 2 seconds at 20 ticks per second. It is keyed on
            // the item, so every stack of this key is blocked, not only the one used.
            player.getCooldowns().addCooldown(key.getItem(), 40); // 2 seconds
            Notices.send(player, "temple.eldeza.key.title", "temple.eldeza.key.failed",
                    NoticeKind.FAILURE);
        }
        return opened;
    }

    public static class KeyItem extends Item {
        public KeyItem(Item.Properties props) {
            super(props);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // The client only plays the swing. The gate is opened, and the key used up, only on
            // the server.
            if (!(player instanceof ServerPlayer sp)) {
                return InteractionResultHolder.success(stack); // client: animate, act server-side
            }
            // A consume result marks a successful open. A fail result leaves the held stack as it
            // is.
            return KasakaKey.use(sp, stack, DungeonService::openGate)
                    ? InteractionResultHolder.consume(stack)
                    : InteractionResultHolder.fail(stack);
        }
    }
}
