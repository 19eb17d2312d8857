package com.eldeza.progression;

import com.eldeza.config.ProgressionConfig;
import com.eldeza.fx.Fx;
import com.eldeza.mana.ManaService;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterClass;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Rules for levels, stat points, titles and the Monarch class. XP grants go
 * through {@link #grantXp}.
 *
 * <p>A multi-level jump sends a single level-up notice and effect, and applies
 * the bookkeeping (points, restore, skill unlocks, title) once.</p>
 */
public final class ProgressionService {

    /** Skills every hunter starts with, independent of level. */
    public static final Set<SkillId> STARTER_SKILLS =
            EnumSet.of(SkillId.ARISE, SkillId.SUMMON, SkillId.RECALL);

    /** Title granted when a Monarch unlocks. */
    public static final String TITLE_MONARCH = "progression.eldeza.title.shadow_monarch";

    /** Level thresholds for level-derived titles, scanned from the highest;
     *  the highest threshold ≤ level wins. */
    private static final int[] TITLE_LEVELS = {10, 25, 50, 100, 200};
    private static final String[] TITLE_KEYS = {
            "progression.eldeza.title.awakened",
            "progression.eldeza.title.seasoned",
            "progression.eldeza.title.elite",
            "progression.eldeza.title.national",
            "progression.eldeza.title.transcendent",
    };

    private ProgressionService() {}

    /**
     * Grant XP from {@code source}, applying the per-source and global
     * multipliers and the per-grant level cap, then level up as the
     * total reaches new thresholds. No-op for non-positive amounts.
     */
    public static void grantXp(ServerPlayer player, long baseAmount, XpSource source) {
        if (player == null || baseAmount <= 0 || source == null) return;

        // MOB_KILL, BOSS_KILL and ADMIN have no per-source setting and use 1.0. QUEST and
        // ACHIEVEMENT share one multiplier.
        double multiplier = switch (source) {
            case QUEST, ACHIEVEMENT -> ProgressionConfig.get(ProgressionConfig.QUEST_XP_MULTIPLIER);
            case SHADOW_KILL -> ProgressionConfig.get(ProgressionConfig.SHADOW_KILL_XP_MULTIPLIER);
            case EXTRACTION -> ProgressionConfig.get(ProgressionConfig.EXTRACTION_XP_MULTIPLIER);
            default -> 1.0;
        };
        // ADMIN grants skip the global multiplier, so they arrive at exactly the base amount.
        if (source != XpSource.ADMIN) {
            multiplier *= ProgressionConfig.get(ProgressionConfig.GLOBAL_XP_MULTIPLIER);
        }
        // Example: base 100 from QUEST with a quest multiplier of 1.5 and a global of 2.0 gives
        // 300.0 before conversion to whole XP.
        long amount = ProgressionMath.toXp(baseAmount * multiplier);
        // Multipliers may scale the grant down to nothing.
        if (amount <= 0) return;

        HunterData data = Hunters.get(player);
        // Read before setLevel so that updateTitle can tell which thresholds this grant crossed.
        int levelBefore = data.getLevel();
        ProgressionMath.XpResult result = ProgressionMath.applyXp(
                levelBefore, data.getXp(), amount, ProgressionService::xpForNextLevel,
                ProgressionConfig.get(ProgressionConfig.MAX_LEVELS_PER_GRANT));

        data.setLevel(result.level());
        data.setXp(result.xp());

        // Runs once per grant, however many levels were gained.
        if (result.levelsGained() > 0) {
            onLevelUp(player, data, levelBefore, result.levelsGained());
        }
        // Syncs even without a level-up, because the XP total changed.
        Hunters.sync(player);
    }

    /** Bookkeeping and a single celebration for an N-level jump. */
    private static void onLevelUp(ServerPlayer player, HunterData data, int levelBefore, int gained) {
        int perLevel = ProgressionConfig.get(ProgressionConfig.POINTS_PER_LEVEL);
        // Points for the whole jump are computed in one call. Saturating addition keeps the stored
        // total from wrapping.
        int points = ProgressionMath.pointsFor(gained, perLevel);
        data.setUnspentPoints(ProgressionMath.saturatedAddInt(data.getUnspentPoints(), points));

        // Refresh attributes before a full restore heals to the new max.
        applyAttributeEffects(player);

        if (ProgressionConfig.get(ProgressionConfig.FULL_RESTORE_ON_LEVEL_UP)) {
            player.setHealth(player.getMaxHealth());
            data.setManaRaw(ManaService.getMaxMana(data));
        } else {
            ManaService.clamp(data);
        }

        // Must run after the new level is stored, since it compares the current level against
        // levelBefore.
        updateTitle(data, levelBefore);

        Notices.send(player,
                "progression.eldeza.notice.level_up.title",
                "progression.eldeza.notice.level_up.body",
                NoticeKind.LEVEL_UP, data.getLevel(), points);
        Fx.on(player, "level_up", data.getLevel());

        // notify is true, so each skill first reached here gets its own notice after the level-up
        // notice.
        unlockReachedSkills(player, data, true);
        Hunters.sync(player);
        QuestService.reportProgress(player, QuestTrigger.LEVEL_UP, null, gained);
    }

    private static void updateTitle(HunterData data, int levelBefore) {
        // A Monarch keeps its own title.
        if (data.isMonarch()) return;
        // Scans from the highest threshold and stops at the first one reached. Going from 30 to 60
        // crosses 50 and sets "elite". Going from 55 to 60 crosses nothing, so the current title
        // stays unless it is still the none key.
        for (int i = TITLE_LEVELS.length - 1; i >= 0; i--) {
            if (data.getLevel() >= TITLE_LEVELS[i]) {
                if (levelBefore < TITLE_LEVELS[i] || "title.eldeza.none".equals(data.getTitleKey())) {
                    data.setTitleKey(TITLE_KEYS[i]);
                }
                break;
            }
        }
    }

    /**
     * Unlocks every skill the hunter has now reached. Monarchs bypass the
     * class gate. {@code notify} sends a notice per newly unlocked skill.
     */
    public static void unlockReachedSkills(ServerPlayer player, HunterData data, boolean notify) {
        for (SkillId skill : SkillId.values()) {
            // Only class-free skills are auto-granted, unless the hunter is a Monarch.
            if (!data.isMonarch() && !SkillService.needsNoClass(skill)) continue;
            int unlockLevel;
            // If the unlock level cannot be read, the skill is treated as unreachable and only
            // unlocks as a starter skill.
            try { unlockLevel = SkillService.getUnlockLevel(skill); }
            catch (RuntimeException e) { unlockLevel = Integer.MAX_VALUE; }
            boolean reached = STARTER_SKILLS.contains(skill) || data.getLevel() >= unlockLevel;
            if (!reached) continue;
            // A notice is sent only when unlockSkill reports a change, so repeat calls stay
            // silent.
            if (data.unlockSkill(skill.id()) && notify) {
                Notices.send(player,
                        Component.translatable("progression.eldeza.notice.new_skill.title"),
                        Component.translatable("progression.eldeza.notice.new_skill.body",
                                Component.translatable(skill.translationKey())),
                        NoticeKind.SUCCESS);
            }
        }
    }

    /**
     * Spend unspent stat points. {@code allocation[stat.ordinal()]} is points
     * to add to that stat. Validated against the budget; on success spends the
     * points, re-clamps Mana and syncs.
     *
     * @return true if the allocation was applied.
     */
    public static boolean allocateStats(ServerPlayer player, int[] allocation) {
        if (player == null || allocation == null) return false;
        HunterData data = Hunters.get(player);
        // Snapshot indexed by ordinal; allocation must use the same layout.
        int[] current = new int[HunterStat.COUNT];
        for (HunterStat s : HunterStat.values()) current[s.ordinal()] = data.getStat(s);

        if (!ProgressionMath.validateAllocation(allocation, data.getUnspentPoints(), current)) {
            return false;
        }
        // Summed as a long so many large entries cannot overflow. Validation has already bounded
        // the total by the unspent points, which keeps the int cast in range.
        long spent = 0;
        for (HunterStat s : HunterStat.values()) {
            int add = allocation[s.ordinal()];
            spent += add;
            data.setStat(s, current[s.ordinal()] + add);
        }
        data.setUnspentPoints((int) (data.getUnspentPoints() - spent));
        // Mana is re-clamped because its maximum may have moved with the new stats.
        ManaService.clamp(data);
        applyAttributeEffects(player);
        Hunters.sync(player);
        return true;
    }

    /** Curve evaluation wired to live config. */
    public static long xpForNextLevel(int level) {
        return ProgressionMath.xpForNextLevel(level,
                ProgressionConfig.get(ProgressionConfig.XP_CURVE_BASE),
                ProgressionConfig.get(ProgressionConfig.XP_CURVE_EXPONENT),
                ProgressionConfig.get(ProgressionConfig.XP_CURVE_LINEAR));
    }

    /** Hunter Power for a data record, from live config. */
    public static double getHunterPower(HunterData data) {
        long totalStats = 0;
        for (HunterStat s : HunterStat.values()) totalStats += data.getStat(s);
        return ProgressionMath.hunterPower(data.getLevel(), totalStats,
                ProgressionConfig.get(ProgressionConfig.POWER_PER_STAT_POINT),
                ProgressionConfig.get(ProgressionConfig.POWER_LEVEL_GROWTH));
    }

    /** Pushes the current stats & level into live attributes via
     *  {@link AttributeEffects}. */
    public static void applyAttributeEffects(ServerPlayer player) {
        if (player == null) return;
        AttributeEffects.apply(player, Hunters.get(player));
    }

    /** Monarch: sets the class and reserved title, unlocks reached skills,
     *  refills Mana. Notifies only on the first unlock. */
    public static void unlockMonarch(ServerPlayer player) {
        if (player == null) return;
        HunterData data = Hunters.get(player);
        // Read before the class is set, so only the first call sends the notice and effect.
        boolean first = !data.isMonarch();
        data.setHunterClass(HunterClass.SHADOW_MONARCH);
        data.setTitleKey(TITLE_MONARCH);
        // Runs after the class change and without per-skill notices. The Monarch notice below
        // covers the unlock.
        unlockReachedSkills(player, data, false);
        data.setManaRaw(ManaService.getMaxMana(data));
        Hunters.sync(player);
        if (first) {
            Notices.send(player,
                    "progression.eldeza.notice.monarch.title",
                    "progression.eldeza.notice.monarch.body",
                    NoticeKind.SUCCESS);
            Fx.on(player, "monarch_awaken", 0.0F);
        }
        // Runs on every call, including repeats.
        QuestService.refresh(player);
    }
}
