package com.eldeza.skill;

import com.eldeza.config.SkillConfig;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Central accessors for designer config with code-default fallback plus INT efficiency helpers. */
public final class SkillSettings {
    private SkillSettings() {}

    /** Config value, falling back to the spec default if the config isn't loaded yet. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            // Reads before the spec loads, or reads that throw, return the spec default instead of
            // failing.
            return SkillConfig.SPEC.isLoaded() ? value.get() : value.getDefault();
        } catch (RuntimeException e) {
            return value.getDefault();
        }
    }

    public static double d(ModConfigSpec.DoubleValue v) { return get(v); }

    public static int i(ModConfigSpec.IntValue v) { return get(v); }

    public static boolean b(ModConfigSpec.BooleanValue v) { return get(v); }

    public static boolean enabled(SkillId skill) {
        SkillConfig.Entry e = SkillConfig.entry(skill);
        // A skill without a config entry counts as enabled, unlocks at level 1, costs 0, has no
        // cooldown and has a PvP multiplier of 1.
        return e == null || b(e.enabled);
    }

    public static int unlockLevel(SkillId skill) {
        SkillConfig.Entry e = SkillConfig.entry(skill);
        return e == null ? 1 : i(e.unlockLevel);
    }

    public static double baseCost(SkillId skill) {
        SkillConfig.Entry e = SkillConfig.entry(skill);
        // manaCost and cooldownSeconds may be null in an entry. Null means free and no cooldown.
        return e == null || e.manaCost == null ? 0D : d(e.manaCost);
    }

    public static double baseCooldownSeconds(SkillId skill) {
        SkillConfig.Entry e = SkillConfig.entry(skill);
        return e == null || e.cooldownSeconds == null ? 0D : d(e.cooldownSeconds);
    }

    public static double pvpMultiplier(SkillId skill) {
        SkillConfig.Entry e = SkillConfig.entry(skill);
        return e == null || e.pvpMultiplier == null ? 1D : d(e.pvpMultiplier);
    }

    public static int intBaseline() { return i(SkillConfig.INT_EFFICIENCY_BASELINE); }

    /** Skill Efficiency in {@code [0, cap]} for a hunter — Intelligence's "mana cost" trade. */
    public static double efficiency(HunterData data) {
        return SkillMath.intEfficiency(data.getStat(HunterStat.INTELLIGENCE), intBaseline(),
                d(SkillConfig.INT_EFFICIENCY_PER_POINT), d(SkillConfig.INT_EFFICIENCY_CAP));
    }

    /** Mana this hunter pays to use {@code skill}, after Intelligence efficiency scaling. */
    public static double cost(SkillId skill, HunterData data) {
        return SkillMath.scaledCost(baseCost(skill), efficiency(data));
    }

    /** Cooldown ticks this hunter waits after using {@code skill}, after efficiency scaling. */
    public static int cooldownTicks(SkillId skill, HunterData data) {
        // With this toggle off, only the cooldown ignores Intelligence; the cost is still scaled.
        double eff = b(SkillConfig.SCALE_COOLDOWN_WITH_INT) ? efficiency(data) : 0D;
        return SkillMath.scaledCooldownTicks(baseCooldownSeconds(skill), eff);
    }

}
