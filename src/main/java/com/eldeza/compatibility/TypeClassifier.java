package com.eldeza.compatibility;

import com.eldeza.EldeZaMod;
import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ItemSteerable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Inspects an {@link EntityType} and produces its {@link TypeInfo}: living,
 * multipart, missing/invalid attributes, category, fire immunity, summonability,
 * plus its <b>static</b> {@link ShadowAbility abilities}.
 *
 * <p><b>Three inspection tiers</b> (cheapest first):
 * <ol>
 *   <li>{@link #shallow(EntityType)} — registry + attributes, fully safe,
 *       never stored in the cache by itself.</li>
 *   <li>{@link #fromInstance(EntityType, Entity)} — reuses an entity that
 *       already exists.</li>
 *   <li>{@link #probe(EntityType)} — constructs a throwaway entity server-side.
 *       Requires a running server and the server thread.</li>
 * </ol>
 */
public final class TypeClassifier {

    private TypeClassifier() {}

    /**
     * @param id             the entity type's registry id
     * @param living         provides living attributes (a mob)
     * @param probed         true once an entity was inspected; false for
     *                       shallow-only info
     * @param probeFailed    true if probing/instancing threw or produced no
     *                       usable living entity
     * @param multipart      multipart entity
     * @param invalidHealth  non-finite or non-positive max health (a
     *                       classification note only)
     * @param category       vanilla {@link MobCategory}
     * @param fireImmune     whether the type reports as fire-immune
     * @param summonable    whether the type can be summoned
     * @param bossBarHolder  whether the probed instance holds a boss bar
     *                       (WitherBoss, EnderDragon, or a declared
     *                       BossEvent/EndDragonFight field)
     */
    public record TypeInfo(ResourceLocation id, boolean living, boolean probed, boolean probeFailed,
                           boolean multipart, boolean invalidHealth, MobCategory category,
                           boolean fireImmune, boolean summonable, boolean bossBarHolder,
                           boolean ownBoss, Set<ShadowAbility> staticAbilities,
                           List<String> adaptations, String className) {}

    /**
     * Holds only results from classify or failed, so every entry has probed set; shallow results
     * are never stored here.
     */
    private static final Map<EntityType<?>, TypeInfo> CACHE = new ConcurrentHashMap<>();
    /**
     * One scan result per concrete entity class, including false when the scan threw, so
     * reflection runs at most once per class until clear.
     */
    private static final Map<Class<?>, Boolean> BOSS_BAR_CLASSES = new ConcurrentHashMap<>();

    /** Drops all cached type data. */
    public static void clear() {
        // All three maps are dropped together, so traits and boss-bar scans are redone along with
        // the type info.
        CACHE.clear();
        TRAITS.clear();
        BOSS_BAR_CLASSES.clear();
    }

    /** Never-throwing registry id, falling back to {@code minecraft:pig}. */
    public static ResourceLocation idOf(EntityType<?> type) {
        try {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Types missing from the registry share this id, so their notes and namespace checks
            // treat them as a minecraft creature.
            return id != null ? id : ResourceLocation.withDefaultNamespace("pig");
        } catch (Throwable t) {
            return ResourceLocation.withDefaultNamespace("pig");
        }
    }

    /** Cached info, or null if none is cached for this type. */
    public static TypeInfo cached(EntityType<?> type) {
        // The null guard is needed because ConcurrentHashMap rejects null keys.
        return type == null ? null : CACHE.get(type);
    }

    /**
     * Cheap inspection: registry + default attributes only. Returns the cached
     * info if there is one; otherwise never constructs an entity and never
     * throws.
     */
    public static TypeInfo shallow(EntityType<?> type) {
        TypeInfo c = CACHE.get(type);
        if (c != null) {
            return c;
        }
        ResourceLocation id = idOf(type);
        // These defaults apply only where the try block stops before assigning them.
        boolean living = false;
        boolean invalidHealth = false;
        boolean fireImmune = false;
        boolean summonable = true;
        MobCategory cat = MobCategory.MISC;
        try {
            living = DefaultAttributes.hasSupplier(type);
            cat = type.getCategory();
            fireImmune = type.fireImmune();
            summonable = type.canSummon();
            if (living) {
                AttributeSupplier sup = DefaultAttributes.getSupplier(type);
                // A supplier without MAX_HEALTH leaves invalidHealth false; only a present,
                // non-finite or non-positive base value, such as 0.0 or NaN, sets it.
                if (sup != null && sup.hasAttribute(Attributes.MAX_HEALTH)) {
                    double hp = sup.getBaseValue(Attributes.MAX_HEALTH);
                    invalidHealth = !Double.isFinite(hp) || hp <= 0.0;
                }
            }
        } catch (Throwable t) {
            // inspection itself failed — return a conservative not-living info
            return new TypeInfo(id, false, false, true, false, false, MobCategory.MISC,
                    false, false, false, false, Set.of(), List.of("type inspection failed: " + t),
                    "?");
        }
        return new TypeInfo(id, living, false, false, false, invalidHealth, cat,
                fireImmune, summonable, false, false, Set.of(), List.of(), "?");
    }

    /**
     * Classifies from an entity that already exists and caches the result,
     * unless a probed classification is already cached.
     */
    public static TypeInfo fromInstance(EntityType<?> type, Entity e) {
        TypeInfo c = CACHE.get(type);
        // An existing probed entry wins over the instance passed in, so the first classification
        // stands until clear.
        if (c != null && c.probed()) {
            return c;
        }
        TypeInfo info = classify(type, e);
        CACHE.put(type, info);
        return info;
    }

    /**
     * Probes (constructs one throwaway entity in the overworld) and fully
     * classifies, caching the result. Only living, summonable types are probed.
     * Off the server thread, or without a server, it returns the
     * {@link #shallow(EntityType)} classification, caches nothing and
     * constructs nothing.
     */
    public static TypeInfo probe(EntityType<?> type) {
        TypeInfo c = CACHE.get(type);
        if (c != null && c.probed()) {
            return c;
        }
        TypeInfo shallow = shallow(type);
        // A shallow inspection that failed also lands here, because its info is neither living nor
        // summonable.
        if (!shallow.living() || !shallow.summonable()) {
            return shallow; // nothing to probe
        }
        MinecraftServer server;
        try {
            server = ServerLifecycleHooks.getCurrentServer();
        } catch (Throwable t) {
            return shallow; // server lookup failed; never construct
        }
        // Entity construction is kept to the server thread; returning early here also leaves the
        // cache empty, so a later call on that thread can still probe.
        if (server == null || !server.isSameThread()) {
            return shallow; // off the server thread: never construct, never cache
        }
        TypeInfo info;
        try {
            ServerLevel level = server.overworld();
            Entity e = level == null ? null : type.create(level);
            if (e == null) {
                info = failed(type, shallow, "probe returned no entity");
            } else {
                info = classify(type, e);
            }
        } catch (Throwable t) {
            // Construction/inspection threw; classify conservatively from the
            // shallow info.
            EldeZaMod.LOGGER.warn("[compat] Probe of {} failed: {}",
                    shallow.id(), t.toString());
            info = failed(type, shallow, "probe threw " + t.getClass().getSimpleName());
        }
        // Failed probes are cached too, so a type that throws during construction is not
        // constructed again until clear.
        CACHE.put(type, info);
        return info;
    }

    private static TypeInfo failed(EntityType<?> type, TypeInfo shallow, String why) {
        // The shallow notes come first and the failure reason is appended after them.
        List<String> notes = new ArrayList<>(shallow.adaptations());
        notes.add(why);
        // Probed and probeFailed are both true, and multipart, boss bar and abilities stay empty,
        // because no usable instance was read.
        return new TypeInfo(shallow.id(), shallow.living(), true, true, false,
                shallow.invalidHealth(), shallow.category(), shallow.fireImmune(),
                shallow.summonable(), false, false, Set.of(), List.copyOf(notes), "?");
    }

    /**
     * Runtime facts about a type: basic mob attributes plus entity signals —
     * interfaces, ride capability and AI families. Captured while a live
     * instance exists and retained until {@link #clear()}.
     */
    public record TypeTraits(boolean mob, boolean goalAi, boolean brainAi, boolean multipart,
                             boolean vanillaRideable, boolean flying, boolean aquatic,
                             boolean waterBound, double width, double height,
                             double movementSpeed, double flyingSpeed, boolean hasAttackDamage,
                             Set<GoalSignals.Signal> signals, Class<?> entityClass,
                             boolean geckoAnimatable, boolean ownBoss) {}

    private static final Map<EntityType<?>, TypeTraits> TRAITS = new ConcurrentHashMap<>();

    /**
     * Trait signals for a type. Probes it first when none are captured yet.
     * The probe does nothing off the server thread (see {@link #probe}), so
     * callers need no thread guard. {@code null} for a {@code null} type or
     * when no traits could be captured.
     */
    @Nullable
    public static TypeTraits traits(EntityType<?> type) {
        if (type == null) return null;
        TypeTraits t = TRAITS.get(type);
        if (t != null) return t;
        // Only the side effect matters: classify records traits, but probe may return without
        // doing so, for example off the server thread or for non-living types.
        probe(type);
        return TRAITS.get(type);
    }

    /** Already-captured traits only; never probes. */
    @Nullable
    public static TypeTraits cachedTraits(EntityType<?> type) {
        return type == null ? null : TRAITS.get(type);
    }

    private static TypeTraits computeTraits(LivingEntity e, boolean multipart,
                                            Set<ShadowAbility> abilities, boolean ownBoss) {
        boolean mob = e instanceof Mob;
        // A mob showing neither goal nor brain AI is read again from a fresh
        // instance of its type; stats stay taken from the given instance.
        boolean goal = mob && GoalSignals.goalBased((Mob) e);
        boolean brain = mob && GoalSignals.brainBased((Mob) e);
        LivingEntity signalSource = e;
        // Goal and brain flags and the signal set come from the fresh instance, while size, speeds
        // and attack damage are still read from e.
        if (mob && !goal && !brain) {
            LivingEntity fresh = freshInstance(e.getType());
            if (fresh instanceof Mob fm) {
                goal = GoalSignals.goalBased(fm);
                brain = GoalSignals.brainBased(fm);
                signalSource = fresh;
            }
        }
        // Only checks the instance's type, not whether a saddle is fitted or anyone is riding.
        boolean rideable = e instanceof AbstractHorse || e instanceof Saddleable
                || e instanceof PlayerRideable || e instanceof ItemSteerable
                || e instanceof Llama || e instanceof Camel;
        boolean waterBound = false;
        if (e instanceof Mob m) {
            try {
                net.minecraft.world.entity.ai.navigation.PathNavigation nav = m.getNavigation();
                waterBound = nav instanceof net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
            } catch (Throwable ignored) {}
        }
        // Every WaterAnimal except Dolphin counts as water-bound, whatever navigation it reports.
        if (e instanceof net.minecraft.world.entity.animal.WaterAnimal && !(e instanceof net.minecraft.world.entity.animal.Dolphin)) {
            waterBound = true;
        }
        // If reading the bounding box throws, the traits fall back to 0.6 wide and 1.8 tall.
        double w = 0.6, h = 1.8;
        try { w = e.getBbWidth(); h = e.getBbHeight(); } catch (Throwable ignored) {}
        double move = attr(e, Attributes.MOVEMENT_SPEED, 0.25);
        // NaN marks a missing or non-finite flying speed, so callers can tell it apart from a real
        // value.
        double fly = attr(e, Attributes.FLYING_SPEED, Double.NaN);
        // Attack damage counts only when the attribute exists and has a finite value.
        boolean dmg = Double.isFinite(attr(e, Attributes.ATTACK_DAMAGE, Double.NaN));
        return new TypeTraits(mob, goal, brain, multipart, rideable,
                abilities.contains(ShadowAbility.FLIGHT), abilities.contains(ShadowAbility.AQUATIC),
                waterBound, w, h, move, fly, dmg, GoalSignals.detect(signalSource), e.getClass(),
                AnimationLibs.isGeckoAnimatable(e), ownBoss);
    }

    /** A throwaway instance of the type. Server-thread only and failure-safe —
     *  returns null otherwise, and the caller keeps the live instance. */
    @Nullable
    private static LivingEntity freshInstance(EntityType<?> type) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null || !server.isSameThread()) return null;
            // Construction always uses the overworld, whatever level the original entity is in.
            Entity f = type.create(server.overworld());
            return f instanceof LivingEntity l ? l : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static double attr(LivingEntity e, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a, double fallback) {
        try {
            AttributeInstance inst = e.getAttribute(a);
            if (inst == null) {
                return fallback;
            }
            double v = inst.getValue();
            // Non-finite values such as NaN or infinity are replaced with the fallback.
            return Double.isFinite(v) ? v : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }

    /**
     * Builds the info from a live instance: multipart/health/boss-bar/abilities
     * from the instance, defaults (via {@link #shallow}) where those reads throw.
     * Also captures the type's traits.
     */
    private static TypeInfo classify(EntityType<?> type, Entity e) {
        TypeInfo shallow = shallow(type);
        ResourceLocation id = shallow.id();

        if (e instanceof LivingEntity living) {
            List<String> notes = new ArrayList<>();
            boolean probeFailed = false;

            boolean multipart = false;
            try {
                multipart = e.isMultipartEntity() || e instanceof EnderDragon;
            } catch (Throwable t) {
                probeFailed = true;
                notes.add("multipart check threw " + t.getClass().getSimpleName());
            }

            // This starts from the shallow result and can only become true, so an invalid default
            // attribute stays flagged even if the instance reports valid health.
            boolean invalidHealth = shallow.invalidHealth();
            try {
                float hp = living.getMaxHealth();
                if (!Float.isFinite(hp) || hp <= 0.0f) {
                    invalidHealth = true;
                }
            } catch (Throwable t) {
                probeFailed = true; notes.add("max health read threw " + t.getClass().getSimpleName());
            }

            AbilityDetector.StaticAbilities abilities;
            try {
                // Notes is passed in so the detector can add its own entries to the same list.
                abilities = AbilityDetector.detectStatic(id, e, shallow.fireImmune(), notes);
            } catch (Throwable t) {
                notes.add("ability detection threw " + t.getClass().getSimpleName());
                // If detection throws, the fallback is MELEE alone with no own-boss flag, and
                // probeFailed is left unchanged.
                abilities = new AbilityDetector.StaticAbilities(EnumSet.of(ShadowAbility.MELEE), notes, false);
            }

            boolean bossBar = hasBossBar(e);

            // Non-boss creatures outside the minecraft and eldeza
            // namespaces get a note about PROXY bodies.
            if (!abilities.ownBoss()
                    && !"minecraft".equals(id.getNamespace()) && !"eldeza".equals(id.getNamespace())) {
                notes.add("modded creature: PROXY bodies only use mapped safe abilities (NATIVE bodies keep the original AI)");
            }
            // Traits are stored before the info is returned, so traits() can find them once probe
            // or fromInstance has finished; a failure here only adds a note.
            try { TRAITS.put(type, computeTraits(living, multipart, abilities.abilities(), abilities.ownBoss())); }
            catch (Throwable t) { notes.add("trait inspection threw " + t.getClass().getSimpleName()); }
            // Wither and EnderDragon get the note even though hasBossBar already returns true for
            // them.
            if (bossBar || e instanceof WitherBoss || e instanceof EnderDragon) {
                notes.add("boss bar, phases and boss-specific logic dropped");
            }
            return new TypeInfo(id, true, true, probeFailed, multipart, invalidHealth,
                    shallow.category(), shallow.fireImmune(), shallow.summonable(), bossBar,
                    abilities.ownBoss(), Set.copyOf(abilities.abilities()), List.copyOf(notes),
                    e.getClass().getName());
        }

        // A non-living entity is still marked probed, so it is cached and not probed again.
        return new TypeInfo(id, false, true, true, false, false, shallow.category(),
                shallow.fireImmune(), shallow.summonable(), false, false, Set.of(),
                List.of("not a living entity"), e == null ? "?" : e.getClass().getName());
    }

    /**
     * Whether this entity holds a boss bar (a {@link net.minecraft.world.BossEvent}
     * or an {@link net.minecraft.world.level.dimension.end.EndDragonFight}).
     * {@code WitherBoss} and {@code EnderDragon} are recognized directly; other
     * classes are checked once per class by a reflection scan of their declared
     * fields up the hierarchy, and the result is cached.
     */
    public static boolean hasBossBar(Entity e) {
        // This check comes before the null test; instanceof is false for null, so the order is
        // harmless.
        if (e instanceof WitherBoss || e instanceof EnderDragon) return true;
        if (e == null) return false;
        return BOSS_BAR_CLASSES.computeIfAbsent(e.getClass(), TypeClassifier::scanBossBar);
    }

    private static boolean scanBossBar(Class<?> cls) {
        try {
            // Walk up the hierarchy, stopping at LivingEntity, Entity or Object.
            for (Class<?> c = cls; c != null && c != LivingEntity.class && c != Entity.class && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    Class<?> t = f.getType();
                    // Matches declared field types only, including subclasses of BossEvent, and
                    // says nothing about whether the field is ever assigned.
                    if (net.minecraft.world.BossEvent.class.isAssignableFrom(t)
                            || net.minecraft.world.level.dimension.end.EndDragonFight.class.isAssignableFrom(t)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }
}
