// Stand-in for the host's net.minecraft.core.particles.ParticleOptions (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core.particles;

/** The parameters of one particle spawn. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
