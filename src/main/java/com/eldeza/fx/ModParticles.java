/*
 * Registers five colored particle types under the "eldeza" namespace through one deferred
 * register. Each holder's supplier calls colored, which builds a ParticleType carrying
 * ColorParticleOption data. That type creates its map codec and network stream codec on first
 * request and keeps them for later calls. As with any DeferredRegister, the holders resolve only
 * once PARTICLE_TYPES is registered to the mod event bus.
 */
package com.eldeza.fx;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "eldeza");

    /**
     * Shadow-dark smoke body, hot core, extraction swirls and runes (the rune type overrides the
     * particle limiter).
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SHADOW_AURA =
            PARTICLE_TYPES.register("shadow_aura", () -> colored(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SHADOW_SPARK =
            PARTICLE_TYPES.register("shadow_spark", () -> colored(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> EXTRACTION_SWIRL =
            PARTICLE_TYPES.register("extraction_swirl", () -> colored(false));
    /**
     * The only type built with true, so it is the only one that sets the limiter-override flag.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> RUNE =
            PARTICLE_TYPES.register("rune", () -> colored(true));
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> DOMAIN_MIST =
            PARTICLE_TYPES.register("domain_mist", () -> colored(false));

    private ModParticles() {
    }

    // Colored particle type whose codecs are built lazily from the type itself.
    static ParticleType<ColorParticleOption> colored(boolean overrideLimiter) {
        // The flag goes straight to the ParticleType constructor. An anonymous subclass is used
        // because codec and streamCodec must be supplied per type.
        return new ParticleType<>(overrideLimiter) {
            private MapCodec<ColorParticleOption> codec;
            private StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec;

            @Override
            public MapCodec<ColorParticleOption> codec() {
                // ColorParticleOption.codec needs this exact type instance, so it cannot be built
                // before construction. Once built it is cached, and every later call returns the
                // same codec.
                if (codec == null) codec = ColorParticleOption.codec(this);
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
                // Same lazy rule as codec: the stream codec is tied to this type and created once
                // on first use.
                if (streamCodec == null) streamCodec = ColorParticleOption.streamCodec(this);
                return streamCodec;
            }
        };
    }
}
