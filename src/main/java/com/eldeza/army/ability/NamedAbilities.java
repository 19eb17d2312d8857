package com.eldeza.army.ability;

import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowAbility;

import org.jetbrains.annotations.Nullable;

/**
 * Exclusive abilities of the named generals, their tuning constants and the
 * Predator damage curve.
 */
public final class NamedAbilities {

    // ─── Cooldowns (ticks) and radii (blocks) ──────
    public static final int GUARDIAN_TAUNT_CD = 200;
    public static final int GUARDIAN_BASH_CD = 80;
    public static final int ROAR_CD = 240;
    public static final int SHAMAN_BOLT_CD = 40;
    public static final int SHAMAN_SLAM_CD = 260;
    public static final int SHAMAN_BARRIER_CD = 400;
    public static final int PREDATOR_POUNCE_CD = 100;
    public static final int SKY_DIVE_CD = 200;
    public static final double GUARDIAN_AURA_RADIUS = 8;
    public static final double GUARDIAN_TAUNT_RADIUS = 10;
    public static final double ROAR_RADIUS = 6;
    public static final double ROAR_BUFF_RADIUS = 10;
    public static final double SLAM_RADIUS = 8;
    public static final double BARRIER_RADIUS = 6;
    public static final double SKY_DIVE_RADIUS = 4.5;
    public static final int SKY_DIVE_RISE_TICKS = 12;
    public static final int SKY_DIVE_FALL_TICKS = 6;
    /** Predator: heal fraction of max HP per kill. */
    public static final float PREDATOR_KILL_HEAL = 0.25F;
    /** Barrier trigger as a fraction of max HP. */
    public static final float BARRIER_TRIGGER = 0.5F;

    private NamedAbilities() {
    }

    /** The exclusive ability a named general carries, or null for NONE. */
    @Nullable
    public static ShadowAbility exclusiveFor(GeneralType general) {
        return switch (general) {
            case IGRIS -> ShadowAbility.BLADE_DANCE;
            case BERU -> ShadowAbility.FRENZY;
            case BELLION -> ShadowAbility.BLADE_STORM;
            case IRON -> ShadowAbility.GUARDIAN;
            case TANK -> ShadowAbility.ROAR;
            case TUSK -> ShadowAbility.SHAMAN_MAGIC;
            case GREED -> ShadowAbility.PREDATOR;
            case KAISEL -> ShadowAbility.SKY_DIVE;
            // The switch has no default, so a new GeneralType constant will not compile until it
            // is mapped here.
            case NONE -> null;
        };
    }

    /** Predator multiplier on damage against a target with the given
     *  health. 1.0 at or above half health, rising linearly to 1.6 at zero. */
    public static float predatorMultiplier(float health, float maxHealth) {
        // `maxHealth > 0` is false for NaN, so a zero, negative or NaN max, or a non-finite
        // health, falls back to no bonus.
        if (!(maxHealth > 0) || !Float.isFinite(health)) {
            return 1.0F;
        }
        // The clamp keeps overhealed or negative health inside 0..1, so the result always stays
        // between 1.0 and 1.6.
        float frac = Math.max(0.0F, Math.min(1.0F, health / maxHealth));
        // Half health here is BARRIER_TRIGGER, so changing the barrier trigger also moves the
        // start of this curve.
        if (frac >= BARRIER_TRIGGER) {
            return 1.0F;
        }
        // For example, 5 of 20 HP gives frac 0.25, and 0.25 / 0.5 = 0.5, so the result is 1 + 0.6
        // * 0.5 = 1.3; 0 HP gives 1.6.
        return 1.0F + 0.6F * (1.0F - frac / BARRIER_TRIGGER);
    }
}
