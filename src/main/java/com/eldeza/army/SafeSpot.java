package com.eldeza.army;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Safety check and random nearby search for a place a body can stand without
 * being stuck in blocks or standing in or next to harmful blocks.
 */
public final class SafeSpot {
    private SafeSpot() {}

    @Nullable
    public static Vec3 find(ServerLevel level, BlockPos center, float width, float height, int minRadius,
                            int maxRadius, int attempts, RandomSource random) {
        // This overload uses strict mode.
        return find(level, center, width, height, minRadius, maxRadius, attempts, random, true);
    }

    /** A safe feet-position around {@code center}, or {@code null} if none was found. */
    @Nullable
    public static Vec3 find(ServerLevel level, BlockPos center, float width, float height, int minRadius,
                            int maxRadius, int attempts, RandomSource random, boolean strict) {
        // The center itself is only a candidate when no minimum distance is required, and it is
        // tried before any random offset.
        if (minRadius <= 0) {
            Vec3 direct = check(level, center, width, height, strict);
            if (direct != null) return direct;
        }
        for (int i = 0; i < attempts; i++) {
            int dx = random.nextIntBetweenInclusive(-maxRadius, maxRadius);
            int dz = random.nextIntBetweenInclusive(-maxRadius, maxRadius);
            // Offsets inside the inner square are skipped. With minRadius 3, (2,-1) is skipped and
            // (3,0) is tried. If maxRadius is below minRadius, every attempt is skipped.
            if (Math.abs(dx) < minRadius && Math.abs(dz) < minRadius) continue;
            // Heights are tried nearest first, so the spot closest to the sampled level wins.
            for (int dy : new int[]{0, 1, -1, 2, -2}) {
                Vec3 hit = check(level, center.offset(dx, dy, dz), width, height, strict);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** {@code feet} is the block the body's bottom rests in; null when unsafe. */
    @Nullable
    public static Vec3 check(ServerLevel level, BlockPos feet, float width, float height) {
        return check(level, feet, width, height, true);
    }

    @Nullable
    public static Vec3 check(ServerLevel level, BlockPos feet, float width, float height, boolean strict) {
        if (!level.isLoaded(feet) || !level.getWorldBorder().isWithinBounds(feet)) return null;
        // The floor block below must be above the minimum build height, and headroom is rounded up
        // to whole blocks. A height of 1.8 needs 2 blocks.
        if (feet.getY() <= level.getMinBuildHeight() || feet.getY() + Math.ceil(height) >= level.getMaxBuildHeight()) return null;

        BlockPos below = feet.below();
        BlockState floor = level.getBlockState(below);
        // A dangerous floor is rejected in lenient mode too.
        if (isDangerous(floor)) return null;
        // Strict mode also requires a sturdy floor.
        if (strict && !floor.isFaceSturdy(level, below, Direction.UP)) return null;

        // The body is centered on the block, so the box spans width/2 on each side of x+0.5 and
        // z+0.5.
        double x = feet.getX() + 0.5;
        double z = feet.getZ() + 0.5;
        double half = width / 2.0;
        AABB box = new AABB(x - half, feet.getY(), z - half, x + half, feet.getY() + height, z + half);
        if (!level.noCollision(box)) return null;
        // Strict mode also rejects any liquid inside the body's box.
        if (strict && level.containsAnyLiquid(box)) return null;
        // Harmful blocks inside the box or just beside it.
        if (level.getBlockStates(box.inflate(0.2, 0, 0.2)).anyMatch(SafeSpot::isDangerous)) return null;
        // The returned point is the block center at feet level, not the sampled corner.
        return new Vec3(x, feet.getY(), z);
    }

    /** Blocks that harm a body standing on or next to them. */
    public static boolean isDangerous(BlockState s) {
        // Each of these blocks rejects a spot whether it is the floor or lies inside or just
        // beside the body's box.
        return s.is(BlockTags.FIRE) || s.is(BlockTags.CAMPFIRES) || s.is(Blocks.LAVA)
                || s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.POWDER_SNOW) || s.is(Blocks.CACTUS)
                || s.is(Blocks.SWEET_BERRY_BUSH) || s.is(Blocks.WITHER_ROSE)
                || s.is(Blocks.LAVA_CAULDRON) || s.is(Blocks.POINTED_DRIPSTONE);
    }
}
