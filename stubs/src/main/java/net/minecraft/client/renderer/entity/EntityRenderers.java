// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderers (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The renderer factory of each entity type, filled by EntityRenderersEvent.RegisterRenderers. */
public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        synchronized (PROVIDERS) {
            PROVIDERS.put(type, provider);
        }
    }

    /** The registered factories, by entity type (read-only copy). */
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        synchronized (PROVIDERS) {
            return Map.copyOf(PROVIDERS);
        }
    }

    /** Builds one renderer per registered type; a factory that throws is reported and skipped. */
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> out = new HashMap<>();
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : providers().entrySet()) {
            try {
                out.put(e.getKey(), e.getValue().create(context));
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Failed to create renderer for " + e.getKey(), ex);
            }
        }
        return out;
    }

    /** Drops every registration (for tests that boot more than once). */
    public static void clear() {
        synchronized (PROVIDERS) {
            PROVIDERS.clear();
        }
    }
}
