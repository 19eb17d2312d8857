// Stand-in for the host's net.minecraft.core.registries.BuiltInRegistries (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The built-in registries. Vanilla holder classes (EntityType, Items, Blocks, MobEffects,
 * SoundEvents, Attributes, ParticleTypes...) register their constants here when they load; the
 * first lookup loads them all (see {@link #ensureBootstrapped()}).
 */
public final class BuiltInRegistries {
    /** Registry of registries, keyed by registry name. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));

    public static final DefaultedRegistry<Block> BLOCK = defaulted(Registries.BLOCK, "minecraft:air");
    public static final DefaultedRegistry<Item> ITEM = defaulted(Registries.ITEM, "minecraft:air");
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "minecraft:pig");
    public static final Registry<MobEffect> MOB_EFFECT = simple(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = simple(Registries.PARTICLE_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = simple(Registries.ATTRIBUTE);
    public static final Registry<MenuType<?>> MENU = simple(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = simple(Registries.CREATIVE_MODE_TAB);
    public static final DefaultedRegistry<MemoryModuleType<?>> MEMORY_MODULE_TYPE =
            defaulted(Registries.MEMORY_MODULE_TYPE, "minecraft:dummy");

    /** Classes whose loading registers the vanilla constants. */
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.world.item.CreativeModeTabs",
        "net.minecraft.world.entity.ai.memory.MemoryModuleType",
    };

    private static volatile boolean bootstrapped;
    private static boolean bootstrapping;

    private BuiltInRegistries() {
    }

    private static <T> MappedRegistry<T> simple(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        REGISTRY.register(key.location(), r);
        return r;
    }

    private static <T> DefaultedMappedRegistry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        DefaultedMappedRegistry<T> r = new DefaultedMappedRegistry<>(defaultKey, key);
        REGISTRY.register(key.location(), r);
        return r;
    }

    /** Loads the vanilla holder classes once, so their constants are in the registries. */
    public static void ensureBootstrapped() {
        if (bootstrapped || bootstrapping) {
            return;
        }
        synchronized (BuiltInRegistries.class) {
            if (bootstrapped || bootstrapping) {
                return;
            }
            bootstrapping = true;
            try {
                for (String name : VANILLA_HOLDERS) {
                    try {
                        Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError ignored) {
                        // a holder class the stand-in does not have: nothing to register
                    }
                }
            } finally {
                bootstrapping = false;
                bootstrapped = true;
            }
        }
    }

    /** The registry with the given name, or null. */
    public static Registry<?> byName(ResourceLocation name) {
        return REGISTRY.get(name);
    }
}
