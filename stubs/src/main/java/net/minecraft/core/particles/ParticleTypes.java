// Stand-in for the host's net.minecraft.core.particles.ParticleTypes (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** The vanilla particle types the mod spawns; each registers under minecraft:NAME when this class loads. */
public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            ResourceLocation.withDefaultNamespace("dust"), new ParticleType<DustParticleOptions>(false) {
                // Reads and writes one "dust" field holding four floats (r, g, b, scale), whereas
                // vanilla's codec has separate "color" and "scale" fields, so vanilla-shaped data
                // does not decode here. A list shorter than four throws IndexOutOfBoundsException
                // instead of giving an error result.
                private final MapCodec<DustParticleOptions> codec = Codec.FLOAT.listOf().xmap(
                        l -> new DustParticleOptions(new org.joml.Vector3f(l.get(0), l.get(1), l.get(2)), l.get(3)),
                        d -> java.util.List.of(d.getColor().x(), d.getColor().y(), d.getColor().z(), d.getScale())).fieldOf("dust");
                private final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> stream = StreamCodec.composite(
                        ByteBufCodecs.FLOAT, d -> d.getColor().x(), ByteBufCodecs.FLOAT, d -> d.getColor().y(),
                        ByteBufCodecs.FLOAT, d -> d.getColor().z(), ByteBufCodecs.FLOAT, DustParticleOptions::getScale,
                        (r, g, b, s) -> new DustParticleOptions(new org.joml.Vector3f(r, g, b), s));

                @Override
                public MapCodec<DustParticleOptions> codec() {
                    return codec;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() {
                    return stream;
                }
            });
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager", false);
    public static final SimpleParticleType BUBBLE = register("bubble", false);
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", false);
    public static final SimpleParticleType CLOUD = register("cloud", false);
    public static final SimpleParticleType CRIT = register("crit", false);
    public static final SimpleParticleType DAMAGE_INDICATOR = register("damage_indicator", false);
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath", false);
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", false);
    public static final SimpleParticleType ENCHANT = register("enchant", false);
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit", false);
    public static final SimpleParticleType EXPLOSION = register("explosion", false);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType FLASH = register("flash", false);
    public static final SimpleParticleType GUST = register("gust", false);
    public static final SimpleParticleType GUST_EMITTER_SMALL = register("gust_emitter_small", false);
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", false);
    public static final SimpleParticleType HEART = register("heart", false);
    public static final SimpleParticleType ITEM_SLIME = register("item_slime", false);
    public static final SimpleParticleType ITEM_SNOWBALL = register("item_snowball", false);
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType LAVA = register("lava", false);
    public static final SimpleParticleType NOTE = register("note", false);
    public static final SimpleParticleType POOF = register("poof", false);
    public static final SimpleParticleType PORTAL = register("portal", false);
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", false);
    public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", false);
    public static final SimpleParticleType SOUL = register("soul", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", false);
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", false);
    public static final SimpleParticleType WITCH = register("witch", false);
    /**
     * Registered with overrideLimiter false here, whereas vanilla registers explosion_emitter with
     * true.
     */
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", false);
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType SQUID_INK = register("squid_ink", false);
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying", false);

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id),
                new SimpleParticleType(overrideLimiter));
    }
}
