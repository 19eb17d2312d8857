package com.eldeza.compatibility.adapter;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.BodyModeRules;
import com.eldeza.compatibility.BossBars;
import com.eldeza.compatibility.CompatExtSettings;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.GoalSignals;
import com.eldeza.compatibility.MountRules;
import com.eldeza.compatibility.TypeClassifier;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Entity-side registry engine: adapter lookup, isolation, mode decisions, native
 * configuration, ability lists (per-ability fault isolation) and mount profiling.
 *
 * <p>The three registries are small maps, the failure / disabled sets are
 * per-adapter-identity and cleared on server stop, and every ability is wrapped in
 * {@link Guarded} so a throwing ability is counted and eventually disabled.
 */
public final class CompatRegistryImpl {
    private CompatRegistryImpl() {}

    // ---- registries ---------------------------------------------------------

    private static final Map<EntityType<?>, ShadowEntityAdapter> TYPE_ADAPTERS = new ConcurrentHashMap<>();
    /**
     * Keys are stored trimmed. Lookup uses the type's namespace as is.
     */
    private static final Map<String, ShadowEntityAdapter> MOD_ADAPTERS = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, List<ShadowAbilityAdapter>> ABILITIES = new ConcurrentHashMap<>();
    /** The bundled default ability adapters, built on first use. */
    private static volatile Map<EntityType<?>, List<ShadowAbilityAdapter>> builtinAbilities;

    // ---- isolation ledgers --------------------------------------------------

    private static final Map<Object, Integer> FAILURES = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Set<Object> DISABLED = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<>()));

    /** Per-ability {@link Guarded} wrapper cache (identity keyed, cleared on stop). */
    private static final Map<ShadowAbilityAdapter, Guarded> GUARDED = Collections.synchronizedMap(new IdentityHashMap<>());

    /** Sentinel failure key for the bundled native-body integration pass. */
    private static final Object BUILTIN_NATIVE = new Object();

    // ---- caches -------------------------------------------------------------

    private static final Map<EntityType<?>, BodyMode> MODE_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, MountProfile> MOUNT_CACHE = new ConcurrentHashMap<>();
    /** Types flagged unsafe for NATIVE bodies → PROXY, with the reason. */
    private static final Map<EntityType<?>, String> NATIVE_UNSAFE = new ConcurrentHashMap<>();

    // ---- registration -------------------------------------------------------

    static void registerEntityAdapter(EntityType<?> type, ShadowEntityAdapter adapter) {
        if (type == null || adapter == null) return;
        TYPE_ADAPTERS.put(type, adapter);
        // Any type's cached mode may depend on adapter preferences, so all cached modes are
        // dropped.
        MODE_CACHE.clear();
    }

    static void registerModAdapter(String modId, ShadowEntityAdapter adapter) {
        if (modId == null || modId.isBlank() || adapter == null) return;
        MOD_ADAPTERS.put(modId.trim(), adapter);
        MODE_CACHE.clear();
    }

    static void registerAbility(EntityType<?> type, ShadowAbilityAdapter ability) {
        if (type == null || ability == null) return;
        // Copy-on-write lets abilityAdapters copy this list while registrations continue.
        // Registering the same instance twice keeps both entries.
        ABILITIES.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(ability);
    }

    @Nullable
    public static ShadowEntityAdapter adapterFor(EntityType<?> type) {
        ShadowEntityAdapter a = TYPE_ADAPTERS.get(type);
        if (a != null) return a;
        // The namespace adapter is consulted only when no type adapter exists. A disabled type
        // adapter still shadows it, because callers then skip both.
        return MOD_ADAPTERS.get(TypeClassifier.idOf(type).getNamespace());
    }

    // ---- isolation ----------------------------------------------------------

    private static boolean disabled(Object key) { return DISABLED.contains(key); }

    /**
     * Records a failure of {@code what} owned by {@code key}. Warns on the first
     * failure and logs an error once when the failure limit disables the adapter.
     */
    static void fail(Object key, String what, Throwable t) {
        // Counts are per adapter identity, so two equal but distinct adapters are counted
        // separately.
        int n = FAILURES.merge(key, 1, Integer::sum);
        int limit = CompatExtSettings.get().adapterFailureLimit;
        if (n == 1) {
            EldeZaMod.LOGGER.warn("[compat] Adapter {} failed: {}", what, t.toString());
        }
        // DISABLED.add is true only once per key, so the error is logged once. A limit of 1 or
        // less disables the key on its first failure.
        if (n >= limit && DISABLED.add(key)) {
            EldeZaMod.LOGGER.error("[compat] Adapter {} disabled after {} failures", what, n, t);
        }
    }

    // ---- body mode ----------------------------------------------------------

    public static BodyMode bodyMode(EntityType<?> type) {
        if (type == null) return BodyMode.PROXY;
        BodyMode cached = MODE_CACHE.get(type);
        if (cached != null) return cached;
        TypeClassifier.TypeTraits traits = TypeClassifier.traits(type);
        // A type without traits gets PROXY without caching, so it is reclassified on the next
        // call.
        if (traits == null) return BodyMode.PROXY;
        BodyMode m = decideMode(type, traits);
        MODE_CACHE.put(type, m);
        return m;
    }

    private static BodyMode decideMode(EntityType<?> type, TypeClassifier.TypeTraits t) {
        ResourceLocation id = TypeClassifier.idOf(type);
        // One tag snapshot shared across every tag-aware check below.
        Predicate<ResourceLocation> tags = EntityPowerEvaluator.tagTest(type);
        CompatExtSettings s = CompatExtSettings.get();
        // Types in this mod's own namespace, its own bosses, the ender dragon and the wither are
        // always passed as hard proxy.
        boolean hardProxy = "eldeza".equals(id.getNamespace())
            || t.ownBoss() || type == EntityType.ENDER_DRAGON || type == EntityType.WITHER;

        // Advisory from the type adapter, else the mod adapter.
        BodyMode pref = null;
        ShadowEntityAdapter a = adapterFor(type);
        // A disabled or throwing adapter leaves pref null. The resulting mode is still cached
        // until something clears the cache.
        if (a != null && !disabled(a)) {
            try { pref = a.preferredMode(type); } catch (Throwable e) { fail(a, id + " preferredMode", e); }
        }

        boolean canFight = t.hasAttackDamage();
        // Any goal signal other than REGEN, EFFECT or TELEPORT counts as combat-capable, even
        // without attack damage.
        for (GoalSignals.Signal sig : t.signals()) {
            if (sig != GoalSignals.Signal.REGEN && sig != GoalSignals.Signal.EFFECT
                && sig != GoalSignals.Signal.TELEPORT) {
                canFight = true;
            }
        }

        // The blacklist is reduced to matched or not matched. The native and proxy lists pass
        // their raw specificity so the rules can weigh them against each other.
        BodyModeRules.Inputs in = new BodyModeRules.Inputs(
            t.mob(), t.multipart(), hardProxy,
            NATIVE_UNSAFE.containsKey(type),
            CompatExtSettings.bestSpecificity(s.nativeBlacklist, id, tags) > 0,
            CompatExtSettings.bestSpecificity(s.nativeTypes, id, tags),
            CompatExtSettings.bestSpecificity(s.proxyTypes, id, tags),
            pref,
            s.bodyModeDefault,
            // A real mob brain: goal- OR brain-driven.
            t.goalAi() || t.brainAi(),
            canFight,
            t.waterBound());
        return BodyModeRules.decide(in);
    }

    /**
     * Flags a type as unsafe for NATIVE bodies. Its cached mode is dropped so the
     * decision recomputes with the flag set.
     */
    public static void markNativeUnsafe(EntityType<?> type, String reason) {
        if (type == null) return;
        // The warning is logged only when the type is first flagged. A later reason overwrites the
        // stored one silently, and a null reason is stored as "?".
        if (NATIVE_UNSAFE.put(type, reason == null ? "?" : reason) == null) {
            EldeZaMod.LOGGER.warn("[compat] {} flagged unsafe for NATIVE bodies ({}); PROXY will be used",
                TypeClassifier.idOf(type), reason);
        }
        // The cache entry is dropped even when the type was already flagged.
        MODE_CACHE.remove(type);
    }

    @Nullable
    public static String nativeUnsafeReason(EntityType<?> type) {
        return type == null ? null : NATIVE_UNSAFE.get(type);
    }

    public static void configureNative(Mob body, ShadowRecord record) {
        if (body == null) return;
        // Firewall: no body may carry a boss bar, whoever it came from.
        BossBars.hide(body);
        EntityType<?> type = body.getType();

        // Bundled native configuration first, then the registered adapter.
        try { VanillaNativeAdapters.configure(body, record); }
        catch (Throwable t) {
            fail(BUILTIN_NATIVE, "builtin native configuration", t);
            markNativeUnsafe(type, "builtin configuration threw " + t.getClass().getSimpleName());
        }

        ShadowEntityAdapter a = adapterFor(type);
        if (a == null || disabled(a)) return;
        try { a.configureNative(body, record); }
        catch (Throwable t) {
            fail(a, TypeClassifier.idOf(type) + " configureNative", t);
            // Future mode decisions for this type go proxy.
            markNativeUnsafe(type, "adapter configureNative threw " + t.getClass().getSimpleName());
        }
    }

    /**
     * Per-tick hook for NATIVE bodies. Exceptions are swallowed and counted against
     * the failing adapter.
     */
    public static void tickNative(Mob body) {
        if (body == null) return;
        // Every body, every tick: no boss bar outlives its carrier.
        BossBars.hide(body);

        // Once the bundled pass reaches the failure limit, it is skipped for every body until
        // server stop. Tick failures count but do not flag the type unsafe.
        if (!disabled(BUILTIN_NATIVE)) {
            try { VanillaNativeAdapters.tick(body); }
            catch (Throwable t) { fail(BUILTIN_NATIVE, "builtin native tick", t); }
        }

        ShadowEntityAdapter a = adapterFor(body.getType());
        if (a == null || disabled(a)) return;
        try { a.tickNative(body); }
        catch (Throwable t) {
            fail(a, TypeClassifier.idOf(body.getType()) + " tickNative", t);
        }
    }

    // ---- abilities ----------------------------------------------------------

    /** The bundled ability adapters, built once, used when a type has no registered ones. */
    private static Map<EntityType<?>, List<ShadowAbilityAdapter>> builtins() {
        Map<EntityType<?>, List<ShadowAbilityAdapter>> b = builtinAbilities;
        // This is not synchronized. Concurrent first calls may each build the defaults, and either
        // map may end up stored.
        if (b == null) b = builtinAbilities = VanillaAbilityAdapters.defaults();
        return b;
    }

    /** Returns an immutable list of guarded ability adapters for this entity type. */
    public static List<ShadowAbilityAdapter> abilityAdapters(EntityType<?> type) {
        if (type == null) return List.of();
        // Copy the list so that later registrations do not change this result.
        List<ShadowAbilityAdapter> raw = new ArrayList<>(ABILITIES.getOrDefault(type, List.of()));

        // Bare-type fallback ladder: registered → exact builtin → class-targeted builtins.
        if (raw.isEmpty()) {
            raw.addAll(builtins().getOrDefault(type, List.of()));
            if (raw.isEmpty()) {
                TypeClassifier.TypeTraits t = TypeClassifier.cachedTraits(type);
                // When cachedTraits returns null, class-targeted builtins are skipped for this
                // call.
                if (t != null) raw.addAll(VanillaAbilityAdapters.forClass(t.entityClass(), builtins()));
            }
        }
        if (raw.isEmpty()) return List.of();

        Set<String> blocked = CompatExtSettings.get().blockedAbilityAdapters;
        List<ShadowAbilityAdapter> out = new ArrayList<>(raw.size());
        for (ShadowAbilityAdapter a : raw) {
            String id;
            // A throwing id() counts as a failure and drops this ability from the current list
            // only.
            try { id = a.id(); } catch (Throwable t) { fail(a, "ability id", t); continue; }
            // The id is lower-cased with Locale.ROOT before the lookup, so only lower-case entries
            // in the blocked set can match.
            if (id == null || blocked.contains(id.toLowerCase(Locale.ROOT)) || disabled(a)) continue;
            // There is one wrapper per inner instance, so id and cooldown are read once and
            // reused.
            out.add(GUARDED.computeIfAbsent(a, Guarded::new));
        }
        return List.copyOf(out);
    }

    /** Per-ability fault isolation: a throwing ability degrades to "not usable". */
    static final class Guarded implements ShadowAbilityAdapter {
        private final ShadowAbilityAdapter inner;
        private final String id;
        private final int cooldown;

        Guarded(ShadowAbilityAdapter inner) {
            this.inner = inner;
            String i;
            int c;
            try {
                i = inner.id();
                // The cooldown is at least 1 tick. If id() or cooldownTicks() throws, the wrapper
                // uses "unknown" and 100 ticks.
                c = Math.max(1, inner.cooldownTicks());
            } catch (Throwable t) {
                i = "unknown";
                c = 100;
            }
            this.id = i;
            this.cooldown = c;
        }

        @Override public String id() { return id; }
        @Override public int cooldownTicks() { return cooldown; }
        @Override public boolean canUse(Mob body, LivingEntity target) {
            // Lists already handed out keep this wrapper. This check makes it inert once the inner
            // ability is disabled.
            if (disabled(inner)) return false;
            try {
                return inner.canUse(body, target);
            } catch (Throwable t) {
                fail(inner, id + " canUse", t);
                return false;
            }
        }
        @Override public byte use(Mob body, LivingEntity target) {
            // Both the disabled case and a throw yield 0.
            if (disabled(inner)) return 0;
            try {
                return inner.use(body, target);
            } catch (Throwable t) {
                fail(inner, id + " use", t);
                return 0;
            }
        }
    }

    // ---- mounts -------------------------------------------------------------

    public static MountProfile mountProfile(EntityType<?> type) {
        if (type == null) return MountProfile.NONE;
        MountProfile c = MOUNT_CACHE.get(type);
        if (c != null) return c;
        TypeClassifier.TypeTraits t = TypeClassifier.traits(type);
        ResourceLocation id = TypeClassifier.idOf(type);
        Predicate<ResourceLocation> tags = EntityPowerEvaluator.tagTest(type);
        CompatExtSettings s = CompatExtSettings.get();
        boolean allowed = CompatExtSettings.bestSpecificity(s.mountsAllowed, id, tags) > 0;
        boolean denied = CompatExtSettings.bestSpecificity(s.mountsDenied, id, tags) > 0;

        // Without traits, the profile assumes speed 0.25, no flying speed, and not flying, aquatic
        // or rideable. It is not cached, so traits are retried later.
        if (t == null) {
            // No traits: best-effort from the type's bounding box, never cached.
            MountProfile p = MountRules.decide(new MountRules.Inputs(
                type.getWidth(), type.getHeight(), 0.25, Double.NaN,
                false, false, false, allowed, denied, s.mountMinWidth, s.mountMinHeight));
            return p;
        }
        MountProfile p = decide(t, t.width(), t.height(), allowed, denied, s);
        MOUNT_CACHE.put(type, p);
        return p;
    }

    /**
     * Profile at an explicit body size. Traits/settings come from the type; the
     * dimensions are passed in. Not cached (size varies).
     */
    public static MountProfile mountProfile(EntityType<?> type, double width, double height) {
        TypeClassifier.TypeTraits t = type == null ? null : TypeClassifier.traits(type);
        // A null type or missing traits falls back to the type's own size and ignores the given
        // width and height.
        if (t == null) return mountProfile(type);
        ResourceLocation id = TypeClassifier.idOf(type);
        Predicate<ResourceLocation> tags = EntityPowerEvaluator.tagTest(type);
        CompatExtSettings s = CompatExtSettings.get();
        return decide(t, width, height,
            CompatExtSettings.bestSpecificity(s.mountsAllowed, id, tags) > 0,
            CompatExtSettings.bestSpecificity(s.mountsDenied, id, tags) > 0, s);
    }

    /** Shared mount decision over the given dimensions + the category signals. */
    private static MountProfile decide(TypeClassifier.TypeTraits t, double width, double height,
                                       boolean allowed, boolean denied, CompatExtSettings s) {
        return MountRules.decide(new MountRules.Inputs(width, height,
            t.movementSpeed(), t.flyingSpeed(), t.flying(),
            t.aquatic() || t.waterBound(), t.vanillaRideable(),
            allowed, denied || (!t.mob() && !allowed),
            s.mountMinWidth, s.mountMinHeight));
    }

    // ---- lifecycle ----------------------------------------------------------

    /** Settings changed: drop every derivation. */
    public static void onSettingsChanged() {
        // Unsafe flags, failure counts and disabled adapters survive a settings change.
        MODE_CACHE.clear();
        MOUNT_CACHE.clear();
    }

    /** Server stopped: drop all compat state. */
    public static void onServerStopped() {
        // Registrations and the bundled ability map are kept. Disabled adapters become usable
        // again.
        MODE_CACHE.clear();
        MOUNT_CACHE.clear();
        NATIVE_UNSAFE.clear();
        FAILURES.clear();
        DISABLED.clear();
        GUARDED.clear();
    }

    /** Number of disabled adapters. */
    public static int disabledCount() { return DISABLED.size(); }
}
