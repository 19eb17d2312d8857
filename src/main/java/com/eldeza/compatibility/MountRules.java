package com.eldeza.compatibility;

import com.eldeza.compatibility.adapter.MountProfile;

/**
 * Pure rules deciding whether a living entity becomes a shadow mount and how rideable it is.
 * Decoupled from Minecraft types so it is unit-testable in isolation.
 */
public final class MountRules {

    // Defaults for the minimum mount size.
    public static final double DEFAULT_MIN_WIDTH = 0.9;
    public static final double DEFAULT_MIN_HEIGHT = 0.9;

    private MountRules() {
    }

    public record Inputs(
            double width,
            double height,
            double movementSpeed,
            double flyingSpeed,
            boolean flying,
            boolean aquatic,
            boolean vanillaRideable,
            boolean allowed,           // matches the configured allow list
            boolean denied,            // matches the configured deny list (always wins)
            double minWidth,
            double minHeight
    ) {
    }

    /**
     * @return the mount profile, or {@link MountProfile#NONE} if this entity must not be a mount.
     */
    public static MountProfile decide(Inputs in) {
        // Deny beats allow and vanilla rideability.
        if (in.denied()) {
            return MountProfile.NONE;          // deny always wins
        }

        // A non-finite size becomes 0 and fails the size gate; non-finite minimums fall back to
        // the 0.9 defaults.
        double w = finite(in.width(), 0.0);
        double h = finite(in.height(), 0.0);
        double minW = finite(in.minWidth(), DEFAULT_MIN_WIDTH);
        double minH = finite(in.minHeight(), DEFAULT_MIN_HEIGHT);
        // A tiny epsilon keeps values that meet the threshold from being rejected by rounding.
        final double eps = 1.0e-3;

        // Size: flying and aquatic mounts are allowed at half the minimum height.
        boolean sizeOk = w + eps >= minW
                && h + eps >= (in.flying() || in.aquatic() ? minH * 0.5 : minH);

        // A non-vanilla, non-allowed entity must be big enough. Allow/vanilla bypass the size gate.
        if (!in.allowed() && !in.vanillaRideable() && !sizeOk) {
            // Example: a flying mob 0.5 tall against minH 0.9 passes the height check, since it
            // needs only 0.45; width still needs the full minimum.
            return MountProfile.NONE;
        }

        // Flying takes precedence over aquatic.
        MountProfile.Kind kind = in.flying() ? MountProfile.Kind.FLYING
                : (in.aquatic() ? MountProfile.Kind.AQUATIC : MountProfile.Kind.GROUND);

        // Example: height 1.0 gives 0.95, 3.0 gives 0.90 and 5.0 gives 0.80.
        double seat = h <= 1.2 ? 0.95 : (h <= 4.0 ? 0.90 : 0.80);

        // Slower creatures get a higher multiplier, faster ones a lower one (clamped to 0.8..2.0).
        double speed = finite(in.movementSpeed(), 0.25);
        // A flyer uses the larger of its ground and flying speed.
        if (in.flying() && Double.isFinite(in.flyingSpeed())) {
            speed = Math.max(speed, in.flyingSpeed());
        }
        // The 0.05 floor guards against zero or negative speed. Speed 0.25 gives 1.2; 0.1 gives
        // 3.0, clamped to 2.0; 0.5 gives 0.6, raised to 0.8.
        double mult = Math.max(0.8, Math.min(2.0, 0.30 / Math.max(0.05, speed)));

        return new MountProfile(kind, seat, mult);
    }

    private static double finite(double v, double fallback) {
        return Double.isFinite(v) ? v : fallback;
    }
}
