/*
 * Spawns coloured particles in a ring, a burst, a box-shaped cloud or a converging sphere around a
 * point. Most shapes first turn a base count into a granted count: the quality multiplier scales
 * it, `FxMath` rounds it with a random draw, and the `ClientFxState` budget grants it.
 * `cloudBudgeted` skips that step because its caller has already spent the budget. A list of
 * scheduled emitters is filled by `schedule`, advanced once per tick by `tickEmitters` and emptied
 * by `clear`, and every helper shares one random source.
 */
package com.eldeza.client.fx;

import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Particle emission helpers whose counts are scaled by the quality settings
 * and granted by the client particle budget.
 */
public final class Emit {

    /**
     * Shared with `FxClientTicker`, which draws its aura colour choices from it.
     */
    static final RandomSource RANDOM = RandomSource.create();

    /**
     * Once this many emitters are live, `schedule` ignores new requests until some expire.
     */
    private static final int MAX_EMITTERS = 64;
    private static final List<Emitter> EMITTERS = new ArrayList<>();

    private Emit() {}

    /**
     * One scheduled callback and the number of ticks it should run.
     */
    private static final class Emitter {

        private final int duration;

        private final IntConsumer body;

        /**
         * A one-element array, so the tick counter can advance while the field stays final.
         */
        private final int[] age;

        private Emitter(int duration, IntConsumer body, int[] age) {
            this.duration = duration;
            this.body = body;
            this.age = age;
        }
    }

    /**
     * {@return base × multiplier with the fraction rounded probabilistically,
     * as granted by the particle budget}
     */
    public static int count(int base) {
        // The random double decides the rounding, so the same base can give counts one apart; for
        // example 3 × 1.5 = 4.5 is requested as 4 or 5.
        return ClientFxState.budget().request(FxMath.scaledCount(base, multiplier(), RANDOM.nextDouble()));
    }

    /**
     * {@link #count} for ambient auras: requested as a 0.5 share of the
     * particle budget.
     */
    public static int ambientCount(int base, float rateMultiplier) {
        // The caller's rate is multiplied into the settings multiplier before rounding; for
        // example base 2, rate 0.5 and settings multiplier 1 request 1.0.
        return ClientFxState.budget().requestShare(
                FxMath.scaledCount(base, multiplier() * rateMultiplier, RANDOM.nextDouble()), 0.5f);
    }

    /**
     * {@return particle rate multiplier from the quality setting and the
     * particle intensity}
     */
    public static float multiplier() {
        // Quality is passed by enum ordinal, so reordering the quality constants changes the
        // multiplier.
        return FxMath.effectMultiplier(VisualConfig.quality().ordinal(), VisualConfig.particleIntensity());
    }

    /**
     * Runs {@code body} once per client tick with its age until {@code ticks}
     * have passed. At most {@link #MAX_EMITTERS} emitters are live; further
     * requests are dropped.
     */
    public static void schedule(int ticks, IntConsumer body) {
        // Zero or negative durations and requests past the cap are dropped, and their body never
        // runs.
        if (ticks <= 0 || EMITTERS.size() >= MAX_EMITTERS) {

            return;
        }
        // Age starts at 0, so a body scheduled for `ticks` runs with ages 0 to `ticks - 1`.
        EMITTERS.add(new Emitter(ticks, body, new int[]{0}));
    }

    /**
     * Called once per client tick by `FxClientTicker`. It walks backwards so that `remove(i)` only
     * shifts entries already visited, and emitters added during the walk are first run on the next
     * tick.
     */
    static void tickEmitters() {
        for (int i = EMITTERS.size() - 1; i >= 0; i--) {
            Emitter e = EMITTERS.get(i);
            try {
                e.body.accept(e.age[0]);
            } catch (RuntimeException ex) {
                // A body that throws is removed at once, so it neither stops the other emitters
                // nor throws again every tick.
                EMITTERS.remove(i);

                continue;
            }
            // With a duration of 3, the body sees ages 0, 1 and 2 and is removed after the third
            // call, when the age reaches 3.
            if (++e.age[0] >= e.duration) {
                EMITTERS.remove(i);
            }
        }
    }

    /**
     * Called on logout, so no emitter survives into the next session.
     */
    static void clear() {
        EMITTERS.clear();
    }

    public static boolean inRange(Vec3 pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {

            return false;
        }
        double max = VisualConfig.effectRenderDistance();
        // Compares squared distances to avoid a square root; a render distance of 32 gives a limit
        // of 1024.
        return mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(pos) <= max * max;
    }

    public static void one(ParticleType<ColorParticleOption> type, int rgb,
                           double x, double y, double z, double dx, double dy, double dz) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {

            return;
        }
        // The top byte is forced to full alpha, so callers pass plain 24-bit RGB.
        level.addParticle(ColorParticleOption.create(type, 0xFF000000 | rgb), x, y, z, dx, dy, dz);
    }

    public static void ring(ParticleType<ColorParticleOption> type, int rgb, Vec3 c, double radius,
                            int base, double outSpeed, double upSpeed) {
        // The budget is spent here, before any particle is placed.
        int n = count(base);
        // A random starting angle keeps successive rings from lining up.
        double offset = RANDOM.nextDouble() * Math.PI * 2;
        for (int i = 0; i < n; i++) {
            // Points are evenly spaced; for n = 4 they sit at offset + 0, π/2, π and 3π/2, and
            // each moves radially outward at `outSpeed`.
            double a = offset + (Math.PI * 2 * i) / Math.max(1, n);
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            one(type, rgb, c.x + cos * radius, c.y, c.z + sin * radius,
                    cos * outSpeed, upSpeed, sin * outSpeed);
        }
    }

    public static void burst(ParticleType<ColorParticleOption> type, int rgb, Vec3 c, int base, double speed) {
        int n = count(base);
        for (int i = 0; i < n; i++) {
            // Three Gaussian samples, once normalised, give a direction spread evenly over the
            // sphere.
            double dx = RANDOM.nextGaussian();
            double dy = RANDOM.nextGaussian();
            double dz = RANDOM.nextGaussian();
            // The floor keeps a near-zero vector from dividing by zero.
            double len = Math.max(0.001, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // Dividing by `len` normalises the direction, leaving a speed between half and all of
            // `speed`; for example 0.2 gives 0.1 to 0.2.
            double s = speed * (0.5 + RANDOM.nextDouble() * 0.5) / len;
            one(type, rgb, c.x, c.y, c.z, dx * s, dy * s, dz * s);
        }
    }

    public static void cloud(ParticleType<ColorParticleOption> type, int rgb, Vec3 c,
                             double halfWidth, double height, int base, double dx, double dy, double dz) {
        // Spends the budget on `base`, then places exactly the granted number.
        cloudBudgeted(type, rgb, c, halfWidth, height, count(base), dx, dy, dz);
    }

    /** Emits exactly {@code n} particles in a box around {@code c}; the caller has already budgeted them. */
    public static void cloudBudgeted(ParticleType<ColorParticleOption> type, int rgb, Vec3 c,
                                     double halfWidth, double height, int n, double dx, double dy, double dz) {
        for (int i = 0; i < n; i++) {
            // x and z are uniform within ±`halfWidth`, y rises from the centre up to `height`, and
            // every particle gets the same velocity.
            one(type, rgb,
                    c.x + (RANDOM.nextDouble() * 2 - 1) * halfWidth,
                    c.y + RANDOM.nextDouble() * height,
                    c.z + (RANDOM.nextDouble() * 2 - 1) * halfWidth,
                    dx, dy, dz);
        }
    }

    public static void converge(ParticleType<ColorParticleOption> type, int rgb, Vec3 c, double r, int base, int ticks) {
        int n = count(base);
        for (int i = 0; i < n; i++) {
            // Start points lie on a circle of radius `r`, raised or lowered by up to 0.6 r.
            double a = RANDOM.nextDouble() * Math.PI * 2;
            double y = (RANDOM.nextDouble() * 2 - 1) * r * 0.6;
            double x = Math.cos(a) * r;
            double z = Math.sin(a) * r;
            // The velocity is the start offset divided by `ticks`, so without drag a particle
            // reaches the centre after `ticks` ticks; r = 2 and ticks = 20 give a speed of 0.1 per
            // tick.
            double k = 1.0 / Math.max(1, ticks);
            one(type, rgb, c.x + x, c.y + y, c.z + z, -x * k, -y * k, -z * k);
        }
    }
}
