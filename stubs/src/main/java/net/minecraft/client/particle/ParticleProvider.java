// Stand-in for the host's net.minecraft.client.particle.ParticleProvider (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.jetbrains.annotations.Nullable;

/** Creates the particle for a particle option at a position with a velocity. */
public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable
    Particle createParticle(T type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                            double zSpeed);
}
