package com.eldeza.client.fx.anim;

import com.eldeza.EldeZaMod;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.AnimForwarding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the animations of client-side mimic dummies: forwards entity events to the
 * dummy and ticks a per-class adapter.
 *
 * <p>Each dummy entity class resolves to at most one adapter (vanilla table first,
 * then generic modded fallback, then none). Every adapter call is wrapped in
 * {@code Exception | LinkageError}: a failure disables that entity class's adapter
 * for the session (logged once) and generic animation continues.</p>
 */
public final class AnimationAdapters {
    /**
     * Pairs an entity type with the adapter used for dummies of that type or any of its
     * subclasses.
     */
    private record Entry(Class<?> type, ShadowAnimationAdapter adapter) {}

    /** The first entry whose type is assignable from the dummy's class wins. */
    private static final List<Entry> TABLE = List.of(
        new Entry(EnderDragon.class, new VanillaAdapters.DragonAdapter()),
        new Entry(Warden.class, new VanillaAdapters.WardenAdapter()),
        new Entry(IronGolem.class, new VanillaAdapters.IronGolemAdapter()),
        new Entry(Ravager.class, new VanillaAdapters.RavagerAdapter()),
        new Entry(Hoglin.class, new VanillaAdapters.HoglinAdapter()),
        new Entry(Zoglin.class, new VanillaAdapters.ZoglinAdapter()),
        new Entry(SpellcasterIllager.class, new VanillaAdapters.SpellcasterAdapter()),
        new Entry(Ghast.class, new VanillaAdapters.GhastAdapter()),
        new Entry(Breeze.class, new VanillaAdapters.BreezeAdapter()),
        new Entry(Frog.class, new VanillaAdapters.FrogAdapter()),
        new Entry(Camel.class, new VanillaAdapters.CamelAdapter()),
        new Entry(Sniffer.class, new VanillaAdapters.SnifferAdapter()),
        new Entry(Armadillo.class, new VanillaAdapters.ArmadilloAdapter()),
        new Entry(Bat.class, new VanillaAdapters.BatAdapter()),
        new Entry(Pillager.class, new VanillaAdapters.PillagerAdapter()),
        new Entry(Creeper.class, new VanillaAdapters.CreeperAdapter()),
        new Entry(Slime.class, new VanillaAdapters.SlimeAdapter()),
        new Entry(EnderMan.class, new VanillaAdapters.EndermanAdapter()));

    /**
     * All hooks are the interface's no-op defaults. It is returned for disabled classes, unmatched
     * classes and the toggled-off path.
     */
    private static final ShadowAnimationAdapter NONE = new ShadowAnimationAdapter() {};

    /**
     * Keyed by the dummy's concrete class, and NONE results are cached too, so resolve() runs once
     * per class. disable() is the only removal.
     */
    private static final Map<Class<?>, ShadowAnimationAdapter> RESOLVED = new ConcurrentHashMap<>();
    /**
     * Nothing in this class removes entries, so a disabled class stays disabled for the session.
     * clear() resets only the timers.
     */
    private static final Set<Class<?>> DISABLED = Collections.synchronizedSet(new HashSet<>());
    private static final Set<Class<?>> GECKO_LOGGED = Collections.synchronizedSet(new HashSet<>());

    private AnimationAdapters() {}

    public static ShadowAnimationAdapter of(Entity dummy) {
        Class<?> cls = dummy.getClass();
        // This is checked before the cache so a class disabled mid-session is never resolved or
        // served again.
        if (DISABLED.contains(cls)) return NONE;
        return RESOLVED.computeIfAbsent(cls, AnimationAdapters::resolve);
    }

    private static ShadowAnimationAdapter resolve(Class<?> cls) {
        for (Entry e : TABLE) {
            // Entries are matched in table order, so a subclass entry must come before any entry
            // for its superclass.
            if (e.type().isAssignableFrom(cls)) return e.adapter();
        }
        // GeckoLib entity: log the limitation once per class.
        if (GeckoDetect.isGeckoAnimatable(cls) && GECKO_LOGGED.add(cls)) {
            EldeZaMod.LOGGER.info("Shadow mimic: {} uses GeckoLib; in PROXY mode only walk/idle driven by limb swing can be reproduced (its controllers read server-side state). Use NATIVE body mode for full animations.", cls.getName());
        }
        // Vanilla classes without a table entry get no adapter.
        if (cls.getName().startsWith("net.minecraft.")) return NONE;
        // Reached only for non-vanilla classes. A class without either public state field resolves
        // to NONE.
        GenericModdedAdapter generic = GenericModdedAdapter.forClass(cls);
        return generic == null ? NONE : generic;
    }

    /** Disable this entity's adapter after a failure; generic animation continues. */
    private static void disable(Entity dummy, String phase, Throwable error) {
        Class<?> cls = dummy.getClass();
        // add() is true only for the first failure of a class, so several failing dummies of one
        // class produce a single warning.
        if (DISABLED.add(cls)) {
            EldeZaMod.LOGGER.warn("Shadow animation adapter for {} failed during {}; disabled for this session (generic animation only)", cls.getName(), phase, error);
        }
        RESOLVED.remove(cls);
    }

    /** True if the dummy's entity type is registered under this mod's namespace. */
    private static boolean isOwnMod(Entity dummy) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(dummy.getType());
        return "eldeza".equals(key.getNamespace());
    }

    /**
     * Route an entity-status byte for the dummy: raw routes go to the dummy's own
     * {@code handleEntityEvent} followed by the adapter's post-effects, action routes
     * go to the adapter. Dropped bytes may still map to an extra action from
     * {@link ProxyAnimMath#extraAction}.
     */
    public static void forward(Entity dummy, LivingEntity host, byte event) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(dummy.getType());
        AnimForwarding.Route route = AnimForwarding.route(key.toString(), isOwnMod(dummy), event);
        // The extra-action table is consulted only for dropped events. Raw and Action routes from
        // AnimForwarding always take precedence.
        if (route instanceof AnimForwarding.Drop) {
            String extra = ProxyAnimMath.extraAction(key.toString(), event);
            if (extra != null) route = new AnimForwarding.Action(extra);
        }
        // Disabled toggle: forward raw bytes (vanilla animates off its own
        // handleEntityEvent) but skip every adapter hook.
        ShadowAnimationAdapter adapter = VisualConfig.animationAdapters() ? of(dummy) : NONE;
        // The dummy's own handleEntityEvent is inside the try as well, so a failure there also
        // disables the adapter for the dummy's class.
        try {
            if (route instanceof AnimForwarding.Raw raw) {
                // Vanilla handling runs first, so afterRawEvent sees whatever state the event set
                // on the dummy.
                dummy.handleEntityEvent(raw.value());
                adapter.afterRawEvent(dummy, host, raw.value());
            } else if (route instanceof AnimForwarding.Action action) {
                adapter.onAction(dummy, host, action.name());
            }
        } catch (Exception | LinkageError e) {
            disable(dummy, "event " + event, e);
        }
    }

    /** Per client tick: timer pulse, then adapter tick. */
    public static void tick(Entity dummy, LivingEntity host) {
        // While the toggle is off, timers do not count down. Pending timers stay until it is
        // turned back on or clear() is called.
        if (!VisualConfig.animationAdapters()) return;
        try {
            // Timers pulse before the adapter tick, so the adapter sees states that expired timers
            // have already stopped.
            AnimTimers.tick(dummy);
            of(dummy).tick(dummy, host);
        } catch (Exception | LinkageError e) {
            disable(dummy, "tick", e);
        }
    }

    /** Per frame: the adapter's frame hook. */
    public static void frame(Entity dummy, LivingEntity host, float partialTick) {
        if (!VisualConfig.animationAdapters()) return;
        try {
            of(dummy).frame(dummy, host, partialTick);
        } catch (Exception | LinkageError e) {
            disable(dummy, "frame", e);
        }
    }

    /** Drop every scheduled animation countdown. */
    public static void clear() {
        AnimTimers.clear();
    }

    /**
     * Fallback for modded entities exposing public, non-static {@code AnimationState}
     * fields named {@code idleAnimationState} and/or {@code attackAnimationState}:
     * the idle state is kept running, and event 4 plays the attack state for 20 ticks.
     */
    static final class GenericModdedAdapter implements ShadowAnimationAdapter {
        /**
         * Either field may be null, but forClass never builds an adapter where both are.
         */
        @Nullable private final Field idle;
        @Nullable private final Field attack;

        private GenericModdedAdapter(@Nullable Field idle, @Nullable Field attack) {
            this.idle = idle;
            this.attack = attack;
        }

        @Nullable
        static GenericModdedAdapter forClass(Class<?> cls) {
            Field idle = publicState(cls, "idleAnimationState");
            Field attack = publicState(cls, "attackAnimationState");
            return idle == null && attack == null ? null : new GenericModdedAdapter(idle, attack);
        }

        @Nullable
        private static Field publicState(Class<?> cls, String name) {
            try {
                // getField finds only public fields, inherited ones included.
                Field f = cls.getField(name);
                if (Modifier.isStatic(f.getModifiers())
                    || f.getType() != AnimationState.class) return null;
                return f;
            } catch (NoSuchFieldException | SecurityException e) {
                return null;
            }
        }

        @Override
        public void afterRawEvent(Entity dummy, LivingEntity host, byte event) {
            if (event == 4 && attack != null) {
                // The checked exception is rethrown unchecked so forward()'s catch disables this
                // class.
                try { AnimTimers.play(dummy, (AnimationState) attack.get(dummy), 20); }
                catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            }
        }

        @Override
        public void tick(Entity dummy, LivingEntity host) {
            if (idle == null) return;
            // startIfStopped leaves a running idle state untouched. Calling it every tick only
            // restarts the state after something stops it.
            try { ((AnimationState) idle.get(dummy)).startIfStopped(dummy.tickCount); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }

    /** Entity types covered by the vanilla adapter table. */
    public static List<Class<?>> vanillaAdapterTypes() {
        // Returns a new mutable list, so callers can change it without touching TABLE.
        List<Class<?>> out = new ArrayList<>();
        for (Entry e : TABLE) out.add(e.type());
        return out;
    }
}
