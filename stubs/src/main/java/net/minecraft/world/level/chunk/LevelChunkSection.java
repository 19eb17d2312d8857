// Stand-in for the host's net.minecraft.world.level.chunk.LevelChunkSection (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 slice of a chunk, read through the level's block storage. */
public class LevelChunkSection {
    private final Level level;
    private final int chunkX;
    private final int sectionY;
    private final int chunkZ;

    public LevelChunkSection(Level level, int chunkX, int sectionY, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.sectionY = sectionY;
        this.chunkZ = chunkZ;
    }

    public boolean hasOnlyAir() {
        return !level.sectionHasBlocks(chunkX, sectionY, chunkZ);
    }

    /** The state at section-local coordinates (0..15). */
    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos((chunkX << 4) + x, (sectionY << 4) + y, (chunkZ << 4) + z));
    }
}
