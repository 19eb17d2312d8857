/*
 * Wraps the ShadowLink attachment that marks an entity as a live shadow body: an entity counts as
 * a body exactly when the attachment is present, and every getter accepts null and answers null or
 * false.
 */
package com.eldeza.shadow;

import com.eldeza.registry.ModAttachments;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Typed reads over the {@link ModAttachments#SHADOW_LINK} attachment, with the null handling
 * in one place.
 */
public final class ShadowBodies {
    private ShadowBodies() {}

    public static @Nullable ShadowLink link(@Nullable Entity e) {
        // getExistingData reads without attaching a default, so checking an ordinary mob never
        // adds a link to it.
        return e == null ? null : e.getExistingData(ModAttachments.SHADOW_LINK).orElse(null);
    }

    public static boolean isBody(@Nullable Entity e) {
        return link(e) != null;
    }

    public static boolean isNative(@Nullable Entity e) {
        ShadowLink l = link(e);
        return l != null && l.mode() == BodyMode.NATIVE;
    }

    public static @Nullable UUID shadowId(@Nullable Entity e) {
        ShadowLink l = link(e);
        return l == null ? null : l.shadowId();
    }

    public static @Nullable UUID holder(@Nullable Entity e) {
        ShadowLink l = link(e);
        return l == null ? null : l.holder();
    }

    public static void setLink(Entity e, ShadowLink link) {
        // Replaces any link already on the entity.
        e.setData(ModAttachments.SHADOW_LINK, link);
    }

    public static void clearLink(Entity e) {
        e.removeData(ModAttachments.SHADOW_LINK);
    }

    /** Body health translated back to shadow-HP units. */
    public static double virtualHealth(LivingEntity e) {
        ShadowLink l = link(e);
        // Multiplies by the link's health scale, e.g. 10 body HP at scale 5.0 reports 50; without
        // a link the factor is 1.
        return e.getHealth() * (l == null ? 1.0 : l.healthScale());
    }

    public static double virtualMaxHealth(LivingEntity e) {
        ShadowLink l = link(e);
        return e.getMaxHealth() * (l == null ? 1.0 : l.healthScale());
    }
}
