package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowBodies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.jetbrains.annotations.Nullable;

/**
 * Which captured body owns an entity (itself, a minion or a projectile).
 * Uses marker data, a bounded getOwner() walk and a weak map.
 */
public final class BodyOwnership {

    /** Tag on minions/projectiles so attribution survives owner reference loss. */
    public static final String MINION_TAG = "eldeza:shadow_minion";
    /**
     * At most 4 entities are inspected. Longer or cyclic owner chains return null.
     */
    private static final int MAX_DEPTH = 4;

    /** Weak entity → owning body, for minions/projectiles. */
    private static final Map<Entity, Entity> MINION_OWNER =
            Collections.synchronizedMap(new WeakHashMap<>());
    /** Body shadow id → its minions. Entries drop when taken via takeMinions. */
    private static final Map<UUID, Set<Entity>> MINIONS = new HashMap<>();

    private BodyOwnership() {
    }

    /** The shadow-body entity owning {@code e}, or {@code null}. Null-safe everywhere. */
    @Nullable
    public static Entity bodyOf(@Nullable Entity e) {
        Entity cur = e;
        try {
            for (int i = 0; i < MAX_DEPTH && cur != null; i++) {
                if (ShadowBodies.isBody(cur)) {
                    return cur;
                }
                // A weak-map link ends the walk. If the linked owner is no longer a body, the
                // result is null rather than walking further.
                Entity minionOwner = MINION_OWNER.get(cur);
                if (minionOwner != null) {
                    return ShadowBodies.isBody(minionOwner) ? minionOwner : null;
                }
                Entity next = null;
                if (cur instanceof Projectile p) {
                    next = p.getOwner();
                } else if (cur instanceof TraceableEntity t) {
                    next = t.getOwner();
                } else if (cur instanceof OwnableEntity o) {
                    next = o.getOwner();
                }
                // Only a direct self-owner is caught here; longer cycles are cut off by MAX_DEPTH.
                if (next == cur) {
                    return null;
                }
                cur = next;
            }
            return null;
        } catch (Throwable recoverable) {
            // Ownership is a predicate on interaction paths; never let it crash.
            return null;
        }
    }

    /** True if {@code e} is a shadow minion/projectile (marker tag or weak link). */
    public static boolean isMinion(@Nullable Entity e) {
        if (e == null) {
            return false;
        }
        if (MINION_OWNER.containsKey(e)) {
            return true;
        }
        try {
            // The persistent marker survives save and reload, unlike the weak map. Any failure
            // reading it counts as not a minion.
            return e.getPersistentData().getBoolean(MINION_TAG);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns 0 when the body has no shadow id or nothing is registered.
     */
    public static int minionCount(Entity body) {
        var id = ShadowBodies.shadowId(body);
        if (id == null) {
            return 0;
        }
        Set<Entity> set = MINIONS.get(id);
        if (set == null) {
            return 0;
        }
        // Side effect: removed minions are pruned, so only live ones are counted.
        set.removeIf(m -> m == null || m.isRemoved());
        return set.size();
    }

    /** Register a live minion/projectile to a body shadow and tag it. */
    public static void registerMinion(Entity body, Entity minion) {
        var id = ShadowBodies.shadowId(body);
        if (id == null) {
            return;
        }
        // Each per-body set is backed by a WeakHashMap, so collected minions leave it without
        // explicit removal.
        MINIONS.computeIfAbsent(id, k -> Collections.newSetFromMap(new WeakHashMap<>()))
                .add(minion);
        MINION_OWNER.put(minion, body);
        try {
            minion.getPersistentData().putBoolean(MINION_TAG, true);
        } catch (Throwable ignored) {
            // best-effort persistence; leave the in-memory link
        }
    }

    /** Takes (and clears) every live minion registered to a body. */
    public static List<Entity> takeMinions(@Nullable UUID shadowId) {
        if (shadowId == null) {
            return List.of();
        }
        // Removed before filtering, so the entry is cleared even when every minion is already
        // dead.
        Set<Entity> set = MINIONS.remove(shadowId);
        if (set == null) {
            return List.of();
        }
        List<Entity> out = new ArrayList<>();
        for (Entity m : set) {
            if (m != null && !m.isRemoved()) {
                out.add(m);
            }
        }
        return out;
    }

    /** Drops all tracked ownership state. */
    static void clear() {
        MINION_OWNER.clear();
        MINIONS.clear();
    }
}
