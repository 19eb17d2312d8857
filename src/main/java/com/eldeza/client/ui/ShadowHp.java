package com.eldeza.client.ui;

import com.eldeza.client.ClientArmyCache;
import com.eldeza.shadow.ShadowRecord;

import net.minecraft.nbt.CompoundTag;

/**
 * A shadow's vitals resolved into one display record.
 */
public record ShadowHp(double current, double max, ShadowStatus status) {

    /** Current health as a fraction of max. */
    public float fraction() {
        return UiMath.fraction(current, max);
    }

    public int percent() {
        return UiFormat.percent(current, max);
    }

    /** Colour for the current health fraction. */
    public int color() {
        return UiFormat.hpColor(fraction());
    }

    /** Health as display text. */
    public String text() {
        return UiFormat.hpText(current, max);
    }

    /** Builds the display record from a cached army entry. */
    public static ShadowHp of(ClientArmyCache.Entry e) {
        return of(e.record(), e.effective());
    }

    /** Builds the display record from the record + the mirror it was cached with. */
    public static ShadowHp of(ShadowRecord r, CompoundTag eff) {
        // The mirror's status string wins when present. Otherwise null goes in alongside the
        // record's state.
        ShadowStatus status = ShadowStatus.of(
            eff.contains("status") ? eff.getString("status") : null, r.getState());

        // Precedence is maxHp, then hp, then base health. Bad values become 0.
        double max = finite(eff.contains("maxHp") ? eff.getDouble("maxHp")
            : eff.contains("hp") ? eff.getDouble("hp") : r.getBaseHealth());

        // Current health: the mirror's curHp when present, otherwise full or
        // empty depending on status.
        double cur;
        if (eff.contains("curHp")) {
            cur = finite(eff.getDouble("curHp"));
        } else {
            // With no curHp, recovering or defeated shadows show empty and all others show full.
            cur = (status == ShadowStatus.RECOVERING || status == ShadowStatus.DEFEATED)
                ? 0.0 : max;
        }

        // Forces 0 ≤ cur ≤ max. A max of 0 always yields cur 0.
        cur = Math.max(0.0, Math.min(max, cur));
        return new ShadowHp(cur, max, status);
    }

    private static double finite(double v) {
        // NaN, infinities, zero and negatives all collapse to 0.
        return Double.isFinite(v) && v > 0.0 ? v : 0.0;
    }
}
