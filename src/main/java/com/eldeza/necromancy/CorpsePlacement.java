package com.eldeza.necromancy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Where a fresh corpse comes to rest.
 *
 * <p>The ground is decided by what stands under the death, or under the killer as a
 * fallback. In the End, a death near the centre is first pushed outward.</p>
 */
public final class CorpsePlacement {

    /** The radius around the End's centre that corpses are pushed out of. */
    static final int END_CENTER_RADIUS = 12;

    private CorpsePlacement() {}

    /**
     * Resolves the ground above which the corpse should settle.
     *
     * <p>Prefers the death spot, else the ground near a killer in the same level, else
     * the death spot unchanged.</p>
     */
    static Vec3 groundFor(ServerLevel level, LivingEntity dead, ServerPlayer killer) {
        Vec3 wanted = dead.position();

        if (level.dimension() == Level.END) {
            // Only the horizontal position moves. The height stays that of the death.
            double[] safe = pushOutOfCenter(wanted.x, wanted.z, END_CENTER_RADIUS);
            wanted = new Vec3(safe[0], wanted.y, safe[1]);
        }

        Vec3 ground = groundBelow(level, wanted);
        if (ground != null) return ground;

        if (killer.level() == level) {
            // Starts one block above the killer, so a surface up to two blocks over the killer's
            // feet still counts as ground.
            Vec3 nearKiller = groundBelow(level, killer.position().add(0, 1, 0));
            if (nearKiller != null) return nearKiller;
            // The killer's column has no surface, so the killer's own position is used.
            return killer.position();
        }
        return wanted;
    }

    /**
     * The surface at the column of {@code point}, or {@code null} if the column is not
     * loaded or has no surface above the world bottom.
     */
    static Vec3 groundBelow(ServerLevel level, Vec3 point) {
        BlockPos column = BlockPos.containing(point);
        if (!level.isLoaded(column)) return null;

        int landingY = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                column.getX(), column.getZ());

        // A column open down to the world bottom has no ground.
        if (landingY <= level.getMinBuildHeight()) return null;

        // The surface lies above the point (it is under cover): keep the point as it is.
        if (landingY > point.y + 1) return point;

        // Otherwise the point drops, or rises by at most one block, to the surface.
        return new Vec3(point.x, landingY, point.z);
    }

    /**
     * Pushes an (x,z) point radially outward from the origin until its larger axis is
     * {@code minimum + 2} blocks out. A point already at least {@code minimum} out on
     * either axis is returned unchanged.
     */
    public static double[] pushOutOfCenter(double x, double z, double minimum) {
        if (Math.abs(x) >= minimum || Math.abs(z) >= minimum) return new double[] {x, z};

        double length = Math.sqrt(x * x + z * z);
        // A point at the origin has no direction and is pushed along +x, to (minimum + 2, 0).
        double unitX = length < 0.001 ? 1 : x / length;
        double unitZ = length < 0.001 ? 0 : z / length;
        // Dividing by the larger unit component puts that axis exactly at minimum + 2. Example:
        // (3, 4) with minimum 12 has unit (0.6, 0.8) and scale 14 / 0.8 = 17.5, giving (10.5, 14).
        double scale = (minimum + 2) / Math.max(Math.abs(unitX), Math.abs(unitZ));
        return new double[] {
            Mth.clamp(unitX * scale, -1_000_000, 1_000_000),
            Mth.clamp(unitZ * scale, -1_000_000, 1_000_000)
        };
    }
}
