package com.eldeza.dungeon.theme.temple.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The temple's instant beams: the particle line they draw and the clear-shot test that
 * decides whether they land. Nothing travels; the caster deals the damage itself.
 */
public final class Beams {

    private Beams() {
    }

    /** Whether no block with a collision shape stands between {@code from} and {@code to}. */
    public static boolean clear(ServerLevel level, Vec3 from, Vec3 to, Entity shooter) {
        // Fluids and blocks without collision (grass, flowers) let the beam through.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter)).getType() == HitResult.Type.MISS;
    }

    /** Draws one particle every {@code step} blocks from {@code from} to {@code to}, both ends included. */
    public static void line(ServerLevel level, ParticleOptions particle, Vec3 from, Vec3 to, double step) {
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // A zero-length line still shows its single point.
        int steps = Math.max(1, (int) Math.ceil(length / step));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(delta.scale((double) i / steps));
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
