package com.eldeza.fx;

public final class SpectralMath {

    /** The corpse tint: desaturated blue-white. */
    public static final float[] CORPSE_TINT = {0.62f, 0.76f, 0.98f};
    public static final int CORPSE_AURA = 0x5E8FD6;
    public static final int ALLY_MARKER = 0xB58CFF;

    /** Lowest alpha a shadow is drawn with. */
    public static final float MIN_ALPHA = 0.05f;

    private SpectralMath() {
    }

    /**
     * Corpse body alpha: optional gentle breathe and rare opacity flicker, then lifetime fade.
     *
     * @param baseAlpha configured visual alpha
     * @param time      age + partialTick
     * @param seed      per-body offset (so crowds do not pulse in unison)
     * @param flicker   whether breathe and flicker apply
     * @param fade      0..1 fade progress
     */
    public static float corpseAlpha(float baseAlpha, float time, float seed, boolean flicker, float fade) {
        float base = FxMath.clamp01(baseAlpha);
        float a = base;
        if (flicker) {
            // breathe: between 85% and 100% over a slow cycle
            a *= 0.85f + 0.15f * FxMath.pulse(time + seed * 13f, 56f);
            // rare flicker: a brief opacity dip every 90 ticks (seeded per body)
            float flick = ((time + seed * 37f) % 90f + 90f) % 90f;
            // A V-shaped dip over 4 ticks: 1.0 at flick 0, down to 0.55 at flick 2, back to 1.0 at
            // flick 4.
            if (flick < 4f) a *= 0.55f + 0.45f * Math.abs(flick - 2f) / 2f;
        }
        a *= 1f - FxMath.clamp01(fade);
        // Capped at base, so breathe or flicker never make the body more opaque than configured.
        return FxMath.clamp01(Math.min(a, base));
    }

    /** The shadow-draw alpha rule: config value clamped to 0..1, floored at MIN_ALPHA. */
    public static float shadowAlpha(double configAlpha) {
        // NaN or infinite config draws the shadow fully opaque.
        if (!Double.isFinite(configAlpha)) return 1f;
        return Math.max(MIN_ALPHA, FxMath.clamp01((float) configAlpha));
    }

    public static boolean needsTranslucency(float alpha) {
        // Alphas from 0.999 up count as opaque and skip the translucent path.
        return alpha < 0.999f;
    }

    /** Rank-scaled aura intensity times the config multiplier, clamped against bad config values. */
    public static float auraScale(float rankIntensity, double configMultiplier) {
        double m = Double.isFinite(configMultiplier)
                ? Math.max(0d, Math.min(2d, configMultiplier)) : 1d;
        // Example: rank 0.8 × config 2.0 = 1.6, capped to 1.25. A negative product gives 0.
        return (float) Math.max(0d, Math.min(1.25d, rankIntensity * m));
    }

    public static int withAlpha(int rgb, float alpha) {
        // Alpha 0.5 gives round(127.5) = 128, so 0x80 goes in the top byte. Any bits of rgb above
        // 24 are dropped.
        return (FxMath.clamp255(Math.round(FxMath.clamp01(alpha) * 255f)) << 24) | (rgb & 0xFFFFFF);
    }

    /** Marker bob offset, bounded to a tight range. */
    public static float markerBob(float time) {
        // Amplitude 0.08 blocks, with a period of 2π/0.12 ≈ 52 ticks.
        return 0.08f * (float) Math.sin(time * 0.12);
    }
}
