/*
 * Holds camera shake and domain fog-tint state in static fields. shake() and domainTint() arm the
 * timers, tick() counts each down by one per call, and reset() clears them. The two viewport
 * handlers read this state every frame to offset the camera angles and blend the fog colour.
 */
package com.eldeza.client.fx;

import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Camera-side presentation: screen shake and a brief dark-violet fog tint while the player stands
 * inside a domain.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class CameraFx {
    private static final int SHAKE_TICKS = 16;
    private static final int TINT_TICKS = 200;

    private static float shakeIntensity = 0f;
    private static int shakeRemaining = 0;
    private static int shakeDuration = SHAKE_TICKS;
    private static Vec3 domainCentre = null;
    private static double domainRadius = 0;
    private static int tintRemaining = 0;

    private CameraFx() {}

    /** Strongest active shake wins; intensity is clamped to 0–1 and scaled by the strength config.
     * {@code ticks} sets the decay length. A stronger effect preempts a weaker one's remaining shake. */
    public static void shake(float intensity, int ticks) {
        if (!VisualConfig.cameraShake()) {
            return;
        }
        float i = FxMath.clamp01(intensity);
        // Compares against what is left of the current shake. For example, 0.8 with 8 of 16 ticks
        // left counts as 0.4, so a new 0.3 is dropped and a new 0.5 replaces it.
        if (shakeRemaining > 0 && i < shakeIntensity * ((float) shakeRemaining / shakeDuration)) {
            return; // weaker than what remains of the current shake: keep the current one
        }
        shakeIntensity = i;
        // The floor of 1 keeps the division in the check above, and the decay, from dividing by
        // zero when ticks is zero or negative.
        shakeDuration = Math.max(1, ticks);
        shakeRemaining = shakeDuration;
    }

    public static void shake(float intensity) {
        shake(intensity, SHAKE_TICKS);
    }

    public static void domainTint(Vec3 centre, double radius) {
        domainCentre = centre;
        // The radius is floored at 1 so a zero or negative radius still tints inside a one-block
        // sphere.
        domainRadius = Math.max(1, radius);
        tintRemaining = TINT_TICKS;
    }

    static void tick() {
        if (shakeRemaining > 0) {
            shakeRemaining--;
        }
        if (tintRemaining > 0) {
            tintRemaining--;
        }
    }

    /** Clears any pending shake and tint. */
    static void reset() {
        shakeRemaining = 0;
        tintRemaining = 0;
        domainCentre = null;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeRemaining <= 0 || !VisualConfig.cameraShake()) {
            return;
        }
        float partial = (float) event.getPartialTick();
        // Subtracting the partial tick makes the decay smooth between ticks instead of stepping
        // once per tick.
        float remaining = shakeRemaining - partial;
        float t = ClientFxState.ticks() + partial;
        float strength = (float) VisualConfig.cameraShakeStrength();
        // Each axis passes a different phase (0, 1.7, 3.1) so yaw, pitch and roll do not move in
        // lockstep. Yaw and pitch are scaled to 0.6 of the roll offset.
        event.setYaw(event.getYaw()
                + FxMath.shakeOffset(shakeIntensity, strength, remaining, shakeDuration, t, 0f) * 0.6f);
        event.setPitch(event.getPitch()
                + FxMath.shakeOffset(shakeIntensity, strength, remaining, shakeDuration, t, 1.7f) * 0.6f);
        event.setRoll(event.getRoll()
                + FxMath.shakeOffset(shakeIntensity, strength, remaining, shakeDuration, t, 3.1f));
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (tintRemaining <= 0 || domainCentre == null || !VisualConfig.screenTint()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Compares squared distances, so no square root is needed.
        if (mc.player == null || mc.player.position().distanceToSqr(domainCentre) > domainRadius * domainRadius) {
            return;
        }
        // From 200 down to 40 remaining ticks, a stays at 0.55. After that it falls linearly, for
        // example to 0.275 at 20 ticks.
        float a = 0.55f * Math.min(1f, tintRemaining / 40f); // hold strong, then fade
        // Each channel is a linear blend from the computed fog colour toward the violet target by
        // a.
        event.setRed(event.getRed() * (1 - a) + 0.16f * a);
        event.setGreen(event.getGreen() * (1 - a) + 0.05f * a);
        event.setBlue(event.getBlue() * (1 - a) + 0.26f * a);
    }

}
