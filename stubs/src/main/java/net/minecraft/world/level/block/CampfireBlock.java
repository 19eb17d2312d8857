// Stand-in for the host's net.minecraft.world.level.block.CampfireBlock (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A campfire; burning while lit. */
public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final BooleanProperty SIGNAL_FIRE = BlockStateProperties.SIGNAL_FIRE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final boolean spawnParticles;
    private final int fireDamage;

    public CampfireBlock(boolean spawnParticles, int fireDamage, BlockBehaviour.Properties properties) {
        super(properties);
        this.spawnParticles = spawnParticles;
        this.fireDamage = fireDamage;
        notFullCube();
        registerDefaultState(defaultBlockState().setValue(LIT, true).setValue(SIGNAL_FIRE, false)
                .setValue(WATERLOGGED, false).setValue(FACING, Direction.NORTH));
    }

    public static boolean isLitCampfire(BlockState state) {
        // This checks the block's class, where the game checks membership of the campfires tag.
        // For the two campfires defined here, both checks agree.
        return state.getBlock() instanceof CampfireBlock && state.hasProperty(LIT) && state.getValue(LIT);
    }

    @Override
    public boolean isBurning(BlockState state) {
        return isLitCampfire(state);
    }

    public int getFireDamage() {
        return fireDamage;
    }
}
