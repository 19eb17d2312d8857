/*
 * Keeps each player's quest state in step with play, working on the PlayerQuestData attachment
 * against the QuestRegistry definitions and delegating counter, measure and activation work to
 * QuestEngine. Progress reports, damage and death hooks, survival minutes and refresh() feed
 * QuestEngine; the ids it reports as completed go through finishUpdate, which sends a notice and
 * an effect for each. The static DIRTY set is shared state: a change with no completion only marks
 * the player, and tick() sends one sync for it later, while any completion syncs at once.
 * refresh() walks the non-daily ladder, unlocking or activating quests whose level, monarch and
 * prerequisite gates pass. The single daily quest is assigned, failed or auto-claimed when its
 * reset period changes, and its penalty is recorded then but started later. Claims from the screen
 * go through handleAction to grantRewards, which adds points, a title, items and XP.
 */
package com.eldeza.quest;

import com.eldeza.compatibility.ThreatRank;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.fx.Fx;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.network.QuestSyncPayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionMath;
import com.eldeza.progression.ProgressionRegistries;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The quest brain: event and measure reporting, activation, monarch gating,
 * daily assignment/penalty, rewards, and UI sync.
 */
public final class QuestService {

    /** Upper bound for a single reported delta, so a buggy caller can't poison a counter. */
    private static final int MAX_REPORT_AMOUNT = 1_000_000;

    /** Players whose in-memory quest state changed since the last sync. Cleared on the player's tick. */
    private static final Set<UUID> DIRTY = ConcurrentHashMap.newKeySet();

    /**
     * Every member is static, so no instance is ever created.
     */
    private QuestService() {
    }

    /**
     * The timestamp comes from the overworld whatever dimension the player is in, so quest status
     * times all share one clock.
     */
    private static long now(ServerPlayer player) {
        return player.server.overworld().getGameTime();
    }

    // ---------------------------------------------------------------------
    // Reporting.

    /**
     * Adds an objective delta. {@code subject} is the counted entity or item;
     * a filter of {@code null} counts anything. Purely additive and clamped —
     * completion is reported to the player here, claiming is always separate.
     */
    public static void reportProgress(ServerPlayer player, QuestTrigger trigger,
            @Nullable ResourceLocation subject, int amount) {
        // A zero or negative delta returns before any state is loaded, so a report can only raise
        // counters.
        if (player == null || trigger == null || amount <= 0) {
            return;
        }
        // A reported 5,000,000 is clamped to 1,000,000 before it reaches the engine.
        int amt = Math.min(MAX_REPORT_AMOUNT, amount);
        PlayerQuestData data = QuestAttachments.get(player);
        // A one-element array lets QuestEngine set a changed flag the caller can read afterwards,
        // since a Java boolean argument is passed by value.
        boolean[] changed = {false};
        // The result is copied into a new ArrayList so the shadow branch below can append to it
        // whatever kind of list report returns. The filter lambda tests each objective's subject
        // filter against the reported subject.
        List<String> completed = new ArrayList<>(QuestEngine.report(data, QuestRegistry.all(), trigger,
                filter -> subjectMatches(filter, subject), amt,
                player.level().isNight(), now(player), changed));

        // Level-ups re-evaluate the ladder, so route them through refresh().
        if (trigger == QuestTrigger.LEVEL_UP) {
            // Completions from this report are announced first. refresh() then unlocks quests the
            // new level qualifies for, and the early return skips the second finishUpdate at the
            // bottom.
            finishUpdate(player, completed, changed[0]);
            refresh(player);
            return;
        }
        // Shadow events change army measures, so refresh those on the same call.
        if (trigger == QuestTrigger.EXTRACT || trigger == QuestTrigger.SUMMON
                || trigger == QuestTrigger.SHADOW_PROMOTE
                || trigger == QuestTrigger.SHADOW_LEVEL_UP) {
            // This returns an empty list unless the player is a monarch and some active quest
            // tracks an army measure.
            completed.addAll(updateShadowMeasures(player, data, changed));
        }
        finishUpdate(player, completed, changed[0]);
    }

    // ---------------------------------------------------------------------
    // Accept / abandon / claim / track.

    /** Dispatches a player-initiated quest action received from the screen. */
    public static void handleAction(ServerPlayer player, QuestAction action, String questId) {
        // A missing player or action is ignored silently, with no deny notice.
        if (player == null || action == null) {
            return;
        }
        // A null id is treated as empty, so the mapping below and the registry lookup never see
        // null.
        String id = questId == null ? "" : questId;
        // An empty id on START_JOB_CHANGE means the job change quest.
        if (action == QuestAction.START_JOB_CHANGE && id.isEmpty()) {
            // The default id is substituted before the length check and lookup, so it is validated
            // like any other id.
            id = "main_job_change";
        }
        // Ids longer than 128 characters are dropped without a registry lookup or a notice.
        if (id.length() > 128) {
            return;
        }
        QuestDefinition def = QuestRegistry.byId(id);
        if (def == null) {
            return;
        }
        PlayerQuestData data = QuestAttachments.get(player);
        QuestState st = data.get(def.id());
        // A quest with no stored state counts as LOCKED, so it can be neither accepted nor
        // tracked.
        QuestStatus status = st == null ? QuestStatus.LOCKED : st.status();

        switch (action) {
            case ACCEPT, START_JOB_CHANGE -> {
                // For the job change quest, both ACCEPT and START_JOB_CHANGE go to
                // JobChangeService. No QuestEngine activation happens on this branch.
                if (def.id().equals("main_job_change")) {
                    // After a victory, the button leaves the challenge.
                    if (JobChangeService.state(player)
                            == JobChangeService.State.VICTORY) {
                        JobChangeService.leave(player);
                        return;
                    }
                    if (status == QuestStatus.AVAILABLE) {
                        JobChangeService.start(player);
                    } else {
                        deny(player, "not_available");
                    }
                    return;
                }
                // START_JOB_CHANGE on any other quest is denied. The gates are checked again here
                // because an AVAILABLE status may have been set when the player's level or monarch
                // flag was different.
                if (action != QuestAction.ACCEPT || status != QuestStatus.AVAILABLE
                        || !requirementsMet(player, def, data)) {
                    deny(player, "not_available");
                    return;
                }
                // refresh() afterwards finishes with a changed flag, so the new ACTIVE state
                // reaches the client either at once, if something completed, or on the next tick
                // through DIRTY.
                QuestEngine.activate(def, st, Hunters.get(player).getLevel(), now(player));
                refresh(player);
            }
            case CLAIM -> {
                // An id with no state yet is denied the same way as a state whose claim() returns
                // false.
                if (st == null || !st.claim(now(player))) {
                    deny(player, "not_claimable");
                    return;
                }
                // Rewards are granted before the sync, so the board the player sees next already
                // shows the quest as claimed.
                grantRewards(player, def, st);
                syncQuests(player);
            }
            case ABANDON -> {
                // The only abandonment allowed is backing out of the class-job
                // challenge itself.
                if (def.id().equals("main_job_change")
                        && JobChangeService.inChallenge(player)) {
                    JobChangeService.leave(player);
                    return;
                }
                // Anything else is denied, with a separate notice for dailies.
                deny(player, def.isDaily() ? "abandon_daily" : "abandon");
            }
            case TRACK -> {
                // Tracking is a toggle: choosing the quest that is already tracked clears the
                // tracked id to an empty string.
                if (status == QuestStatus.LOCKED) {
                    return;
                }
                data.setTracked(data.tracked().equals(def.id()) ? "" : def.id());
                syncQuests(player);
            }
            default -> {
                // Unknown actions are ignored.
            }
        }
    }

    /**
     * The reason is appended to a fixed prefix, so "not_claimable" sends the key
     * "quest.eldeza.deny.not_claimable".
     */
    private static void deny(ServerPlayer player, String reason) {
        Notices.send(player, "quest.eldeza.notice.system",
                "quest.eldeza.deny." + reason, NoticeKind.WARNING);
    }

    /** Level, monarch, and prerequisite gates shared by activation and ladder unlocks. */
    public static boolean requirementsMet(ServerPlayer player, QuestDefinition def, PlayerQuestData data) {
        // The gates are checked in order: level, then the monarch flag, then the prerequisite. The
        // first one that fails returns false.
        HunterData h = Hunters.get(player);
        if (h.getLevel() < def.minLevel().getAsInt()) {
            return false;
        }
        if (def.requiresMonarch() && !h.isMonarch()) {
            return false;
        }
        if (def.prerequisite() != null) {
            QuestState pre = data.get(def.prerequisite());
            // && binds tighter than ||, so a prerequisite passes only if its state exists and is
            // COMPLETED or CLAIMED. An ACTIVE prerequisite does not pass.
            if (pre == null || pre.status() != QuestStatus.COMPLETED && pre.status() != QuestStatus.CLAIMED) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------
    // Lifecycle hooks.

    /**
     * Re-evaluates the ladder (locked quests whose gates are now met unlock and
     * announce themselves), converts synthetic measures, and syncs if needed.
     */
    public static void refresh(ServerPlayer player) {
        if (player == null) {
            return;
        }
        PlayerQuestData data = QuestAttachments.get(player);
        HunterData h = Hunters.get(player);
        long now = now(player);
        boolean[] changed = {false};
        List<String> completed = new ArrayList<>();

        // A single pass can unlock a chain one link at a time; iterate until
        // stable so nobody has to relog to see the next quest.
        for (int pass = 0; pass < 4; pass++) {
            boolean any = false;
            for (QuestDefinition def : QuestRegistry.all()) {
                if (def.isDaily()) {
                    continue; // daily has its own lifecycle
                }
                // getOrCreate gives every non-daily quest a stored state the first time refresh
                // runs.
                QuestState st = data.getOrCreate(def.id());
                // Once the player is a monarch, a not-yet-started job change
                // quest is activated directly.
                if (def.id().equals("main_job_change") && h.isMonarch()
                        && (st.status() == QuestStatus.LOCKED || st.status() == QuestStatus.AVAILABLE)) {
                    QuestEngine.activate(def, st, h.getLevel(), now);
                    any = true;
                    continue;
                }
                if (st.status() == QuestStatus.LOCKED && requirementsMet(player, def, data)) {
                    if (def.autoAccept()) {
                        QuestEngine.activate(def, st, h.getLevel(), now);
                    } else {
                        st.setStatus(QuestStatus.AVAILABLE, now);
                    }
                    any = true;
                    // Every unlock calls this, and unrevealed secrets are filtered out inside it.
                    announceUnlock(player, def);
                }
            }
            // Measures are written after each pass's unlocks, so a quest activated in this pass
            // sees the current level at once. JOB_CHANGE is 1 for a monarch and 0 otherwise.
            completed.addAll(QuestEngine.setMeasure(data, QuestRegistry.all(), Measure.LEVEL,
                    h.getLevel(), now, changed));
            completed.addAll(QuestEngine.setMeasure(data, QuestRegistry.all(), Measure.JOB_CHANGE,
                    h.isMonarch() ? 1 : 0, now, changed));
            if (!any && completed.isEmpty() && pass > 0) {
                break;
            }
            // Unlocks count as changes even though setMeasure did not flag them, so the final sync
            // covers them.
            changed[0] = changed[0] || any;
        }
        // Army measures are computed once, after the loop, because the roster scan is costly and
        // no ladder gate depends on them.
        completed.addAll(updateShadowMeasures(player, data, changed));
        // true is passed here, so every refresh ends in either an immediate sync or a DIRTY mark
        // for the next tick.
        finishUpdate(player, completed, true);
    }

    private static void announceUnlock(ServerPlayer player, QuestDefinition def) {
        // Unrevealed secrets unlock without a notice.
        if (def.isSecret() && !def.revealed()) {
            return;
        }
        // Revealed secrets get the secret-unlocked title, and every other quest gets the new-quest
        // title.
        String title = def.isSecret() ? "quest.eldeza.notice.secret_unlocked"
                : "quest.eldeza.notice.new_quest";
        Notices.send(player, Component.translatable(title), Component.translatable(def.titleKey()),
                NoticeKind.QUEST);
    }

    /** Recomputes army measures and marks matching quests complete; returns their ids. */
    private static List<String> updateShadowMeasures(ServerPlayer player, PlayerQuestData data,
            boolean[] changed) {
        List<String> completed = new ArrayList<>();
        if (!Hunters.get(player).isMonarch()) {
            return completed; // army gates can't pass pre-promotion; skip the scan
        }
        // Only scan the shadow roster if some active quest tracks an army measure.
        boolean needed = false;
        // Only ACTIVE states are checked, so a quest that is merely available never causes the
        // roster to be read.
        for (QuestDefinition def : QuestRegistry.all()) {
            QuestState st = data.get(def.id());
            if (st != null && st.status() == QuestStatus.ACTIVE) {
                for (ObjectiveDef o : def.objectives()) {
                    if (o.measure() == Measure.ARMY_SIZE || o.measure() == Measure.GENERALS
                            || o.measure() == Measure.S_RANK_SHADOW) {
                        needed = true;
                    }
                }
            }
        }
        if (!needed) {
            return completed;
        }
        List<ShadowRecord> owned;
        try {
            // Any RuntimeException from the storage lookup leaves the previous measure values in
            // place.
            owned = ShadowStorage.get(player.server).ownedBy(player.getUUID());
        } catch (RuntimeException e) {
            return completed; // storage unavailable; leave measures untouched
        }
        // An EnumSet counts distinct general types, so two shadows of the same type add only 1 to
        // GENERALS. Values whose isGeneral() is false are not added.
        Set<GeneralType> generals = EnumSet.noneOf(GeneralType.class);
        boolean sRank = false;
        for (ShadowRecord r : owned) {
            if (r.getGeneral().isGeneral()) {
                generals.add(r.getGeneral());
            }
            if (r.getThreatRank() == ThreatRank.S) {
                sRank = true;
            }
        }
        long now = now(player);
        // ARMY_SIZE counts every owned record, whether or not it is a general.
        completed.addAll(QuestEngine.setMeasure(data, QuestRegistry.all(), Measure.ARMY_SIZE,
                owned.size(), now, changed));
        completed.addAll(QuestEngine.setMeasure(data, QuestRegistry.all(), Measure.GENERALS,
                generals.size(), now, changed));
        completed.addAll(QuestEngine.setMeasure(data, QuestRegistry.all(), Measure.S_RANK_SHADOW,
                sRank ? 1 : 0, now, changed));
        return completed;
    }

    /** Shared tail for report paths: announce completions, mark dirty or push sync. */
    private static void finishUpdate(ServerPlayer player, List<String> completed, boolean changed) {
        // Ids the registry no longer knows are skipped without a notice.
        for (String id : completed) {
            QuestDefinition def = QuestRegistry.byId(id);
            if (def == null) {
                continue;
            }
            String title = def.isSecret() ? "quest.eldeza.notice.secret_completed"
                    : "quest.eldeza.notice.completed";
            Notices.send(player, Component.translatable(title),
                    Component.translatable(def.titleKey()), NoticeKind.SUCCESS);
            // The effect plays once for each completed id, so two completions in one report play
            // it twice.
            Fx.on(player, "quest_complete", 0f);
        }
        // A completion syncs at once and clears the DIRTY mark, because this full sync already
        // covers it. Otherwise the mark defers a change to tick(), so many small reports in one
        // tick produce one packet.
        if (!completed.isEmpty()) {
            DIRTY.remove(player.getUUID());
            syncQuests(player);
        } else if (changed) {
            DIRTY.add(player.getUUID());
        }
    }

    /**
     * refresh() sees the new monarch flag, activates the job change quest if it has not started,
     * and sets the JOB_CHANGE measure to 1.
     */
    public static void completeJobChange(ServerPlayer player) {
        refresh(player);
    }

    /** A failed trial returns the quest to available unless the player is already a monarch. */
    public static void failJobChange(ServerPlayer player) {
        // Only an ACTIVE quest held by a non-monarch goes back to AVAILABLE. In every other case
        // nothing changes and no sync is sent.
        QuestState st = QuestAttachments.get(player).get("main_job_change");
        if (st != null && st.status() == QuestStatus.ACTIVE && !Hunters.get(player).isMonarch()) {
            st.setStatus(QuestStatus.AVAILABLE, now(player));
            syncQuests(player);
        }
    }

    /** Activates the trial quest when the job change challenge starts. */
    public static void onJobChangeStarted(ServerPlayer player) {
        QuestDefinition def = QuestRegistry.byId("main_job_change");
        // The state is created before the definition is checked, so it exists even when the
        // definition is missing.
        QuestState st = QuestAttachments.get(player).getOrCreate("main_job_change");
        if (def != null && st.status() == QuestStatus.AVAILABLE) {
            QuestEngine.activate(def, st, Hunters.get(player).getLevel(), now(player));
            syncQuests(player);
        }
    }

    // ---------------------------------------------------------------------
    // Daily lifecycle.

    /**
     * Runs daily assignment/failure and its penalty, then a coalesced quest
     * sync if anything dirtied the player since the last tick.
     */
    public static void tick(ServerPlayer player, int ticksSinceLogin) {
        // tickDaily may sync directly. The DIRTY flush afterwards still sends one sync if an
        // earlier report marked the player.
        tickDaily(player, ticksSinceLogin);
        if (DIRTY.remove(player.getUUID())) {
            syncQuests(player);
        }
    }

    /**
     * The key is derived from the reset mode, the wall clock, the configured zone and the
     * overworld day time. tickDaily only compares keys for inequality, to detect that a new period
     * has begun.
     */
    static long currentPeriodKey(ServerPlayer player) {
        return DailyReset.periodKey(ProgressionConfig.get(ProgressionConfig.DAILY_RESET_MODE),
                System.currentTimeMillis(), zone(), player.server.overworld().getDayTime());
    }

    private static ZoneId zone() {
        // The zone is parsed from config on each call, so a changed timezone setting applies on
        // the next call.
        return DailyReset.parseZone(ProgressionConfig.get(ProgressionConfig.DAILY_RESET_TIMEZONE));
    }

    private static void tickDaily(ServerPlayer player, int ticksSinceLogin) {
        QuestDefinition def = QuestRegistry.byId("daily_preparation");
        // Without the daily definition the method returns early, which also skips starting any
        // pending penalty below.
        if (def == null) {
            return;
        }
        PlayerQuestData data = QuestAttachments.get(player);
        long key = currentPeriodKey(player);
        long now = now(player);
        QuestState st = data.getOrCreate(def.id());

        // A LOCKED state here is one getOrCreate has just made, so the daily quest is assigned on
        // the first tick it is seen.
        if (st.status() == QuestStatus.LOCKED) {
            assignDaily(player, def, st, key);
        } else if (st.periodKey() != key) {
            switch (st.status()) {
                case ACTIVE -> {
                    // The period rolled over with the routine unfinished: fail it now.
                    st.setStatus(QuestStatus.FAILED, now);
                    // A penalty is queued only when the definition has the penalty flag and the
                    // configured penalty mode is not NONE.
                    boolean penalty = def.penalty() && ProgressionConfig.get(
                            ProgressionConfig.DAILY_PENALTY) != ProgressionConfig.DailyPenalty.NONE;
                    data.setPendingPenalty(penalty);
                    Notices.send(player, "quest.eldeza.notice.daily_failed.title",
                            penalty ? "quest.eldeza.notice.daily_failed.penalty"
                                    : "quest.eldeza.notice.daily_failed.body",
                            NoticeKind.FAILURE);
                    syncQuests(player);
                }
                case COMPLETED -> {
                    // A COMPLETED routine left unclaimed is claimed and rewarded automatically
                    // before the new routine replaces it.
                    if (st.claim(now)) {
                        grantRewards(player, def, st); // a finished routine is never lost to the clock
                    }
                    assignDaily(player, def, st, key);
                }
                case FAILED -> {
                    // Once the penalty is resolved and 600 ticks have passed
                    // since the failure, the next routine arrives.
                    if (!data.pendingPenalty() && !PenaltyZone.isActive(player)
                            && now - st.statusTime() >= 600L) {
                        assignDaily(player, def, st, key);
                    }
                }
                // Any other status that reaches this switch, including AVAILABLE and CLAIMED,
                // simply gets the new routine.
                default -> assignDaily(player, def, st, key);
            }
        }

        // Daily penalty: recorded at failure, applied only after a grace period of
        // ready play so the player is never dumped mid-fight the instant they load.
        if (data.pendingPenalty() && ticksSinceLogin >= 200 && player.isAlive()
                && !JobChangeService.inChallenge(player) && !JobChangeService.isArena(player.level())) {
            data.setPendingPenalty(false);
            PenaltyZone.begin(player);
        }
    }

    private static void assignDaily(ServerPlayer player, QuestDefinition def, QuestState st, long key) {
        // The period key is stored after activation, so the next tick finds a matching key and
        // leaves the state alone.
        QuestEngine.activate(def, st, Hunters.get(player).getLevel(), now(player));
        st.setPeriodKey(key);
        Notices.send(player, Component.translatable("quest.eldeza.notice.daily_arrived"),
                Component.translatable(def.titleKey()), NoticeKind.QUEST);
        syncQuests(player);
    }

    /** Adds one minute to survival objectives. */
    public static void addSurviveMinute(ServerPlayer player) {
        boolean[] changed = {false};
        // One call adds a single minute to every matching SURVIVE_MINUTES objective.
        List<String> completed = QuestEngine.addMeasure(QuestAttachments.get(player), QuestRegistry.all(),
                Measure.SURVIVE_MINUTES, 1, now(player), changed);
        finishUpdate(player, completed, changed[0]);
    }

    /** Death resets survival-minute objectives. */
    public static void onDeath(ServerPlayer player) {
        // The player is marked dirty only when reset reports a change, so a death with nothing to
        // reset sends no sync.
        if (QuestEngine.reset(QuestAttachments.get(player), QuestRegistry.all(),
                Measure.SURVIVE_MINUTES, null)) {
            DIRTY.add(player.getUUID());
        }
    }

    /** Taking damage resets no-damage-at-night objectives. */
    public static void onDamaged(ServerPlayer player) {
        // Here the measure is null and the condition is the filter, the reverse of onDeath.
        if (QuestEngine.reset(QuestAttachments.get(player), QuestRegistry.all(),
                null, ObjectiveCondition.NIGHT_NO_DAMAGE)) {
            DIRTY.add(player.getUUID());
        }
    }

    /** Drops queued sync state. */
    public static void forget(UUID id) {
        // Removing the id keeps the shared set from holding an entry nothing will clear.
        DIRTY.remove(id);
    }

    // ---------------------------------------------------------------------
    // Rewards.

    private static void grantRewards(ServerPlayer player, QuestDefinition def, QuestState st) {
        QuestRewards r = def.rewards();
        // XP is computed from the level stored in the state, not the current level, and negative
        // results are clamped to zero. Points and box counts are clamped the same way.
        long xp = Math.max(0L, r.xp().applyAsLong(st.assignedLevel()));
        int points = Math.max(0, r.points().getAsInt());
        int boxes = Math.max(0, r.randomBoxes().getAsInt());

        HunterData h = Hunters.get(player);
        if (points > 0) {
            // The saturated add keeps unspent points from wrapping past Integer.MAX_VALUE.
            h.setUnspentPoints(ProgressionMath.saturatedAddInt(h.getUnspentPoints(), points));
        }
        // A reward title is applied only to non-monarch players, so a monarch keeps their current
        // title.
        if (r.titleKey() != null && !h.isMonarch()) {
            h.setTitleKey(r.titleKey());
        }

        // Boxes are capped at one stack of 64, so a reward of 100 gives 64. A count of 0 makes an
        // empty stack, which give() ignores.
        give(player, new ItemStack(ProgressionRegistries.RANDOM_BOX.get(), Math.min(64, boxes)));
        for (QuestRewards.ItemReward ir : r.items()) {
            // Item ids that fail to parse or are not registered are skipped. The count is clamped
            // to 1..64, so a count of 0 still gives one item.
            ResourceLocation rl = ResourceLocation.tryParse(ir.itemId());
            Optional<Item> item = rl == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(rl);
            item.ifPresent(i -> give(player, new ItemStack(i, Math.max(1, Math.min(64, ir.count())))));
        }

        Notices.send(player, Component.translatable("quest.eldeza.notice.claimed"),
                rewardsComponent(def, st.assignedLevel()), NoticeKind.SUCCESS);
        // Hunter data is synced after the points and title change. XP is granted last, after the
        // notice.
        Hunters.sync(player);

        if (xp > 0) {
            ProgressionService.grantXp(player, xp, def.isSecret() ? XpSource.ACHIEVEMENT : XpSource.QUEST);
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // Whatever the inventory cannot take is dropped at the player instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static Component rewardsComponent(QuestDefinition def, int level) {
        QuestRewards r = def.rewards();
        // This builds the same reward text for claim notices and the quest board. The box and
        // title lines are appended only when they apply.
        MutableComponent c = Component.translatable("quest.eldeza.rewards.base",
                Math.max(0L, r.xp().applyAsLong(level)), Math.max(0, r.points().getAsInt()));
        int boxes = r.randomBoxes().getAsInt();
        if (boxes > 0) {
            c.append(Component.translatable("quest.eldeza.rewards.boxes", boxes));
        }
        if (r.titleKey() != null) {
            c.append(Component.translatable("quest.eldeza.rewards.title",
                    Component.translatable(r.titleKey())));
        }
        return c;
    }

    // ---------------------------------------------------------------------
    // Subject matching and sync.

    /** Matches a concrete id against a {@code #tag}, {@code hostile}, or literal filter. */
    public static boolean subjectMatches(@Nullable String filter, @Nullable ResourceLocation reported) {
        // A null filter matches anything, even a null subject.
        if (filter == null) {
            return true;
        }
        if (reported == null) {
            return false; // a subject-filtered objective only counts named things
        }
        // "hostile" matches any registered entity type in the MONSTER category. An id that is not
        // an entity type, such as an item, gives false.
        if ("hostile".equals(filter)) {
            return BuiltInRegistries.ENTITY_TYPE.getOptional(reported)
                    .map(t -> t.getCategory() == MobCategory.MONSTER).orElse(false);
        }
        // A "#" filter is read as an entity type tag, so a reported item id never matches one.
        if (filter.startsWith("#")) {
            ResourceLocation tag = ResourceLocation.tryParse(filter.substring(1));
            if (tag == null) {
                return false;
            }
            TagKey<EntityType<?>> key = TagKey.create(Registries.ENTITY_TYPE, tag);
            return BuiltInRegistries.ENTITY_TYPE.getOptional(reported).map(t -> t.is(key)).orElse(false);
        }
        // A literal filter is compared with the full namespaced id, so "minecraft:zombie" matches
        // and a bare "zombie" does not.
        return filter.equals(reported.toString());
    }

    /**
     * Builds the subject text for objective labels. Tag filters show as typed, registered entity
     * ids show the entity's own name, and anything else shows the raw string.
     */
    private static Component subjectName(@Nullable String subject) {
        if (subject == null) {
            return Component.empty();
        }
        if ("hostile".equals(subject)) {
            return Component.translatable("quest.eldeza.subject.hostile");
        }
        if (subject.startsWith("#")) {
            return Component.literal(subject);
        }
        ResourceLocation rl = ResourceLocation.tryParse(subject);
        if (rl != null) {
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
            if (type.isPresent()) {
                return type.get().getDescription();
            }
        }
        return Component.literal(subject);
    }

    /** Pushes the player's full, localized quest board to their client screen. */
    public static void syncQuests(ServerPlayer player) {
        // With no connection, nothing is built or sent.
        if (player == null || player.connection == null) {
            return;
        }
        PlayerQuestData data = QuestAttachments.get(player);
        // The current level is used only for previews of quests that have not been activated.
        int level = Hunters.get(player).getLevel();
        List<QuestView> views = new ArrayList<>();
        for (QuestDefinition def : QuestRegistry.all()) {
            QuestState st = data.get(def.id());
            QuestStatus status = st == null ? QuestStatus.LOCKED : st.status();
            // Daily entries exist only once assigned; secrets never show as a
            // spoiler teaser.
            if (def.isDaily() && st == null) {
                continue;
            }
            if (def.isSecret() && (status == QuestStatus.LOCKED || status == QuestStatus.AVAILABLE)) {
                continue;
            }
            // Locked main-ladder entries stay hidden until their prerequisite is done.
            if (def.category() == QuestCategory.MAIN && status == QuestStatus.LOCKED
                    && def.prerequisite() != null) {
                QuestState pre = data.get(def.prerequisite());
                if (pre == null || pre.status() != QuestStatus.COMPLETED && pre.status() != QuestStatus.CLAIMED) {
                    continue;
                }
            }
            boolean done = status == QuestStatus.COMPLETED || status == QuestStatus.CLAIMED;
            boolean hidden = def.isSecret() && !def.revealed() && !done;
            // secret scope: an unrevealed secret's UI text is drawn entirely from these
            // hidden_* keys so identity/objective/reward wording can never bleed through.

            List<QuestView.Objective> objectives = new ArrayList<>();
            // A state counts as activated only when it stores one entry per defined objective.
            // Otherwise the board shows targets scaled to the current level with zero progress.
            boolean activated = st != null && st.objectiveCount() == def.objectives().size();
            for (int i = 0; i < def.objectives().size(); i++) {
                ObjectiveDef o = def.objectives().get(i);
                int target = activated ? st.target(i) : o.targetFor(level);
                int progress = activated ? st.progress(i) : 0;
                Component label = hidden
                        ? Component.translatable("quest.eldeza.secret.hidden_objective")
                        : Component.translatable("quest.eldeza.objective." + o.key(),
                                target, subjectName(o.subject()));
                objectives.add(new QuestView.Objective(label, progress, target));
            }

            Component title = hidden ? Component.translatable("quest.eldeza.secret.hidden_title")
                    : Component.translatable(def.titleKey());
            Component desc;
            if (hidden) {
                desc = Component.translatable("quest.eldeza.secret.hidden_desc");
            } else if (status == QuestStatus.LOCKED) {
                desc = Component.translatable(def.descriptionKey())
                        .append(Component.translatable("quest.eldeza.requires_level",
                                def.minLevel().getAsInt()));
            } else {
                desc = Component.translatable(def.descriptionKey());
            }
            Component rewards = hidden ? Component.translatable("quest.eldeza.secret.hidden_rewards")
                    : rewardsComponent(def, activated ? st.assignedLevel() : level);
            Component penalty = def.penalty()
                    ? Component.translatable("quest.eldeza.daily.penalty_warning")
                    : Component.empty();

            // -1 means no expiry. A daily's expiry is the current game time plus the ticks left
            // until the next reset.
            long expires = -1L;
            if (def.isDaily()) {
                expires = player.server.overworld().getGameTime() + DailyReset.ticksUntilReset(
                        ProgressionConfig.get(ProgressionConfig.DAILY_RESET_MODE),
                        System.currentTimeMillis(), zone(), player.server.overworld().getDayTime());
            }
            views.add(new QuestView(def.id(), def.category(), status, title, desc, objectives, rewards,
                    penalty, expires, data.tracked().equals(def.id()), def.isSecret() && !def.revealed()));
            // At most 512 quests are sent in one payload, and registry entries after that are left
            // out.
            if (views.size() >= 512) {
                break;
            }
        }
        PacketDistributor.sendToPlayer(player, new QuestSyncPayload(views));
    }
}
