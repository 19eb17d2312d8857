/*
 * Reads combat options from the config spec and returns built-in defaults while the spec is not
 * loaded yet, so damage scaling and health display can call these at any time.
 */
package com.eldeza.combat;

import com.eldeza.config.CombatConfig;

/**
 * Thin accessors over {@link CombatConfig}. Each one falls back to a
 * fixed default when the spec is not loaded yet.
 */
public final class CombatSettings {
    private CombatSettings() {}

    public static boolean loaded() {
        return CombatConfig.SPEC.isLoaded();
    }

    public static double maxDamageScale() {
        // Always 0, and CombatMath applies no damage cap when the max scale is not positive.
        return 0.0D;
    }

    public static double pvpDamageMultiplier() {
        // With the 0.5 default, 10 damage at scale 2 becomes 20, then 10 against a player.
        return loaded() ? CombatConfig.PVP_DAMAGE_MULTIPLIER.get() : 0.5;
    }

    public static boolean nativeRankBonus() {
        // Boolean options read as enabled until the spec loads.
        return !loaded() || CombatConfig.NATIVE_RANK_BONUS.get();
    }

    public static double nativeArmorPerRank() {
        return loaded() ? CombatConfig.NATIVE_ARMOR_PER_RANK.get() : 0.5;
    }

    public static double nativeSpeedPerRank() {
        return loaded() ? CombatConfig.NATIVE_SPEED_PER_RANK.get() : 0.02;
    }

    public static boolean showVirtualHealth() {
        return !loaded() || CombatConfig.SHOW_VIRTUAL_HEALTH.get();
    }

    public static boolean compactNumbers() {
        return !loaded() || CombatConfig.COMPACT_NUMBERS.get();
    }

    public static double compactThreshold() {
        // HealthDisplay prints values below max(1000, threshold) in full: 9999 stays plain and
        // 12345 reads "12.3K".
        return loaded() ? CombatConfig.COMPACT_THRESHOLD.get() : 10_000.0;
    }
}
