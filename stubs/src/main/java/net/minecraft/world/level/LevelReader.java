// Stand-in for the host's net.minecraft.world.level.LevelReader (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

/** A readable level (blocks and loaded state). */
public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
