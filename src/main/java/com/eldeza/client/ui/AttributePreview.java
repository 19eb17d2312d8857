package com.eldeza.client.ui;

import com.eldeza.config.CoreConfig;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterStat;
import com.eldeza.progression.ProgressionMath;

import org.jetbrains.annotations.Nullable;

/**
 * Pure arithmetic behind the status tab's point-allocation preview: what another
 * point in a stat changes. The mana preview reuses the {@link ManaService} helpers.
 */
public final class AttributePreview {

    /**
     * The current factors relevant to each stat, read from config. Caps are
     * MAX_VALUE where the system is uncapped.
     */
    public record Factors(
            double strDamage, double strCap,
            double agiSpeed, double agiCap,
            double vitHealth, double vitCap,
            double perCrit, double perCritCap,
            double manaBase, double manaPerInt, double manaPerLevel, double manaCap) {}

    /** One stat's value transition: the locale key naming it, and the before -> after delta. */
    public record Effect(String key, double delta) {}

    private AttributePreview() {}

    /**
     * The transition from {@code from} to {@code to} points in {@code stat}, at
     * character {@code level}.
     */
    public static Effect effect(HunterStat stat, int from, int to, int level, Factors f) {
        // Each delta is the value at "to" minus the value at "from", so any cap applies before
        // subtracting, and a point beyond the cap shows as zero.
        return switch (stat) {
            case STRENGTH -> new Effect("gui.eldeza.status.effect.strength",
                    ProgressionMath.statBonus(to, f.strDamage(), f.strCap())
                            - ProgressionMath.statBonus(from, f.strDamage(), f.strCap()));
            // Agility and perception are multiplied by 100, unlike strength and vitality, so their
            // deltas are shown on a percentage scale.
            case AGILITY -> new Effect("gui.eldeza.status.effect.agility",
                    100.0 * (ProgressionMath.statBonus(to, f.agiSpeed(), f.agiCap())
                            - ProgressionMath.statBonus(from, f.agiSpeed(), f.agiCap())));
            case VITALITY -> new Effect("gui.eldeza.status.effect.vitality",
                    ProgressionMath.statBonus(to, f.vitHealth(), f.vitCap())
                            - ProgressionMath.statBonus(from, f.vitHealth(), f.vitCap()));
            case PERCEPTION -> new Effect("gui.eldeza.status.effect.perception",
                    100.0 * (ProgressionMath.statBonus(to, f.perCrit(), f.perCritCap())
                            - ProgressionMath.statBonus(from, f.perCrit(), f.perCritCap())));
            // The same level is used on both sides, so only the intelligence change shows in the
            // mana delta.
            case INTELLIGENCE -> new Effect("gui.eldeza.status.effect.intelligence",
                    ManaService.computeMaxMana(level, to, f.manaBase(), f.manaPerInt(),
                            f.manaPerLevel(), f.manaCap())
                    - ManaService.computeMaxMana(level, from, f.manaBase(), f.manaPerInt(),
                            f.manaPerLevel(), f.manaCap()));
        };
    }

    /** The effect-relevant config factors, or null when the config cannot be read. */
    @Nullable
    public static Factors current() {
        try {
            // The arguments follow the Factors component order. Strength, agility and vitality are
            // uncapped here, while crit chance is capped at 1.0.
            return new Factors(
                    ProgressionConfig.get(ProgressionConfig.STR_DAMAGE_PER_POINT),
                    Double.MAX_VALUE,
                    ProgressionConfig.get(ProgressionConfig.AGI_SPEED_PER_POINT),
                    Double.MAX_VALUE,
                    ProgressionConfig.get(ProgressionConfig.VIT_HEALTH_PER_POINT),
                    Double.MAX_VALUE,
                    ProgressionConfig.get(ProgressionConfig.PER_CRIT_CHANCE_PER_POINT),
                    1.0,
                    CoreConfig.BASE_MANA.get(),
                    CoreConfig.MANA_PER_INTELLIGENCE.get(),
                    CoreConfig.MANA_PER_LEVEL.get(),
                    CoreConfig.MAX_MANA_CAP.get());
        } catch (RuntimeException e) {
            // Callers must handle null, for example while the config is not loaded and reading it
            // throws.
            return null;
        }
    }
}
