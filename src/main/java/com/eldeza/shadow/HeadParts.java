package com.eldeza.shadow;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the world-space position of a shadow body's head part for aiming. Multi-part
 * mobs from other mods may expose their head sub-entity through a field whose name starts
 * with {@code head}; vanilla classes are not searched.
 */
public final class HeadParts {
    private HeadParts() {}

    /** Per-class cache of the first non-vanilla {@link Entity}-typed field named {@code head*}. */
    private static final ClassValue<Field> HEAD = new ClassValue<>() {
        @Override
        protected @Nullable Field computeValue(Class<?> type) {
            // Walks up from the runtime class and stops at the first class under net.minecraft.,
            // so vanilla classes and their fields are never searched.
            for (Class<?> c = type; c != null && !c.getName().startsWith("net.minecraft."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Entity.class.isAssignableFrom(f.getType())
                            && f.getName().toLowerCase(Locale.ROOT).startsWith("head")) {
                        // ClassValue keeps the result per class, so a field that cannot be made
                        // accessible stays null for that class and is never retried.
                        try { f.setAccessible(true); return f; }
                        catch (RuntimeException ignored) { return null; }
                    }
                }
            }
            return null;
        }
    };

    /** Returns the head's centre, or {@code null} when not applicable / stale / cross-level. */
    public static @Nullable Vec3 eye(Entity e) {
        if (!(e instanceof Mob)) return null;
        // The cached field applies to every instance of the class, so only the body check depends
        // on the specific entity.
        Field f = HEAD.get(e.getClass());
        if (f == null || !ShadowBodies.isBody(e)) return null;
        try {
            // The head must be present, live, in the same level and within 32 blocks (squared
            // distance under 1024); anything else yields null.
            return f.get(e) instanceof Entity head && !head.isRemoved() && head.level() == e.level()
                    && head.distanceToSqr(e) < 32.0 * 32.0
                    ? head.getBoundingBox().getCenter() : null;
        } catch (IllegalAccessException | RuntimeException ignored) {
            // a failed read is treated as "no head"
            return null;
        }
    }
}
