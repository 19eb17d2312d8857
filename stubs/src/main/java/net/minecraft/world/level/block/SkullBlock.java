// Stand-in for the host's net.minecraft.world.level.block.SkullBlock (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A mob head placed on the ground, with a 16-step rotation. */
public class SkullBlock extends Block {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    public SkullBlock(BlockBehaviour.Properties properties) {
        super(properties);
        notFullCube();
        registerDefaultState(defaultBlockState().setValue(ROTATION, 0));
    }
}
