/*
 * Declares a separate ModConfigSpec for combat tuning. A static initializer defines a root version
 * entry and three sections (scaling, native, display), each opened with push and closed with pop,
 * then builds SPEC from the same Builder. The public static handles are the read points, and the
 * spec enforces each numeric range.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Damage scaling, native-body bonuses, and how shadow health is displayed. */
public final class CombatConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    /**
     * Worked example with the default 0.5: a scaled hit of 10 on a player becomes 5. The range
     * 0.0..10.0 lets it zero out or amplify such damage.
     */
    public static final ModConfigSpec.DoubleValue PVP_DAMAGE_MULTIPLIER;

    public static final ModConfigSpec.BooleanValue NATIVE_RANK_BONUS;
    public static final ModConfigSpec.DoubleValue NATIVE_ARMOR_PER_RANK;
    public static final ModConfigSpec.DoubleValue NATIVE_SPEED_PER_RANK;

    public static final ModConfigSpec.BooleanValue SHOW_VIRTUAL_HEALTH;
    public static final ModConfigSpec.BooleanValue COMPACT_NUMBERS;
    public static final ModConfigSpec.DoubleValue COMPACT_THRESHOLD;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        CONFIG_VERSION = b.comment("Internal config format version")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        b.comment("Virtual health / damage scaling of shadow bodies").push("scaling");
        PVP_DAMAGE_MULTIPLIER = b.comment("Extra multiplier for damage dealt by shadows to PLAYERS (applied after scaling). Whether shadows may",
                "attack players at all is decided by the army's PvP rules (army config allowPvp).")
                .defineInRange("pvpDamageMultiplier", 0.5, 0.0, 10.0);
        b.pop();

        b.comment("NATIVE bodies (real instances of the original creature) keep their own attributes; these are optional bonuses").push("native");
        NATIVE_RANK_BONUS = b.comment("Give NATIVE bodies small armor/speed bonuses per shadow rank (transient attribute modifiers)")
                .define("rankBonus", true);
        // With the default 0.5 per step above Soldier, a rankIndex-4 shadow gets 4 * 0.5 = 2.0
        // extra armor.
        NATIVE_ARMOR_PER_RANK = b.comment("Armor added per rank step above Soldier (the armor attribute stays within vanilla's 30)")
                .defineInRange("armorPerRank", 0.5, 0.0, 5.0);
        NATIVE_SPEED_PER_RANK = b.comment("Movement speed bonus per rank step above Soldier (fraction of the base speed)")
                .defineInRange("speedPerRank", 0.02, 0.0, 0.2);
        b.pop();

        b.comment("How shadow health is shown (UI/HUD use these through CombatSettings/HealthDisplay)").push("display");
        SHOW_VIRTUAL_HEALTH = b.comment("Show the virtual (true) health of shadows instead of the real attribute value")
                .define("showVirtualHealth", true);
        COMPACT_NUMBERS = b.comment("Abbreviate large numbers (1.2K, 3.4M, 5.6B)")
                .define("compactNumbers", true);
        // The lower bound is 1,000, so abbreviation can't start earlier. With the default 10,000,
        // the value 9,999 shows in full.
        COMPACT_THRESHOLD = b.comment("Numbers below this value are shown in full")
                .defineInRange("compactThreshold", 10_000.0, 1_000.0, 1_000_000_000_000.0);
        b.pop();

        SPEC = b.build();
    }

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private CombatConfig() {}
}
