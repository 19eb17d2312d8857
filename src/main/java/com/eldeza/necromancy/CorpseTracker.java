package com.eldeza.necromancy;

import com.eldeza.shadow.GeneralType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * An index of loaded {@link CorpseEntity}s on the server.
 *
 * <p>Corpses register themselves when added to a level and unregister when removed, so
 * the corpse cap and lookups do not have to scan every level's entities.</p>
 */
public final class CorpseTracker {

    /**
     * Static and shared by every server level, keyed by entity UUID. Insertion order is kept, so
     * iteration follows registration order.
     */
    private static final Map<UUID, CorpseEntity> LOADED = new LinkedHashMap<>();

    private CorpseTracker() {}

    static void add(CorpseEntity corpse) {
        LOADED.put(corpse.getUUID(), corpse);
    }

    static void remove(CorpseEntity corpse) {
        // Removes the entry only while it is still this instance, so a stale corpse with the same
        // UUID cannot unregister its replacement.
        LOADED.remove(corpse.getUUID(), corpse);
    }

    /** Drops everything. */
    public static void clear() {
        LOADED.clear();
    }

    public static int size() {
        return LOADED.size();
    }

    /** @return a snapshot; safe to iterate while corpses are discarded. */
    public static List<CorpseEntity> all() {
        List<CorpseEntity> out = new ArrayList<>(LOADED.size());
        for (CorpseEntity corpse : LOADED.values()) {
            if (!corpse.isRemoved()) out.add(corpse);
        }
        return out;
    }

    /** Corpses within {@code range} blocks of {@code point} in {@code level}, nearest first. */
    public static List<CorpseEntity> near(ServerLevel level, Vec3 point, double range) {
        double range2 = range * range;
        List<CorpseEntity> out = new ArrayList<>();
        for (CorpseEntity corpse : LOADED.values()) {
            if (corpse.isRemoved() || corpse.level() != level) continue;
            if (corpse.distanceToSqr(point) <= range2) out.add(corpse);
        }
        out.sort(Comparator.comparingDouble(c -> c.distanceToSqr(point)));
        return out;
    }

    /** Whether a corpse of this exact entity already exists. */
    public static boolean hasCorpseOf(@Nullable UUID originalEntity) {
        if (originalEntity == null) return false;
        for (CorpseEntity corpse : LOADED.values()) {
            if (!corpse.isRemoved() && originalEntity.equals(corpse.getOriginalEntityUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many extractions {@code player} is currently channelling, optionally leaving
     * one corpse out of the count.
     */
    public static int pendingExtractions(UUID player, @Nullable CorpseEntity except) {
        int count = 0;
        for (CorpseEntity corpse : LOADED.values()) {
            // The caller can leave out the corpse it is deciding about.
            if (corpse == except || corpse.isRemoved()) continue;
            if (corpse.getPhase() == CorpseEntity.ExtractionPhase.EXTRACTING
                    && player.equals(corpse.getExtractor())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether {@code player} is already channelling an extraction of the same general,
     * optionally leaving one corpse out. Always false for a type that is not a general.
     */
    public static boolean pendingGeneral(UUID player,
                                         GeneralType general,
                                         @Nullable CorpseEntity except) {
        if (!general.isGeneral()) return false;
        for (CorpseEntity corpse : LOADED.values()) {
            if (corpse == except || corpse.isRemoved()) continue;
            if (corpse.getPhase() == CorpseEntity.ExtractionPhase.EXTRACTING
                    && player.equals(corpse.getExtractor())
                    && corpse.getGeneral() == general) {
                return true;
            }
        }
        return false;
    }

    /**
     * Discards the oldest idle corpses so that one more fits under both the killer's cap
     * and the global cap. Corpses mid-extraction are never discarded.
     *
     * @return whether enough room could be made
     */
    public static boolean makeRoom(UUID killer, int maxPerPlayer, int maxGlobal) {
        // Per-player bound first.
        List<CorpseEntity> own = new ArrayList<>();
        for (CorpseEntity corpse : all()) {
            // Objects.equals lets a null killer match corpses that have no killer.
            if (Objects.equals(killer, corpse.getKiller())) own.add(corpse);
        }
        // Frees enough that one more fits. Example: a cap of 5 with 6 owned frees 2, leaving 4.
        if (!evictOldest(own, own.size() - maxPerPlayer + 1)) return false;

        // Global bound second, re-read after the per-player eviction.
        List<CorpseEntity> every = all();
        // Corpses freed by the per-player pass stay discarded even if this pass fails.
        return evictOldest(every, every.size() - maxGlobal + 1);
    }

    /** Discards up to {@code toFree} oldest IDLE corpses of {@code list}; true if freed all. */
    private static boolean evictOldest(List<CorpseEntity> list, int toFree) {
        if (toFree <= 0) return true;
        // Oldest createdAt first. The list passed in is sorted in place.
        list.sort(Comparator.comparingLong(CorpseEntity::getCreatedAt));
        for (CorpseEntity corpse : list) {
            if (toFree <= 0) break;
            // Non-idle corpses are skipped. With too few idle ones, the result is false after
            // discarding those it could.
            if (corpse.getPhase() != CorpseEntity.ExtractionPhase.IDLE) continue;
            corpse.discard();
            toFree--;
        }
        return toFree <= 0;
    }
}
