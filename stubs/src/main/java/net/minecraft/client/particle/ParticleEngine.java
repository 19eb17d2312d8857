// Stand-in for the host's net.minecraft.client.particle.ParticleEngine (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

/**
 * Live particles: providers are registered per particle type (RegisterParticleProvidersEvent);
 * {@link #createParticle} builds one through its provider, {@link #tick()} ticks them and drops
 * the dead. Nothing is drawn. Sprite sets take their frame names from the particle's
 * {@code assets/<ns>/particles/<name>.json} on the classpath (one frame named after the type
 * when there is none).
 */
public class ParticleEngine {
    /**
     * One cap for all live particles, unlike the game, which caps each render type's queue at
     * 16384.
     */
    private static final int MAX_PARTICLES = 16384;

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private int created;

    /** Builds a provider from the type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(spritesFor(type)));
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /**
     * The particle goes straight into the live list, evicting the oldest when full, unlike the
     * game, which queues it until the next tick.
     */
    public void add(Particle particle) {
        if (particles.size() >= MAX_PARTICLES) {
            particles.remove(0);
        }
        particles.add(particle);
        created++;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) {
            p.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public void clearParticles() {
        particles.clear();
    }

    /** The live particles (read-only copy). */
    public List<Particle> particles() {
        return Collections.unmodifiableList(new ArrayList<>(particles));
    }

    /** How many particles were created since start. */
    public int createdCount() {
        return created;
    }

    /**
     * Frames are read from the classpath JSON when the provider is registered, unlike the game,
     * which fills the sprite set from the atlas at resource reload.
     */
    private static SpriteSet spritesFor(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        List<TextureAtlasSprite> frames = new ArrayList<>();
        if (id != null) {
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    JsonArray textures = json.getAsJsonArray("textures");
                    if (textures != null) {
                        for (JsonElement e : textures) {
                            frames.add(new TextureAtlasSprite(ResourceLocation.parse(e.getAsString())));
                        }
                    }
                }
            } catch (Exception ignored) {
                frames.clear();
            }
            if (frames.isEmpty()) {
                frames.add(new TextureAtlasSprite(id));
            }
        } else {
            frames.add(new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno")));
        }
        List<TextureAtlasSprite> fixed = List.copyOf(frames);
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                // Math.max guards lifetime 0, which picks frame 0 here but throws
                // ArithmeticException in the game; e.g. 3 frames, age 5, lifetime 10 gives 5*2/10
                // = frame 1.
                return fixed.get(age * (fixed.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite get(RandomSource random) {
                return fixed.get(random.nextInt(fixed.size()));
            }
        };
    }
}
