package com.eldeza.fx;

import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRank;

/**
 * Pure, side-effect-free math for visual effects: tints, aura colors and intensities, emergence
 * and corpse timing, screen shake and particle budgets.
 */
public final class FxMath {
    // --- body tints: per-general {r, g, b} multipliers in 0..1

    public static final float[] SHADOW_TINT = {0.46F, 0.30F, 0.66F};
    /**
     * Factors below 1 darken a channel. A factor of 1.00, like Tank's blue, leaves that channel
     * unchanged even at full strength.
     */
    public static final float[] IGRIS_TINT = {0.90F, 0.62F, 0.68F};
    public static final float[] BERU_TINT = {0.72F, 0.70F, 0.92F};
    public static final float[] BELLION_TINT = {0.80F, 0.68F, 0.90F};
    public static final float[] IRON_TINT = {0.62F, 0.68F, 0.80F};
    public static final float[] TANK_TINT = {0.78F, 0.88F, 1.00F};
    public static final float[] TUSK_TINT = {0.58F, 0.78F, 0.62F};
    public static final float[] GREED_TINT = {0.80F, 0.36F, 0.40F};
    public static final float[] KAISEL_TINT = {0.44F, 0.36F, 0.72F};

    // --- aura colors (RGB)

    public static final int AURA_VIOLET = 0x7A3CFF;
    /**
     * These are 24-bit RGB values with no alpha byte. Passed to tintArgb as is, they read as alpha
     * 0.
     */
    public static final int AURA_IGRIS = 0xD0202A;
    public static final int AURA_BERU = 0xA040FF;
    public static final int AURA_BELLION = 0xE0B040;
    public static final int AURA_IRON = 0x7F9CC0;
    public static final int AURA_TANK = 0xBFE8FF;
    public static final int AURA_TUSK = 0x5FCF5A;
    public static final int AURA_TUSK_SHAMAN = 0x9A4BFF;
    public static final int AURA_GREED = 0x8A0F1A;
    public static final int AURA_KAISEL = 0x4A2A8F;
    public static final int SYSTEM_BLUE = 0x4FB8FF;
    public static final int DARK_VIOLET = 0x2A0A45;

    private FxMath() {}

    /** Clamp a signed/overflowing channel value to 0..255. */
    public static int clamp255(int v) {
        // For example, -5 becomes 0 and 300 becomes 255.
        return v < 0 ? 0 : Math.min(255, v);
    }

    /** Clamp a value to 0..1. */
    public static float clamp01(float v) {
        return v < 0.0F ? 0.0F : Math.min(1.0F, v);
    }

    /** Multiply one 8-bit channel by a tint factor at the given strength, clamped to 0..255. */
    public static int tintChannel(int c, float mul, float strength) {
        float s = clamp01(strength);
        // At strength 0 the channel is unchanged, and at 1 it becomes c * mul. For example, c =
        // 200 and mul = 0.46 at strength 0.5 gives 200 * 0.73 = 146.
        return clamp255(Math.round(c * (1.0F - s + s * mul)));
    }

    /**
     * Tint an ARGB color by an {r,g,b} multiplier at the given strength. Alpha is only scaled by
     * {@code alphaMul}.
     */
    public static int tintArgb(int argb, float[] mul, float strength, float alphaMul) {
        // The unsigned shift and the mask keep a set top bit from sign-extending into the alpha
        // value.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // alphaMul is clamped to 0..1, so alpha can only fade, never grow.
        int oa = clamp255(Math.round(a * clamp01(alphaMul)));
        // For alpha 128 and above the result is a negative int. That is expected for packed ARGB.
        return (oa << 24)
                | (tintChannel(r, mul[0], strength) << 16)
                | (tintChannel(g, mul[1], strength) << 8)
                | tintChannel(b, mul[2], strength);
    }

    /** Shadow body tint for a general variant. */
    public static float[] tintFor(GeneralType general) {
        return switch (general) {
            case IGRIS -> IGRIS_TINT;
            case BERU -> BERU_TINT;
            case BELLION -> BELLION_TINT;
            case IRON -> IRON_TINT;
            case TANK -> TANK_TINT;
            case TUSK -> TUSK_TINT;
            case GREED -> GREED_TINT;
            case KAISEL -> KAISEL_TINT;
            // Non-general types, and any constant not listed, get the plain shadow tint.
            default -> SHADOW_TINT;
        };
    }

    /** Primary aura color for a general variant. */
    public static int auraColor(GeneralType general) {
        return switch (general) {
            case IGRIS -> AURA_IGRIS;
            case BERU -> AURA_BERU;
            case BELLION -> AURA_BELLION;
            case IRON -> AURA_IRON;
            case TANK -> AURA_TANK;
            case TUSK -> AURA_TUSK;
            case GREED -> AURA_GREED;
            case KAISEL -> AURA_KAISEL;
            default -> AURA_VIOLET;
        };
    }

    /** Secondary aura accent: Tusk has its own shaman color, others reuse the primary. */
    public static int auraAccentColor(GeneralType general) {
        // Every type except Tusk gets the same accent as its primary color.
        return general == GeneralType.TUSK ? AURA_TUSK_SHAMAN : auraColor(general);
    }

    /**
     * Aura intensity for a shadow: rises linearly from 0.25 at the lowest rank to 1.0 at the
     * highest; generals are at least 0.8.
     *
     * @return 0 (quiet) .. 1 (brightest)
     */
    public static float auraIntensity(ShadowRank rank, GeneralType general) {
        int n = ShadowRank.values().length;
        // The multiplication happens first, so the division is done in float. If there were five
        // ranks, ordinal 2 would give 0.25 + 0.75 * 2 / 4 = 0.625. The Math.max(1, ...) avoids
        // dividing by zero when there is a single rank.
        float v = 0.25F + 0.75F * rank.ordinal() / Math.max(1, n - 1);
        if (general.isGeneral()) {
            // Generals are raised to at least 0.8, but a higher rank value is kept.
            v = Math.max(v, 0.8F);
        }
        return clamp01(v);
    }

    /** Body scale by rank: 1.0 at the lowest rank up to 1.08 at the highest. */
    public static float rankScale(ShadowRank rank) {
        int n = ShadowRank.values().length;
        // Scaling is linear like auraIntensity. At the middle ordinal of five ranks the result
        // would be 1.04.
        return 1.0F + 0.08F * rank.ordinal() / Math.max(1, n - 1);
    }

    /**
     * How far the body is still sunk during emergence, smoothstep-eased over the remaining ticks.
     *
     * @return sink in 0..1 — 1 at emergence start (body below ground), 0 at the end
     */
    public static float emergeSink(int remainingTicks, int totalTicks, float partialTick) {
        // A finished emergence, or a non-positive total, means fully risen.
        if (remainingTicks <= 0 || totalTicks <= 0) {
            return 0.0F;
        }
        // Subtracting partialTick makes the rise smooth between ticks instead of stepping once per
        // tick.
        float remaining = Math.max(0.0F, remainingTicks - partialTick);
        float t = clamp01(remaining / totalTicks); // 1 → 0 as the rising completes
        // This is smoothstep 3t² - 2t³: t = 0.5 gives 0.5 and t = 0.25 gives 0.15625.
        return t * t * (3.0F - 2.0F * t);
    }

    /** {@link #emergeSink(int, int, float)} scaled to a vertical offset (negative = below ground). */
    public static float emergeOffset(int remainingTicks, int totalTicks, float partialTick, float height) {
        return -emergeSink(remainingTicks, totalTicks, partialTick) * height;
    }

    /** Corpse fade: 1 → 0 linearly over {@code fadeTicks} of lifetime. */
    public static float corpseFade(int lifetime, int fadeTicks) {
        // With a non-positive fade length the corpse is fully faded at once.
        if (fadeTicks <= 0) {
            return 0.0F;
        }
        // For example, lifetime 30 of 60 fade ticks gives 0.5, and past 60 ticks the result stays
        // at 0.
        return clamp01(1.0F - (float) lifetime / fadeTicks);
    }

    /** Progress of an elapsed/duration pair clamped to 0..1. */
    public static float progress(float elapsed, float duration) {
        if (duration <= 0.0F) {
            // A zero or negative duration counts as already complete.
            return 1.0F;
        }
        return clamp01(elapsed / duration);
    }

    /** A 0..1 sine pulse at the given period. */
    public static float pulse(float time, float period) {
        if (period <= 0.0F) {
            // A non-positive period gives a constant 1 instead of dividing by zero.
            return 1.0F;
        }
        // At time 0 the value is 0.5, and a quarter period later it peaks at 1.
        return 0.5F + 0.5F * (float) Math.sin(time * Math.PI * 2.0 / period);
    }

    /**
     * Screen-shake displacement at one frame: a two-harmonic wobble with a quadratic decay.
     *
     * @param intensity shake intensity, clamped to 0..1
     * @param strength strength multiplier (negative counts as 0)
     * @param remaining time left of the shake
     * @param duration total shake duration (normalizes the decay)
     * @param time clock for the oscillation
     * @param seed phase offset so concurrent shakes differ
     */
    public static float shakeOffset(float intensity, float strength, float remaining, float duration, float time,
            float seed) {
        if (remaining <= 0.0F || duration <= 0.0F) {
            return 0.0F;
        }
        float decay = clamp01(remaining / duration);
        // Squaring makes the decay quadratic: with half the time remaining, the shake is at 0.25
        // of full.
        decay *= decay;
        float wave = (float) (Math.sin(time * 1.9 + seed) * 0.6 + Math.sin(time * 3.7 + seed * 2.3) * 0.4);
        // The wave stays within ±1, so the offset never exceeds 3.5 * strength at full intensity.
        return wave * 3.5F * clamp01(intensity) * Math.max(0.0F, strength) * decay;
    }

    // --- particle budget ---

    /** Budget multiplier: 0.35 for quality level 0, 0.7 for 1, 1.0 otherwise, times intensity clamped to 0..2. */
    public static float effectMultiplier(int qualityLevel, double foeScaleAccent) {
        float quality = switch (qualityLevel) {
            case 0 -> 0.35F;
            case 1 -> 0.70F;
            default -> 1.00F;
        };
        // For example, quality 1 with an intensity of 1.5 gives 0.7 * 1.5 = 1.05. Intensity is
        // capped at 2.
        return (float) (quality * Math.max(0.0, Math.min(2.0, foeScaleAccent)));
    }

    /**
     * Scaled particle count: the whole part of {@code base × multiplier} plus one more with a chance
     * equal to the fractional part. Returns 0 when base or multiplier is not positive.
     *
     * @param base base particle budget
     * @param multiplier {@link #effectMultiplier} for the current settings
     * @param random01 a random draw in 0..1
     */
    public static int scaledCount(int base, float multiplier, double random01) {
        if (base <= 0 || multiplier <= 0.0F) {
            return 0;
        }
        double exact = base * (double) multiplier;
        int whole = (int) Math.floor(exact);
        // For example, base 10 at multiplier 0.35 gives exact ≈ 3.5, so the count is 3 or 4 with
        // about even odds. The average stays base × multiplier.
        return whole + (random01 < exact - whole ? 1 : 0);
    }
}
