package com.eldeza.army;

import com.eldeza.EldeZaMod;
import com.eldeza.army.group.ArmyGroupService;
import com.eldeza.combat.CombatMath;
import com.eldeza.combat.CombatSettings;
import com.eldeza.combat.ShadowCombat;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.config.ArmyConfig;
import com.eldeza.fx.Fx;
import com.eldeza.mana.ManaService;
import com.eldeza.network.ArmySyncPayload;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.SharingService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Central server-side logic for shadow records: summoning, recalling, orders, client sync, revives
 * and periodic upkeep. All state is static; the pending lists and maps are emptied by resetRuntime
 * and storeEverything.
 */
public final class ArmyService {
    public static final String PREFIX = "army.eldeza.";

    // Keys of values kept in a record's extra tag.
    static final String EXTRA_PENDING_REVIVE = "pendingRevive";
    static final String EXTRA_REVIVE_TIMES = "reviveTimes";
    static final String EXTRA_OWNER_POWER = "ownerPower";
    static final String EXTRA_ORDER = "order";
    static final String EXTRA_ANCHOR = "anchor";
    static final String EXTRA_ANCHOR_DIM = "anchorDim";
    /** Patrol half-width / half-depth (blocks) of the drawn patrol area. */
    static final String EXTRA_PATROL_HX = "patrolHX";
    static final String EXTRA_PATROL_HZ = "patrolHZ";

    private ArmyService() {}

    // ---------------------------------------------------------------- Patrol area ----
    // Two-click (sneaking) patrol-area drawing: the first click stores a corner here, the
    // second builds the area around both corners and orders PATROL.

    private record PatrolCorner(BlockPos pos, ResourceKey<Level> dim, long time) {}

    private static final Map<UUID, PatrolCorner> PATROL_CORNERS = new ConcurrentHashMap<>();

    /** Largest patrol half-extent (blocks) per axis. */
    static final int PATROL_MAX_HALF = 64;

    /** Owner power the body's stats were last applied with. */
    static final String EXTRA_STATS_POWER = "statsPower";
    /** Game time when the record's body was last placed. */
    static final String EXTRA_SUMMONED_AT = "summonedAt";
    /** Grace window after a spawn during which the deep maintenance check does not treat a
     *  missing body of an online holder as lost. */
    static final long SPAWN_GRACE_TICKS = 200;
    static final int EMERGE_TICKS = 30;
    static final int COMBAT_TICKS = 100;

    /** A shadow that died and is queued for revival. */
    record PendingRevive(UUID shadowId, ResourceKey<Level> dimension, Vec3 pos, long executeAt, double cost, UUID payer) {}

    /** A deferred multi-summon, see {@link #scheduleResummon}. */
    record PendingResummon(UUID player, List<UUID> shadowIds, long executeAt) {}

    static final List<PendingRevive> PENDING_REVIVES = new ArrayList<>();
    static final List<PendingResummon> PENDING_RESUMMONS = new ArrayList<>();
    /** Players whose client inventory is stale and gets a full sync on the next flush. */
    static final Set<UUID> PENDING_SYNC = new HashSet<>();
    /** Last broadcast live-state hash per player (throttled live HP sync). */
    static final Map<UUID, Long> LAST_LIVE_HASH = new HashMap<>();

    static void resetRuntime() {
        PENDING_REVIVES.clear();
        PENDING_RESUMMONS.clear();
        PENDING_SYNC.clear();
        LAST_LIVE_HASH.clear();
        NativeBodies.reset();
    }

    // ---------------------------------------------------------------- Labels ----

    static long now(MinecraftServer server) {
        return server.overworld().getGameTime();
    }

    static ShadowStorage storage(MinecraftServer server) {
        return ShadowStorage.get(server);
    }

    static Component key(String suffix, Object... args) {
        return Component.translatable(PREFIX + suffix, args);
    }

    static void bar(ServerPlayer p, String suffix, Object... args) {
        p.displayClientMessage(key(suffix, args), true);
    }

    /** Full feedback notification for event-level outcomes, sent through the Notices layer. */
    static void notice(ServerPlayer p, String titleKey, String bodyKey, NoticeKind kind, Object... args) {
        Notices.send(p, PREFIX + titleKey, PREFIX + bodyKey, kind, args);
    }

    /** Denial = action-bar message + deny sound. */
    static void deny(ServerPlayer p, String suffix, Object... args) {
        bar(p, suffix, args);
        Fx.toPlayer(p, "denied", 0F);
    }

    public static Component displayName(ShadowRecord r) {
        if (!r.getCustomName().isEmpty()) return Component.literal(r.getCustomName());
        if (r.getGeneral().isGeneral()) return Component.translatable(r.getGeneral().translationKey());
        return BuiltInRegistries.ENTITY_TYPE.getOptional(r.getEntityType())
                .map(EntityType::getDescription)
                .orElse(Component.literal(r.getEntityType().toString()));
    }

    @Nullable
    static ServerPlayer online(MinecraftServer server, @Nullable UUID id) {
        return id == null ? null : server.getPlayerList().getPlayer(id);
    }

    static boolean isMonarch(ServerPlayer p) {
        return Hunters.get(p).isMonarch();
    }

    // ---------------------------------------------------------------- Power source ----

    /**
     * How strong the player behind a shadow currently is. Uses the hunter power evaluation and
     * falls back to the plain level when it fails. The result is cached on the record so it is
     * still known while the owner is offline.
     */
    static double ownerPower(MinecraftServer server, ShadowRecord r) {
        ServerPlayer owner = online(server, r.getOwner());
        if (owner != null) {
            HunterData data = Hunters.get(owner);
            double p;
            try {
                p = ProgressionService.getHunterPower(data);
            } catch (RuntimeException e) {
                p = data.getLevel();
            }
            // Non-finite or negative power counts as zero.
            if (!Double.isFinite(p) || p < 0) p = 0;
            // Only persist when the cached value actually changed.
            if (Math.abs(r.getExtra().getDouble(EXTRA_OWNER_POWER) - p) > 1e-6) {
                r.getExtra().putDouble(EXTRA_OWNER_POWER, p);
                storage(server).markChanged();
            }
            return p;
        }
        // An offline owner uses the cached value. A record that was never cached reads as 0, the
        // CompoundTag default.
        return r.getExtra().getDouble(EXTRA_OWNER_POWER);
    }

    /** Effective stats of a record, from its own growth, rank, level and the owner's power. */
    public static ShadowStats.Effective effectiveStats(MinecraftServer server, ShadowRecord r) {
        return ShadowStats.compute(
                r.getBaseHealth(), r.getBaseDamage(), r.getBaseArmor(), r.getBaseSpeed(),
                r.getPower(), r.getRank(), r.getLevel(),
                ownerPower(server, r), r.getGeneral(), ArmyBalance.params());
    }

    // ---------------------------------------------------------------- Queries ----

    static int summonedBy(ShadowStorage storage, UUID holder) {
        int n = 0;
        for (ShadowRecord r : storage.all()) {
            if (r.getState() == ShadowState.SUMMONED && r.getHolder().equals(holder)) n++;
        }
        return n;
    }

    /** Borrowed bodies (owner != holder) out working for {@code holder} -- capped separately. */
    static int summonedBorrowedBy(ShadowStorage storage, UUID holder) {
        int n = 0;
        for (ShadowRecord r : storage.all()) {
            if (r.getState() == ShadowState.SUMMONED && r.getHolder().equals(holder)
                    && !r.getOwner().equals(holder)) n++;
        }
        return n;
    }

    static int summonedTotal(ShadowStorage storage) {
        int n = 0;
        for (ShadowRecord r : storage.all()) {
            if (r.getState() == ShadowState.SUMMONED) n++;
        }
        return n;
    }

    /** Whether {@code holder} may summon {@code r}: global cap + personal cap + the borrowed
     * sub-cap for entities the holder does not own. See {@link ArmyBalance#maxShadowEntities()}
     * and {@link ArmyBalance#borrowedActiveLimit()}. */
    static boolean hasActiveSlot(ServerPlayer holder, ShadowStorage storage, ShadowRecord r) {
        // The global cap is checked first and blocks everyone. Example: personal limit 5 with 5
        // out, borrowed limit 2 with 1 out: a borrowed record may still be summoned, an owned one
        // may not.
        if (summonedTotal(storage) >= ArmyBalance.maxShadowEntities()) return false;
        if (summonedBy(storage, holder.getUUID()) < getActiveLimit(holder)) return true;
        return !r.getOwner().equals(holder.getUUID())
                && summonedBorrowedBy(storage, holder.getUUID()) < ArmyBalance.borrowedActiveLimit();
    }

    // ---------------------------------------------------------------- Spawn / despawn ----

    /**
     * The shadow id carried by {@code e} -- body link or {@link ShadowEntity} (proxy bodies).
     * Null for foreign entities.
     */
    @Nullable
    public static UUID shadowIdOf(@Nullable Entity e) {
        UUID id = ShadowBodies.shadowId(e);
        if (id == null && e instanceof ShadowEntity se) id = se.getShadowId();
        return id;
    }

    /**
     * The body mode a record gets. Generals, unknown types, the ender dragon, the wither and
     * players always use the proxy; otherwise the configured forced mode, then the
     * compatibility registry decides.
     */
    public static BodyMode resolveMode(ShadowRecord r) {
        if (r.getGeneral().isGeneral()) return BodyMode.PROXY;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(r.getEntityType()).orElse(null);
        // These types, and types missing from the registry, never get native bodies, whatever the
        // config says.
        if (type == null || type == EntityType.ENDER_DRAGON || type == EntityType.WITHER
                || type == EntityType.PLAYER) return BodyMode.PROXY;
        ArmyConfig.ForcedBodyMode forced = ArmyBalance.forcedBodyMode();
        if (forced == ArmyConfig.ForcedBodyMode.PROXY) return BodyMode.PROXY;
        if (forced == ArmyConfig.ForcedBodyMode.NATIVE) return BodyMode.NATIVE;
        try {
            BodyMode m = CompatibilityRegistry.bodyMode(type);
            // A null answer from the registry also falls back to the proxy.
            return m == null ? BodyMode.PROXY : m;
        } catch (RuntimeException | LinkageError e) {
            // LinkageError: a compat built against an absent optional mod -- degrade to the
            // proxy path instead of crashing.
            EldeZaMod.LOGGER.error("[EldeZa/Army] bodyMode failed for {}", type, e);
            return BodyMode.PROXY;
        }
    }

    /** Live body of a shadow record, or null. */
    @Nullable
    static Mob findBody(MinecraftServer server, ShadowRecord r) {
        UUID uuid = r.getActiveEntity();
        if (uuid == null) return null;
        // The recorded dimension is tried first. Otherwise every level is scanned.
        if (r.getActiveDimension() != null) {
            ResourceLocation dim = ResourceLocation.tryParse(r.getActiveDimension());
            if (dim != null) {
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
                Mob m = level == null ? null : asBody(level.getEntity(uuid), r.getId());
                if (m != null) return m;
            }
        }
        for (ServerLevel level : server.getAllLevels()) {
            Mob m = asBody(level.getEntity(uuid), r.getId());
            if (m != null) return m;
        }
        return null;
    }

    @Nullable
    private static Mob asBody(@Nullable Entity e, UUID shadowId) {
        // An entity with the right UUID but a different shadow id is not accepted as this record's
        // body.
        return e instanceof Mob m && shadowId.equals(shadowIdOf(e)) ? m : null;
    }

    /**
     * Removes a body safely: passengers, proxy recall mark, optional FX, native control state,
     * then discard.
     */
    static void removeBody(Mob body, boolean fx) {
        // Already removed bodies are skipped, so effects and cleanup never run twice.
        if (body.isRemoved()) return;
        // Riders are dismounted before the vehicle is discarded.
        body.ejectPassengers();
        if (body instanceof ShadowEntity se) se.markRecalled();
        if (fx) Fx.on(body, "recall", 0F);
        NativeBodies.forget(body);
        body.discard();
    }

    /** Marks a shadow STORED and removes its body, if any. */
    static void despawn(MinecraftServer server, ShadowRecord r, boolean fx) {
        Mob e = findBody(server, r);
        // The record is stored even when no body is found.
        r.setState(ShadowState.STORED);
        storage(server).markChanged();
        if (e != null) removeBody(e, fx);
    }

    /**
     * (Re)applies effective stats (including any domain boost) to a body and remembers the owner
     * power they were computed with.
     *
     * @param fullHeal true right after a respawn -- heals to full; false = HP ratio held
     */
    static void applyStats(MinecraftServer server, Mob body, ShadowRecord r, boolean fullHeal) {
        try {
            ShadowStats.Effective eff = boosted(
                    effectiveStats(server, r), DOMAIN_BOOST.getOrDefault(r.getId(), 1.0D));
            // effectiveStats has just refreshed the cached owner power, so copying it here records
            // the exact power these stats were built from. periodicMaintenance compares against
            // this value, so the copy must follow effectiveStats.
            r.getExtra().putDouble(EXTRA_STATS_POWER, r.getExtra().getDouble(EXTRA_OWNER_POWER));
            ShadowCombat.applyBodyStats(body, r, eff, NativeBodies.modeOf(body), fullHeal);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("[EldeZa/Army] applyBodyStats failed for {}",
                    r.getId(), e);
        }
    }

    // ---------------------------------------------------------------- Sync requests ----

    /** Schedules an inventory re-send for {@code player} (coalesced until the next flush). */
    public static void requestSync(@Nullable UUID player) {
        // The set coalesces repeated requests into one full sync per flush.
        if (player != null) PENDING_SYNC.add(player);
    }

    static void requestSyncBoth(ShadowRecord r) {
        requestSync(r.getOwner());
        requestSync(r.getHolder());
    }

    /** Registers a caught shadow and optionally summons it right away. */
    public static boolean registerNewShadow(ServerPlayer owner, ShadowRecord record,
                                            @Nullable Vec3 spawnAt, boolean summonNow) {
        if (owner == null || record == null) return false;
        MinecraftServer server = owner.server;
        ShadowStorage storage = storage(server);
        // A duplicate id is refused before any limit check.
        if (storage.contains(record.getId())) return false;

        int limit = getStorageLimit(owner);
        if (storage.countOwned(owner.getUUID()) >= limit) {
            notice(owner, "title.army", "storage_full", NoticeKind.WARNING, limit);
            return false;
        }
        // Ownership and holding are both forced to the registering player.
        if (!record.getOwner().equals(owner.getUUID())) record.setOwner(owner.getUUID());
        record.setHolder(owner.getUUID());
        record.setState(ShadowState.STORED);
        // An existing creation time is kept.
        if (record.getCreatedAt() <= 0) record.setCreatedAt(now(server));
        if (!storage.add(record)) return false;
        storage.markChanged();

        if (summonNow) {
            ShadowRecord r = storage.get(record.getId());
            if (r != null) {
                if (!hasActiveSlot(owner, storage, r)) {
                    bar(owner, "active_full", getActiveLimit(owner));
                } else {
                    double cost = ShadowStats.summonCost(r.getRank(), r.getGeneral().isGeneral(), ArmyBalance.params());
                    if (ManaService.tryConsume(owner, cost)) {
                        // A spawn with no free spot refunds the mana. The record stays registered
                        // as STORED.
                        if (spawnBody(owner, r, spawnAt, 30) != null) {
                            QuestService.reportProgress(owner, QuestTrigger.SUMMON, r.getEntityType(), 1);
                        } else {
                            ManaService.restore(Hunters.get(owner), cost);       // no free spot -> refund
                            Hunters.sync(owner);
                        }
                    } else {
                        bar(owner, "no_mana", Math.round(cost));
                    }
                }
            }
        }
        syncArmy(owner);
        return true;
    }

    // ---------------------------------------------------------------- Commands ----

    public static void summon(ServerPlayer player, @Nullable UUID shadowId) {
        if (player == null || !player.isAlive()) return;
        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        ShadowStats.Params params = ArmyBalance.params();

        if (shadowId != null) {
            ShadowRecord r = storage.get(shadowId);
            if (r == null) {
                deny(player, "not_found");
            } else if (!r.getHolder().equals(player.getUUID())) {
                deny(player, "not_yours");
            } else if (r.getState() == ShadowState.SUMMONED) {
                // Already summoned only shows a message, with no deny sound.
                bar(player, "already_summoned", displayName(r));
            } else if (r.getState() == ShadowState.RECOVERING) {
                // The wait is floored to whole seconds, with a minimum of 1. Example: 30 ticks
                // left shows 1 s.
                long secs = Math.max(1, (r.getRecoverReadyAt() - now(server)) / 20L);
                deny(player, "recovering", displayName(r), secs);
            } else if (!hasActiveSlot(player, storage, r)) {
                // The global cap message takes precedence over the personal one.
                deny(player, summonedTotal(storage) >= ArmyBalance.maxShadowEntities()
                        ? "global_cap" : "active_full", getActiveLimit(player));
            } else {
                double cost = ShadowStats.summonCost(r.getRank(), r.getGeneral().isGeneral(), params);
                if (!ManaService.tryConsume(player, cost)) {
                    deny(player, "no_mana", Math.round(cost));
                } else if (spawnBody(player, r, null, 30) == null) {
                    ManaService.restore(Hunters.get(player), cost);
                    Hunters.sync(player);
                    deny(player, "no_space");
                } else {
                    QuestService.reportProgress(player, QuestTrigger.SUMMON, r.getEntityType(), 1);
                    bar(player, "summoned", 1);
                }
            }
            syncArmy(player);
            return;
        }

        // Full summon: best shadows first, while mana allows.
        summonWhere(player, r -> true);
    }

    /**
     * Summons every stored shadow matching {@code filter} (best shadows first, while mana
     * allows).
     *
     * @return how many shadows actually spawned
     */
    public static int summonWhere(ServerPlayer player, Predicate<ShadowRecord> filter) {
        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        ShadowStats.Params params = ArmyBalance.params();
        List<ShadowRecord> picks = storage.filter(r ->
                r.getHolder().equals(player.getUUID()) && r.getState() == ShadowState.STORED
                        && filter.test(r));
        picks.sort(SUMMON_ORDER);

        int count = 0;
        boolean noMana = false;
        boolean noSlot = false;
        // Caps are tracked locally instead of rescanning the whole storage per pick.
        UUID self = player.getUUID();
        int total = summonedTotal(storage);
        int mine = summonedBy(storage, self);
        int borrowed = summonedBorrowedBy(storage, self);
        int activeLimit = getActiveLimit(player);
        int globalCap = ArmyBalance.maxShadowEntities();
        int borrowedLimit = ArmyBalance.borrowedActiveLimit();
        for (ShadowRecord c : picks) {
            // The record is re-read because earlier spawns in this loop may have changed it.
            ShadowRecord r = storage.get(c.getId());       // record may have changed while iterating
            if (r == null || r.getState() != ShadowState.STORED) continue;
            boolean own = r.getOwner().equals(self);
            // These are the same rules as hasActiveSlot, tracked locally. An owned shadow needs a
            // personal slot. A borrowed one may also use the borrowed sub-cap once the personal
            // cap is full.
            if (total >= globalCap || (mine >= activeLimit && (own || borrowed >= borrowedLimit))) {
                noSlot = true;
                continue;
            }
            double cost = ShadowStats.summonCost(r.getRank(), r.getGeneral().isGeneral(), params);
            // Mana is drawn from the hunter data directly, with no per-pick client update. The
            // single Hunters.sync after the loop covers every spend and refund.
            if (!ManaService.tryConsume(Hunters.get(player), cost)) {
                // A failed payment does not stop the batch.
                noMana = true;                              // cheaper ones later may still fit
                continue;
            }
            if (spawnBody(player, r, null, 30) == null) {
                // A failed placement is refunded and does not count against any cap.
                ManaService.restore(Hunters.get(player), cost);
                continue;
            }
            // A borrowed summon counts toward both the personal and the borrowed counter, matching
            // summonedBy and summonedBorrowedBy.
            total++;
            mine++;
            if (!own) borrowed++;
            count++;
            QuestService.reportProgress(player, QuestTrigger.SUMMON, r.getEntityType(), 1);
        }
        Hunters.sync(player);
        // Only one message is shown. Order of precedence: something spawned, nothing eligible, out
        // of mana, out of slots, then no free spot.
        if (count > 0) bar(player, "summoned", count);
        else if (picks.isEmpty()) deny(player, "none_to_summon");
        else if (noMana) deny(player, "no_mana_batch");
        else if (noSlot) deny(player, "active_full", getActiveLimit(player));
        else deny(player, "no_space");
        syncArmy(player);
        return count;
    }

    /** Full-summon priority: favorites first, then strongest rank, then level. */
    static final Comparator<ShadowRecord> SUMMON_ORDER = (a, b) -> {
        // Favorites come first, then higher rank ordinal, then higher level. Records equal on all
        // three keep the storage filter's order, since List.sort is stable.
        if (a.isFavorite() != b.isFavorite()) return a.isFavorite() ? -1 : 1;
        int c = Integer.compare(b.getRank().ordinal(), a.getRank().ordinal());
        return c != 0 ? c : Integer.compare(b.getLevel(), a.getLevel());
    };

    /** Status values sent to the client in the 'status' key, see {@link #statusOf}. */
    public static final String STATUS_SUMMONED = "summoned";
    public static final String STATUS_STORED = "stored";
    /** Summoned and currently fighting (target or recent hurt). */
    public static final String STATUS_COMBAT = "combat";
    public static final String STATUS_DEFEATED = "defeated";
    public static final String STATUS_RECOVERING = "recovering";
    public static final String STATUS_UNAVAILABLE = "unavailable";

    /**
     * Spawns a body for a record per its resolved {@link BodyMode}: native types get a real
     * linked mob, everything else the proxy. Returns null when no free spot exists.
     */
    @Nullable
    static Mob spawnBody(ServerPlayer holder, ShadowRecord r, @Nullable Vec3 preferred, int emergeTicks) {
        ServerLevel level = holder.serverLevel();
        if (resolveMode(r) == BodyMode.NATIVE) {
            Mob m = NativeBodies.create(level, r, holder.getUUID());
            if (m != null) {
                Mob spawned = place(holder, r, m, preferred, BodyMode.NATIVE, emergeTicks);
                if (spawned != null) return spawned;
                // fall through to the proxy on placement failure
            }
        }
        ShadowEntity e = ModEntities.SHADOW.get().create(level);
        if (e == null) return null;
        e.setShadowId(r.getId());
        e.setOwnerUUID(r.getHolder());
        e.setOriginalTypeId(r.getEntityType());
        e.setAppearance(r.getAppearance());
        e.setRank(r.getRank());
        e.setGeneral(r.getGeneral());
        e.setEmergeTicks(emergeTicks);
        e.applyRecord(r);
        return place(holder, r, e, preferred, BodyMode.PROXY, emergeTicks);
    }

    /** @deprecated use {@link #spawnBody} */
    @Deprecated
    @Nullable
    static Mob spawnShadow(ServerPlayer holder, ShadowRecord r, @Nullable Vec3 preferred, int emergeTicks) {
        return spawnBody(holder, r, preferred, emergeTicks);
    }

    /** Shared placement + registration for both modes. */
    @Nullable
    private static Mob place(ServerPlayer holder, ShadowRecord r, Mob body, @Nullable Vec3 preferred,
                             BodyMode mode, int emergeTicks) {
        MinecraftServer server = holder.server;
        ServerLevel level = holder.serverLevel();
        Vec3 pos = null;
        float w = body.getBbWidth();
        float h = body.getBbHeight();
        // Free spot near the preferred position first, when it is close to the holder.
        if (preferred != null && preferred.distanceToSqr(holder.position()) < 64 * 64) {
            // The preferred spot is used only within 64 blocks of the holder. After that the
            // searches widen and finally relax around the holder.
            pos = SafeSpot.find(level, BlockPos.containing(preferred), w, h, 0, 2, 8, level.random);
        }
        if (pos == null) pos = SafeSpot.find(level, holder.blockPosition(), w, h, 1, 3, 20, level.random);
        if (pos == null) pos = SafeSpot.find(level, holder.blockPosition(), w, h, 0, 1, 4, level.random);
        // Retry around the holder with the relaxed search.
        if (pos == null) pos = SafeSpot.find(level, holder.blockPosition(), w, h, 1, 3, 20,
                level.random, false);
        if (pos == null) pos = SafeSpot.find(level, holder.blockPosition(), w, h, 0, 1, 4,
                level.random, false);
        if (pos == null) {
            // The body never joined the world, so it is simply discarded.
            body.discard();
            return null;
        }
        body.moveTo(pos.x, pos.y, pos.z, holder.getYRot(), 0);

        // Link the body to its record before it enters the world.
        ShadowBodies.setLink(body, new ShadowLink(r.getId(), r.getOwner(), r.getHolder(),
                r.getRank().id(), r.getGeneral().id(), 1.0F, 1.0F, mode.id()));
        // Native bodies get their control from NativeBodies.wire. isLegitimate later requires that
        // registration, so it must happen before the body joins the world.
        BodyControl ctl;
        if (mode == BodyMode.NATIVE) {
            ctl = NativeBodies.wire(body, r);
        } else {
            ctl = ((ShadowEntity) body).control();
        }
        ctl.setPriority(ArmyGroupService.priorityFor(server, r.getHolder(), r.getId()));

        try {
            ShadowStats.Effective eff = effectiveStats(server, r);
            // Same ordering as applyStats: the power snapshot is taken after effectiveStats
            // updated the cache.
            r.getExtra().putDouble(EXTRA_STATS_POWER, r.getExtra().getDouble(EXTRA_OWNER_POWER));
            ShadowCombat.applyBodyStats(body, r, eff, mode, true);
        } catch (RuntimeException ex) {
            EldeZaMod.LOGGER.error("[EldeZa/Army] applyBodyStats failed for {}",
                    r.getId(), ex);
        }
        // The body always starts at full health, even when applying stats threw.
        body.setHealth(body.getMaxHealth());

        // Restore the record's standing order onto the fresh body.
        restoreOrder(body, ctl, r, level);

        // A placed body ends any queued revive marker on the record.
        r.getExtra().remove(EXTRA_PENDING_REVIVE);
        // The record names this body as active before addFreshEntity. A join-time check such as
        // isLegitimate compares the joining entity with the record's active entity, so it must
        // already match here.
        r.setActive(body.getUUID(), level.dimension().location().toString());
        r.getExtra().putLong(EXTRA_SUMMONED_AT, now(server));
        storage(server).markChanged();
        // If the level refuses the body, the control is dropped and the record goes back to
        // STORED, so no SUMMONED record points at a body that never entered the world.
        if (!level.addFreshEntity(body)) {
            NativeBodies.forget(body);
            r.setState(ShadowState.STORED);
            storage(server).markChanged();
            return null;
        }
        Fx.on(body, "summon", 0F);
        if (body instanceof ShadowEntity se) se.playAnimEvent((byte) 71);
        requestSyncBoth(r);
        return body;
    }

    /** Reinstates a standing order onto a freshly placed body from the record's order memory. */
    private static void restoreOrder(Mob body, BodyControl ctl, ShadowRecord r, ServerLevel level) {
        // If no command matches the stored id, the body keeps its default behavior.
        ArmyCommand cmd = ArmyCommand.byId(r.getExtra().getString(EXTRA_ORDER));
        if (cmd == null) return;
        switch (cmd) {
            case PROTECT -> ctl.setOrder(body, ArmyCommand.PROTECT, null, null);
            case DEFEND, PATROL -> {
                // Anchor only while in the remembered dimension and within 128 blocks of it.
                CompoundTag ex = r.getExtra();
                // An anchor is restored only in the remembered dimension and within 128 blocks of
                // the new body.
                if (ex.contains(EXTRA_ANCHOR)
                        && level.dimension().location().toString().equals(ex.getString(EXTRA_ANCHOR_DIM))) {
                    BlockPos a = BlockPos.of(ex.getLong(EXTRA_ANCHOR));
                    if (a.distSqr(body.blockPosition()) < 128.0 * 128.0) {
                        ctl.setOrder(body, cmd, null, a);
                        if (cmd == ArmyCommand.PATROL) {
                            ctl.setPatrolArea(ex.getInt(EXTRA_PATROL_HX), ex.getInt(EXTRA_PATROL_HZ));
                        }
                    }
                }
            }
            default -> { }   // ATTACK/FOCUS targets are gone after a re-summon
        }
    }

    public static void recall(ServerPlayer player, @Nullable UUID shadowId) {
        if (player == null) return;
        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        if (shadowId != null) {
            ShadowRecord r = storage.get(shadowId);
            // Recalling a shadow that is not summoned gives no message.
            if (r == null) deny(player, "not_found");
            else if (!r.getHolder().equals(player.getUUID())) deny(player, "not_yours");
            else if (r.getState() == ShadowState.SUMMONED) {
                despawn(server, r, true);
                bar(player, "recalled", 1);
            }
            syncArmy(player);
            return;
        }
        recallWhere(player, r -> true);
    }

    /** Returns every summoned shadow matching {@code filter} to storage. @return the count recalled */
    public static int recallWhere(ServerPlayer player, Predicate<ShadowRecord> filter) {
        MinecraftServer server = player.server;
        int n = 0;
        for (ShadowRecord r : storage(server).filter(x ->
                x.getHolder().equals(player.getUUID()) && x.getState() == ShadowState.SUMMONED
                        && filter.test(x))) {
            despawn(server, r, true);
            n++;
        }
        if (n > 0) bar(player, "recalled", n);
        syncArmy(player);
        return n;
    }

    /** Stores all summoned shadows held by {@code holder}; returns their ids. */
    static List<UUID> storeAllOf(MinecraftServer server, UUID holder, boolean fx) {
        List<UUID> ids = new ArrayList<>();
        for (ShadowRecord r : storage(server).filter(x ->
                x.getHolder().equals(holder) && x.getState() == ShadowState.SUMMONED)) {
            despawn(server, r, fx);
            ids.add(r.getId());
        }
        return ids;
    }

    /**
     * Forced eviction: removes the body of this shadow and parks the record in
     * {@link ShadowState#STORED} (a recovering record keeps its state). Without a record, every
     * body carrying the id is removed from all levels.
     */
    public static void forceStore(MinecraftServer server, UUID shadowId) {
        if (server == null || shadowId == null) return;
        try {
            ShadowStorage storage = storage(server);
            ShadowRecord r = storage.get(shadowId);
            if (r == null) {
                // Orphaned bodies without a record: purge them by id everywhere.
                for (ServerLevel level : server.getAllLevels()) {
                    List<Mob> orphans = new ArrayList<>();
                    for (Entity e : level.getAllEntities()) {
                        if (e instanceof Mob m && shadowId.equals(shadowIdOf(e))) orphans.add(m);
                    }
                    for (Mob m : orphans) removeBody(m, false);
                }
                return;
            }
            r.getExtra().remove(EXTRA_PENDING_REVIVE);
            // The queued revive is cancelled so the shadow does not respawn after eviction.
            PENDING_REVIVES.removeIf(p -> p.shadowId().equals(shadowId) && refundRevive(server, p));
            if (r.getState() == ShadowState.SUMMONED) despawn(server, r, true);
            else if (r.getState() != ShadowState.RECOVERING) r.setState(ShadowState.STORED);
            storage.markChanged();
            requestSyncBoth(r);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("forceStore failed for shadow {}", shadowId, e);
        }
    }

    /**
     * Issues an order to the player's summoned shadows (one shadow when {@code shadowId} is
     * given), aimed at a world spot or entity.
     */
    public static void issueCommand(ServerPlayer player, ArmyCommand command, @Nullable Entity target,
                                    @Nullable BlockPos pos, @Nullable UUID shadowId) {
        if (player == null || command == null) return;
        if (command == ArmyCommand.RECALL) {
            recall(player, shadowId);
            return;
        }
        issueCommandWhere(player, command, target, pos, r -> shadowId == null || r.getId().equals(shadowId));
    }

    /** Shift-click patrol-corner ttl (ticks): the first corner must be completed within this. */
    static final long PATROL_CORNER_TTL = 20L * 60L;

    /**
     * Same as {@link #issueCommand} but for an arbitrary subset of the player's summoned shadows.
     *
     * <p>Patrol has a two-click "draw a rectangle" mode: with the sneak key held, the first
     * click only records a corner ({@code 0} returned); the second builds the area around both
     * corners and issues {@link ArmyCommand#PATROL} with the center as anchor.
     *
     * @return how many matching shadows actually received the order
     */
    public static int issueCommandWhere(ServerPlayer player, ArmyCommand command, @Nullable Entity target,
                                        @Nullable BlockPos pos, Predicate<ShadowRecord> filter) {
        if (command == ArmyCommand.RECALL) return recallWhere(player, filter);
        int[] patrolArea = null;    // {hx, hz} when this order completes a drawn area
        if (command == ArmyCommand.PATROL && player.isShiftKeyDown()) {
            // A clicked position farther than 64 blocks from the player is replaced by the
            // player's own block.
            BlockPos corner = pos != null && pos.distSqr(player.blockPosition()) <= 64.0 * 64.0
                    ? pos : player.blockPosition();
            long now = player.level().getGameTime();
            // The first corner is taken out of the map either way. A stale, expired or
            // other-dimension corner is replaced by this click as a new first corner.
            PatrolCorner first = PATROL_CORNERS.remove(player.getUUID());
            if (first == null || first.dim() != player.level().dimension()
                    || now - first.time() > PATROL_CORNER_TTL) {
                PATROL_CORNERS.put(player.getUUID(), new PatrolCorner(corner, player.level().dimension(), now));
                outlinePatrol(player, corner, corner);
                bar(player, "patrol_corner1", corner.getX(), corner.getZ());
                // The first click issues no order and reaches no shadow.
                return 0;
            }
            BlockPos a = first.pos();
            // Half-extent from two corners, clamped to 2..64. Example: corners at x=10 and x=19
            // give (9+1)/2 = 5, so hx=5 and the area spans 11 blocks.
            int hx = Math.min(PATROL_MAX_HALF, Math.max(2, (Math.abs(a.getX() - corner.getX()) + 1) / 2));
            // The Z axis uses the same clamp. Corners only one block apart still give the minimum
            // of 2, which is a 5-block span.
            int hz = Math.min(PATROL_MAX_HALF, Math.max(2, (Math.abs(a.getZ() - corner.getZ()) + 1) / 2));
            // Center of both corners; the higher corner gives the Y.
            pos = new BlockPos((a.getX() + corner.getX()) >> 1,
                    Math.max(a.getY(), corner.getY()), (a.getZ() + corner.getZ()) >> 1);
            // The center uses an arithmetic shift, which floors for negative coordinates. Example:
            // (-3 + 0) >> 1 = -2.
            patrolArea = new int[] {hx, hz};
            outlinePatrol(player, pos.offset(-hx, 0, -hz), pos.offset(hx, 0, hz));
        }

        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        List<Mob> bodies = new ArrayList<>();
        List<ShadowRecord> records = new ArrayList<>();
        for (ShadowRecord r : storage.filter(x ->
                x.getHolder().equals(player.getUUID()) && x.getState() == ShadowState.SUMMONED
                        && filter.test(x))) {
            // Only live bodies in the player's level that have a control are ordered.
            Mob e = findBody(server, r);
            // Only live bodies in the player's level that have a control.
            if (e != null && e.isAlive() && e.level() == player.level()
                    && NativeBodies.control(e) != null) {
                bodies.add(e);
                records.add(r);
            }
        }
        if (bodies.isEmpty()) {
            deny(player, "command_no_shadows");
            return 0;
        }
        LivingEntity living = null;
        if (command == ArmyCommand.ATTACK || command == ArmyCommand.FOCUS) {
            if (!(target instanceof LivingEntity le) || !le.isAlive() || le.level() != player.level()
                    || le.distanceToSqr(player) > 96.0 * 96.0
                    || !ShadowTargeting.canTarget(bodies.get(0), le, true)) {
                deny(player, "command_invalid_target");
                return 0;
            }
            living = le;
        }
        // Anchor for defend/patrol (and remembered for re-summons): the drawn center, or where
        // the player stands when no usable position was given.
        BlockPos anchor = pos;
        // A drawn patrol center is kept even when it is more than 64 blocks away. A plain position
        // that far away, or no position at all, anchors at the player instead.
        if ((command == ArmyCommand.DEFEND || command == ArmyCommand.PATROL)
                && (anchor == null || (patrolArea == null && anchor.distSqr(player.blockPosition()) > 64.0 * 64.0))) {
            anchor = player.blockPosition();
        }

        int n = 0;
        for (int i = 0; i < bodies.size(); i++) {
            Mob e = bodies.get(i);
            ShadowRecord r = records.get(i);
            // Bodies that may not target this entity skip the order.
            if (living != null && !ShadowTargeting.canTarget(e, living, true)) continue;
            BodyControl ctl = NativeBodies.control(e);
            if (ctl == null) continue;
            ctl.setOrder(e, command, living, anchor);
            if (patrolArea != null) ctl.setPatrolArea(patrolArea[0], patrolArea[1]);
            CompoundTag ex = r.getExtra();
            // Only standing orders are remembered: an ATTACK/FOCUS target does not survive a re-summon.
            if (command != ArmyCommand.ATTACK && command != ArmyCommand.FOCUS) {
                // ATTACK and FOCUS leave any previously remembered standing order untouched.
                ex.putString(EXTRA_ORDER, command.id());
                if (anchor != null && (command == ArmyCommand.DEFEND || command == ArmyCommand.PATROL)) {
                    ex.putLong(EXTRA_ANCHOR, anchor.asLong());
                    ex.putString(EXTRA_ANCHOR_DIM, player.level().dimension().location().toString());
                    // A plain DEFEND or PATROL stores a 0 x 0 area. restoreOrder passes those
                    // zeros to setPatrolArea on re-summon.
                    ex.putInt(EXTRA_PATROL_HX, patrolArea != null ? patrolArea[0] : 0);
                    ex.putInt(EXTRA_PATROL_HZ, patrolArea != null ? patrolArea[1] : 0);
                } else {
                    // Orders without an anchor, such as PROTECT, clear any remembered anchor, so a
                    // later re-summon does not restore an old spot.
                    ex.remove(EXTRA_ANCHOR);
                    ex.remove(EXTRA_ANCHOR_DIM);
                }
            }
            n++;
        }
        storage.markChanged();
        if (patrolArea != null) {
            // The reported size is the full width, 2h+1. Example: hx=5 gives 11.
            bar(player, "patrol_area_set", n, patrolArea[0] * 2 + 1, patrolArea[1] * 2 + 1);
        } else {
            bar(player, "command_issued", n, Component.translatable(command.translationKey()));
        }
        return n;
    }

    /** Renders the patrol rectangle edges as colored dust, visible only to the player. */
    private static void outlinePatrol(ServerPlayer player, BlockPos min, BlockPos max) {
        ServerLevel level = player.serverLevel();
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(0.55F, 0.20F, 0.90F), 1.5F);
        int x0 = Math.min(min.getX(), max.getX());
        // The +1 puts the outline on the far edge of the max block. Example: x from 3 to 5 draws
        // lines at x=3 and x=6, enclosing blocks 3, 4 and 5.
        int x1 = Math.max(min.getX(), max.getX()) + 1;
        int z0 = Math.min(min.getZ(), max.getZ());
        int z1 = Math.max(min.getZ(), max.getZ()) + 1;
        // The outline floats 1.2 blocks above the higher corner.
        double y = Math.max(min.getY(), max.getY()) + 1.2D;
        for (int x = x0; x <= x1; x++) {
            level.sendParticles(player, dust, true, x, y, z0, 3, 0.0D, 0.3D, 0.0D, 0.0D);
            level.sendParticles(player, dust, true, x, y, z1, 3, 0.0D, 0.3D, 0.0D, 0.0D);
        }
        for (int z = z0; z <= z1; z++) {
            level.sendParticles(player, dust, true, x0, y, z, 3, 0.0D, 0.3D, 0.0D, 0.0D);
            level.sendParticles(player, dust, true, x1, y, z, 3, 0.0D, 0.3D, 0.0D, 0.0D);
        }
    }

    // ---------------------------------------------------------------- Client actions ----

    /** Applies a shadow UI action (server-validated). */
    public static void handleAction(ServerPlayer player, ShadowAction action, UUID shadowId, String argument) {
        if (player == null || action == null || shadowId == null) return;
        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        if (action == ShadowAction.PROMOTE_ALL) {
            promoteAll(player, storage);
            return;
        }
        ShadowRecord r = storage.get(shadowId);
        final String arg = argument == null ? "" : argument;

        // A missing record still triggers a sync, so the client drops its stale entry.
        if (r == null) { deny(player, "not_found"); syncArmy(player); return; }
        boolean owner = r.getOwner().equals(player.getUUID());
        boolean holder = r.getHolder().equals(player.getUUID());
        // A player who is neither owner nor holder gets no sync.
        if (!owner && !holder) { deny(player, "not_yours"); return; }

        switch (action) {
            case SUMMON -> summon(player, shadowId);
            case RECALL -> recall(player, shadowId);
            case RENAME -> {
                if (!owner) { deny(player, "not_owner"); break; }
                String name = sanitizeName(arg, ArmyBalance.maxNameLength());
                r.setCustomName(name);
                storage.markChanged();
                Mob e = r.getState() == ShadowState.SUMMONED ? findBody(server, r) : null;
                if (e != null) e.setCustomName(name.isEmpty() ? null : Component.literal(name));
                bar(player, "renamed", displayName(r));
            }
            case FAVORITE -> {
                if (!owner) { deny(player, "not_owner"); break; }
                // "true" sets favorite, "false" clears it, any other argument toggles it.
                boolean fav = arg.equalsIgnoreCase("true") || (!arg.equalsIgnoreCase("false") && !r.isFavorite());
                r.setFavorite(fav);
                storage.markChanged();
                bar(player, fav ? "favorite_on" : "favorite_off", displayName(r));
            }
            case RELEASE -> {
                if (!owner) { deny(player, "not_owner"); break; }
                // Only a shadow that is not lent and is held by its owner may be released.
                if (r.isLent() || !r.getHolder().equals(r.getOwner())) { deny(player, "release_lent"); break; }
                // Release takes two steps: any argument other than "confirm" only asks for
                // confirmation.
                if (!"confirm".equals(arg)) { bar(player, "release_confirm", displayName(r)); break; }
                // The name is captured before the record is removed from storage.
                Component name = displayName(r);
                if (r.getState() == ShadowState.SUMMONED) despawn(server, r, true);
                // A queued revive for the released shadow is dropped so it cannot respawn.
                PENDING_REVIVES.removeIf(pending -> pending.shadowId().equals(shadowId)
                        && refundRevive(server, pending));
                storage.remove(shadowId);
                storage.markChanged();
                // A released shadow must not linger in a group.
                ArmyGroupService.forgetShadow(server, shadowId);
                notice(player, "title.army", "released", NoticeKind.INFO, name);
            }
            case PROMOTE -> {
                if (!owner) { deny(player, "not_owner"); break; }
                ShadowStats.PromotionCheck check = ShadowStats.checkPromotion(
                        r.getRank(), r.getLevel(), r.getPower(), r.getThreatRank(),
                        r.isFromBoss(), r.getGeneral(),
                        Hunters.get(player).getLevel(), ArmyBalance.params());
                if (check == ShadowStats.PromotionCheck.OK) {
                    promote(server, r);
                } else {
                    ShadowRank next = r.getRank().next();
                    ShadowStats.Params p = ArmyBalance.params();
                    deny(player, "promote_fail." + check.name().toLowerCase(Locale.ROOT),
                            ShadowStats.requiredLevel(next, p),
                            Math.round(ShadowStats.requiredPower(next, p)),
                            p.specialOwnerLevel());
                }
            }
            case TRANSFER -> {
                if (!owner) { deny(player, "not_owner"); break; }
                if (r.isLent() || !r.getHolder().equals(r.getOwner())) { deny(player, "lent_blocked"); break; }
                ServerPlayer target = resolveTarget(server, player, arg.strip());
                if (target == null) { deny(player, "bad_target"); break; }
                SharingService.offerTransfer(player, shadowId, target);
            }
            case LEND -> {
                if (!owner) { deny(player, "not_owner"); break; }
                if (r.isLent() || !r.getHolder().equals(r.getOwner())) { deny(player, "lent_blocked"); break; }
                // The argument format is "name|minutes". With no '|' after the first character,
                // minutes stays -1 and the request is denied before the substring below could run
                // with a negative index.
                int sep = arg.lastIndexOf('|');
                int minutes = -1;
                if (sep > 0) {
                    try { minutes = Integer.parseInt(arg.substring(sep + 1).strip()); }
                    catch (NumberFormatException ignored) { minutes = -1; }
                }
                // The lend duration must be 1..10080 minutes, which is up to seven days.
                if (minutes <= 0 || minutes > 10080) { deny(player, "lend_bad_arg"); break; }
                ServerPlayer target = resolveTarget(server, player, arg.substring(0, sep).strip());
                if (target == null) { deny(player, "bad_target"); break; }
                SharingService.offerLoan(player, shadowId, target, minutes);
            }
            default -> { }
        }

        syncArmy(player);
        // The record may be gone after RELEASE. Otherwise the other party also gets a refresh.
        ShadowRecord after = storage.get(shadowId);
        if (after != null) {
            UUID other = owner ? after.getHolder() : after.getOwner();
            if (!other.equals(player.getUUID())) requestSync(other);
        }
    }

    @Nullable
    private static ServerPlayer resolveTarget(MinecraftServer server, ServerPlayer self, String name) {
        // Names longer than 16 characters are rejected before the lookup.
        if (name.isEmpty() || name.length() > 16) return null;
        ServerPlayer t = server.getPlayerList().getPlayerByName(name);
        // Targeting oneself is treated as no target.
        return t == null || t == self ? null : t;
    }

    /** Player-supplied names: strip formatting and control/format codepoints, collapse
     * whitespace, cap length (config-driven, hard limit 32). */
    public static String sanitizeName(String raw, int maxLength) {
        if (raw == null) return "";
        String s = ChatFormatting.stripFormatting(raw);
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        // A lone section sign can survive stripFormatting, so it is filtered separately along with
        // control and format code points.
        s.codePoints()
                .filter(cp -> cp != '\u00A7'
                        && !Character.isISOControl(cp)
                        && Character.getType(cp) != Character.FORMAT)
                .forEach(b::appendCodePoint);
        String out = b.toString().strip().replaceAll("\\s+", " ");
        // The length is clamped to 1..32. Example: maxLength 0 gives 1, and 50 gives 32.
        int max = Math.max(1, Math.min(32, maxLength));
        // Length is counted in code points, and the cut uses offsetByCodePoints, so a surrogate
        // pair is never split.
        if (out.codePointCount(0, out.length()) > max) {
            out = out.substring(0, out.offsetByCodePoints(0, max)).strip();
        }
        return out;
    }

    // ---------------------------------------------------------------- Sync ----

    /**
     * A body is in combat when it has a live target or was hurt recently -- shared by the
     * inventory status and the live-state hash.
     */
    static boolean inCombat(Mob body) {
        LivingEntity t = body.getTarget();
        if (t != null && t.isAlive()) return true;
        // A hit from a mob within the last 100 ticks (5 s) also counts as combat.
        return body.getLastHurtByMob() != null && body.tickCount - body.getLastHurtByMobTimestamp() < 100;
    }

    /** Pure status resolution used by {@link #statsTag}. */
    public static String statusOf(ShadowState state, boolean pendingRevive, boolean viewerIsHolder,
                                  boolean borrowedOwnerOffline, boolean liveInCombat) {
        // Only the holder ever sees a usable status; owners of lent-out shadows see "unavailable".
        if (!viewerIsHolder) return STATUS_UNAVAILABLE;
        return switch (state) {
            case SUMMONED -> liveInCombat ? STATUS_COMBAT : STATUS_SUMMONED;
            case RECOVERING -> pendingRevive ? STATUS_DEFEATED : STATUS_RECOVERING;
            // A stored borrowed shadow is unavailable while its owner is offline.
            default -> borrowedOwnerOffline ? STATUS_UNAVAILABLE : STATUS_STORED;
        };
    }

    /** Sends the player the full inventory (owned and held records) with effective stats. */
    public static void syncArmy(ServerPlayer player) {
        if (player == null || player.connection == null) return;
        MinecraftServer server = player.server;
        ShadowStorage storage = storage(server);
        ShadowStats.Params params = ArmyBalance.params();
        UUID id = player.getUUID();
        List<CompoundTag> shadows = new ArrayList<>();
        List<CompoundTag> stats = new ArrayList<>();
        for (ShadowRecord r : storage.all()) {
            if (!r.getOwner().equals(id) && !r.getHolder().equals(id)) continue;
            // At most 4096 records go into one sync. Any further records are left out of the
            // payload.
            if (shadows.size() >= 4096) break;
            shadows.add(r.save());
            stats.add(statsTag(server, r, id, params));
        }
        // Just sent the full inventory: clear the coalesce marker and re-baseline the live hash.
        PENDING_SYNC.remove(id);
        // The live hash is re-baselined right after a full send, so resyncLiveHp does not
        // immediately send the same state again.
        LAST_LIVE_HASH.put(id, liveHash(server, id));
        PacketDistributor.sendToPlayer(player,
                new ArmySyncPayload(shadows, stats, getStorageLimit(player), getActiveLimit(player),
                        summonedBy(storage, id)));
        ArmyGroupService.pruneAndSyncIfChanged(player);
    }

    /**
     * Per-record stats for the client: effective stats (damage capped by
     * {@link CombatMath#cappedVirtualDamage}), live or derived HP, status, body mode and, for a
     * live body, its position.
     */
    static CompoundTag statsTag(MinecraftServer server, ShadowRecord r, UUID viewer,
                                ShadowStats.Params params) {
        ShadowStats.Effective eff = effectiveStats(server, r);
        CompoundTag t = new CompoundTag();
        t.putDouble("hp", eff.health());
        t.putDouble("dmg", CombatMath.cappedVirtualDamage(eff.damage(), r.getBaseDamage(),
                CombatSettings.maxDamageScale()));
        t.putDouble("armor", eff.armor());
        t.putDouble("power", eff.power());
        // 0 = level cap reached: no progress bar.
        t.putLong("nextXp",
                r.getLevel() >= params.maxShadowLevel()
                        ? 0L : ShadowStats.xpForNextLevel(r.getLevel(), params));
        // Only SUMMONED records look for a body. Other states report derived HP.
        Mob body = r.getState() == ShadowState.SUMMONED ? findBody(server, r) : null;
        double maxHp = body != null ? ShadowBodies.virtualMaxHealth(body) : eff.health();
        // Without a body, a RECOVERING record is dead (0/max) and anything else reports full.
        double curHp = body != null ? ShadowBodies.virtualHealth(body)
                : (r.getState() == ShadowState.RECOVERING ? 0.0D : maxHp);
        // HP values sent to the client are clamped at 0.
        t.putDouble("curHp", Math.max(0.0D, curHp));
        t.putDouble("maxHp", Math.max(0.0D, maxHp));
        boolean borrowedOwnerOffline = !r.getOwner().equals(r.getHolder())
                && online(server, r.getOwner()) == null;
        t.putString("status", statusOf(r.getState(), r.getExtra().getBoolean(EXTRA_PENDING_REVIVE),
                r.getHolder().equals(viewer), borrowedOwnerOffline,
                body != null && inCombat(body)));
        // Mode of the live body, or the mode a new body would get.
        t.putString("mode", body != null ? NativeBodies.modeOf(body).id() : resolveMode(r).id());
        // Live body reference for the client.
        if (body != null) {
            t.putInt("eid", body.getId());
            t.putString("dim", body.level().dimension().location().toString());
            t.putDouble("x", body.getX());
            t.putDouble("y", body.getY());
            t.putDouble("z", body.getZ());
        }
        return t;
    }

    /** Caps a virtual damage value at 25x the record's base damage (at least 1). */
    static double cappedVirtualDamage(double effectiveDamage, double baseDamage) {
        // Example: base damage 0.5 is raised to 1, giving a cap of 25; base 4 gives a cap of 100.
        double cap = Math.max(1.0, baseDamage) * 25.0;
        return Math.min(effectiveDamage, cap);
    }

    /**
     * Hash over the live state of {@code holder}'s summoned bodies: HP, max HP and combat flag.
     */
    static long liveHash(MinecraftServer server, UUID holder) {
        long h = 1L;
        for (ShadowRecord r : storage(server).all()) {
            if (r.getState() != ShadowState.SUMMONED || !r.getHolder().equals(holder)) continue;
            Mob body = findBody(server, r);
            // -1 marks a missing body, so "body gone" hashes differently from a body at 0 HP.
            long hp = body == null ? -1 : Math.round(ShadowBodies.virtualHealth(body));
            long mx = body == null ? -1 : Math.round(ShadowBodies.virtualMaxHealth(body));
            h = h * 31L + r.getId().hashCode();
            h = h * 31L + hp;
            h = h * 31L + mx;
            h = h * 31L + (body != null && inCombat(body) ? 1 : 0);
        }
        return h;
    }

    /**
     * Periodic live-state sync, gated by {@link #liveHash} so a holder is only re-synced when
     * the live state of their summoned bodies changed.
     */
    static void resyncLiveHp(MinecraftServer server) {
        Set<UUID> holders = new HashSet<>();
        for (ShadowRecord r : storage(server).all()) {
            if (r.getState() == ShadowState.SUMMONED) holders.add(r.getHolder());
        }
        // The baseline of an online player with no summoned bodies is kept, so a later summon is
        // compared against it. Offline players' baselines are dropped.
        LAST_LIVE_HASH.keySet().removeIf(holder -> {
            if (holders.contains(holder)) return false;
            // Only drop the baseline once the player is offline.
            return online(server, holder) == null;
        });
        for (UUID id : holders) {
            ServerPlayer p = online(server, id);
            // A holder already queued for a full sync is skipped. flushSyncs will send it and
            // re-baseline the hash.
            if (p == null || PENDING_SYNC.contains(id)) continue;   // offline, or a full sync is due
            long h = liveHash(server, id);
            Long last = LAST_LIVE_HASH.get(id);
            // Unboxing against a primitive long compares values, so equal hashes never trigger a
            // send.
            if (last == null || last != h) syncArmy(p);
        }
    }

    /** Storage capacity of {@code player}. */
    public static int getStorageLimit(ServerPlayer player) {
        HunterData d = Hunters.get(player);
        return ShadowStats.storageLimit(d.isMonarch(), d.getLevel(), ArmyBalance.params());
    }

    /** Active (summonable at once) limit of {@code player}. */
    public static int getActiveLimit(ServerPlayer player) {
        HunterData d = Hunters.get(player);
        return ShadowStats.activeLimit(d.isMonarch(), d.getLevel(), ArmyBalance.params());
    }

    // ---------------------------------------------------------------- Validation ----

    /** @deprecated use {@link #validateLiveBody} */
    @Deprecated
    public static boolean validateLiveShadow(ShadowEntity e) {
        return validateLiveBody(e);
    }

    /**
     * A live body must be the tracked body of a SUMMONED record and belong to its holder.
     * Anything else is removed; a valid body whose holder is offline is despawned.
     */
    public static boolean validateLiveBody(Mob e) {
        // Outside a server level, for example on the client, bodies are not checked.
        if (!(e.level() instanceof ServerLevel level)) return true;
        MinecraftServer server = level.getServer();
        UUID id = shadowIdOf(e);
        ShadowRecord r = id == null ? null : storage(server).get(id);
        if (r != null && r.getState() == ShadowState.SUMMONED
                && e.getUUID().equals(r.getActiveEntity())
                && r.getHolder().equals(BodyControl.holderOf(e))) {
            ServerPlayer holder = online(server, r.getHolder());
            // A valid body whose holder went offline is stored, not kept running.
            if (holder == null) {
                despawn(server, r, false);
                requestSyncBoth(r);
                return false;
            }
            return true;
        }
        // Untracked, stale or foreign-holder bodies are discarded without effects.
        removeBody(e, false);
        return false;
    }

    /**
     * Whether an entity joining {@code level} is a legitimately placed body: never one loaded
     * from disk, and only the tracked body of a SUMMONED record whose online holder is in the
     * same level.
     */
    static boolean isLegitimate(Entity e, ServerLevel level, boolean loadedFromDisk) {
        // A body loaded from disk is never legitimate. Bodies are only placed through place.
        if (loadedFromDisk) return false;
        UUID id = shadowIdOf(e);
        if (id == null) return false;
        ShadowRecord r = storage(level.getServer()).get(id);
        if (r == null || r.getState() != ShadowState.SUMMONED || !e.getUUID().equals(r.getActiveEntity())) {
            return false;
        }
        ServerPlayer holder = online(level.getServer(), r.getHolder());
        if (holder == null || holder.level() != level || !r.getHolder().equals(BodyControl.holderOf(e))) {
            return false;
        }
        if (e instanceof ShadowEntity se) return r.getHolder().equals(se.getOwnerUUID());
        // A native body is legitimate only while its control is registered under its entity id.
        return NativeBodies.CONTROLS.containsKey(e.getId());
    }

    /** Registers a deferred re-summon of {@code ids} for {@code player}, {@code delay} ticks from now. */
    static void scheduleResummon(MinecraftServer server, UUID player, List<UUID> ids, int delay) {
        if (ids.isEmpty()) return;
        // The ids are copied, so later changes to the caller's list do not affect the queued
        // summon.
        PENDING_RESUMMONS.add(new PendingResummon(
                player, List.copyOf(ids), now(server) + delay));
    }

    // ---------------------------------------------------------------- Chunk persistence ----

    /** Region ticket keeping the chunks around an active body loaded; expires after 60 ticks. */
    private static final TicketType<ChunkPos> BODY_TICKET =
            TicketType.create("eldeza_body", Comparator.comparingLong(ChunkPos::toLong), 60);

    /**
     * The ticket expires after 60 ticks. Bodies stay loaded only while keepLoaded is called again
     * within that window, as periodicMaintenance does through keepAllLoaded.
     */
    static void keepLoaded(Mob body) {
        if (!(body.level() instanceof ServerLevel sl) || body.isRemoved()) return;
        // The region ticket has distance 2 around the body's current chunk.
        sl.getChunkSource().addRegionTicket(BODY_TICKET, body.chunkPosition(), 2, body.chunkPosition());
    }

    static void keepAllLoaded(MinecraftServer server, @Nullable UUID holder) {
        for (ShadowRecord r : storage(server).all()) {
            if (r.getState() != ShadowState.SUMMONED || (holder != null && !holder.equals(r.getHolder()))) continue;
            Mob body = findBody(server, r);
            if (body != null) keepLoaded(body);
        }
    }

    /**
     * Re-creates the body of a shadow next to {@code holder} at {@code spot}. Only for summoned
     * shadows held by {@code holder}; returns whether a new body was placed.
     */
    public static boolean moveBodyToHolder(ServerPlayer holder, Entity body, Vec3 spot) {
        MinecraftServer server = holder.server;
        UUID id = shadowIdOf(body);
        ShadowRecord r = id == null ? null : storage(server).get(id);
        if (r == null || r.getState() != ShadowState.SUMMONED || !holder.getUUID().equals(r.getHolder())) {
            return false;
        }
        // The old body is stored before the new one is placed. If placement fails, the record
        // stays STORED rather than SUMMONED with no body.
        despawn(server, r, false);
        Mob moved = spawnBody(holder, r, spot, 0);
        if (moved != null) keepLoaded(moved);
        requestSyncBoth(r);
        return moved != null;
    }

    // ---------------------------------------------------------------- Domain boost / berserk ----

    /** Per-shadow stat multiplier applied on top of the effective stats. */
    private static final Map<UUID, Double> DOMAIN_BOOST = new ConcurrentHashMap<>();
    private static final String BERSERK_KEY = "berserk";

    static ShadowStats.Effective boosted(ShadowStats.Effective e, double m) {
        return m == 1.0 ? e
                : new ShadowStats.Effective(e.health() * m, e.damage() * m, e.armor() * m, e.speed() * m, e.power());
    }

    public static void setDomainBoost(Entity body, double multiplier) {
        UUID id = shadowIdOf(body);
        if (id == null || !(body instanceof Mob m) || !(body.level() instanceof ServerLevel sl)) return;
        Double old = DOMAIN_BOOST.put(id, multiplier);
        // An unchanged multiplier skips the stat refresh. A first boost always applies.
        if (old != null && old == multiplier) return;
        ShadowRecord r = storage(sl.getServer()).get(id);
        if (r != null) applyStats(sl.getServer(), m, r, false);
    }

    public static void clearDomainBoost(@Nullable MinecraftServer server, UUID id) {
        // Nothing is refreshed when no boost was set or when there is no server.
        if (DOMAIN_BOOST.remove(id) == null || server == null) return;
        ShadowRecord r = storage(server).get(id);
        Mob m = r == null ? null : findBody(server, r);
        if (m != null) applyStats(server, m, r, false);
    }

    public static void clearDomainBoosts() {
        DOMAIN_BOOST.clear();
    }

    public static boolean isBerserk(@Nullable ServerPlayer commander) {
        // The global berserk setting turns it on for everyone, regardless of the player's own
        // toggle.
        return ArmyBalance.berserk()
                || commander != null && Hunters.get(commander).peekModuleTag("army").getBoolean(BERSERK_KEY);
    }

    public static boolean toggleBerserk(ServerPlayer player) {
        CompoundTag tag = Hunters.get(player).moduleTag("army");
        boolean on = !tag.getBoolean(BERSERK_KEY);
        tag.putBoolean(BERSERK_KEY, on);
        Hunters.sync(player);
        return on;
    }

    // ---------------------------------------------------------------- Leveling & promotion ----

    /** Power of a killed entity; falls back to a max-health estimate when evaluation fails. */
    static double victimPower(LivingEntity victim) {
        double fallback = ShadowStats.fallbackPower(victim.getMaxHealth());
        try {
            double p = EntityPowerEvaluator.evaluate(victim).power();
            // Evaluated power must be finite and above 1.0. Anything else uses the max-health
            // estimate.
            return Double.isFinite(p) && p > 1.0 ? p : fallback;
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static void onShadowKill(Entity body, LivingEntity victim) {
        if (!(body.level() instanceof ServerLevel level)) return;
        UUID id = shadowIdOf(body);
        if (id == null) return;
        MinecraftServer server = level.getServer();
        ShadowRecord r = storage(server).get(id);
        if (r == null) return;
        double power = victimPower(victim);
        long shadowXp = ShadowStats.killXp(power, ArmyBalance.xpPerVictimPower());
        grantShadowXp(server, r, shadowXp);
        // The owner earns the same amount of hunter XP.
        ServerPlayer owner = online(server, r.getOwner());
        // Hunter XP goes to the owner, not the holder, and only while the owner is online.
        if (owner != null && shadowXp > 0L) {
            ProgressionService.grantXp(owner, shadowXp, XpSource.SHADOW_KILL);
        }
        requestSyncBoth(r);
    }

    static void onShadowDamage(Entity body, float amount) {
        if (!(body.level() instanceof ServerLevel level)) return;
        UUID id = shadowIdOf(body);
        if (id == null) return;
        long xp = ShadowStats.damageXp(amount, ArmyBalance.xpPerDamage(), ArmyBalance.maxXpPerHit());
        if (xp <= 0L) return;
        ShadowRecord r = storage(level.getServer()).get(id);
        if (r != null) grantShadowXp(level.getServer(), r, xp);
    }

    /** Adds shadow XP; on level-up refreshes the body, notifies and optionally auto-promotes. */
    public static void grantShadowXp(MinecraftServer server, ShadowRecord r, long amount) {
        if (amount <= 0L) return;
        ShadowStats.Params params = ArmyBalance.params();
        ShadowStats.XpResult res = ShadowStats.addXp(r.getLevel(), r.getXp(), amount, params);
        r.setLevel(res.level());
        r.setXp(res.xp());
        storage(server).markChanged();
        if (res.levelsGained() <= 0) return;
        Mob e = r.getState() == ShadowState.SUMMONED ? findBody(server, r) : null;
        if (e != null) applyStats(server, e, r, false);
        ServerPlayer owner = online(server, r.getOwner());
        ServerPlayer holder = online(server, r.getHolder());
        if (holder != null) bar(holder, "level_up", displayName(r), res.level());
        if (owner != null) {
            if (owner != holder) bar(owner, "level_up", displayName(r), res.level());
            QuestService.reportProgress(owner, QuestTrigger.SHADOW_LEVEL_UP, r.getEntityType(), res.levelsGained());
        }
        if (ArmyBalance.autoPromotion()) {
            // An offline owner counts as level 0 for auto-promotion checks.
            int ownerLevel = owner != null ? Hunters.get(owner).getLevel() : 0;
            // Promotions are capped at RANK_COUNT steps, so the loop ends even if nextPromotion
            // keeps returning a rank.
            for (int i = 0; i < ShadowStats.RANK_COUNT && ShadowStats.nextPromotion(r.getRank(), r.getLevel(),
                    r.getPower(), r.getThreatRank(), r.isFromBoss(), r.getGeneral(), ownerLevel, params) != null; i++) {
                promote(server, r);
            }
        }
        requestSyncBoth(r);
    }

    /** Promotes every owned, non-lent shadow as far as it qualifies. */
    static void promoteAll(ServerPlayer player, ShadowStorage storage) {
        int playerLevel = Hunters.get(player).getLevel();
        ShadowStats.Params p = ArmyBalance.params();
        int promotions = 0;
        for (ShadowRecord r : storage.ownedBy(player.getUUID())) {
            // Lent shadows are skipped.
            if (r.isLent()) continue;
            // The ShadowRank count bounds the loop. Each promotion is silent; one summary notice
            // follows.
            for (int i = 0; i < ShadowRank.values().length && ShadowStats.checkPromotion(r.getRank(), r.getLevel(),
                    r.getPower(), r.getThreatRank(), r.isFromBoss(), r.getGeneral(), playerLevel, p)
                    == ShadowStats.PromotionCheck.OK; i++) {
                promote(player.server, r, false);
                promotions++;
            }
        }
        if (promotions == 0) {
            deny(player, "promote_all_none");
        } else {
            notice(player, "title.promotion", "promote_all_done", NoticeKind.SUCCESS, promotions);
        }
        syncArmy(player);
    }

    static void promote(MinecraftServer server, ShadowRecord r) {
        promote(server, r, true);
    }

    /** Raises the record one rank (no-op at the top rank) and updates a live body. */
    static void promote(MinecraftServer server, ShadowRecord r, boolean notify) {
        ShadowRank next = r.getRank().next();
        // At the top rank next() returns the same rank, and nothing changes.
        if (next == r.getRank()) return;
        r.setRank(next);
        storage(server).markChanged();
        Mob e = r.getState() == ShadowState.SUMMONED ? findBody(server, r) : null;
        if (e != null) {
            if (e instanceof ShadowEntity se) se.setRank(next);
            // The body link carries the rank too, so it is updated along with the proxy's own
            // rank.
            ShadowLink link = ShadowBodies.link(e);
            if (link != null) ShadowBodies.setLink(e, link.withRank(next));
            applyStats(server, e, r, false);
            Fx.on(e, "promotion", next.ordinal());
        }
        ServerPlayer owner = online(server, r.getOwner());
        if (owner != null) {
            // Without a live body, the promotion effect plays at the owner's position instead.
            if (e == null) Fx.at(owner.serverLevel(), "promotion", owner.position(), next.ordinal());
            if (notify) {
                notice(owner, "title.promotion", "promoted", NoticeKind.SUCCESS, displayName(r),
                        Component.translatable(next.translationKey()));
            }
            QuestService.reportProgress(owner, QuestTrigger.SHADOW_PROMOTE, r.getEntityType(), 1);
        }
        requestSyncBoth(r);
    }

    // ---------------------------------------------------------------- Death & revive ----

    /**
     * Handles the death of a body: with auto-revive on and the holder alive in the same level,
     * the revive cost is paid up front and a revive is queued; otherwise the record is stored.
     */
    static void onBodyDeath(LivingEntity e) {
        if (!(e.level() instanceof ServerLevel level)) return;
        // A proxy body handles its death only once. A second call is dropped before any record
        // state changes.
        if (e instanceof ShadowEntity se && !se.claimDeathHandling()) return;
        MinecraftServer server = level.getServer();
        UUID id = shadowIdOf(e);
        ShadowStorage storage = storage(server);
        ShadowRecord r = id == null ? null : storage.get(id);
        // Passengers are ejected and the native control is forgotten even for a stale or untracked
        // body, before the record check below.
        e.ejectPassengers();
        NativeBodies.forget(e);
        // Only the tracked body of a SUMMONED record counts as a death of that shadow. An older or
        // foreign body with the same shadow id is ignored.
        if (r == null || r.getState() != ShadowState.SUMMONED || !e.getUUID().equals(r.getActiveEntity())) return;
        if (e instanceof ShadowEntity dying) dying.playAnimEvent((byte) 72);
        long now = now(server);
        r.setDeaths(r.getDeaths() + 1);
        ServerPlayer holder = online(server, r.getHolder());
        double cost = ShadowStats.reviveCost(r.getRank(), r.getGeneral().isGeneral(), ArmyBalance.params());
        // Anti-loop cap: at most maxRevivesPerWindow automatic revives of one shadow inside the
        // window; past it the shadow is stored like one without a present holder.
        long[] revives = r.getExtra().getLongArray(EXTRA_REVIVE_TIMES);
        long window = ArmyBalance.reviveWindowTicks();
        int maxRevives = ArmyBalance.maxRevivesPerWindow();
        boolean present = ArmyBalance.autoRevive() && holder != null && holder.isAlive()
                && holder.level() == level && ReviveWindow.canRevive(revives, now, window, maxRevives);
        // The revive cost is charged at death time. If the revive later cannot place a body,
        // processPendingRevives refunds it to the recorded payer.
        if (present && ManaService.tryConsume(holder, cost)) {
            r.getExtra().putLongArray(EXTRA_REVIVE_TIMES, ReviveWindow.record(revives, now, window, maxRevives));
            r.setState(ShadowState.RECOVERING);
            r.getExtra().putBoolean(EXTRA_PENDING_REVIVE, true);
            int delay = ArmyBalance.reviveDelayTicks();
            r.setRecoverReadyAt(now + delay);
            PENDING_REVIVES.add(new PendingRevive(r.getId(), level.dimension(), e.position(), now + delay, cost,
                    holder.getUUID()));
            bar(holder, "revive_pending", displayName(r));
        } else {
            // The no-mana message is sent only when the holder was present. In every case the
            // record goes back to STORED with no revive.
            if (present) bar(holder, "no_mana", Math.round(cost));
            r.getExtra().remove(EXTRA_PENDING_REVIVE);
            r.setState(ShadowState.STORED);
        }
        storage.markChanged();
        requestSyncBoth(r);
    }

    /** @deprecated use {@link #onBodyDeath} */
    @Deprecated
    static void onShadowDeath(ShadowEntity e) {
        onBodyDeath(e);
    }

    /**
     * Executes due revives: respawns the body at its death spot when the holder is alive in the
     * same dimension, otherwise stores the record and refunds the payer.
     */
    static void processPendingRevives(MinecraftServer server) {
        if (PENDING_REVIVES.isEmpty()) return;
        long now = now(server);
        ShadowStorage storage = storage(server);
        List<PendingRevive> due = new ArrayList<>();
        // Due entries are taken off the queue before any of them run. An entry whose record is no
        // longer a pending RECOVERING revive is dropped without a spawn.
        Iterator<PendingRevive> it = PENDING_REVIVES.iterator();
        while (it.hasNext()) {
            PendingRevive p = it.next();
            if (now >= p.executeAt()) {
                due.add(p);
                it.remove();
            }
        }
        for (PendingRevive p : due) {
            ShadowRecord r = storage.get(p.shadowId());
            if (r == null || r.getState() != ShadowState.RECOVERING
                    || !r.getExtra().getBoolean(EXTRA_PENDING_REVIVE)) continue;
            r.getExtra().remove(EXTRA_PENDING_REVIVE);
            ServerPlayer holder = online(server, r.getHolder());
            Mob e = null;
            if (holder != null && holder.isAlive() && holder.level().dimension().equals(p.dimension())) {
                // The record leaves RECOVERING before the spawn attempt. If placement fails, place
                // also parks it as STORED, so a failed revive never leaves it RECOVERING.
                r.setState(ShadowState.STORED);
                e = spawnBody(holder, r, p.pos(), 10);
            }
            if (e != null) {
                // A revived body is healed to full again, after place.
                e.setHealth(e.getMaxHealth());
                Fx.on(e, "resurrect", 0F);
                bar(holder, "revived", displayName(r));
            } else {
                refundRevive(server, p);
                r.setState(ShadowState.STORED);
            }
            storage.markChanged();
            requestSyncBoth(r);
        }
    }

    /** Returns the paid revive cost to an online payer; always true, for use in removeIf. */
    private static boolean refundRevive(MinecraftServer server, PendingRevive p) {
        ServerPlayer payer = online(server, p.payer());
        if (payer != null) {
            ManaService.restore(Hunters.get(payer), p.cost());
            Hunters.sync(payer);
        }
        return true;
    }

    /** Executes due re-summons while the player still has free active slots. */
    static void processPendingResummons(MinecraftServer server) {
        if (PENDING_RESUMMONS.isEmpty()) return;
        long now = now(server);
        List<PendingResummon> due = new ArrayList<>();
        Iterator<PendingResummon> it = PENDING_RESUMMONS.iterator();
        while (it.hasNext()) {
            PendingResummon p = it.next();
            if (now >= p.executeAt()) {
                due.add(p);
                it.remove();
            }
        }
        ShadowStorage storage = storage(server);
        for (PendingResummon p : due) {
            ServerPlayer player = online(server, p.player());
            if (player == null || !player.isAlive()) continue;
            for (UUID id : p.shadowIds()) {
                ShadowRecord r = storage.get(id);
                if (r == null || r.getState() != ShadowState.STORED || !r.getHolder().equals(player.getUUID())) {
                    continue;
                }
                // The first record that finds no slot ends this batch. Its remaining ids are not
                // retried.
                if (!hasActiveSlot(player, storage, r)) break;
                // Re-summons cost no mana, and a failed placement just leaves the record STORED.
                spawnBody(player, r, null, 10);
            }
            requestSync(player.getUUID());
        }
    }

    // ---------------------------------------------------------------- Maintenance ----

    /**
     * Keeps body chunks loaded, finishes recoveries, drops stale revive markers and, on a deep
     * check, stores SUMMONED records whose body is gone or whose holder is offline and
     * refreshes stats when the owner's power changed.
     */
    static void periodicMaintenance(MinecraftServer server, boolean deepCheck) {
        keepAllLoaded(server, null);
        ShadowStorage storage = storage(server);
        long now = now(server);
        boolean changed = false;
        for (ShadowRecord r : storage.all()) {
            // RECOVERING without a pending revive counts as recovery finished on this pass. The
            // owner gets the "recovered" message.
            if (r.getState() == ShadowState.RECOVERING && !r.getExtra().getBoolean(EXTRA_PENDING_REVIVE)) {
                r.setState(ShadowState.STORED);
                changed = true;
                requestSyncBoth(r);
                ServerPlayer owner = online(server, r.getOwner());
                if (owner != null) bar(owner, "recovered", displayName(r));
                continue;
            }
            // A pending revive marker with no queued entry, for example after resetRuntime, cannot
            // complete. The record is returned to STORED.
            if (r.getState() == ShadowState.RECOVERING && r.getExtra().getBoolean(EXTRA_PENDING_REVIVE)) {
                boolean queued = false;
                for (PendingRevive p : PENDING_REVIVES) {
                    if (p.shadowId().equals(r.getId())) queued = true;
                }
                if (!queued) {
                    r.getExtra().remove(EXTRA_PENDING_REVIVE);
                    r.setState(ShadowState.STORED);
                    changed = true;
                    requestSyncBoth(r);
                }
                continue;
            }
            if (deepCheck && r.getState() == ShadowState.SUMMONED) {
                Mob e = findBody(server, r);
                boolean holderOnline = online(server, r.getHolder()) != null;
                long sinceSpawn = now - r.getExtra().getLong(EXTRA_SUMMONED_AT);
                // A freshly placed body may not be findable yet.
                boolean maybeStillLoading = e == null && holderOnline && sinceSpawn >= 0L
                        && sinceSpawn < SPAWN_GRACE_TICKS;
                // A missing or removed body, or an offline holder, parks the record as STORED. A
                // surviving body is removed first.
                if (!maybeStillLoading && (e == null || e.isRemoved() || !holderOnline)) {
                    if (e != null) removeBody(e, false);
                    r.setState(ShadowState.STORED);
                    changed = true;
                    requestSyncBoth(r);
                    continue;
                }
                if (e != null && !e.isRemoved()) {
                    double power = ownerPower(server, r);
                    // Stats are re-applied only when the owner's power moved by more than 1e-6
                    // since the last application.
                    if (Math.abs(power - r.getExtra().getDouble(EXTRA_STATS_POWER)) > 1e-6) {
                        applyStats(server, e, r, false);
                    }
                }
            }
        }
        if (changed) storage.markChanged();
    }

    /** Sends the pending full syncs to online players. */
    static void flushSyncs(MinecraftServer server) {
        if (PENDING_SYNC.isEmpty()) return;
        // The set is copied and cleared before sending. syncArmy also removes its player, so
        // nothing is sent twice.
        List<UUID> ids = new ArrayList<>(PENDING_SYNC);
        PENDING_SYNC.clear();
        for (UUID id : ids) {
            ServerPlayer p = online(server, id);
            if (p != null) syncArmy(p);
        }
    }

    /** Returns every summoned or reviving shadow to storage and resets the runtime state. */
    static void storeEverything(MinecraftServer server) {
        ShadowStorage storage = storage(server);
        int n = 0;
        for (ShadowRecord r : storage.all()) {
            if (r.getState() == ShadowState.SUMMONED) {
                r.setState(ShadowState.STORED);
                n++;
            }
            // A record with a pending revive marker is also forced to STORED here, whatever its
            // state.
            if (r.getExtra().getBoolean(EXTRA_PENDING_REVIVE)) {
                r.getExtra().remove(EXTRA_PENDING_REVIVE);
                r.setState(ShadowState.STORED);
                n++;
            }
        }
        if (n > 0) {
            storage.markChanged();
            EldeZaMod.LOGGER.info("Returned {} summoned shadows to storage", n);
        }
        // Queued revives and re-summons are discarded with the runtime state, after their records
        // were stored above.
        resetRuntime();
    }
}
