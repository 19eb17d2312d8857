/*
 * Checks the stateless extraction formulas against hand-worked numbers from the default
 * parameters. The order runs from necro power, ratio, smoothstep curve, resistance and level
 * bonus, through whole assessments that pick a category and chance, to mana cost, XP reward,
 * attempt counting and the initial shadow rank. The only thing the tests share is the defaults
 * object P.
 */
package com.eldeza.necromancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.ThreatRank;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRank;

import org.junit.jupiter.api.Test;

/** The extraction rules behind Arise (N2) and its result (N3). */
class ExtractionMathTest {

    /**
     * Every expected number below depends on these defaults.
     */
    private static final ExtractionParams P = ExtractionParams.defaults();

    /** A hunter of power 100, INT 50, PER 20 (necro power 160) against a creature. */
    private static ExtractionMath.Assessment assess(double creaturePower, boolean boss, boolean general, int level,
            ExtractionEligibility eligibility) {
        // With a necro power of 160, a creature of power 100 gives a ratio of 1.6, and one of
        // power 1000 gives 0.16.
        return ExtractionMath.assess(new ExtractionMath.Input(100, 50, 20, level, creaturePower, 0, boss, general,
                eligibility), P);
    }

    @Test
    void powerAndChance() {
        assertEquals(160, ExtractionMath.necroPower(100, 50, 20, P), 1e-9);
        // Negative INT and PER give back the raw power of 100, so negative stats never pull necro
        // power below it.
        assertEquals(100, ExtractionMath.necroPower(100, -5, -5, P), 1e-9);
        // A creature power of 0 does not divide by zero; the ratio comes out as the necro power
        // itself, 160.
        assertEquals(160, ExtractionMath.ratio(160, 0), 1e-9);
        // 0.9 lies halfway between 0.2 and 1.6, so t = 0.5 and 3t² − 2t³ = 0.75 − 0.25 = 0.5.
        assertEquals(0.5, ExtractionMath.smoothstep(0.9, 0.2, 1.6), 1e-9);
        // 0.56 equals 1 − 0.8 × 0.55, which is base resistance 0.2 combined with the 0.45 boss
        // resistance used below.
        assertEquals(0.56, ExtractionMath.effectiveResistance(0.2, true, P), 1e-9);
        assertEquals(0.10, ExtractionMath.levelBonus(80, P), 1e-9);
        // Ratios at the top and bottom of the band give the ceiling of 0.85 and the floor of 0.05.
        assertEquals(0.85, ExtractionMath.rawChance(1.6, 0, false, 1, P), 1e-9);
        assertEquals(0.05, ExtractionMath.rawChance(0.2, 0, false, 1, P), 1e-9);
    }

    @Test
    void assessmentCategories() {
        // Power 100 gives a ratio of 1.6, so the chance is the full 0.85.
        ExtractionMath.Assessment easy = assess(100, false, false, 1, ExtractionEligibility.ALLOWED);
        assertEquals(ExtractionCategory.EASY, easy.category());
        assertEquals(0.85, easy.chance(), 1e-9);
        // A ratio of 160/1000 = 0.16 is below the minimum, so power blocks the extraction.
        assertEquals(ExtractionCategory.BLOCKED_POWER, assess(1000, false, false, 1, ExtractionEligibility.ALLOWED).category());
        // A null eligibility is reported the same way as an explicit incompatibility.
        assertEquals(ExtractionCategory.INCOMPATIBLE, assess(100, false, false, 1, null).category());
        assertEquals(ExtractionCategory.FORBIDDEN,
                assess(100, false, false, 1, ExtractionEligibility.FORBIDDEN_BY_CONFIG).category());
        assertEquals(0, assess(100, false, false, 1, ExtractionEligibility.INCOMPATIBLE).chance());
        // A boss below the level gate is blocked; its ratio gate is 0.5 (ratio 0.4 here).
        assertEquals(ExtractionCategory.BLOCKED_BOSS_LEVEL, assess(100, true, false, 10, ExtractionEligibility.ALLOWED).category());
        assertEquals(ExtractionCategory.BLOCKED_POWER, assess(400, true, false, 30, ExtractionEligibility.ALLOWED).category());
        // A general boss skips the level gate; boss resistance 0.45 and level bonus 0.018 apply.
        ExtractionMath.Assessment general = assess(100, true, true, 10, ExtractionEligibility.ALLOWED);
        assertEquals(ExtractionCategory.DIFFICULT, general.category());
        // 0.85 × 0.55 + 0.018 = 0.4855: the resistance scales the chance first, and the level
        // bonus is added afterwards.
        assertEquals(0.85 * 0.55 + 0.018, general.chance(), 1e-9);
        // A roll succeeds only when the draw is below the chance, so 0.49 passes at 0.5, while a
        // zero chance fails even on a zero draw.
        assertTrue(ExtractionMath.roll(0.5, 0.49) && !ExtractionMath.roll(0, 0));
    }

    @Test
    void costsRewardsAndRanks() {
        assertEquals(120, ExtractionMath.manaCost(100, true, 10, 0.5, 2), 1e-9);
        // A creature power of Double.MAX_VALUE yields a cost of 0 instead of an infinite cost.
        assertEquals(0, ExtractionMath.manaCost(Double.MAX_VALUE, true, 0, 10, 10), 1e-9);
        assertEquals(210, ExtractionMath.xpReward(100, false, 10, 2, 3));
        // A huge power saturates at Long.MAX_VALUE rather than wrapping around.
        assertEquals(Long.MAX_VALUE, ExtractionMath.xpReward(1e30, false, 0, 1, 1));
        // Attempts never drop below 0, and a corpse with none left dissolves.
        assertEquals(0, ExtractionMath.attemptsAfterFailure(0));
        assertTrue(ExtractionMath.shouldDissolve(0));
        ShadowRank[] map = ExtractionMath.defaultRankMapping();
        // Threat B maps to KNIGHT, and the boss flag lifts it to COMMANDER; a non-null last
        // argument overrides both, and a null threat falls back to SOLDIER.
        assertEquals(ShadowRank.KNIGHT, ExtractionMath.initialRank(ThreatRank.B, false, map, 2, null));
        assertEquals(ShadowRank.COMMANDER, ExtractionMath.initialRank(ThreatRank.B, true, map, 2, null));
        assertEquals(ShadowRank.ELITE_KNIGHT, ExtractionMath.initialRank(ThreatRank.B, true, map, 2, ShadowRank.ELITE_KNIGHT));
        assertEquals(ShadowRank.SOLDIER, ExtractionMath.initialRank(null, false, map, 0, null));
        assertEquals(GeneralType.BERU, ExtractionMath.generalFor("eldeza:ant_king"));
        assertEquals(GeneralType.NONE, ExtractionMath.generalFor(null));
        assertEquals(ShadowRank.GRAND_MARSHAL, ExtractionMath.generalRank(GeneralType.BELLION));
        assertEquals(ShadowRank.SOLDIER, ExtractionMath.generalRank(GeneralType.NONE));
    }
}
