package com.eldeza.necromancy;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.army.BodyControl;
import com.eldeza.army.ShadowAllies;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.compatibility.ThreatRank;
import com.eldeza.config.NecromancyConfig;
import com.eldeza.fx.Fx;
import com.eldeza.mana.ManaService;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// ==============================================================================
// NecromancyService — the server-side logic of the necromancy system.
//
//   - onCreatureDeath(...)   Converts an eligible creature killed by a player
//                            into an extraction corpse.
//
//   - tryArise(player, id)   Begins extractions. The id identifies the corpse
//                            the player clicked (a negative id, or a corpse
//                            that cannot be used, falls back to whatever is
//                            near, up to a configured batch size).
//
// The outcome of each extraction is rolled when it begins and applied by
// resolveExtraction once the channel completes.
// ==============================================================================
public final class NecromancyService {

    /** Set on a creature once its corpse was spawned, so the death is never
     *  converted twice — read back by {@link #onKilledRemoval}. */
    private static final String CORPSE_SPAWNED_FLAG = "eldeza:corpse_spawned";

    /** Set on the corpse of a job-change Red Knight; its last attempt always
     *  succeeds. */
    private static final String JOB_IGRIS_FLAG = "eldeza:job_igris";

    /** Set when a death was examined (whether or not a corpse resulted), so a
     *  creature is evaluated at most once per life. */
    private static final String CORPSE_CHECKED_FLAG = "eldeza:corpse_checked";

    private NecromancyService() {}

    // ---- arise --------------------------------------------------------------

    /**
     * Begins extraction from the corpse the player clicked, or — when no
     * usable corpse is given — from whatever is nearby, up to the configured
     * batch size.
     */
    public static void tryArise(ServerPlayer player, int corpseEntityId) {
        if (player == null || !player.isAlive() || player.isSpectator()) return;

        ServerLevel level = player.serverLevel();
        double range = NecromancyConfig.ARISE_RANGE.get();

        // ---- gather ----
        List<CorpseEntity> targets = new ArrayList<>();
        boolean single = false;

        if (corpseEntityId >= 0) {
            Entity e = level.getEntity(corpseEntityId);
            // Squared distances avoid a square root. A range of 8 compares against 64.
            if (e instanceof CorpseEntity c && !c.isRemoved()
                    && c.distanceToSqr(player) <= range * range
                    && player.hasLineOfSight(c)) {
                targets.add(c);
                single = true;
            }
        }
        // A clicked corpse that is removed, too far away or hidden from view falls back to the
        // nearby scan instead of being denied outright.
        if (!single) {
            targets.addAll(CorpseTracker.near(level, player.position(), range));
        }

        if (targets.isEmpty()) {
            deny(player, AriseDenial.of(AriseDenial.Reason.NO_CORPSE));
            return;
        }

        Session s = new Session(player);
        int maxBatch = NecromancyConfig.MAX_BATCH.get();

        // ---- assign ----
        int started = 0;
        // These only ever hold the most recent successful start. They are shown only when exactly
        // one corpse started, so they always describe that corpse.
        double lastChance = 0.0;
        ExtractionCategory lastCategory = ExtractionCategory.EASY;
        List<AriseDenial> denials = new ArrayList<>();

        for (CorpseEntity corpse : targets) {
            // Once the batch is full the loop stops. Corpses after that point are neither started
            // nor denied, so they add nothing to the report below.
            if (started >= maxBatch) break;
            Start result = start(s, corpse);
            if (result.denial() == null) {
                started++;
                lastChance = result.chance();
                lastCategory = result.category();
            } else {
                denials.add(result.denial());
            }
        }

        if (started == 0) {
            // Reaching here means every corpse the loop examined left a denial. The first one is
            // kept as the fallback for when all of them are noise.
            AriseDenial shown = denials.get(0);
            // Prefer the first denial that is not noise.
            for (AriseDenial d : denials) {
                if (!d.reason().isNoise()) { shown = d; break; }
            }
            deny(player, shown);
            return;
        }

        // ---- feedback ----
        if (started == 1) {
            player.displayClientMessage(Component
                    .translatable("necromancy.eldeza.arise.started_single",
                            percent(lastChance), Component.translatable(lastCategory.translationKey()))
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
        } else {
            player.displayClientMessage(Component
                    .translatable("necromancy.eldeza.arise.started_many", started)
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
        }

        // The corpses that could not join are reported once per reason,
        // below the main line.
        Set<AriseDenial.Reason> reported = EnumSet.noneOf(AriseDenial.Reason.class);
        for (AriseDenial d : denials) {
            // EnumSet.add returns false for a reason already reported, so each non-noise reason
            // prints once. Noise reasons are never listed.
            if (!d.reason().isNoise() && reported.add(d.reason())) {
                player.sendSystemMessage(d.message().copy().withStyle(ChatFormatting.GRAY));
            }
        }
    }

    /** Everything a batch needs, gathered once per call. */
    private static final class Session {
        final ServerPlayer player;
        final UUID uuid;
        final HunterData data;
        final ShadowStorage storage;
        final ExtractionParams params;
        final double hunterPower;
        /**
         * -1 means the limit has not been fetched yet. A fetched value is clamped to at least 0,
         * so it can never be mistaken for the sentinel.
         */
        int storageLimit = -1;

        Session(ServerPlayer player) {
            this.player = player;
            this.uuid = player.getUUID();
            this.data = Hunters.get(player);
            this.storage = ShadowStorage.get(player.server);
            this.params = NecromancyConfig.extractionParams();

            double hp;
            try { hp = ProgressionService.getHunterPower(data); }
            catch (RuntimeException e) {
                // Fall back to the hunter's level if the power calculation fails.
                EldeZaMod.LOGGER.error("ProgressionService.getHunterPower failed", e);
                // This fallback keeps power on the same footing as the level when the progression
                // formula throws.
                hp = data.getLevel();
            }
            // NaN and infinite results become 0, and negative ones are clamped to 0, so the
            // extraction math only ever sees a finite, non-negative power.
            this.hunterPower = Double.isFinite(hp) ? Math.max(0.0, hp) : 0.0;
        }

        /** Fetched lazily, only once a corpse reaches the capacity check. */
        int storageLimit() {
            if (storageLimit < 0) {
                try { storageLimit = Math.max(0, ArmyService.getStorageLimit(player)); }
                catch (RuntimeException e) {
                    EldeZaMod.LOGGER.error("ArmyService.getStorageLimit failed", e);
                    storageLimit = 0; // fail closed: no capacity, no extractions
                }
            }
            return storageLimit;
        }
    }

    /** Result of assigning one corpse: the blocking denial, or the chance and
     *  category to show for a successful start. */
    private record Start(@Nullable AriseDenial denial, double chance, ExtractionCategory category) {
        static Start denied(AriseDenial.Reason reason, Object... args) {
            // A denied Start carries chance 0 and FORBIDDEN. Callers read those fields only when
            // the denial is null, so these values are never shown.
            return new Start(AriseDenial.of(reason, args), 0, ExtractionCategory.FORBIDDEN);
        }
    }

    /**
     * Checks every precondition for one corpse, then pays the mana and begins
     * the extraction.
     */
    private static Start start(Session s, CorpseEntity corpse) {
        ServerPlayer player = s.player;
        double range = NecromancyConfig.ARISE_RANGE.get();

        // Cheap state checks run first. The checks that discard the corpse (no attempts left, no
        // profile, already extracted, unknown type) remove it for good. Incompatible, forbidden,
        // owned-general, capacity, power and mana denials leave it in place for a later try.
        if (corpse.isRemoved()) return Start.denied(AriseDenial.Reason.NO_CORPSE);
        if (corpse.getPhase() != CorpseEntity.ExtractionPhase.IDLE) return Start.denied(AriseDenial.Reason.ALREADY_EXTRACTING);

        // The level is compared before distance because a distance between two dimensions has no
        // meaning.
        if (corpse.level() != player.level() || corpse.distanceToSqr(player) > range * range) {
            return Start.denied(AriseDenial.Reason.OUT_OF_RANGE);
        }
        // A corpse with no recorded killer never equals the player's UUID, so it is usable only
        // when extracting others' corpses is allowed.
        if (!s.uuid.equals(corpse.getKiller()) && !NecromancyConfig.ALLOW_EXTRACTING_OTHERS_CORPSES.get()) {
            return Start.denied(AriseDenial.Reason.NOT_YOURS);
        }
        if (!s.data.isMonarch()) return Start.denied(AriseDenial.Reason.NOT_MONARCH);
        if (ExtractionMath.shouldDissolve(corpse.getAttemptsLeft())) {
            corpse.discard();
            return Start.denied(AriseDenial.Reason.NO_ATTEMPTS);
        }

        PowerProfile profile = corpse.getProfile();
        if (profile == null) { corpse.discard(); return Start.denied(AriseDenial.Reason.INCOMPATIBLE); }

        // One shadow per corpse: the storage knows which corpses were already
        // extracted.
        if (alreadyExtracted(s.storage, corpse.getCorpseId())) {
            corpse.discard();
            return Start.denied(AriseDenial.Reason.ALREADY_EXTRACTED);
        }

        // ---- eligibility ----
        GeneralType general = corpse.getGeneral();
        EntityType<?> type = corpse.getOriginalType();
        ExtractionEligibility eligibility;
        if (type == null) {
            if (!NecromancyConfig.ALLOW_UNKNOWN_TYPES.get()) {
                corpse.discard();
                return Start.denied(AriseDenial.Reason.UNKNOWN_TYPE);
            }
            eligibility = profile.eligibility();
        } else {
            eligibility = safeEligibility(type);
        }
        if (general.isGeneral() && eligibility == ExtractionEligibility.INCOMPATIBLE) {
            // Generals are never rejected as incompatible.
            eligibility = ExtractionEligibility.ALLOWED;
        }
        if (eligibility == ExtractionEligibility.INCOMPATIBLE) {
            return Start.denied(AriseDenial.Reason.INCOMPATIBLE);
        }
        if (eligibility == ExtractionEligibility.FORBIDDEN_BY_CONFIG) {
            return Start.denied(AriseDenial.Reason.FORBIDDEN);
        }

        // Each general can be owned once: an owned copy or a pending
        // extraction of another corpse blocks this one.
        if (general.isGeneral() && (ownsGeneral(s.storage, s.uuid, general)
                || CorpseTracker.pendingGeneral(s.uuid, general, corpse))) {
            return Start.denied(AriseDenial.Reason.GENERAL_OWNED, Component.translatable(general.translationKey()));
        }

        // Capacity counts shadows already stored plus extractions already
        // channeling, so a batch can never commit to more than the limit.
        int limit = s.storageLimit();
        // Example: a limit of 10 with 8 shadows stored and 1 channeling gives 9 used, so one more
        // can start. Started corpses are counted as channeling by the next iterations of the same
        // batch.
        int used = s.storage.countOwned(s.uuid) + CorpseTracker.pendingExtractions(s.uuid, corpse);
        // A limit of 0, which is also the result when fetching it failed, blocks every extraction.
        if (used >= limit) return Start.denied(AriseDenial.Reason.STORAGE_FULL, limit);

        boolean boss = corpse.isBoss() || profile.boss() || general.isGeneral();
        ExtractionMath.Assessment assessment = ExtractionMath.assess(new ExtractionMath.Input(
                s.hunterPower,
                s.data.getStat(HunterStat.INTELLIGENCE),
                s.data.getStat(HunterStat.PERCEPTION),
                s.data.getLevel(),
                profile.power(),
                profile.extractionResistance(),
                boss,
                general.isGeneral(),
                eligibility
        ), s.params);

        switch (assessment.category()) {
            case INCOMPATIBLE:    return Start.denied(AriseDenial.Reason.INCOMPATIBLE);
            case FORBIDDEN:       return Start.denied(AriseDenial.Reason.FORBIDDEN);
            case BLOCKED_BOSS_LEVEL:
                return Start.denied(AriseDenial.Reason.BOSS_LEVEL, s.params.bossMinLevel(), s.data.getLevel());
            case BLOCKED_POWER: {
                // The requirement is rounded up and the current power rounded down. A requirement
                // of 12.3 shows as 13 and a power of 12.9 shows as 12, so the message never
                // suggests the player already qualifies.
                long needed = (long) Math.ceil(ExtractionMath.powerNeeded(profile.power(), assessment.requiredRatio()));
                return Start.denied(AriseDenial.Reason.POWER_TOO_LOW,
                        Component.translatable(profile.threatRank().translationKey()),
                        needed, (long) Math.floor(assessment.necroPower()));
            }
            default:
                break; // evaluable — may still fail mana below
        }

        double cost = ExtractionMath.manaCost(
                profile.power(),
                boss,
                NecromancyConfig.MANA_BASE_COST.get(),
                NecromancyConfig.MANA_COST_PER_POWER.get(),
                NecromancyConfig.MANA_BOSS_MULTIPLIER.get());

        // Nothing is paid when the mana doesn't cover the cost.
        if (!ManaService.has(s.data, cost) || !ManaService.tryConsume(player, cost)) {
            return Start.denied(AriseDenial.Reason.NO_MANA, (long) Math.ceil(cost), (long) Math.floor(ManaService.getMana(s.data)));
        }

        // A job-change Red Knight's corpse always succeeds on its last attempt.
        boolean lastJobIgrisTry = corpse.getAttemptsLeft() <= 1
                && corpse.getPersistentData().getBoolean(JOB_IGRIS_FLAG);
        // The outcome is fixed now and stored on the corpse; resolveExtraction only applies it. On
        // a guaranteed last try no random number is drawn.
        boolean success = lastJobIgrisTry
                || ExtractionMath.roll(assessment.chance(), player.getRandom().nextDouble());
        int duration = NecromancyConfig.EXTRACTION_DURATION_TICKS.get();

        // From here the corpse is EXTRACTING, which is what makes it count as pending for capacity
        // and general checks.
        corpse.beginExtraction(s.uuid, success, cost, duration);
        Fx.on(corpse, "arise_start", duration);
        return new Start(null, assessment.chance(), assessment.category());
    }

    // ---- resolution ---------------------------------------------------------

    /**
     * Applies the outcome of a finished channel. Without an online extractor
     * the corpse simply returns to idle.
     */
    static void resolveExtraction(CorpseEntity corpse) {
        MinecraftServer server = corpse.getServer();
        UUID extractorId = corpse.getExtractor();
        ServerPlayer player = (server == null || extractorId == null) ? null :
                server.getPlayerList().getPlayer(extractorId);

        // An offline extractor, or a corpse with no server, sends it back to idle without
        // resolving. Nothing is refunded on this path.
        if (player == null) {
            corpse.endExtraction(CorpseEntity.ExtractionPhase.IDLE, 1);
            return;
        }

        try {
            if (corpse.isPendingSuccess()) {
                completeSuccess(player, corpse);
            } else {
                completeFailure(player, corpse);
            }
        } catch (RuntimeException e) {
            // A corpse must not stay stuck mid-extraction: refund what was paid
            // and return it to idle.
            EldeZaMod.LOGGER.error("Failed to resolve extraction of corpse {}", corpse.getCorpseId(), e);
            // A refund happens only while the corpse is still EXTRACTING. If the failure came
            // after endExtraction already moved it on, mana is not returned a second time.
            if (corpse.getPhase() == CorpseEntity.ExtractionPhase.EXTRACTING) {
                refund(player, corpse.getPaidCost());
                corpse.endExtraction(CorpseEntity.ExtractionPhase.IDLE, 1);
            }
        }
    }

    private static void completeSuccess(ServerPlayer player, CorpseEntity corpse) {
        ServerLevel level = (ServerLevel) corpse.level();
        ShadowStorage storage = ShadowStorage.get(player.server);

        // Another path already produced a shadow from this corpse. It ends as a success with no
        // refund and no second record.
        if (alreadyExtracted(storage, corpse.getCorpseId())) {
            corpse.endExtraction(CorpseEntity.ExtractionPhase.SUCCESS, 1); // the shadow already exists
            return;
        }

        PowerProfile profile = corpse.getProfile();
        if (profile == null) {
            refund(player, corpse.getPaidCost());
            corpse.discard();
            deny(player, AriseDenial.of(AriseDenial.Reason.INCOMPATIBLE));
            return;
        }

        GeneralType general = corpse.getGeneral();
        // Ownership is checked again here because another corpse of the same general may have
        // completed while this one was channeling.
        if (general.isGeneral() && ownsGeneral(storage, player.getUUID(), general)) {
            refund(player, corpse.getPaidCost());
            corpse.endExtraction(CorpseEntity.ExtractionPhase.IDLE, 1);
            deny(player, AriseDenial.of(AriseDenial.Reason.GENERAL_OWNED, Component.translatable(general.translationKey())));
            return;
        }

        boolean boss = corpse.isBoss() || profile.boss() || general.isGeneral();
        ShadowRecord record = buildRecord(player, corpse, profile, general, boss);

        // The shadow is summoned only when the player is in the corpse's dimension; otherwise it
        // is only registered.
        boolean summon = NecromancyConfig.SUMMON_ON_EXTRACT.get() && player.level() == corpse.level();
        boolean ok;
        // A thrown exception is treated like a refused registration, so the player is refunded and
        // the corpse stays usable.
        try { ok = ArmyService.registerNewShadow(player, record, corpse.position(), summon); }
        catch (RuntimeException e) {
            EldeZaMod.LOGGER.error("ArmyService.registerNewShadow failed", e);
            ok = false;
        }
        if (!ok) {
            refund(player, corpse.getPaidCost());
            corpse.endExtraction(CorpseEntity.ExtractionPhase.IDLE, 1);
            deny(player, AriseDenial.of(AriseDenial.Reason.REGISTER_FAILED));
            return;
        }

        // The corpse is marked SUCCESS only after registration succeeds. Any earlier exit leaves
        // it idle and retryable.
        corpse.endExtraction(CorpseEntity.ExtractionPhase.SUCCESS, NecromancyConfig.SUCCESS_DURATION_TICKS.get());
        Fx.at(level, "arise_success", corpse.position(), profile.threatRank().ordinal());

        Notices.send(player, "necromancy.eldeza.notice.success.title", "necromancy.eldeza.notice.success.body",
                NoticeKind.SUCCESS,
                shadowName(corpse, general),
                Component.translatable(record.getRank().translationKey()),
                Component.translatable(profile.threatRank().translationKey()));

        // Report the extraction to quests and grant XP.
        ResourceLocation typeId = record.getEntityType();
        // Quest and XP failures are caught one by one. A quest error cannot skip the XP, and
        // neither reaches the handler in resolveExtraction once the shadow exists.
        safely("QuestService.reportProgress", () -> QuestService.reportProgress(player, QuestTrigger.EXTRACT, typeId, 1));

        long xp = ExtractionMath.xpReward(profile.power(), boss,
                NecromancyConfig.XP_BASE.get(),
                NecromancyConfig.XP_PER_POWER.get(),
                NecromancyConfig.XP_BOSS_MULTIPLIER.get());
        // A non-positive reward grants nothing.
        if (xp > 0) {
            safely("ProgressionService.grantXp", () -> ProgressionService.grantXp(player, xp, XpSource.EXTRACTION));
        }
    }

    private static void completeFailure(ServerPlayer player, CorpseEntity corpse) {
        // A failed attempt keeps the paid mana and spends one attempt.
        int left = ExtractionMath.attemptsAfterFailure(corpse.getAttemptsLeft());
        corpse.setAttemptsLeft(left);
        Fx.at((ServerLevel) corpse.level(), "arise_fail", corpse.position(), left);
        // The dissolve message is shown here. The corpse itself is discarded by start the next
        // time someone tries it.
        if (ExtractionMath.shouldDissolve(left)) {
            player.displayClientMessage(Component.translatable("necromancy.eldeza.arise.failed_dissolved")
                    .withStyle(ChatFormatting.RED), true);
        } else {
            player.displayClientMessage(Component.translatable("necromancy.eldeza.arise.failed", left)
                    .withStyle(ChatFormatting.RED), true);
        }
        corpse.endExtraction(CorpseEntity.ExtractionPhase.FAILED, NecromancyConfig.FAIL_DURATION_TICKS.get());
    }

    /** Refunds the extractor of an interrupted channel, if they are online. */
    static void refundInterrupted(CorpseEntity corpse) {
        MinecraftServer server = corpse.getServer();
        UUID id = corpse.getExtractor();
        if (server == null || id == null) return;
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player != null) refund(player, corpse.getPaidCost());
    }

    // ---- record construction ------------------------------------------------

    /** Server-authoritative, computed from corpse data — no client value is
     *  trusted for any of it. */
    private static ShadowRecord buildRecord(ServerPlayer player, CorpseEntity corpse, PowerProfile profile,
                                            GeneralType general, boolean boss) {
        // tryParse yields null for a malformed id, in which case the profile's entity type is
        // used.
        ResourceLocation typeId = ResourceLocation.tryParse(corpse.getOriginalTypeId());
        if (typeId == null) typeId = profile.entityType();

        // The shadow gets a fresh UUID of its own, separate from the corpse id kept in extra.
        ShadowRecord record = new ShadowRecord(UUID.randomUUID(), player.getUUID(), typeId);
        record.setBaseHealth((float) profile.maxHealth());
        record.setBaseDamage((float) profile.attackDamage());
        record.setBaseArmor((float) profile.armor());
        record.setBaseSpeed((float) profile.movementSpeed());
        record.setPower(profile.power());
        record.setThreatRank(profile.threatRank());
        record.setFromBoss(boss);
        record.setAppearance(corpse.getAppearance());

        // Abilities: what the profile found, plus the general's signature. A
        // record with no abilities at all gets MELEE.
        List<ShadowAbility> abilities = new ArrayList<>(profile.abilities());
        // Only these three generals have a signature ability. Any other general adds nothing here.
        ShadowAbility ability = switch (general) {
            case IGRIS -> ShadowAbility.BLADE_DANCE;
            case BERU -> ShadowAbility.FRENZY;
            case BELLION -> ShadowAbility.BLADE_STORM;
            default -> null;
        };
        if (ability != null) abilities.add(ability);
        // MELEE is added only when the list is still empty after the signature ability.
        if (abilities.isEmpty()) abilities.add(ShadowAbility.MELEE);
        record.setAbilities(abilities);

        record.setGeneral(general);
        ShadowRank rank = general.isGeneral()
                ? ExtractionMath.generalRank(general)
                : ExtractionMath.initialRank(profile.threatRank(), boss, NecromancyConfig.rankMapping(),
                NecromancyConfig.BOSS_RANK_BONUS.get(), NecromancyConfig.BOSS_RANK_CAP.get());
        record.setRank(rank);
        // Overworld game time gives every record a timestamp on one clock, whatever dimension it
        // was made in.
        record.setCreatedAt(player.server.overworld().getGameTime());
        // Links the shadow to its corpse so the corpse is never extracted twice.
        record.getExtra().putUUID(SOURCE_CORPSE_KEY, corpse.getCorpseId());
        return record;
    }

    /** ShadowRecord.extra key holding the source corpse's UUID. */
    public static final String SOURCE_CORPSE_KEY = "necromancySourceCorpse";

    // ---- death interception -------------------------------------------------

    /**
     * Converts an eligible creature killed by a player into an extraction
     * corpse.
     */
    static void onCreatureDeath(LivingEntity dying, DamageSource source) {
        // Only the server creates corpses; client-side deaths return here.
        if (!(dying.level() instanceof ServerLevel level)) return;
        // Players, shadows and shadow bodies never leave corpses.
        if (dying instanceof Player) return;
        if (dying instanceof ShadowEntity || ShadowBodies.isBody(dying)) return;

        try {
            onCreatureDeathUnguarded(level, dying, source);
        } catch (RuntimeException | LinkageError e) {
            // A failure here must never break the creature's death.
            EldeZaMod.LOGGER.error("Could not create a corpse for {}", dying.getType(), e);
        }
    }

    private static void onCreatureDeathUnguarded(ServerLevel level, LivingEntity dying, DamageSource source) {
        // Mark the death as examined whatever the outcome, so onKilledRemoval
        // does not evaluate it again.
        dying.getPersistentData().putBoolean(CORPSE_CHECKED_FLAG, true);

        // A corpse was already spawned for this creature.
        if (dying.getPersistentData().getBoolean(CORPSE_SPAWNED_FLAG)) return;
        // Never a second corpse for the same creature.
        if (CorpseTracker.hasCorpseOf(dying.getUUID())) return;

        ServerPlayer killer = resolveKiller(dying, source, level.getServer());
        if (killer == null) return; // not a player kill

        EntityType<?> type = dying.getType();
        ResourceLocation typeId = EntityType.getKey(type);
        // The general, if any, is looked up from the type id string alone.
        GeneralType general = ExtractionMath.generalFor(typeId.toString());

        // Non-generals need full eligibility; generals are only skipped when
        // forbidden by config.
        ExtractionEligibility eligibility = safeEligibility(type);
        if (general.isGeneral()) {
            if (eligibility == ExtractionEligibility.FORBIDDEN_BY_CONFIG) return;
        } else if (eligibility != ExtractionEligibility.ALLOWED) {
            return;
        }

        HunterData data = Hunters.get(killer);
        boolean monarchExempt = general.isGeneral()
                && NecromancyConfig.GENERAL_CORPSES_IGNORE_MONARCH.get();
        // With monarchs required, a non-monarch's kill leaves no corpse. A general's kill still
        // can when the exemption is enabled.
        if (NecromancyConfig.CORPSES_REQUIRE_MONARCH.get() && !data.isMonarch() && !monarchExempt) return;

        PowerProfile profile = safeEvaluate(dying);
        if (profile == null) {
            if (!general.isGeneral()) return;
            // Generals get a fallback profile when evaluation fails.
            profile = fallbackProfile(dying, typeId);
        }

        CompoundTag appearance = safeAppearance(dying);

        boolean boss = profile.boss() || general.isGeneral();

        // Enforce the per-player and global corpse limits.
        if (!CorpseTracker.makeRoom(killer.getUUID(),
                NecromancyConfig.MAX_CORPSES_PER_PLAYER.get(),
                NecromancyConfig.MAX_CORPSES_GLOBAL.get())) return;

        CorpseEntity corpse = ModEntities.CORPSE.get().create(level);
        if (corpse == null) return;

        // Seconds are converted to ticks at 20 per second. For example, 60 seconds becomes 1200
        // ticks.
        int lifetimeTicks = 20 * (boss ? NecromancyConfig.BOSS_CORPSE_LIFETIME_SECONDS.get()
                : NecromancyConfig.CORPSE_LIFETIME_SECONDS.get());
        corpse.initFromDeath(dying, killer.getUUID(), profile, appearance, boss, lifetimeTicks,
                NecromancyConfig.MAX_ATTEMPTS.get());

        // Move the corpse to the ground position chosen by CorpsePlacement.
        Vec3 ground = CorpsePlacement.groundFor(level, dying, killer);
        // The yaw set during initialisation is kept, and pitch is reset to 0.
        corpse.moveTo(ground.x, ground.y, ground.z, corpse.getYRot(), 0);

        // A job-change Red Knight's corpse is marked; see start.
        if (dying instanceof RedKnightBoss knight && JobChangeService.ownerOf(knight) != null) {
            corpse.getPersistentData().putBoolean(JOB_IGRIS_FLAG, true);
        }

        // If the spawn is refused, the spawned flag stays unset. The checked flag set above still
        // prevents onKilledRemoval from trying again.
        if (!level.addFreshEntity(corpse)) return;

        // Mark the creature so its death is never converted again.
        dying.getPersistentData().putBoolean(CORPSE_SPAWNED_FLAG, true);
    }

    /**
     * The player behind this death: checked through the damage source's
     * entity, its direct entity and the kill credit, in that order.
     */
    @Nullable
    static ServerPlayer resolveKiller(LivingEntity dying, DamageSource source, MinecraftServer server) {
        // The responsible entity is checked first, then the direct one (such as a projectile),
        // then the kill credit, which can name a player even when the damage source carries no
        // entity.
        ServerPlayer p = playerBehind(source.getEntity(), server);
        if (p == null) p = playerBehind(source.getDirectEntity(), server);
        if (p == null) p = playerBehind(dying.getKillCredit(), server);
        return p;
    }

    /** The player behind an entity: a player themselves, a projectile's
     *  owner, or the holder of a controlled body. */
    @Nullable
    private static ServerPlayer playerBehind(@Nullable Entity e, MinecraftServer server) {
        // A projectile counts for its owner.
        if (e instanceof Projectile p) e = p.getOwner();
        // A projectile with no owner leaves e null here, so this check fails and the body lookup
        // below decides.
        if (e instanceof ServerPlayer sp) return sp;

        Entity body = ShadowAllies.resolveBody(e);
        if (body != null) {
            UUID holder = BodyControl.holderOf(body);
            // A body whose holder is offline or unknown credits no one.
            return holder == null ? null : server.getPlayerList().getPlayer(holder);
        }
        return null;
    }

    /**
     * Fallback for creatures removed without their death having been
     * examined: re-routes the removal through {@link #onCreatureDeath} using
     * the entity's last damage source, and does nothing without one.
     */
    static void onKilledRemoval(LivingEntity dying) {
        if (!(dying.level() instanceof ServerLevel)) return;
        // Either flag means the death was already handled, so the removal is ignored.
        if (dying.getPersistentData().getBoolean(CORPSE_CHECKED_FLAG)
                || dying.getPersistentData().getBoolean(CORPSE_SPAWNED_FLAG)) return;
        DamageSource last = dying.getLastDamageSource();
        if (last == null) return; // nothing killed it — a despawn, not a death
        onCreatureDeath(dying, last);
    }

    // ---- defensive wrappers -------------------------------------------------
    //
    // These wrap the evaluator calls so the worst outcome of a failure inside
    // them is "no corpse".

    private static ExtractionEligibility safeEligibility(EntityType<?> type) {
        try {
            ExtractionEligibility e = EntityPowerEvaluator.checkEligibility(type);
            // A null answer is treated like a failure: incompatible.
            return e == null ? ExtractionEligibility.INCOMPATIBLE : e;
        } catch (RuntimeException | LinkageError e) {
            EldeZaMod.LOGGER.error("Eligibility check failed for {}", type, e);
            return ExtractionEligibility.INCOMPATIBLE;
        }
    }

    @Nullable
    private static PowerProfile safeEvaluate(LivingEntity entity) {
        try {
            return EntityPowerEvaluator.evaluate(entity);
        } catch (RuntimeException | LinkageError e) {
            EldeZaMod.LOGGER.error("Power evaluation failed for {}", entity.getType(), e);
            return null;
        }
    }

    private static CompoundTag safeAppearance(LivingEntity entity) {
        try {
            CompoundTag tag = EntityPowerEvaluator.captureAppearance(entity);
            // Copying means the corpse never shares a mutable tag with the evaluator.
            return tag == null ? new CompoundTag() : tag.copy();
        } catch (RuntimeException | LinkageError e) {
            EldeZaMod.LOGGER.error("Appearance capture failed for {}", entity.getType(), e);
            return new CompoundTag();
        }
    }

    /**
     * Last-resort profile for generals whose evaluation failed, built from
     * the creature's max health.
     */
    private static PowerProfile fallbackProfile(LivingEntity dying, ResourceLocation typeId) {
        // A non-finite max health falls back to 20. Power is half the health with a floor of 1:
        // health 20 gives 10, health 1 gives 1.
        double hp = Double.isFinite(dying.getMaxHealth()) ? dying.getMaxHealth() : 20.0;
        return new PowerProfile(
                typeId,
                Math.max(1.0, hp / 2.0),
                ThreatRank.C,
                true, // boss
                hp,
                6.0,
                4.0,
                0.3,
                0.0,
                List.of(ShadowAbility.MELEE),
                ExtractionEligibility.ALLOWED,
                true);
    }

    // ---- shared helpers -----------------------------------------------------

    private static boolean alreadyExtracted(ShadowStorage storage, UUID corpseId) {
        // Records of all owners are scanned. A corpse id can back at most one shadow, whoever owns
        // it.
        for (ShadowRecord shadow : storage.all()) {
            CompoundTag extra = shadow.getExtra();
            if (extra.hasUUID(SOURCE_CORPSE_KEY)
                    && corpseId.equals(extra.getUUID(SOURCE_CORPSE_KEY))) return true;
        }
        return false;
    }

    private static boolean ownsGeneral(ShadowStorage storage, UUID player, GeneralType general) {
        for (ShadowRecord shadow : storage.all()) {
            // Ownership is per player, so two players may each hold the same general.
            if (shadow.getGeneral() == general && shadow.getOwner().equals(player)) return true;
        }
        return false;
    }

    private static Component shadowName(CorpseEntity corpse, GeneralType general) {
        if (general.isGeneral()) return Component.translatable(general.translationKey());
        EntityType<?> type = corpse.getOriginalType();
        return type != null ? type.getDescription() : Component.literal(corpse.getOriginalTypeId());
    }

    private static void refund(ServerPlayer player, double amount) {
        // The negated comparison also rejects NaN, which a plain amount <= 0 check would let
        // through.
        if (!(amount > 0)) return;
        ManaService.restore(Hunters.get(player), amount);
        // Syncing lets the client see the restored mana straight away.
        Hunters.sync(player);
    }

    private static void deny(ServerPlayer player, AriseDenial denial) {
        player.displayClientMessage(denial.message().copy().withStyle(ChatFormatting.RED), true);
        Fx.toPlayer(player, "denied", 0.0F);
    }

    private static String percent(double chance) {
        // Locale.ROOT keeps the output free of locale-specific digits or grouping. A chance of
        // 0.456 shows as "46".
        return String.format(Locale.ROOT, "%.0f", chance * 100.0);
    }

    private static void safely(String what, Runnable r) {
        try { r.run(); }
        catch (RuntimeException e) { EldeZaMod.LOGGER.error("{} failed during extraction", what, e); }
    }
}
