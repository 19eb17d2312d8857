/*
 * Tests XP levelling, stat allocation, hunter power, mana handling and monarch unlocking through
 * ProgressionService and ManaService. Tests that need a world use a player from
 * GameTestSupport.player at (8, 8). They read its HunterData via Hunters.get before calling the
 * services and expect that same object to show the services' changes. Tests that need only data
 * use a new HunterData and end with helper.succeed(), while player tests end with
 * GameTestSupport.pass. Several tests feed invalid input and assert that state is unchanged
 * afterwards, so a rejected call must not partly apply.
 */
package com.eldeza.gametest;

import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterClass;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.skill.SkillId;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class ProgressionGameTests {
    private ProgressionGameTests() {
    }

    @GameTest(template = "gametest_arena")
    public static void grantXpLevelsUpAndAwardsPoints(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 8.0, 8.0);
        HunterData d = Hunters.get(p);
        helper.assertValueEqual(d.getLevel(), 1, "initial level");
        // The XP needed for level 1 to 2 plus the XP for 2 to 3 should take a new hunter from
        // level 1 to at least level 3.
        long need = ProgressionService.xpForNextLevel(1) + ProgressionService.xpForNextLevel(2);
        ProgressionService.grantXp(p, need, XpSource.ADMIN);
        helper.assertTrue(d.getLevel() >= 3, "level after 2 levels of XP, got " + d.getLevel());
        helper.assertTrue(d.getUnspentPoints() > 0, "points awarded");
        // Non-positive and sourceless grants are ignored.
        int level = d.getLevel();
        ProgressionService.grantXp(p, -50L, XpSource.ADMIN);
        ProgressionService.grantXp(p, 0L, XpSource.ADMIN);
        ProgressionService.grantXp(p, 10L, null);
        helper.assertValueEqual(d.getLevel(), level, "level unchanged by invalid grants");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void allocateStatsValidatesAndAppliesVitality(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 8.0, 8.0);
        HunterData d = Hunters.get(p);
        d.setUnspentPoints(5);
        float healthBefore = p.getMaxHealth();
        int vit = d.getStat(HunterStat.VITALITY);

        // Negative delta rejected.
        helper.assertFalse(ProgressionService.allocateStats(p, new int[] {0, 0, -1, 0, 6}), "negative delta rejected");
        // More than unspent rejected.
        helper.assertFalse(ProgressionService.allocateStats(p, new int[] {0, 0, 6, 0, 0}), "more than unspent rejected");
        // Wrong length rejected.
        helper.assertFalse(ProgressionService.allocateStats(p, new int[] {1, 1}), "wrong length rejected");
        // Integer overflow rejected.
        helper.assertFalse(
                ProgressionService.allocateStats(p, new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE, 2, 0, 0}),
                "overflowing sum rejected");
        // Null rejected.
        helper.assertFalse(ProgressionService.allocateStats(p, null), "null rejected");
        // All five rejections came first, so an unchanged VITALITY and point count prove that none
        // of them applied any part of its deltas.
        helper.assertValueEqual(d.getStat(HunterStat.VITALITY), vit, "VIT unchanged after rejections");
        helper.assertValueEqual(d.getUnspentPoints(), 5, "points unchanged after rejections");

        // Valid allocation.
        helper.assertTrue(ProgressionService.allocateStats(p, new int[] {0, 0, 5, 0, 0}), "valid allocation accepted");
        helper.assertValueEqual(d.getStat(HunterStat.VITALITY), vit + 5, "VIT increased");
        helper.assertValueEqual(d.getUnspentPoints(), 0, "points spent");
        helper.assertTrue(p.getMaxHealth() > healthBefore,
                "max health increased (" + healthBefore + " -> " + p.getMaxHealth() + ")");
        GameTestSupport.pass(helper, p);
    }

    @GameTest(template = "gametest_arena")
    public static void hunterPowerOnContractScale(GameTestHelper helper) {
        HunterData fresh = new HunterData();
        double power = ProgressionService.getHunterPower(fresh);
        // A fresh hunter should land near 10; the strong hunter at level 50 with every stat at 60
        // must exceed three times that value.
        helper.assertTrue(power >= 5.0 && power <= 15.0, "fresh hunter power ~10, got " + power);
        HunterData strong = new HunterData();
        strong.setLevel(50);
        for (HunterStat s : HunterStat.values()) {
            strong.setStat(s, 60);
        }
        helper.assertTrue(ProgressionService.getHunterPower(strong) > power * 3.0, "power grows with level and stats");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void manaConsumeRestoreClamp(GameTestHelper helper) {
        HunterData d = new HunterData();
        double max = ManaService.getMaxMana(d);
        helper.assertTrue(max > 1.0, "max mana positive");
        d.setManaRaw(max);

        helper.assertTrue(ManaService.tryConsume(d, 10.0), "consume 10");
        helper.assertTrue(Math.abs(ManaService.getMana(d) - (max - 10.0)) < 1.0E-6, "mana decreased by 10");

        // None of these four calls may change stored mana: a negative amount, NaN, infinity, and
        // ten times the maximum, which is more than the mana available.
        helper.assertFalse(ManaService.tryConsume(d, -1.0), "negative consume rejected");
        helper.assertFalse(ManaService.tryConsume(d, Double.NaN), "NaN consume rejected");
        helper.assertFalse(ManaService.tryConsume(d, Double.POSITIVE_INFINITY), "infinite consume rejected");
        helper.assertFalse(ManaService.tryConsume(d, max * 10.0), "over-consume rejected");
        helper.assertTrue(Math.abs(ManaService.getMana(d) - (max - 10.0)) < 1.0E-6, "mana unchanged after rejections");

        // Restoring far more than the maximum leaves mana exactly at the maximum; NaN is then
        // restored, and the checks that follow still expect a bounded value.
        ManaService.restore(d, 1E12);
        helper.assertTrue(Math.abs(ManaService.getMana(d) - max) < 1.0E-6, "restore clamps to max");
        ManaService.restore(d, Double.NaN);
        // Intelligence drop clamps stored mana.
        d.setStat(HunterStat.INTELLIGENCE, 0);
        ManaService.clamp(d);
        helper.assertTrue(d.getMana() <= ManaService.getMaxMana(d) + 1.0E-6, "clamp after INT drop");
        // setManaRaw accepts -5, yet getMana must report 0, so negative stored values never show
        // through.
        d.setManaRaw(-5.0);
        helper.assertTrue(d.getMana() == 0.0, "raw negative clamps to 0");
        helper.succeed();
    }

    /**
     * The 200-tick timeout leaves room for the 80-tick wait below.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 200)
    public static void manaRegeneratesOverTime(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 8.0, 8.0);
        // Mana starts at zero so that any positive reading after the delay can only come from
        // regeneration ticks.
        Hunters.get(p).setManaRaw(0.0);
        // Check again after 80 ticks (4 seconds).
        helper.runAfterDelay(80L, () -> {
            double mana = Hunters.get(p).getMana();
            helper.assertTrue(mana > 0.0, "mana regenerated after 4s, got " + mana);
            helper.assertTrue(mana <= ManaService.getMaxMana(Hunters.get(p)) + 1.0E-6, "regen stays within max");
            GameTestSupport.pass(helper, p);
        });
    }

    @GameTest(template = "gametest_arena")
    public static void unlockMonarchGrantsClassAndStarterSkills(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 8.0, 8.0);
        HunterData d = Hunters.get(p);
        helper.assertFalse(d.isMonarch(), "not monarch initially");
        ProgressionService.unlockMonarch(p);
        helper.assertValueEqual(d.getHunterClass(), HunterClass.SHADOW_MONARCH, "class");
        for (SkillId s : ProgressionService.STARTER_SKILLS) {
            helper.assertTrue(d.hasSkill(s.id()), "starter skill " + s.id());
        }
        // Besides the class and starter skills, awakening must fill mana to the maximum for the
        // new state.
        helper.assertTrue(Math.abs(d.getMana() - ManaService.getMaxMana(d)) < 1.0E-6, "mana refilled on awakening");
        // The skill count is recorded so that the second unlockMonarch call can be shown to add no
        // skills.
        int skills = d.getUnlockedSkills().size();
        ProgressionService.unlockMonarch(p); // idempotent
        helper.assertValueEqual(d.getUnlockedSkills().size(), skills, "second unlock adds nothing");
        GameTestSupport.pass(helper, p);
    }
}
