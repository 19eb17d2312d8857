package com.eldeza.compatibility.adapter;

import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowRecord;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Contract a mob adapter implements. Every hook defaults to a no-op /
 * {@code null}, so an adapter overrides only what its body actually needs.
 */
public interface ShadowEntityAdapter {

    /**
     * The body mode this adapter pins for the given entity type, or
     * {@code null} (the default) to leave the mode undecided here.
     */
    @Nullable
    default BodyMode preferredMode(EntityType<?> type) {
        // The type argument is ignored here, so the default returns null for every entity type. An
        // override may pin a mode for some types and still return null for the rest.
        return null;
    }

    /**
     * One-time setup of a freshly created body from its shadow record.
     */
    default void configureNative(Mob body, ShadowRecord record) {
        // no-op
    }

    /**
     * Per-tick hook for the body.
     */
    default void tickNative(Mob body) {
        // no-op
    }
}
