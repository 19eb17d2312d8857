package com.eldeza.client.fx.anim;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-entity-class hooks that drive the animations of a client-side mimic dummy
 * from its host. All hooks default to no-ops.
 */
public interface ShadowAnimationAdapter {
    /**
     * A named action routed for the dummy. Return {@code true} if consumed.
     *
     * @param action the action name
     */
    default boolean onAction(Entity dummy, LivingEntity host, String action) {
        // The default reports the action as not consumed. AnimationAdapters wraps every hook, so
        // an Exception or LinkageError from any override disables the adapter for that entity
        // class.
        return false;
    }

    /**
     * Called after a raw entity-status byte was forwarded to the dummy's
     * {@code handleEntityEvent}, to apply any post-effect the event implies.
     */
    default void afterRawEvent(Entity dummy, LivingEntity host, byte eventId) {}

    /** Once per client tick. */
    default void tick(Entity dummy, LivingEntity host) {}

    /** Every frame, for per-frame animation steering. */
    default void frame(Entity dummy, LivingEntity host, float partialTick) {}
}
