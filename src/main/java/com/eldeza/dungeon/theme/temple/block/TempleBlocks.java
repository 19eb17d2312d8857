/*
 * Defines how the three temple blocks react when used with an empty hand. All the work happens on
 * the server, and each block returns the sided success result. The rule tablet sends a title,
 * three rule lines and a warning to the player's chat. The altar looks for living StatueOfGod
 * entities in a box around it and shows the closest one's praise key in the action bar, or a
 * silent key if none is found. The hidden door removes its connected door blocks, up to 64, plays
 * two sounds and reports the opening.
 */
package com.eldeza.dungeon.theme.temple.block;

import com.mojang.serialization.MapCodec;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/** Block behaviour for the three temple blocks. */
public final class TempleBlocks {

    /**
     * The class only holds the nested block types, so it is never instantiated.
     */
    private TempleBlocks() {
    }

    /** Shows the temple's title, rules and warning in chat when used. */
    public static class RuleTablet extends Block {
        /**
         * The codec is built from the Properties constructor, so each block can be recreated from
         * its properties alone. codec() returns it.
         */
        public static final MapCodec<RuleTablet> CODEC = simpleCodec(RuleTablet::new);

        public RuleTablet(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // Messages are sent only from the server, so each line reaches the player once.
            if (!level.isClientSide) {
                player.sendSystemMessage(Component.translatable("temple.eldeza.tablet.title")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
                // The rule keys go out in this fixed order, each as its own yellow line, between
                // the gold title and the red warning.
                for (String rule : new String[]{
                        "temple.eldeza.tablet.rule1",
                        "temple.eldeza.tablet.rule2",
                        "temple.eldeza.tablet.rule3"}) {
                    player.sendSystemMessage(Component.translatable(rule).withStyle(ChatFormatting.YELLOW));
                }
                player.sendSystemMessage(Component.translatable("temple.eldeza.tablet.warning")
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the use is
            // treated as handled on both sides.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }

    /** Asks the nearest living Statue of God within 48 blocks for an answer; silent if there is none. */
    public static class Altar extends Block {
        public static final MapCodec<Altar> CODEC = simpleCodec(Altar::new);

        public Altar(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // Both casts must succeed, so a client-side use does nothing here beyond returning
            // success.
            if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
                // The search area is the block's unit box grown by 48 on every axis, which makes
                // it a cube and not a sphere. Of the living statues inside, the one with the
                // smallest squared distance to the block centre answers through praise(sp). An
                // empty result falls back to the silent key.
                String answer = sl.getEntitiesOfClass(StatueOfGod.class,
                                new AABB(pos).inflate(48), e -> e.isAlive()).stream()
                        .min(Comparator.comparingDouble(g -> g.distanceToSqr(pos.getCenter())))
                        .map(g -> g.praise(sp))
                        .orElse("temple.eldeza.altar.silent");
                // Passing true shows the answer in the action bar instead of chat.
                sp.displayClientMessage(Component.translatable(answer), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }

    /** Using one door block removes the whole connected run of door blocks. */
    public static class HiddenDoor extends Block {
        public static final MapCodec<HiddenDoor> CODEC = simpleCodec(HiddenDoor::new);

        /** Upper bound on the blocks removed per opening. */
        static final int MAX_BLOCKS = 64;

        public HiddenDoor(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected MapCodec<? extends Block> codec() {
            return CODEC;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            if (!level.isClientSide) {
                int opened = open(level, pos);
                // With a null player the sounds reach every nearby player, including the user.
                // Both play on every server-side use, even when nothing was removed.
                level.playSound(null, pos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 2.0f, 0.4f);
                level.playSound(null, pos, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 2.0f, 0.5f);
                if (opened > 0) {
                    player.displayClientMessage(Component.translatable("temple.eldeza.door.opened"), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        /** Flood-fill the connected {@link TempleRegistries#TEMPLE_DOOR} blocks and remove them, returning the count. */
        public static int open(Level level, BlockPos start) {
            // Only this registered block is removed. Any other block stops the fill at that
            // position.
            Block door = TempleRegistries.TEMPLE_DOOR.get();
            ArrayDeque<BlockPos> open = new ArrayDeque<>();
            Set<BlockPos> seen = new HashSet<>();
            open.add(start);
            int count = 0;

            // The cap counts removed blocks, not visited positions. Once 64 are gone, the
            // positions still queued stay in place, so a door of 75 connected blocks keeps 11 of
            // them.
            while (!open.isEmpty() && count < MAX_BLOCKS) {
                BlockPos p = open.poll();
                // seen.add returns false for a repeat, so each position is tested once even though
                // neighbours queue each other. Positions that are not door blocks are marked seen
                // and skipped.
                if (!seen.add(p) || !level.getBlockState(p).is(door)) {
                    continue;
                }
                // UPDATE_ALL notifies neighbours and sends the change to clients.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                count++;
                // Only the six face neighbours are queued, so door blocks that touch just at an
                // edge or corner are not reached.
                for (Direction d : Direction.values()) {
                    open.add(p.relative(d));
                }
            }
            return count;
        }
    }
}
