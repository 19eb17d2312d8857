// Stand-in for the host's net.minecraft.tags.TagKey (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.tags;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of a registry. The stand-in keeps each tag's members (ids) in a shared table: the
 * vanilla tag classes bind their contents, hosts and tests may bind more.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.equals(registryKey);
    }

    /** Adds the ids to this tag's members. */
    public TagKey<T> bind(String... ids) {
        Set<ResourceLocation> s = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (String id : ids) {
            s.add(ResourceLocation.parse(id));
        }
        return this;
    }

    public boolean contains(ResourceLocation id) {
        return MEMBERS.getOrDefault(this, Collections.emptySet()).contains(id);
    }

    public Set<ResourceLocation> members() {
        return Collections.unmodifiableSet(MEMBERS.getOrDefault(this, Collections.emptySet()));
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
