package com.eldeza.progression;

import com.eldeza.boss.SystemBoss;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Marks mobs as system-spawned and enforces their lifecycle:
 *
 * <ul>
 *   <li><b>No item drops, no XP drops.</b> Every managed mob cancels its drop
 *       loot and its XP orbs on death ({@code LivingDropsEvent} /
 *       {@code LivingExperienceDropEvent}) — except that a System Boss keeps its
 *       item drops.</li>
 *   <li><b>Session/ownership binding.</b> A mob is tagged with a kind, the OWNER's
 *       UUID, and an opaque SESSION token; validity is checked against all three.</li>
 *   <li><b>Life ends when the binding ends.</b> Mechanic mobs whose session has cleared
 *       or reset are removed within 20 ticks. Minions stay valid while their boss is
 *       alive and are removed otherwise.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "eldeza")
public final class ManagedMobs {

    /** Shared identity tag. */
    public static final String ENTITY_TAG = "eldeza.managed";

    /** Persistent-data sub-compound. */
    private static final String NBT = "eldeza_managed";

    // Kinds — one string per mechanic family.
    public static final String KIND_JOB_CHANGE = "job_change";
    public static final String KIND_PENALTY = "penalty";
    public static final String KIND_MINION = "minion";

    /** Active session per (kind, owner): kind-id → owner-UUID → session token. */
    private static final Map<String, Map<UUID, Long>> SESSIONS =
            new ConcurrentHashMap<>();

    private ManagedMobs() {
    }

    // ---- sessions (server-memory only) ----

    public static void startSession(String kind, UUID owner, long session) {
        // One token per (kind, owner): a new session replaces the old token, so mobs tagged with
        // the old one fail isValid and are discarded. Sessions live only in memory, so after a
        // restart every loaded non-minion managed mob is discarded.
        SESSIONS.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
                .put(owner, session);
    }

    public static void endSession(String kind, UUID owner) {
        Map<UUID, Long> m = SESSIONS.get(kind);
        if (m != null) {
            m.remove(owner);
        }
    }

    public static boolean hasSession(String kind, UUID owner) {
        Map<UUID, Long> m = SESSIONS.get(kind);
        return m != null && m.containsKey(owner);
    }

    /** Tag {@code e} as a system {@code kind} for {@code owner}'s {@code session}. */
    public static void tag(Entity e, String kind, UUID owner, long session) {
        CompoundTag t = new CompoundTag();
        t.putString("kind", kind); // mechanic family
        t.putUUID("owner", owner); // session owner
        t.putLong("session", session); // validity is checked, not remembered
        e.getPersistentData().put(NBT, t);
        // isManaged checks only this entity tag; the NBT compound alone does not mark a mob as
        // managed.
        e.addTag(ENTITY_TAG);
        if (e instanceof Mob mob) {
            // Natural despawn is turned off; the binding check governs lifetime instead.
            mob.setPersistenceRequired();
        }
    }

    public static boolean isManaged(Entity e) {
        return e.getTags().contains(ENTITY_TAG);
    }

    /** The mechanic kind ({@code "job_change"} / {@code "penalty"} / {@code "minion"}), or null. */
    @Nullable
    public static String kindOf(Entity e) {
        if (!isManaged(e)) {
            return null;
        }
        // A missing kind reads as the empty string, not null.
        return e.getPersistentData().getCompound(NBT).getString("kind");
    }

    /** The binding owner's UUID, or null. */
    @Nullable
    public static UUID ownerOf(Entity e) {
        if (!isManaged(e)) {
            return null;
        }
        CompoundTag t = e.getPersistentData().getCompound(NBT);
        return t.hasUUID("owner") ? t.getUUID("owner") : null;
    }

    /** Binding predicate: same kind, owner, and session. */
    public static boolean belongsTo(Entity e, String kind, UUID owner, long session) {
        if (!isManaged(e)) {
            return false;
        }
        CompoundTag t = e.getPersistentData().getCompound(NBT);
        return kind.equals(t.getString("kind")) && t.hasUUID("owner")
                && owner.equals(t.getUUID("owner")) && t.getLong("session") == session;
    }

    /**
     * True while the mob's binding is still active: owner-kind session alive (or, for
     * minions, the owner BOSS entity alive). Used by the lifecycle tick.
     */
    public static boolean isValid(Entity e) {
        // isManaged is not checked here; callers filter first. A missing owner counts as invalid.
        CompoundTag t = e.getPersistentData().getCompound(NBT);
        if (!t.hasUUID("owner")) {
            return false;
        }
        String kind = t.getString("kind");
        UUID owner = t.getUUID("owner");
        // Must match KIND_MINION and the kind already written into saved entity NBT.
        if ("minion".equals(kind)) {
            // Minions live and die with the boss entity itself.
            if (e.level() instanceof ServerLevel sl) {
                // getEntity only finds entities loaded in this level, so a boss in another
                // dimension or an unloaded chunk counts as dead and its minions are discarded.
                Entity boss = sl.getEntity(owner);
                return boss instanceof LivingEntity le && le.isAlive();
            }
            // Non-server levels never reach here from the tick handler, which returns early on the
            // client.
            return true;
        }
        Map<UUID, Long> m = SESSIONS.get(kind);
        Long s = m == null ? null : m.get(owner);
        // The Long is unboxed, so tokens are compared by value.
        return s != null && s == t.getLong("session");
    }

    /** Lifecycle tick check: remove a managed mob whose binding has ended. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        // The check uses each entity's own tickCount, so checks are spread across ticks and
        // removal lags by up to 20 ticks.
        if (e.level().isClientSide || e.tickCount % 20 != 0 || !isManaged(e)) {
            return;
        }
        if (!isValid(e)) {
            // discard removes without a death, so neither drop event below fires.
            e.discard();
        }
    }

    /** Item drops: cancel drop spill, except for the System Boss. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (isManaged(event.getEntity())
                // System bosses keep their item drops.
                && !(event.getEntity() instanceof SystemBoss)) {
            // Cancelling drops loot only; XP is handled separately below.
            event.setCanceled(true);
        }
    }

    /** XP drops: cancel orbs for every managed mob, bosses included. */
    @SubscribeEvent
    public static void onXpDrop(LivingExperienceDropEvent event) {
        if (isManaged(event.getEntity())) {
            // Bosses lose XP orbs too, unlike item drops.
            event.setCanceled(true);
        }
    }

}
