// Stand-in for the host's net.minecraft.core.particles.ColorParticleOption (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core.particles;

import io.netty.buffer.ByteBuf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Particle options carrying one ARGB colour. */
public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int argb) {
        this.type = type;
        this.color = argb;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return create(type, 0xFF000000 | channel(r) << 16 | channel(g) << 8 | channel(b));
    }

    private static int channel(float f) {
        // Clamps to 0..1 and rounds, so 0.5 gives 128, whereas vanilla's float factory floors
        // without clamping and gives 127.
        return Math.round(Math.max(0f, Math.min(1f, f)) * 255f);
    }

    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        return Codec.INT.xmap(c -> create(type, c), o -> o.color).fieldOf("color");
    }

    public static StreamCodec<? super ByteBuf, ColorParticleOption> streamCodec(ParticleType<ColorParticleOption> type) {
        return ByteBufCodecs.INT.map(c -> create(type, c), o -> o.color);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public float getRed() {
        return (color >> 16 & 0xFF) / 255f;
    }

    public float getGreen() {
        return (color >> 8 & 0xFF) / 255f;
    }

    public float getBlue() {
        return (color & 0xFF) / 255f;
    }

    public float getAlpha() {
        return (color >>> 24 & 0xFF) / 255f;
    }
}
