package com.eldeza.dungeon.theme.orc;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonRun;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A bounded building area of {@link #SIZE}×{@link #HEIGHT}×{@link #SIZE} blocks rooted at
 * {@code origin}. All coordinates passed to the builders are local to that corner.
 *
 * <p>Placement is bounded: a block outside the cell is counted in {@link #outside} and dropped
 * instead of being placed.
 */
public final class Cell {

    /** Width and depth of the cell in blocks. */
    public static final int SIZE = 256;
    /** Height of the cell in blocks. */
    public static final int HEIGHT = 121;

    final ServerLevel level;
    /** Local (0,0,0) corner, absolute. */
    final BlockPos origin;
    final RandomSource random;
    /** Blocks that fell outside the cell and were dropped. */
    public int outside;
    public int placed;

    public Cell(ServerLevel level, BlockPos origin, RandomSource random) {
        this.level = level;
        this.origin = origin.immutable();
        this.random = random;
    }

    /**
     * Local bounds are half-open: x and z run 0..255 and y runs 0..120.
     */
    public static boolean insideLocal(int x, int y, int z) {
        return x >= 0 && z >= 0 && y >= 0 && x < SIZE && z < SIZE && y < HEIGHT;
    }

    /** Whether an absolute position belongs to a cell rooted at {@code origin}. */
    public static boolean contains(BlockPos origin, BlockPos pos) {
        // Converts to local offsets first, so origin plus SIZE on any axis is already outside.
        return insideLocal(pos.getX() - origin.getX(), pos.getY() - origin.getY(),
                pos.getZ() - origin.getZ());
    }

    public BlockPos abs(int x, int y, int z) {
        return origin.offset(x, y, z);
    }

    /**
     * An out-of-cell block is counted, not thrown. UPDATE_CLIENTS sends the change to clients
     * without notifying neighbours, so placed blocks are not re-checked as building goes on.
     */
    public void set(int x, int y, int z, BlockState state) {
        if (!insideLocal(x, y, z)) {
            outside++;
            return;
        }
        level.setBlock(origin.offset(x, y, z), state, Block.UPDATE_CLIENTS);
        placed++;
    }

    /**
     * Both corners are inclusive and may come in any order. For example, fill(0,0,0,2,0,1) sets
     * 3×1×2 = 6 blocks, each bounds-checked by set.
     */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++) {
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                    set(x, y, z, state);
                }
            }
        }
    }

    /** As {@link #fill(int, int, int, int, int, int, BlockState)}, drawing each block's state anew. */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Supplier<BlockState> state) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++) {
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                    set(x, y, z, state.get());
                }
            }
        }
    }

    /** A uniformly random choice among the given states. */
    public BlockState pick(BlockState... weighted) {
        // Needs at least one state. Repeating a state raises its odds.
        return weighted[random.nextInt(weighted.length)];
    }

    /**
     * Carve and shell a rectangular chamber: palette floor at {@code y0}, {@code height} of air
     * inside a ring of palette walls, and a palette ceiling above.
     */
    public void room(int cx, int cz, int halfX, int halfZ, int y0, int height, Palette p) {
        // The footprint is (2·halfX+1)×(2·halfZ+1) and overwrites whatever is there. For example,
        // halfX 6 and height 10 give 13 blocks across, air or wall at y0+1..y0+10, and the ceiling
        // at y0+11.
        for (int x = cx - halfX; x <= cx + halfX; x++) {
            for (int z = cz - halfZ; z <= cz + halfZ; z++) {
                boolean rim = x == cx - halfX || x == cx + halfX
                        || z == cz - halfZ || z == cz + halfZ;
                set(x, y0, z, pick(p.floor()));
                set(x, y0 + height + 1, z, pick(p.ceiling()));
                // Rim columns are solid wall to full height, so doorways come only from later
                // carving.
                for (int y = y0 + 1; y <= y0 + height; y++) {
                    set(x, y, z, rim ? pick(p.walls()) : Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /** A walkable passage along X from local {@code x0} to {@code x1} on one floor level. */
    public void corridor(int x0, int x1, int cz, int y0, Palette p) {
        // Seven blocks wide: walls at cz±3, five blocks of air over cz-2..cz+2, and the ceiling at
        // y0+6. Nothing is built when x0 > x1.
        for (int x = x0; x <= x1; x++) {
            for (int z = cz - 3; z <= cz + 3; z++) {
                boolean rim = z == cz - 3 || z == cz + 3;
                set(x, y0, z, pick(p.floor()));
                set(x, y0 + 6, z, pick(p.ceiling()));
                for (int y = y0 + 1; y <= y0 + 5; y++) {
                    set(x, y, z, rim ? pick(p.walls()) : Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /** Up to {@code count} positions a grounded mob can stand in, inside a rectangle. */
    public List<BlockPos> spawnPoints(int cx, int cz, int halfX, int halfZ, int y0, int count) {
        List<BlockPos> points = new ArrayList<>();
        // Walk the interior on a 3-block grid, keeping off the rim.
        for (int x = cx - halfX + 2; x <= cx + halfX - 2 && points.size() < count; x += 3) {
            for (int z = cz - halfZ + 2; z <= cz + halfZ - 2 && points.size() < count; z += 3) {
                BlockPos p = abs(x, y0 + 1, z);
                // Feet and head must be air, and the block below must have a sturdy top. This
                // reads the world, so spots covered by furniture placed earlier drop out.
                if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()
                        && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) {
                    points.add(p);
                }
            }
        }
        // May hold fewer than count points, or none.
        return points;
    }

    /**
     * The centre is on the first air layer, and the radius pads the larger half-size by 2, so
     * halves of 12 give 14.
     */
    public DungeonLayout.Room roomOf(int cx, int cz,
                                     int halfX, int halfZ,
                                     int y0, String kind,
                                     int spawnCount) {
        return new DungeonLayout.Room(
                abs(cx, y0 + 1, cz), Math.max(halfX, halfZ) + 2,
                spawnPoints(cx, cz, halfX, halfZ, y0, spawnCount), kind);
    }

    /**
     * Spawn one persistent mob at a position, finalised through {@link EventHooks}. Passengers
     * and mounts attached during finalisation are removed. The mob is tracked by the run only
     * once the level actually accepted it; otherwise {@code null} is returned.
     */
    @Nullable
    public static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, BlockPos at,
                                          @Nullable DungeonRun run, RandomSource random) {
        return spawn(level, type, at, random.nextFloat() * 360.0F, run, false);
    }

    /** As above, facing {@code yaw}; a {@code boss} is tracked as the run's boss. */
    @Nullable
    public static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, BlockPos at,
                                          float yaw, @Nullable DungeonRun run, boolean boss) {
        T mob = type.create(level);
        if (mob == null) return null;
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, yaw, 0.0F);
        EventHooks.finalizeMobSpawn(mob, level,
                level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        // finalizeMobSpawn can attach riders or a mount; drop them.
        for (Entity passenger : mob.getPassengers()) {
            passenger.discard();
        }
        mob.ejectPassengers();
        // A mount that is not yet in the level is discarded. One already in the level is only
        // dismounted.
        if (mob.getVehicle() != null) {
            Entity vehicle = mob.getVehicle();
            mob.stopRiding();
            if (!vehicle.isAddedToLevel()) {
                vehicle.discard();
            }
        }
        // Keeps the mob from despawning.
        mob.setPersistenceRequired();
        // A refused mob is neither tracked nor returned.
        if (!level.addFreshEntity(mob)) return null;
        // Track only what actually entered the world.
        if (run != null) {
            if (boss) run.trackBoss(mob);
            else run.track(mob);
        }
        return mob;
    }

    /** A random surface position within {@code radius} blocks of a block, on both axes. */
    public static BlockPos surfaceAround(ServerLevel level, BlockPos around, int radius,
                                         RandomSource random) {
        // The offset is uniform in -radius..radius, so radius 6 gives 13 values per axis.
        int x = around.getX() + random.nextInt(radius * 2 + 1) - radius;
        int z = around.getZ() + random.nextInt(radius * 2 + 1) - radius;
        BlockPos column = around.offset(x - around.getX(), 0, z - around.getZ());
        // Returns the first position above the topmost motion-blocking block, ignoring leaves. The
        // y of around has no effect.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
    }

    /**
     * Each array must be non-empty, since pick draws from it.
     */
    public record Palette(BlockState[] walls, BlockState[] floor, BlockState[] ceiling) {}

    /**
     * Spawn point {@code i} of the room, wrapping around, or the room's centre when it has no
     * spawn points.
     */
    public static BlockPos point(DungeonLayout.Room room, int i) {
        // The index wraps by modulo, so i must not be negative.
        return room.spawnPoints().isEmpty() ? room.center()
                : room.spawnPoints().get(i % room.spawnPoints().size());
    }
}
