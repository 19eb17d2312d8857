/*
 * Computes and changes a hunter's mana. Stored mana is kept between 0 and a maximum derived from
 * level, intelligence and CoreConfig. Reads go through getMana, which caps the stored value at the
 * current maximum, so a lowered maximum is hidden on read until clamp, tryConsume or restore
 * writes the capped value back.
 */
package com.eldeza.mana;

import com.eldeza.config.CoreConfig;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;

import net.minecraft.server.level.ServerPlayer;

public final class ManaService {
    private ManaService() {}

    /**
     * Example: base 100, intelligence 10, perInt 5, level 3, perLevel 2 gives 100 + 50 + 4 = 154.
     * Level 1 and negative intelligence add nothing. A non-finite sum returns cap as is; otherwise
     * the result is at least 1, even if cap is smaller.
     */
    public static double computeMaxMana(int level, int intelligence, double base, double perInt, double perLevel, double cap) {
        double value = base + Math.max(0, intelligence) * perInt + Math.max(0, level - 1) * perLevel;
        if (!Double.isFinite(value)) return cap;
        return Math.max(1D, Math.min(cap, value));
    }

    public static double getMaxMana(HunterData data) {
        return computeMaxMana(
                data.getLevel(),
                data.getStat(HunterStat.INTELLIGENCE),
                CoreConfig.BASE_MANA.get(),
                CoreConfig.MANA_PER_INTELLIGENCE.get(),
                CoreConfig.MANA_PER_LEVEL.get(),
                CoreConfig.MAX_MANA_CAP.get()
        );
    }

    public static double getMana(HunterData data) {
        return Math.min(data.getMana(), getMaxMana(data));
    }

    public static boolean has(HunterData data, double cost) {
        // A non-positive cost always passes. The 0.000001 slack lets rounding drift such as
        // 4.9999999 pay a cost of 5.
        return cost <= 0D || getMana(data) + 0.000001D >= cost;
    }

    public static boolean tryConsume(HunterData data, double cost) {
        // This rejects NaN, infinite and negative costs, which has() alone would accept.
        if (!Double.isFinite(cost) || cost < 0D) return false;
        if (!has(data, cost)) return false;
        // The floor at 0 absorbs the slack allowed by has().
        data.setManaRaw(Math.max(0D, getMana(data) - cost));
        return true;
    }

    public static boolean tryConsume(ServerPlayer player, double cost) {
        HunterData data = Hunters.get(player);
        if (tryConsume(data, cost)) {
            // The client is synced only after a successful spend.
            Hunters.sync(player);
            return true;
        }
        return false;
    }

    public static void restore(HunterData data, double amount) {
        if (!Double.isFinite(amount) || amount <= 0D) return;
        // The result is capped at the maximum.
        data.setManaRaw(Math.min(getMaxMana(data), getMana(data) + amount));
    }

    public static void clamp(HunterData data) {
        data.setManaRaw(getMana(data));
    }
}
