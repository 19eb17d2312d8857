// Stand-in for the host's net.minecraft.core.RegistryAccess (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * All registries a server knows: the built-in ones plus data-driven ones (dimension types,
 * damage types, loot tables...), which are created empty on first access and filled by the host.
 */
public class RegistryAccess implements HolderLookup.Provider {
    /** The one shared access used by the stand-in server and levels. */
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private final Map<ResourceLocation, Registry<?>> dataRegistries = new ConcurrentHashMap<>();

    /** The registry named by the key: built-in when there is one, else a data registry. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> builtIn = BuiltInRegistries.REGISTRY.get(key.location());
        if (builtIn != null) {
            return Optional.of((Registry<E>) builtIn);
        }
        return Optional.of((Registry<E>) dataRegistries.computeIfAbsent(key.location(),
                k -> new MappedRegistry((ResourceKey) key)));
    }

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow();
    }

    @Override
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }

    /** Holder of the value registered under the key, if any. */
    public <T> Optional<Holder.Reference<T>> holder(ResourceKey<T> key) {
        ResourceKey<Registry<T>> reg = ResourceKey.createRegistryKey(key.registry());
        return this.<T>registryOrThrow(reg).getHolder(key);
    }
}
