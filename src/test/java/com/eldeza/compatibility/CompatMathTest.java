/*
 * Checks the pure scoring and parsing helpers without running the game. PowerFormula turns a mob's
 * stats into a base power and maps power onto a ThreatRank. ThreatFormula blends that prior with
 * observed combat data or replaces it with an override. ConfigEntryParser turns config strings
 * into selectors, valued entries, attribute maps and ability lists. Most of its parsers collect
 * errors into a list instead of throwing, while parseAttributes throws. Every input is built from
 * one fixed zombie, so each expected number traces back to the same stats.
 */
package com.eldeza.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Power scoring and threat ranks (M1) and the compat config's selector lists with bad entries reported (M2). */
class CompatMathTest {

    /** A zombie: 20 hp, 3 damage, 2 armor, speed 0.23, 0.6 x 1.95, hostile. */
    private static PowerFormula.Inputs zombie(boolean boss, List<ShadowAbility> abilities) {
        // Only the boss flag and the ability list vary between calls; every stat stays fixed.
        return new PowerFormula.Inputs(20, 3, true, 2, 0, 0.23, 0.6, 1.95, true, boss, abilities);
    }

    private static ThreatFormula.Inputs threat(ThreatFormula.Observed observed, Double override) {
        // Only the observed data and the override vary, so breakdowns from separate calls can be
        // compared field by field.
        return new ThreatFormula.Inputs(zombie(false, List.of()), 1.85, List.of(), 0, 4, 1, override, observed, 0.5, 10);
    }

    @Test
    void powerFormula() {
        // The non-boss result with 1.85 is the bare product of factors; the second argument
        // changes nothing here.
        double zombie = PowerFormula.basePower(zombie(false, List.of()), 1.85);
        // The expected value is written as the product of its factors, so a change to any exponent
        // or factor shows up here.
        assertEquals(0.58 * Math.pow(21.6, 0.77) * Math.pow(3, 0.27) * 0.984, zombie, 1e-9);
        // For a boss, NaN as the second argument yields zombie × 1.85, while 0.5 yields the
        // unmultiplied zombie value.
        assertEquals(zombie * 1.85, PowerFormula.basePower(zombie(true, List.of()), Double.NaN), 1e-9);
        assertEquals(zombie, PowerFormula.basePower(zombie(true, List.of()), 0.5), 1e-9);
        // WITHER raises the zombie's effective damage from 3 to 8.
        assertEquals(8, PowerFormula.effectiveDamage(zombie(false, List.of(ShadowAbility.WITHER))), 1e-9);
        // Fallback damage is about 3.559 for the hostile 0.6 × 1.8 case and about 1.020 for the
        // non-hostile case with a NaN width.
        assertEquals(3.5588457, PowerFormula.fallbackDamage(true, 0.6, 1.8), 1e-6);
        assertEquals(1.0196152, PowerFormula.fallbackDamage(false, Double.NaN, 1.8), 1e-6);
        // FIREBALL plus BLINK gives an ability factor of 2.0; speed 1.0 gives 1.2; size 2 × 3
        // gives 1.16, and 100 × 100 gives 1.6.
        assertEquals(2.0, PowerFormula.abilityFactor(List.of(ShadowAbility.FIREBALL, ShadowAbility.BLINK)), 1e-9);
        assertEquals(1.2, PowerFormula.speedFactor(1.0), 1e-9);
        assertEquals(1.16, PowerFormula.sizeFactor(2, 3), 1e-9);
        assertEquals(1.6, PowerFormula.sizeFactor(100, 100), 1e-9);
        // Rank edges: 14.99 is E, 15 is the first D, 139.9 is still B, and 280 is S; NaN ranks
        // lowest and infinity ranks highest.
        assertEquals(ThreatRank.E, PowerFormula.threatRank(14.99));
        assertEquals(ThreatRank.D, PowerFormula.threatRank(15));
        assertEquals(ThreatRank.B, PowerFormula.threatRank(139.9));
        assertEquals(ThreatRank.S, PowerFormula.threatRank(280));
        assertEquals(ThreatRank.E, PowerFormula.threatRank(Double.NaN));
        assertEquals(ThreatRank.S, PowerFormula.threatRank(Double.POSITIVE_INFINITY));
        // clamp maps NaN to MIN_POWER and positive infinity to MAX_POWER.
        assertEquals(PowerFormula.MIN_POWER, PowerFormula.clamp(Double.NaN));
        assertEquals(PowerFormula.MAX_POWER, PowerFormula.clamp(Double.POSITIVE_INFINITY));
        // A multiplier of 2 doubles 100 to 200, while -1 leaves it at 100; a non-null third
        // argument replaces the result outright (7), and a negative one lands on MIN_POWER.
        assertEquals(200, PowerFormula.applyConfig(100, 2, null), 1e-9);
        assertEquals(100, PowerFormula.applyConfig(100, -1, null), 1e-9);
        assertEquals(7, PowerFormula.applyConfig(100, 2, 7.0), 1e-9);
        assertEquals(PowerFormula.MIN_POWER, PowerFormula.applyConfig(100, 2, -3.0), 1e-9);
        // With no override, the flag picks between the 0.3 default (true) and 0 (false); a 0.7
        // override wins either way, and a NaN override gives 0.
        assertEquals(0.3, PowerFormula.extractionResistance(true, 0.3, null), 1e-9);
        assertEquals(0, PowerFormula.extractionResistance(false, 0.3, null), 1e-9);
        assertEquals(0.7, PowerFormula.extractionResistance(false, 0.3, 0.7), 1e-9);
        assertEquals(0, PowerFormula.extractionResistance(true, 0.3, Double.NaN), 1e-9);
    }

    @Test
    void threatFormula() {
        // These four goal signals together give a factor of 1.5.
        assertEquals(1.5, ThreatFormula.signalFactor(List.of(GoalSignals.Signal.SUMMON, GoalSignals.Signal.BEAM,
                GoalSignals.Signal.RANGED, GoalSignals.Signal.AOE)), 1e-9);
        // A resistance of 9 gives 1.1, and a negative value gives the neutral 1.0; attack speed
        // 1.6 gives 0.85, and NaN gives 1.0.
        assertEquals(1.1, ThreatFormula.resistanceFactor(9), 1e-9);
        assertEquals(1.0, ThreatFormula.resistanceFactor(-1), 1e-9);
        assertEquals(0.85, ThreatFormula.attackSpeedFactor(1.6), 1e-9);
        assertEquals(1.0, ThreatFormula.attackSpeedFactor(Double.NaN), 1e-9);
        // With a threshold of 10, 9 samples give confidence 0, 15 give 0.75, and 25 give 1.
        assertEquals(0, ThreatFormula.confidence(9, 10), 1e-9);
        assertEquals(0.75, ThreatFormula.confidence(15, 10), 1e-9);
        assertEquals(1, ThreatFormula.confidence(25, 10), 1e-9);
        // With no observations and no override, the final power equals the raw formula value.
        ThreatFormula.Breakdown none = ThreatFormula.compute(threat(ThreatFormula.Observed.NONE, null));
        assertEquals(none.formula(), none.power(), 1e-9);
        // Far stronger observed toughness moves the prior at most 3x, at weight 0.5.
        ThreatFormula.Breakdown seen = ThreatFormula.compute(threat(new ThreatFormula.Observed(Double.NaN, 0, 1e6, 20), null));
        // √3 is 3 raised to the 0.5 weight: observed toughness of 1e6 is limited to a 3× pull on
        // the prior.
        assertEquals(none.prior() * Math.sqrt(3), seen.power(), 1e-6);
        // An override fixes power at 42 and sets overridden, but the prior is still computed and
        // matches the no-override prior.
        ThreatFormula.Breakdown over = ThreatFormula.compute(threat(ThreatFormula.Observed.NONE, 42.0));
        assertTrue(over.overridden());
        assertEquals(42, over.power(), 1e-9);
        assertEquals(none.prior(), over.prior(), 1e-9);
    }

    @Test
    void selectorsWithBadEntriesReported() {
        List<String> errors = new ArrayList<>();
        // " Minecraft:* " is trimmed and lowercased into a namespace wildcard and the tag is kept;
        // "not valid!" and "mod:*x" are dropped, each adding one error prefixed with the list
        // name.
        List<EntitySelector> s = ConfigEntryParser.parseSelectors(
                List.of("minecraft:zombie", " Minecraft:* ", "#minecraft:raiders", "not valid!", "mod:*x"), "blacklist", errors);
        assertEquals(List.of("minecraft:zombie", "minecraft:*", "#minecraft:raiders"), s.stream().map(String::valueOf).toList());
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).startsWith("blacklist: invalid selector 'not valid!'"), errors.get(0));
        ResourceLocation zombie = ResourceLocation.parse("minecraft:zombie");
        ResourceLocation husk = ResourceLocation.parse("minecraft:husk");
        ResourceLocation raiders = ResourceLocation.parse("minecraft:raiders");
        // An exact id matches only itself, and the wildcard matches any id in its namespace even
        // with a null tag test. The tag selector matches only when the predicate accepts the tag,
        // and fails when the predicate is null.
        assertTrue(s.get(0).matches(zombie, t -> false));
        assertFalse(s.get(0).matches(husk, t -> false));
        assertTrue(s.get(1).matches(husk, null));
        assertTrue(s.get(2).matches(husk, raiders::equals));
        assertFalse(s.get(2).matches(husk, null));
        // Specificity ranks exact above tag above wildcard.
        assertTrue(s.get(0).specificity() > s.get(2).specificity() && s.get(2).specificity() > s.get(1).specificity());
        errors.clear();
        // Entries take the form selector=value. A missing '=', a bad selector and an unparsable
        // number each add one error, so 2 of the 5 entries survive.
        List<ConfigEntryParser.Entry<Double>> valued = ConfigEntryParser.parseValued(
                List.of("minecraft:zombie=2.5", "noequals", "bad sel=1", "minecraft:husk=abc", "minecraft:*=1.5"), "multipliers",
                errors, ConfigEntryParser::parseNumber);
        assertEquals(2, valued.size());
        assertEquals(3, errors.size());
        // Zombie hits its own 2.5, husk falls through to the wildcard's 1.5, and an id in another
        // namespace matches nothing, which gives null.
        assertEquals(2.5, ConfigEntryParser.firstMatch(valued, zombie, t -> false));
        assertEquals(1.5, ConfigEntryParser.firstMatch(valued, husk, t -> false));
        assertNull(ConfigEntryParser.firstMatch(valued, ResourceLocation.parse("eldeza:corpse"), t -> false));
        // A repeated key keeps its last value (hp 700), spaces after commas are accepted, and an
        // unknown key throws.
        assertEquals(Map.of("hp", 700.0, "dmg", 20.0), ConfigEntryParser.parseAttributes("hp:600, dmg:20,hp:700"));
        assertThrows(IllegalArgumentException.class, () -> ConfigEntryParser.parseAttributes("mana:5"));
        // Duplicates are dropped while order is kept, and "none" yields an empty list.
        assertEquals(List.of(ShadowAbility.MELEE, ShadowAbility.TANK), ConfigEntryParser.parseAbilities("melee,melee,tank"));
        assertEquals(List.of(), ConfigEntryParser.parseAbilities("none"));
        errors.clear();
        // The unknown "laser" costs one error while the valid "tank" is kept.
        assertEquals(Set.of(ShadowAbility.TANK), ConfigEntryParser.parseAbilitySet(List.of("tank", "laser"), "abilities", errors));
        assertEquals(1, errors.size());
    }
}
