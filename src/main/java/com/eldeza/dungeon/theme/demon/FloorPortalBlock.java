package com.eldeza.dungeon.theme.demon;

import com.mojang.serialization.MapCodec;
import com.eldeza.dungeon.theme.demon.entity.DemonAnimated;
import com.eldeza.shadow.ShadowBodies;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Demon Castle's floor portal, set into a hall's floor slab. A player stepping on it is
 * sent up to the next floor, but only once no demon is left alive on this one.
 */
public class FloorPortalBlock extends Block {
    public static final MapCodec<FloorPortalBlock> CODEC = simpleCodec(FloorPortalBlock::new);

    public FloorPortalBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (!level.isClientSide && entity instanceof ServerPlayer player && floorCleared(level, pos)) {
            // The next floor's arrival spot lies straight above this portal, one block over that
            // floor's slab.
            BlockPos arrival = pos.above(DemonCastlePlan.FLOOR_HEIGHT + 1);
            player.teleportTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5);
            level.playSound(null, arrival, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        super.stepOn(level, pos, state, entity);
    }

    /**
     * Whether no demon lives on the floor of the portal at {@code pos}: the hall around it, from
     * the slab up to the next floor. Shadow bodies do not count.
     */
    public static boolean floorCleared(Level level, BlockPos pos) {
        // The portal sits CORNER out on a diagonal, so a reach of WALL + CORNER covers the whole
        // hall whichever corner it is in.
        int reach = DemonCastlePlan.WALL + DemonCastlePlan.CORNER;
        AABB floor = new AABB(pos.getX() - reach, pos.getY(), pos.getZ() - reach,
                pos.getX() + reach + 1, pos.getY() + DemonCastlePlan.FLOOR_HEIGHT, pos.getZ() + reach + 1);
        return level.getEntitiesOfClass(LivingEntity.class, floor,
                e -> e instanceof DemonAnimated && e.isAlive() && !ShadowBodies.isBody(e)).isEmpty();
    }
}
