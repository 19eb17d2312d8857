package com.eldeza.progression.jobchange;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Builds and clears an arena: a paved square floor of radius 20 over a
 *  bedrock layer, rimmed by a 5-block blackstone wall, with lantern-topped
 *  pillars inside. */
public final class ArenaBuilder {

    public static final int RADIUS = 20;
    public static final int WALL_HEIGHT = 5;
    /** Height above the center that is cleared to air. */
    private static final int CLEAR_HEIGHT = 14;
    private static final int FLAGS = 2; // update clients, no neighbour updates

    private ArenaBuilder() {}

    /** Bounding box of an arena's full volume, including the wall and the
     *  floor layers. */
    public static AABB bounds(BlockPos center) {
        // The max corners lie one past the last block, so the box covers offsets -21..+21
        // horizontally and runs from below the bedrock layer to the top of the cleared air.
        return new AABB(
            center.getX() - RADIUS - 1, center.getY() - 3, center.getZ() - RADIUS - 1,
            center.getX() + RADIUS + 2, center.getY() + CLEAR_HEIGHT, center.getZ() + RADIUS + 2);
    }

    public static void build(ServerLevel level, BlockPos c) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        int cx = c.getX(), cy = c.getY(), cz = c.getZ();
        // Offsets of ±(RADIUS + 1), 21 blocks out, form the wall ring. Everything inside is floor.
        for (int dx = -RADIUS - 1; dx <= RADIUS + 1; dx++) {
            for (int dz = -RADIUS - 1; dz <= RADIUS + 1; dz++) {
                for (int dy = -2; dy < CLEAR_HEIGHT; dy++) {
                    p.set(cx + dx, cy + dy, cz + dz);
                    // This clears dy -2..13, and the two floor layers are overwritten just after.
                    // Blocks that are already air are skipped.
                    if (!level.getBlockState(p).isAir()) level.setBlock(p, air, FLAGS);
                }
                boolean edge = Math.abs(dx) == RADIUS + 1 || Math.abs(dz) == RADIUS + 1;
                // Bedrock under the paved floor.
                p.set(cx + dx, cy - 2, cz + dz);
                level.setBlock(p, Blocks.BEDROCK.defaultBlockState(), FLAGS);
                p.set(cx + dx, cy - 1, cz + dz);
                level.setBlock(p, floor(dx, dz, edge), FLAGS);

                if (edge) { // the wall column, capped with a brick wall
                    for (int dy = 0; dy < WALL_HEIGHT; dy++) {
                        p.set(cx + dx, cy + dy, cz + dz);
                        level.setBlock(p, dy == WALL_HEIGHT - 1
                            ? Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState()
                            : Blocks.BLACKSTONE.defaultBlockState(), FLAGS);
                    }
                }
            }
        }
        // Eight pillars on a 3x3 grid (skipping the center), each topped by a
        // soul lantern.
        int[] ring = {-RADIUS + 6, 0, RADIUS - 6};
        // Pillars stand at offsets -14, 0 and 14. Each is six blocks tall with chiseled ends, and
        // its lantern sits at cy + 6, inside the cleared height.
        for (int x : ring) for (int z : ring) {
            if (x == 0 && z == 0) continue;
            for (int dy = 0; dy < WALL_HEIGHT + 1; dy++) {
                p.set(cx + x, cy + dy, cz + z);
                level.setBlock(p, (dy == 0 || dy == WALL_HEIGHT)
                    ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE.defaultBlockState(), FLAGS);
            }
            p.set(cx + x, cy + WALL_HEIGHT + 1, cz + z);
            level.setBlock(p, Blocks.SOUL_LANTERN.defaultBlockState(), FLAGS);
        }
    }

    /**
     * Java's % yields 0 for negative multiples such as -14, so the shroomlight grid is symmetric
     * and includes the center. The edge test runs first, so the ring at ±21 stays blackstone. The
     * parity test also works for negatives: (-3, 2) sums to -1, which is odd and gives tiles.
     */
    private static BlockState floor(int dx, int dz, boolean edge) {
        if (edge) return Blocks.BLACKSTONE.defaultBlockState();
        // Shroomlight on a 7-block grid, crying obsidian along the center
        // axes, checkered bricks and tiles elsewhere.
        if (dx % 7 == 0 && dz % 7 == 0) return Blocks.SHROOMLIGHT.defaultBlockState();
        if (dx == 0 || dz == 0) return Blocks.CRYING_OBSIDIAN.defaultBlockState();
        return ((dx + dz) & 1) == 0
            ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
            : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }

    /** Discards every non-player entity in and around the arena volume. */
    public static void clearEntities(ServerLevel level, BlockPos center) {
        for (Entity e : level.getEntitiesOfClass(Entity.class,
                bounds(center).inflate(4.0), candidate -> !(candidate instanceof Player))) {
            e.discard();
        }
    }
}
