package com.eldeza.client.fx.anim;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Minimal cached reflection for the animation adapter layer. Field lookups resolve
 * once per owner class and name; a missing member throws
 * {@link IllegalStateException}, which the adapter registry turns into disabling
 * that entity's adapter for the session.
 */
final class Reflect {
    /**
     * Keys are "ownerName#field". Misses are cached as empty, so a missing field is searched only
     * once and every later call throws at once.
     */
    private static final Map<String, Optional<Field>> FIELDS = new ConcurrentHashMap<>();

    private Reflect() {}

    /** Walks the class hierarchy for a declared field and makes it accessible. */
    static Field field(Class<?> owner, String name) {
        Optional<Field> f = FIELDS.computeIfAbsent(owner.getName() + "#" + name, k -> {
            for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    // If setAccessible throws a RuntimeException, the search stops and the empty
                    // result is cached for this owner and name.
                    field.setAccessible(true);
                    return Optional.of(field);
                } catch (NoSuchFieldException ignored) {
                    // next superclass
                } catch (RuntimeException e) {
                    break;
                }
            }
            return Optional.empty();
        });
        // The thrown IllegalStateException is caught by AnimationAdapters, which disables the
        // class.
        return f.orElseThrow(() -> new IllegalStateException("No accessible field " + owner.getName() + "." + name));
    }

    static int getInt(Object target, Class<?> owner, String name) {
        try {
            return field(owner, name).getInt(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setInt(Object target, Class<?> owner, String name, int value) {
        try {
            field(owner, name).setInt(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrements an int field by one if it is positive. */
    static void countDown(Object target, Class<?> owner, String name) {
        int v = getInt(target, owner, name);
        // Zero and negative values are left unchanged, so the field never counts below zero.
        if (v > 0) setInt(target, owner, name, v - 1);
    }

    /**
     * Unlike field(), results are not cached and the hierarchy is walked on every call. A
     * RuntimeException from setAccessible is not caught here.
     */
    static Method method(Class<?> owner, String name, Class<?>... params) {
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // next superclass
            }
        }
        throw new IllegalStateException("No method " + owner.getName() + "." + name);
    }
}
