package com.eldeza.possession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.jetbrains.annotations.Nullable;

/**
 * Reflection helpers for reading and playing a creature's animations. Failures
 * are reported as null/false instead of being thrown.
 *
 * <p>Animations are found by identity: a goal's own {@code Animation}-typed field
 * supplies the object, and the creature's class is scanned for the static field
 * holding that same object, whose name becomes the label.
 */
final class AnimationBridge {
    private AnimationBridge() {}

    private static boolean isAnimationType(Class<?> type) {
        // The check goes by simple class name only, so any type named like "...Animation"
        // qualifies.
        return !type.isPrimitive() && type != String.class && type.getSimpleName().endsWith("Animation");
    }

    /** The {@code Animation} instance a goal plays, read from its own fields (no naming assumption). */
    @Nullable
    static Object goalAnimation(Goal goal) {
        // Walks from the goal's class up to, but not including, Goal. Static fields are skipped,
        // and the first non-null match wins.
        for (Class<?> c = goal.getClass(); c != null && c != Goal.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !isAnimationType(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(goal);
                    if (v != null) return v;
                } catch (ReflectiveOperationException | RuntimeException ignored) {}
            }
        }
        return null;
    }

    /** Ready-to-show name of the animation a goal plays, or null when it can't be found. */
    @Nullable
    static String animationName(net.minecraft.world.entity.Mob body, net.minecraft.world.entity.ai.goal.Goal goal) {
        Object anim = goalAnimation(goal);
        if (anim == null) return null;
        for (Class<?> c = body.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Filtering by type before reading avoids touching unrelated static fields.
                if (!Modifier.isStatic(f.getModifiers()) || !f.getType().isInstance(anim)) continue;
                try {
                    f.setAccessible(true);
                    // Matching is by identity: a static field holding an equal but distinct object
                    // does not count.
                    if (f.get(null) != anim) continue;
                } catch (ReflectiveOperationException | RuntimeException ignored) { continue; }
                return fieldLabel(f.getName());
            }
        }
        return null;
    }

    /**
     * The animation a static {@code *_ANIMATION} field names in plain words
     * ("animation"/"anim" and their misspellings dropped), or null when nothing
     * else is left.
     */
    @Nullable
    static String fieldLabel(String fieldName) {
        StringBuilder b = new StringBuilder();
        // Locale.ROOT keeps lower-casing independent of the default locale. Example:
        // "PHASE_3__ANIM" splits into "phase", "3", "" and "anim", giving "phase 3" before
        // humanizing.
        for (String w : fieldName.toLowerCase(java.util.Locale.ROOT).split("_")) {
            if (w.isEmpty() || w.equals("animation") || w.equals("anim")
                    || w.equals("aniamation") || w.equals("aniamtion")) continue;
            if (!b.isEmpty()) b.append(' ');
            b.append(w);
        }
        return b.isEmpty() ? null : PossessionSkills.humanize(b.toString());
    }

    /**
     * Every animation a creature's static animation-typed fields hold, keyed by
     * its {@link #fieldLabel}. Walks the creature's class hierarchy below the
     * {@code net.minecraft.} classes and keeps only animations the creature
     * can play (its class has a matching {@code setAnimation}).
     */
    static java.util.LinkedHashMap<String, Object> creatureAnimations(net.minecraft.world.entity.Mob body) {
        java.util.LinkedHashMap<String, Object> out = new java.util.LinkedHashMap<>();
        java.util.List<Class<?>> chain = new java.util.ArrayList<>();
        // Stops at the first net.minecraft class, so vanilla statics are never scanned.
        for (Class<?> c = body.getClass(); c != null && c != Object.class
                && !c.getName().startsWith("net.minecraft."); c = c.getSuperclass()) {
            chain.add(0, c); // base-most first, so its labels are kept on duplicates
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !isAnimationType(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object anim = f.get(null);
                    String name = fieldLabel(f.getName());
                    if (anim != null && name != null
                            && method(body.getClass(), "setAnimation", anim) != null) out.putIfAbsent(name, anim);
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {}
            }
        }
        return out;
    }

    /**
     * Sets the goal's own animation on the body and restarts its tick, then
     * asks the goal whether it can run. If it can't, the previous animation is
     * set back and false is returned.
     */
    static boolean forceAnimation(net.minecraft.world.entity.Mob body, Goal goal) {
        Object anim = goalAnimation(goal);
        if (anim == null) return false; // goal has no animation field
        // Without a public setAnimation that accepts this object, nothing is changed.
        Method set = method(body.getClass(), "setAnimation", anim);
        if (set == null) return false;
        Method get = method(body.getClass(), "getAnimation", null);
        // Stays null when the body has no getAnimation, so a declined goal leaves the body with
        // setAnimation(null).
        Object old = null;
        try {
            // The previous animation is read before the new one is set, so it can be restored.
            if (get != null) old = get.invoke(body);
            if (!sendThroughHandler(body, anim)) set.invoke(body, anim); // prefer the creature's own handler
            Method tick = method(body.getClass(), "setAnimationTick", 0);
            if (tick != null) tick.invoke(body, 0);
            // canUse() is asked only after the animation is set and its tick reset, so it sees the
            // new state.
            if (goal.canUse()) return true;
            // The restore calls setAnimation directly, not through the handler.
            set.invoke(body, old); // goal declined: restore the previous animation
        } catch (ReflectiveOperationException | RuntimeException ignored) {}
        return false;
    }

    /** Plays the goal's animation on the body; false when the goal has none or the body can't play it. */
    static boolean playAnimation(net.minecraft.world.entity.Mob body, Goal goal) {
        Object anim = goalAnimation(goal);
        return anim != null && play(body, anim);
    }

    /** Set/restart a body's animation from an already-resolved animation object. */
    static boolean play(net.minecraft.world.entity.Mob body, Object anim) {
        Method set = method(body.getClass(), "setAnimation", anim);
        if (set == null) return false;
        try {
            if (!sendThroughHandler(body, anim)) set.invoke(body, anim); // prefer the creature's own handler
            Method tick = method(body.getClass(), "setAnimationTick", 0);
            if (tick != null) tick.invoke(body, 0);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The goal's animation length in ticks (clamped), or 0 when unknown. */
    static int duration(Goal goal) {
        Object anim = goalAnimation(goal);
        return anim == null ? 0 : duration(anim);
    }

    /** An animation object's own {@code getDuration()}, clamped to 0..400; 0 when unavailable. */
    static int duration(Object anim) {
        Method d = method(anim.getClass(), "getDuration", null);
        try {
            // A non-Integer result counts as unknown. Examples: 600 clamps to 400, -5 to 0.
            return d != null && d.invoke(anim) instanceof Integer i
                    ? Math.max(0, Math.min(400, i)) : 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Plays an animation through {@code AnimationHandler.INSTANCE}, looked up in
     * the package of the animation's topmost superclass, by calling its
     * two-parameter {@code sendAnimationMessage}. False when no such handler exists
     * or the call fails.
     */
    private static boolean sendThroughHandler(Mob body, Object anim) {
        Class<?> type = anim.getClass();
        while (type.getSuperclass() != null && type.getSuperclass() != Object.class) type = type.getSuperclass();
        try {
            // Loaded without initialising; a missing class ends up in the catch and returns false.
            Class<?> handler = Class.forName(type.getPackageName() + ".AnimationHandler", false, type.getClassLoader());
            Object instance = handler.getField("INSTANCE").get(null);
            for (Method m : handler.getMethods()) {
                // The first public two-parameter overload is taken without checking parameter
                // types; a mismatch throws, and the method returns false.
                if (m.getName().equals("sendAnimationMessage") && m.getParameterCount() == 2) {
                    m.invoke(instance, body, anim);
                    return true;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {}
        return false;
    }

    /**
     * Public method by shape: null arg = any no-arg, Integer = single int, else
     * single param the arg is an instance of.
     */
    @Nullable
    private static Method method(Class<?> owner, String name, @Nullable Object arg) {
        // getMethods() order is unspecified, so with several matching overloads the one chosen can
        // vary.
        for (Method m : owner.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] p = m.getParameterTypes();
            if (arg == null && p.length == 0) return m;
            // An Integer argument matches only a primitive int parameter, never Integer.
            if (arg instanceof Integer && p.length == 1 && p[0] == int.class) return m;
            if (arg != null && !(arg instanceof Integer) && p.length == 1 && p[0].isInstance(arg)) return m;
        }
        return null;
    }
}
