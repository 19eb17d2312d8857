// Stand-in for the host's net.minecraft.core.particles.DustParticleOptions (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust with a scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01f, Math.min(4.0f, scale));
    }

    public Vector3f getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
