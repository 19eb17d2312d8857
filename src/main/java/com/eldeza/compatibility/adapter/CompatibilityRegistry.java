package com.eldeza.compatibility.adapter;

import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowRecord;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * THE UNIVERSAL COMPATIBILITY REGISTRY.
 *
 * <p>Mods register optional adapters here. Adapters describe an entity type's
 * preferred body mode, its native-body configuration and per-tick hooks, the
 * abilities it unlocks, and how it is mounted.
 *
 * <h2>Lookup</h2>
 * A type adapter beats a mod (namespace) adapter.
 *
 * <h2>Failure isolation</h2>
 * Every call is wrapped; repeated adapter failures disable that adapter, and any
 * failure here falls back to a safe default instead of escaping to the caller.
 *
 * <pre>
 *   CompatibilityRegistry.registerEntityAdapter(SomeMod.SOME_MOB, new SomeMobAdapter());
 *   CompatibilityRegistry.registerModAdapter("somemod", fallbackAdapter);
 * </pre>
 * Register abilities with {@link #registerAbility}.
 */
public final class CompatibilityRegistry {
    private CompatibilityRegistry() {}

    /** Register an adapter for one specific entity type. Overrides mod adapters. */
    public static void registerEntityAdapter(EntityType<?> type, ShadowEntityAdapter adapter) {
        // Registration is not fenced. Null arguments are ignored, and a second adapter for the
        // same type replaces the first.
        CompatRegistryImpl.registerEntityAdapter(type, adapter);
    }

    /** Register a fallback adapter for every type from a namespace. */
    public static void registerModAdapter(String modId, ShadowEntityAdapter adapter) {
        // A blank modId is ignored. The id is trimmed before storing.
        CompatRegistryImpl.registerModAdapter(modId, adapter);
    }

    /** Register an ability adapter for a type. */
    public static void registerAbility(EntityType<?> type, ShadowAbilityAdapter ability) {
        // Abilities accumulate per type. Once any ability is registered for a type, its bundled
        // abilities are no longer used.
        CompatRegistryImpl.registerAbility(type, ability);
    }

    // ---- service surface ----------------------------------------------------
    // Everything is fault-contained: a broken adapter chain can never escape these.

    /** NATIVE vs PROXY for an entity type. */
    public static BodyMode bodyMode(EntityType<?> type) {
        // Any Throwable, including Errors, yields PROXY instead of propagating.
        try { return CompatRegistryImpl.bodyMode(type); }
        catch (Throwable t) { return BodyMode.PROXY; }
    }

    /** Configures a freshly spawned NATIVE body from its stored record. */
    public static void configureNative(Mob body, ShadowRecord record) {
        // Adapter throws are already counted inside. This fence covers throws that escape that,
        // such as from boss-bar hiding or adapter lookup.
        try { CompatRegistryImpl.configureNative(body, record); }
        catch (Throwable ignored) { /* proceed without the hook */ }
    }

    /**
     * Per-tick maintenance for NATIVE bodies. The bundled handling always runs
     * (guarded), adapters on top.
     */
    public static void tickNative(Mob body) {
        // Called every tick for every NATIVE body, so nothing may propagate out of here.
        try { CompatRegistryImpl.tickNative(body); }
        catch (Throwable ignored) { /* a broken hook must never take the ticker down */ }
    }

    /** Abilities for this type, filtered by config and per-ability isolation. */
    public static List<ShadowAbilityAdapter> abilityAdapters(EntityType<?> type) {
        // Any failure yields an empty, immutable list.
        try { return CompatRegistryImpl.abilityAdapters(type); }
        catch (Throwable t) { return List.of(); }
    }

    /** Mount decision for riding this body at the given size. */
    public static MountProfile mountProfile(EntityType<?> type, double width, double height) {
        // Any failure yields NONE, which is not rideable.
        try { return CompatRegistryImpl.mountProfile(type, width, height); }
        catch (Throwable t) { return MountProfile.NONE; }
    }

    /** Mount decision at the type's own size. Same fault fence. */
    public static MountProfile mountProfile(EntityType<?> type) {
        try { return CompatRegistryImpl.mountProfile(type); }
        catch (Throwable t) { return MountProfile.NONE; }
    }
}
