/*
 * Declares the mod's visual and audio settings as one NeoForge config spec, built in the static
 * initializer with the sections effects, camera, shadows, corpses and audio. Each setting also has
 * a public accessor that routes through get(). get() returns a hard-coded fallback when the spec
 * is not loaded yet or reading throws. The fallbacks repeat the define defaults, so changing a
 * default means changing both places to keep early reads consistent.
 */
package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All visual/audio tuning.
 */
public final class VisualConfig {
    /**
     * Assigned last in the static initializer; get() checks isLoaded() on it before reading any
     * value.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    /**
     * Range 0.0..2.0, default 1.0; 0 turns particles off rather than being raised to some minimum.
     */
    public static final ModConfigSpec.DoubleValue PARTICLE_INTENSITY;
    /**
     * Default HIGH; quality() also falls back to HIGH, so the effective setting is the same before
     * and after loading unless the player changed it.
     */
    public static final ModConfigSpec.EnumValue<EffectQuality> EFFECT_QUALITY;
    /** Maximum distance (blocks) at which this mod spawns particles at all. */
    public static final ModConfigSpec.IntValue EFFECT_RENDER_DISTANCE;
    /** Global per-client-tick particle budget across all mod effects. */
    public static final ModConfigSpec.IntValue MAX_EFFECTS_PER_TICK;
    public static final ModConfigSpec.BooleanValue CINEMATIC_EXTRACTION;

    public static final ModConfigSpec.BooleanValue CAMERA_SHAKE;
    /**
     * Range 0.0..2.0, default 1.0. It is read alongside CAMERA_SHAKE through cameraShakeStrength()
     * and cameraShake(), which fall back to 1.0 and true.
     */
    public static final ModConfigSpec.DoubleValue CAMERA_SHAKE_STRENGTH;

    public static final ModConfigSpec.DoubleValue SHADOW_TINT_STRENGTH;
    public static final ModConfigSpec.BooleanValue SHADOW_AURA;
    public static final ModConfigSpec.BooleanValue AMBIENT_PARTICLES;

    /**
     * The only value in the audio section, so its path is audio.voiceLines.
     */
    public static final ModConfigSpec.BooleanValue VOICE_LINES;
    public static final ModConfigSpec.BooleanValue SCREEN_TINT;
    /**
     * Defined in the shadows section with default false; forceFallback() also returns false before
     * loading.
     */
    public static final ModConfigSpec.BooleanValue FORCE_FALLBACK_RENDERER;

    /**
     * Range 0.05..1.0, default 0.45, so a corpse is never fully transparent; corpseAlpha() falls
     * back to the same 0.45.
     */
    public static final ModConfigSpec.DoubleValue CORPSE_ALPHA;
    public static final ModConfigSpec.BooleanValue CORPSE_FLICKER;

    // Bodies & aura customization.
    public static final ModConfigSpec.DoubleValue SHADOW_ALPHA;
    /**
     * Range 0.0..2.0 with default 1.0; unlike SHADOW_ALPHA, whose minimum is 0.1, it may reach 0.
     */
    public static final ModConfigSpec.DoubleValue AURA_INTENSITY;
    public static final ModConfigSpec.BooleanValue ALLY_MARKER;
    public static final ModConfigSpec.BooleanValue NATIVE_BODY_TINT;
    /** Drive the original creature's animations on proxy shadows. */
    public static final ModConfigSpec.BooleanValue ANIMATION_ADAPTERS;

    public enum EffectQuality {
        LOW,
        MEDIUM,
        HIGH
    }

    static {
        // Each comment and translation call binds to the next define, so keep them directly before
        // it.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Defined before any push, so it sits at the root; it has no translation key, and no
        // accessor reads it.
        CONFIG_VERSION = b
            .comment("Internal config format version")
            .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        // AMBIENT_PARTICLES is defined in this section, so its path is "effects.ambientParticles"
        // even though its field is declared near the shadow settings. Translation keys in this
        // class are flat ("config.eldeza.visual.<name>") and do not include the section.
        b.comment("Particles and effects")
            .push("effects");
        PARTICLE_INTENSITY = b
            .comment("Particle amount multiplier (0 = none, 1 = default, 2 = double).")
            .translation("config.eldeza.visual.particleIntensity")
            .defineInRange("particleIntensity", 1.0, 0.0, 2.0);
        EFFECT_QUALITY = b
            .comment("Overall effect quality. LOW spawns roughly a third of the particles of HIGH.")
            .translation("config.eldeza.visual.effectQuality")
            .defineEnum("effectQuality", EffectQuality.HIGH);
        EFFECT_RENDER_DISTANCE = b
            .comment("Maximum distance (blocks) from the camera at which effects and shadow ambient particles are spawned.")
            .translation("config.eldeza.visual.effectRenderDistance")
            .defineInRange("effectRenderDistance", 48, 8, 128);
        // Range 0..2000, default 160; 0 is allowed, so the budget can be set to nothing.
        MAX_EFFECTS_PER_TICK = b
            .comment("Global budget of particles this mod may spawn per client tick (ambient effects use at most half of it).")
            .translation("config.eldeza.visual.maxEffectsPerTick")
            .defineInRange("maxEffectsPerTick", 160, 0, 2000);
        CINEMATIC_EXTRACTION = b
            .comment("Long cinematic effects (gathering swirls during extraction, light pillars, shockwaves). Off = short bursts only.")
            .translation("config.eldeza.visual.cinematicExtraction")
            .define("cinematicExtraction", true);
        AMBIENT_PARTICLES = b
            .comment("Ambient particles around shadows and corpses.")
            .translation("config.eldeza.visual.ambientParticles")
            .define("ambientParticles", true);
        // Must balance the push above, or the camera section would be nested inside effects.
        b.pop();

        b.comment("Camera and screen")
            .push("camera");
        CAMERA_SHAKE = b
            .comment("Enable camera shake on powerful effects (never locks the camera).")
            .translation("config.eldeza.visual.cameraShake")
            .define("cameraShake", true);
        CAMERA_SHAKE_STRENGTH = b
            .comment("Camera shake strength multiplier.")
            .translation("config.eldeza.visual.cameraShakeStrength")
            .defineInRange("cameraShakeStrength", 1.0, 0.0, 2.0);
        SCREEN_TINT = b
            .comment("Tint the fog/sky violet while inside a Monarch's Domain.")
            .translation("config.eldeza.visual.screenTint")
            .define("screenTint", true);
        b.pop();

        b.comment("Shadow appearance")
            .push("shadows");
        // Range 0.0..1.0 with default 0.85; its accessor is tintStrength(), not named after the
        // field, and it falls back to the same 0.85.
        SHADOW_TINT_STRENGTH = b
            .comment("How strongly shadows and corpses are tinted toward violet-black"
                + " (0 = original colours, 1 = full shadow look).")
            .translation("config.eldeza.visual.shadowTintStrength")
            .defineInRange("shadowTintStrength", 0.85, 0.0, 1.0);
        SHADOW_AURA = b
            .comment("Render the translucent glowing aura shell around shadows and corpses.")
            .translation("config.eldeza.visual.shadowAura")
            .define("shadowAura", true);
        FORCE_FALLBACK_RENDERER = b
            .comment("DEBUG: always render shadows/corpses with the generic fallback silhouette"
                + " instead of the original model.")
            .translation("config.eldeza.visual.forceFallbackRenderer")
            .define("forceFallbackRenderer", false);
        // Minimum 0.1, so this setting can make summoned shadows translucent but never fully
        // invisible.
        SHADOW_ALPHA = b
            .comment("Opacity of summoned shadows (1 = solid; lower values render them translucent).")
            .translation("config.eldeza.visual.shadowAlpha")
            .defineInRange("shadowAlpha", 1.0, 0.1, 1.0);
        AURA_INTENSITY = b
            .comment("Brightness multiplier of the aura shells of shadows and corpses (0 = invisible, 2 = double).")
            .translation("config.eldeza.visual.auraIntensity")
            .defineInRange("auraIntensity", 1.0, 0.0, 2.0);
        ALLY_MARKER = b
            .comment("Show a small floating rune above shadows you command (only you see it).")
            .translation("config.eldeza.visual.allyMarker")
            .define("allyMarker", true);
        NATIVE_BODY_TINT = b
            .comment("Give NATIVE shadow bodies (real creatures serving you) the shadow tint and aura."
                + " Off = original look + particles.")
            .translation("config.eldeza.visual.nativeBodyTint")
            .define("nativeBodyTint", true);
        ANIMATION_ADAPTERS = b
            .comment("Drive the original creature's animations (attacks, abilities, AnimationState"
                + " idles, Ender Dragon wings/neck) on proxy shadows.")
            .translation("config.eldeza.visual.animationAdapters")
            .define("animationAdapters", true);
        b.pop();

        b.comment("Extractable corpses (spectral look, clearly different from summoned shadows)")
            .push("corpses");
        CORPSE_ALPHA = b
            .comment("Opacity of extractable corpses (translucent, spectral).")
            .translation("config.eldeza.visual.corpseAlpha")
            .defineInRange("corpseAlpha", 0.45, 0.05, 1.0);
        CORPSE_FLICKER = b
            .comment("Corpses gently breathe and flicker.")
            .translation("config.eldeza.visual.corpseFlicker")
            .define("corpseFlicker", true);
        b.pop();

        b.comment("Audio")
            .push("audio");
        VOICE_LINES = b
            .comment("Play voice lines (\"Arise\"). Their volume follows the vanilla Voice/Speech slider.")
            .translation("config.eldeza.visual.voiceLines")
            .define("voiceLines", true);
        b.pop();

        // Built after the audio pop, once every value above is defined.
        SPEC = b.build();
    }

    /**
     * Private, so the class only serves as a static holder.
     */
    private VisualConfig() {
    }

    /** Safe accessors usable before the spec loads (returning defaults). */
    public static double particleIntensity() {
        // Every accessor below passes its value handle and the same default that its define uses,
        // for example 1.0 here. Callers therefore get one consistent answer whether or not the
        // config has loaded.
        return get(PARTICLE_INTENSITY, 1.0);
    }

    public static EffectQuality quality() {
        return get(EFFECT_QUALITY, EffectQuality.HIGH);
    }

    public static int effectRenderDistance() {
        return get(EFFECT_RENDER_DISTANCE, 48);
    }

    public static int maxEffectsPerTick() {
        return get(MAX_EFFECTS_PER_TICK, 160);
    }

    public static boolean cinematic() {
        // Named cinematic() but backed by CINEMATIC_EXTRACTION, with default true.
        return get(CINEMATIC_EXTRACTION, true);
    }

    public static boolean ambientParticles() {
        return get(AMBIENT_PARTICLES, true);
    }

    public static boolean cameraShake() {
        return get(CAMERA_SHAKE, true);
    }

    public static double cameraShakeStrength() {
        return get(CAMERA_SHAKE_STRENGTH, 1.0);
    }

    public static boolean screenTint() {
        return get(SCREEN_TINT, true);
    }

    public static double tintStrength() {
        return get(SHADOW_TINT_STRENGTH, 0.85);
    }

    public static boolean aura() {
        return get(SHADOW_AURA, true);
    }

    public static boolean forceFallback() {
        // The false fallback keeps the debug silhouette off until the config says otherwise.
        return get(FORCE_FALLBACK_RENDERER, false);
    }

    public static double corpseAlpha() {
        return get(CORPSE_ALPHA, 0.45);
    }

    public static boolean corpseFlicker() {
        return get(CORPSE_FLICKER, true);
    }

    public static double shadowAlpha() {
        return get(SHADOW_ALPHA, 1.0);
    }

    public static double auraIntensity() {
        return get(AURA_INTENSITY, 1.0);
    }

    public static boolean allyMarker() {
        return get(ALLY_MARKER, true);
    }

    public static boolean nativeBodyTint() {
        return get(NATIVE_BODY_TINT, true);
    }

    public static boolean animationAdapters() {
        return get(ANIMATION_ADAPTERS, true);
    }

    public static boolean voiceLines() {
        return get(VOICE_LINES, true);
    }

    /**
     * Generic over the value type, so each accessor returns its setting already typed; the
     * fallback must be of the same type as the value.
     */
    private static <T> T get(net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<T> value, T fallback) {
        try {
            // isLoaded() keeps reads from happening before the config is loaded. The catch also
            // turns any RuntimeException from the check or the read into the fallback, so no
            // accessor throws a RuntimeException.
            return SPEC.isLoaded() ? value.get() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
