package com.eldeza.army;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Decides whether an attacker may harm a victim: the attacker is traced back
 * through its owner links to a body, and that body's rule
 * ({@link ShadowTargeting#mayHarm}) decides.
 */
public final class ShadowAllies {
    /** Owner links to follow before giving up. */
    private static final int MAX_CHAIN = 4;

    private ShadowAllies() {}

    /** True if {@code attacker} may harm {@code victim}; false marks an ally. */
    public static boolean canHarm(Entity attacker, Entity victim) {
        // With no attacker or no victim there is nothing to exempt, so harm is allowed.
        if (attacker == null || victim == null) return true;            // nothing to exempt
        Entity body = resolveBody(attacker);
        // An attacker whose chain reaches no body is never treated as an ally.
        if (body == null) return true;                                  // no owning body
        return ShadowTargeting.mayHarm(body, victim);
    }

    /**
     * Per-class cache of a public no-argument {@code getParent()} returning an
     * {@link Entity}, or {@code null} if the class has none. Living entities are
     * never treated as parts.
     */
    private static final ClassValue<Method> PARENT_GETTER = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> type) {
            // Living entities are excluded so that a mob that happens to have a getParent method
            // is not followed as if it were a part.
            if (LivingEntity.class.isAssignableFrom(type)) return null;
            try {
                Method m = type.getMethod("getParent");
                return Entity.class.isAssignableFrom(m.getReturnType()) && m.getParameterCount() == 0 ? m : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    };

    /** The owning entity of a sub-entity part, or {@code null} if {@code e} has no parent accessor (a plain entity). */
    @org.jetbrains.annotations.Nullable
    public static Entity partParent(@org.jetbrains.annotations.Nullable Entity e) {
        if (e == null) return null;
        // PartEntity is handled directly. Reflection is only used for other types.
        if (e instanceof PartEntity<?> part) return part.getParent();
        // Other part types expose getParent() without implementing PartEntity.
        Method m = PARENT_GETTER.get(e.getClass());
        try {
            // Any failure while invoking is treated as having no parent, which ends the chain.
            return m == null ? null : (Entity) m.invoke(e);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            return null;
        }
    }

    /**
     * Follows owner links (projectile owner, traceable owner, ownable owner, part
     * parent) and returns the first entity that is a body
     * ({@link ShadowTargeting#isBody}), or {@code null} if none is reached.
     */
    @org.jetbrains.annotations.Nullable
    public static Entity resolveBody(@org.jetbrains.annotations.Nullable Entity e) {
        Entity cur = e;
        // The start entity plus up to MAX_CHAIN links are examined, so at most 5 entities.
        for (int i = 0; i <= MAX_CHAIN && cur != null; i++) {
            // The body check comes before any link, so a body that has an owner of its own is
            // still returned itself.
            if (ShadowTargeting.isBody(cur)) return cur;
            Entity next = null;
            try {
                // Only one link is followed per step, in this order. A projectile that is also
                // ownable follows getOwner only.
                if (cur instanceof Projectile p) { next = p.getOwner(); }
                else if (cur instanceof TraceableEntity t) { next = t.getOwner(); }
                else if (cur instanceof OwnableEntity o) {
                    UUID id = o.getOwnerUUID();
                    // Owner UUIDs are only resolved on a server level. Elsewhere, next stays null
                    // and the chain ends.
                    if (id != null && cur.level() instanceof ServerLevel sl) next = sl.getEntity(id);
                } else {
                    next = partParent(cur);
                }
            } catch (RuntimeException ignored) {
                // A failed lookup means no body, so canHarm then allows harm.
                return null;                  // an owner lookup failed — stop
            }
            // Only a direct self-link is caught here. Longer cycles end when MAX_CHAIN runs out.
            if (next == cur) return null;     // self-owned — no further chain
            cur = next;
        }
        return null;
    }
}
