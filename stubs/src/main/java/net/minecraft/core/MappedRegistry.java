// Stand-in for the host's net.minecraft.core.MappedRegistry (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A real registry: insertion-ordered id to value map with numeric ids and holders. */
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    private void boot() {
        BuiltInRegistries.ensureBootstrapped();
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T register(ResourceLocation id, T value) {
        registerHolder(id, value);
        return value;
    }

    /** Registers and returns the new entry's holder (no bootstrap lookup). */
    @SuppressWarnings("unchecked")
    public synchronized Holder.Reference<T> registerHolder(ResourceLocation id, T value) {
        // Only the id is checked for duplicates, so registering the same value under a second id
        // overwrites its byValue and toId entries and getKey and getId then report the newer
        // entry, whereas Minecraft also throws IllegalStateException for a duplicate value and for
        // any registration once the registry is frozen, a state this stub does not have.
        if (byLocation.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        ResourceKey<T> k = ResourceKey.create((ResourceKey<? extends Registry<T>>) key, id);
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byLocation.put(id, ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    @Override
    public ResourceLocation getKey(T value) {
        boot();
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? defaultKey() : r.key().location();
    }

    /** Key reported for unregistered values (null here; the defaulted registry overrides). */
    protected ResourceLocation defaultKey() {
        return null;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        boot();
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? Optional.empty() : Optional.of(r.key());
    }

    @Override
    public int getId(T value) {
        boot();
        Integer i = toId.get(value);
        return i == null ? -1 : i;
    }

    @Override
    public T byId(int id) {
        boot();
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public T get(ResourceLocation id) {
        boot();
        Holder.Reference<T> r = id == null ? null : byLocation.get(id);
        return r == null ? null : r.value();
    }

    @Override
    public T get(ResourceKey<T> key) {
        return key == null ? null : get(key.location());
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        boot();
        return byLocation.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> key) {
        return containsKey(key.location());
    }

    @Override
    public Set<ResourceLocation> keySet() {
        boot();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        boot();
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : byId) {
            m.put(r.key(), r.value());
        }
        return Collections.unmodifiableSet(m.entrySet());
    }

    @Override
    public Set<ResourceKey<T>> registryKeySet() {
        boot();
        Set<ResourceKey<T>> s = new LinkedHashSet<>();
        for (Holder.Reference<T> r : byId) {
            s.add(r.key());
        }
        return s;
    }

    @Override
    public int size() {
        boot();
        return byId.size();
    }

    @Override
    public Stream<T> stream() {
        boot();
        return new ArrayList<>(byId).stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        boot();
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        boot();
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        boot();
        return new ArrayList<>(byId).stream();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + byId.size() + ")]";
    }
}
