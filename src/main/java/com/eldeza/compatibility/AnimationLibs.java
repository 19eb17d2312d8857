package com.eldeza.compatibility;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Animation-library detection. Optional integrations are probed tolerantly
 * and never cast to their APIs: an absent library only reads as not loaded.
 *
 * <p>GeckoLib entities are detected by interface NAME through the class
 * hierarchy, never by interface type.
 */
public final class AnimationLibs {
    /** GeckoLib animatable interface names across library generations. */
    public static final Set<String> GECKO_INTERFACES = Set.of(
            "software.bernie.geckolib.animatable.GeoEntity",
            "software.bernie.geckolib.animatable.GeoAnimatable",
            "software.bernie.geckolib.core.animatable.GeoAnimatable");

    /** Library mod-ids probed by {@link #loadedLibraries()}. */
    public static final Set<String> KNOWN_LIB_MODS = Set.of(
            "geckolib", "azurelib", "playeranimator", "emotecraft", "citadel");

    /**
     * Results are cached per entity class and never refreshed. The cache grows with each distinct
     * class seen.
     */
    private static final Map<Class<?>, Boolean> GECKO_CLASSES = new ConcurrentHashMap<>();

    private AnimationLibs() {}

    /** Whether a mod id is loaded; false when the mod list is unavailable. */
    public static boolean isModLoaded(String modId) {
        try {
            ModList list = ModList.get();
            // A null mod list, before mod loading is ready, reads as not loaded.
            return list != null && list.isLoaded(modId);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Whether GeckoLib is loaded, by mod id or by its main class. */
    public static boolean geckoLibLoaded() {
        // The class probe covers cases where the mod-id check answers false, such as an
        // unavailable mod list.
        return AnimationLibs.isModLoaded("geckolib")
                || classPresent("software.bernie.geckolib.GeckoLib");
    }

    /** Known animation libs currently loaded. */
    public static Set<String> loadedLibraries() {
        // A TreeSet gives a sorted, stable order whatever order KNOWN_LIB_MODS iterates in.
        Set<String> out = new TreeSet<>();
        for (String id : KNOWN_LIB_MODS) {
            if (isModLoaded(id)) out.add(id);
        }
        return out;
    }

    /** Reflective class probe that does not initialize the class. */
    public static boolean classPresent(String name) {
        try {
            // Passing false skips static initializers. Only this class's loader is searched.
            Class.forName(name, false, AnimationLibs.class.getClassLoader());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** @return {@code true} when the entity's class implements a GeckoLib
     *  animatable interface by name. */
    public static boolean isGeckoAnimatable(Entity e) {
        if (e == null) return false;
        return GECKO_CLASSES.computeIfAbsent(e.getClass(), AnimationLibs::implementsByName);
    }

    static boolean implementsByName(Class<?> cls) {
        try {
            // getInterfaces lists only directly declared interfaces, so each superclass is checked
            // in turn.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                if (anyInterface(c.getInterfaces(), 0)) return true;
            }
        } catch (Throwable ignored) {
            // Inspection faults read as not animatable.
        }
        return false;
    }

    private static boolean anyInterface(Class<?>[] ifaces, int depth) {
        // Depth caps interface recursion. A matching interface more than eight levels deep is not
        // found.
        if (depth > 8) return false;
        for (Class<?> i : ifaces) {
            if (GECKO_INTERFACES.contains(i.getName())) return true;
            if (anyInterface(i.getInterfaces(), depth + 1)) return true;
        }
        return false;
    }
}
