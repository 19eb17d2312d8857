package com.eldeza.client.fx.render;

import com.eldeza.EldeZaMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Maps an opaque part render type to a translucent counterpart so shadow silhouettes
 * and corpses can render with a global alpha.
 *
 * <p>Render-state fields are read reflectively. A failure here must never surface as a
 * crash; on any failure every shadow silhouette renders through
 * {@link ShadowEntityRenderer#SILHOUETTE_TEXTURE} instead. The result is cached per
 * source type, and once reflection has failed it is not attempted again.
 */
public final class TranslucentTypes {
    private static final Map<RenderType, RenderType> CACHE = new ConcurrentHashMap<>();

    /** Sticky: once reflection fails once in this JVM, it is never retried. */
    private static volatile boolean reflectionBroken = false;

    /** Ensures the degradation warning is logged only once. */
    private static boolean warned = false;

    private TranslucentTypes() {}

    /** Translucent equivalent of the given part alpha type. */
    public static RenderType of(RenderType original) {
        // Cache entries are never rebuilt, so a type first converted after reflection failed keeps
        // its silhouette texture until clear() is called.
        return CACHE.computeIfAbsent(original, TranslucentTypes::convert);
    }

    private static RenderType convert(RenderType original) {
        // A null texture, from an unexpected shape or from broken reflection, falls back to the
        // shared silhouette texture rather than failing.
        ResourceLocation tex = texture(original);
        return RenderType.entityTranslucent(tex != null ? tex : ShadowEntityRenderer.SILHOUETTE_TEXTURE);
    }

    /** The part's atlas texture, or null if it cannot be read in this environment. */
    @Nullable
    static ResourceLocation texture(RenderType type) {
        // Only an exception sets this flag; a missing field or an unexpected shard returns null
        // but leaves later lookups enabled.
        if (reflectionBroken) {
            return null;
        }
        try {
            Field stateField = findField(type.getClass(), "state");
            if (stateField == null) {
                return null;
            }
            Object state = stateField.get(type);
            if (state == null) {
                return null;
            }
            Field texField = findField(state.getClass(), "textureState");
            if (texField == null) {
                return null;
            }
            Object shard = texField.get(state);
            // Only this shard type has cutoutTexture; other texture states fall back to the
            // silhouette without marking reflection broken.
            if (!(shard instanceof RenderStateShard.EmptyTextureStateShard)) {
                return null; // not a texture-state shard
            }
            Method m = RenderStateShard.EmptyTextureStateShard.class.getDeclaredMethod("cutoutTexture");
            m.setAccessible(true);
            Object result = m.invoke(shard);
            if (result instanceof Optional<?> opt && opt.isPresent() && opt.get() instanceof ResourceLocation rl) {
                return rl;
            }
            return null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            reflectionBroken = true;
            if (!warned) {
                warned = true;
                EldeZaMod.LOGGER.warn(
                        "Cannot read render type textures; translucent shadows/corpses will use a silhouette texture", e);
            }
            return null;
        }
    }

    @Nullable
    private static Field findField(Class<?> cls, String name) {
        // The walk starts at the concrete class, so a field declared in a subclass is found before
        // a same-named field in a superclass.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // keep walking the superclass chain
            }
        }
        return null;
    }

    /**
     * This empties only the cache; reflectionBroken stays set, so entries rebuilt after a failure
     * still use the silhouette.
     */
    static void clear() {
        CACHE.clear();
    }
}
