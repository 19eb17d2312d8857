package com.eldeza.compatibility.adapter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Contract for an ability a shadow body can use against a target.
 */
public interface ShadowAbilityAdapter {

    /** Identifier of the ability this adapter serves. */
    String id();

    /** Minimum ticks between uses. */
    int cooldownTicks();

    /** Cheap pre-check before committing to the ability. */
    boolean canUse(Mob body, LivingEntity target);

    /**
     * Resolve the ability. Returns the body's animation command byte.
     */
    byte use(Mob body, LivingEntity target);
}
