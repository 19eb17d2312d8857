package com.eldeza.client.fx.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * The FX particle set, each shaped for one job: plumes rise and thin, swirls
 * orbit in, sparks burst and fade, runes can lie flat on the ground, mist drifts.
 *
 * <p>Colours come from the {@code ColorParticleOption}, which tints the sprite.
 */
public final class FxParticles {

    /** Full-bright packed light -- the emissive trick for glow textures. */
    private static final int EMISSIVE = 15728880;

    private FxParticles() {}

    /**
     * Shared base: optional emissive rendering, translucent sheet and age-driven alpha pacing.
     */
    abstract static class Base extends TextureSheetParticle {
        protected final SpriteSet sprites;
        protected final float startAlpha;
        protected final boolean emissive;

        Base(ClientLevel level, double x, double y, double z,
             ColorParticleOption opt, SpriteSet sprites, boolean emissive) {
            super(level, x, y, z);
            this.sprites = sprites;
            this.emissive = emissive;
            this.setColor(opt.getRed(), opt.getGreen(), opt.getBlue());
            // Alpha of 0 or below counts as fully opaque, so an option with no alpha still shows.
            this.startAlpha = opt.getAlpha() <= 0 ? 1f : opt.getAlpha();
            this.alpha = startAlpha;
            // No block collision; particles pass through terrain.
            this.hasPhysics = false;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }

        @Override
        protected int getLightColor(float partialTick) {
            return emissive ? EMISSIVE : super.getLightColor(partialTick);
        }

        /** Fade over the life: linear in over the given fraction, linear out over the rest. */
        protected void fadeByAge(float fadeInFraction) {
            // max(1, …) keeps a zero lifetime from dividing by zero.
            float life = (float) age / Math.max(1, lifetime);
            // fadeInFraction must stay below 1 or the fade-out divides by zero. Example: fraction
            // 0.15, lifetime 20: age 2 gives 0.67, age 10 gives 1 - 0.35 / 0.85 ≈ 0.59.
            float a = life < fadeInFraction
                    ? life / fadeInFraction
                    : 1f - (life - fadeInFraction) / (1f - fadeInFraction);
            alpha = startAlpha * Mth.clamp(a, 0f, 1f);
        }
    }

    /** Rising plume. */
    static final class Aura extends Base {
        Aura(ClientLevel level, double x, double y, double z,
             double xd, double yd, double zd, ColorParticleOption opt, SpriteSet sprites) {
            super(level, x, y, z, opt, sprites, false);
            this.xd = xd + (random.nextDouble() - 0.5) * 0.01;
            this.yd = yd + 0.02 + random.nextDouble() * 0.02; // keeps rising
            this.zd = zd + (random.nextDouble() - 0.5) * 0.01;
            this.friction = 0.94f; // slows as it dissipates
            // 18 to 31 ticks.
            this.lifetime = 18 + random.nextInt(14);
            this.quadSize = 0.12f + random.nextFloat() * 0.10f;
            // Sprite frames step through the set over the lifetime.
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // super.tick removes the particle once its lifetime is up; it is not updated after
            // that.
            if (removed) return;
            setSpriteFromAge(sprites);
            fadeByAge(0.15f);
        }
    }

    /** Short bright ejection. */
    static final class Spark extends Base {
        Spark(ClientLevel level, double x, double y, double z,
              double xd, double yd, double zd, ColorParticleOption opt, SpriteSet sprites) {
            super(level, x, y, z, opt, sprites, true);
            this.xd = xd;
            this.yd = yd;
            this.zd = zd;
            this.friction = 0.86f; // hard deceleration
            // 8 to 15 ticks.
            this.lifetime = 8 + random.nextInt(8);
            this.quadSize = 0.08f + random.nextFloat() * 0.06f;
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            if (removed) return;
            setSpriteFromAge(sprites);
            // Fades in over the first 5 % of its life, so it reads as an instant flash.
            fadeByAge(0.05f);
        }
    }

    /**
     * Circular motion in the XZ plane about the column it spawned on, with a
     * shrinking radius.
     *
     * <p>Packet data: {@code xd} = radius (blocks),
     * {@code yd} = vertical climb per tick, {@code zd} = angular rate per tick (rad);
     * an angular rate of 0 falls back to 0.25.
     */
    static final class Swirl extends Base {
        private final double cx, cz;
        private double radius;
        private double angle;
        private final double angular;
        private final double rise;

        /**
         * The velocity slots from the packet carry radius, rise and angular rate.
         */
        Swirl(ClientLevel level, double x, double y, double z,
              double radius, double rise, double angular,
              ColorParticleOption opt, SpriteSet sprites) {
            super(level, x, y, z, opt, sprites, true);
            this.cx = x;
            this.cz = z;
            // Clamp so a 0 radius can't collapse the orbit onto the centre.
            this.radius = Math.max(0.05, Math.min(16.0, radius));
            this.rise = rise;
            this.angular = angular == 0 ? 0.25 : angular;
            // A random start angle spreads a burst of swirls around the circle.
            this.angle = random.nextDouble() * Math.PI * 2;
            this.lifetime = 20 + random.nextInt(12);
            this.quadSize = 0.10f + random.nextFloat() * 0.06f;
            this.xd = 0;
            this.yd = 0;
            this.zd = 0;
            // Placed on the circle at once rather than at the centre.
            setPos(cx + Math.cos(angle) * this.radius, y, cz + Math.sin(angle) * this.radius);
            // Previous position equals current, so the first frame does not interpolate from the
            // spawn point.
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            pickSprite(sprites);
        }

        @Override
        public void tick() {
            // tick does not call super, so there is no velocity, friction or gravity. Position
            // comes only from setPos, and ageing and removal are handled here.
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            if (age++ >= lifetime) { remove(); return; }
            angle += angular;
            // Shrinks 5 % per tick; after 20 ticks the radius is about 0.36 of its start.
            radius *= 0.95; // tightens toward the centre as it fades
            // y is the current height, so each tick climbs by rise.
            setPos(cx + Math.cos(angle) * radius, y + rise, cz + Math.sin(angle) * radius);
            roll = (float) angle; // the billboard spins as it orbits
            // oRoll holds the previous tick's angle so the spin interpolates smoothly between
            // frames.
            oRoll = (float) (angle - angular);
            fadeByAge(0.2f);
        }
    }

    /**
     * Rune billboard. Packet data: {@code yd > 0.5} flags a flat ground decal, whose
     * vertical speed is then 0; otherwise it is a normal camera-facing billboard.
     * Flat decals are drawn double-faced, once facing up and once facing down.
     */
    static final class Rune extends Base {
        private final boolean flat;

        Rune(ClientLevel level, double x, double y, double z,
             double xd, double yd, double zd, ColorParticleOption opt, SpriteSet sprites) {
            super(level, x, y, z, opt, sprites, true);
            // The vertical slot doubles as the flat flag, so a flat decal never moves vertically.
            this.flat = yd > 0.5;
            this.xd = xd;
            this.yd = flat ? 0 : yd;
            this.zd = zd;
            this.friction = 0.9f;
            this.lifetime = 30 + random.nextInt(14);
            // Flat decals are drawn larger than standing billboards.
            this.quadSize = flat ? 0.30f : 0.18f;
            this.alpha = 0f; // eased in by fadeByAge on tick
            pickSprite(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // Fades in over the first quarter, starting from the zero alpha set above.
            if (!removed) fadeByAge(0.25f);
        }

        @Override
        public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
            if (!flat) {
                super.render(buffer, camera, partialTicks);
                return;
            }
            // Both faces of a horizontal quad, so it shows from above and below.
            renderRotatedQuad(buffer, camera, new Quaternionf().rotationX(-Mth.HALF_PI), partialTicks);
            renderRotatedQuad(buffer, camera, new Quaternionf().rotationX(Mth.HALF_PI), partialTicks);
        }
    }

    /** Large slow drifting haze at reduced alpha. */
    static final class Mist extends Base {
        Mist(ClientLevel level, double x, double y, double z,
             double xd, double yd, double zd, ColorParticleOption opt, SpriteSet sprites) {
            super(level, x, y, z, opt, sprites, false);
            this.xd = xd;
            this.yd = yd;
            this.zd = zd;
            this.friction = 0.96f;
            // 40 to 69 ticks.
            this.lifetime = 40 + random.nextInt(30);
            this.quadSize = 0.6f + random.nextFloat() * 0.6f;
            this.alpha = 0f;
            pickSprite(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            if (removed) return;
            float life = (float) age / Math.max(1, lifetime);
            // Same curve as fadeByAge(0.2f).
            float a = life < 0.2f ? life / 0.2f : 1f - (life - 0.2f) / 0.8f;
            // Peak alpha is 45 % of the option's alpha, e.g. 0.45 when the option is fully opaque.
            alpha = startAlpha * 0.45f * Mth.clamp(a, 0f, 1f);
        }
    }

    // One provider per kind: the registered particle type picks the particle class.

    public record AuraProvider(SpriteSet sprites) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(ColorParticleOption opt, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new Aura(level, x, y, z, xd, yd, zd, opt, sprites);
        }
    }

    public record SparkProvider(SpriteSet sprites) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(ColorParticleOption opt, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new Spark(level, x, y, z, xd, yd, zd, opt, sprites);
        }
    }

    public record SwirlProvider(SpriteSet sprites) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(ColorParticleOption opt, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new Swirl(level, x, y, z, xd, yd, zd, opt, sprites);
        }
    }

    public record RuneProvider(SpriteSet sprites) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(ColorParticleOption opt, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new Rune(level, x, y, z, xd, yd, zd, opt, sprites);
        }
    }

    public record MistProvider(SpriteSet sprites) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(ColorParticleOption opt, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd) {
            return new Mist(level, x, y, z, xd, yd, zd, opt, sprites);
        }
    }
}
