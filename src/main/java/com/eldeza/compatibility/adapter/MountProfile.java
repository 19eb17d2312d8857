package com.eldeza.compatibility.adapter;

/**
 * How a body may be ridden. {@link #NONE} is the safe default.
 *
 * @param kind             which mount kind, or NONE
 * @param seatHeight       seat height, clamped to [0, 1.5] (1.0 if not finite)
 * @param speedMultiplier  movement multiplier, clamped to [0.1, 5] (1.0 if not finite)
 */
public record MountProfile(MountProfile.Kind kind, double seatHeight, double speedMultiplier) {

    public enum Kind {
        /** Not rideable. */
        NONE,
        /** Ground mount. */
        GROUND,
        /** Flying mount. */
        FLYING,
        /** Aquatic mount. */
        AQUATIC
    }

    /** The safe default: cannot be ridden. */
    public static final MountProfile NONE = new MountProfile(Kind.NONE, 1.0D, 1.0D);

    public MountProfile {
        // A null kind becomes NONE.
        if (kind == null) kind = Kind.NONE;
        // Values are clamped into range, and non-finite values become 1.0. For example, a seat
        // height of 2.0 becomes 1.5, -1 becomes 0, and a speed of 0 becomes 0.1 while 10 becomes
        // 5.
        seatHeight = Double.isFinite(seatHeight) ? Math.max(0.0D, Math.min(1.5D, seatHeight)) : 1.0D;
        speedMultiplier = Double.isFinite(speedMultiplier)
            ? Math.max(0.1D, Math.min(5.0D, speedMultiplier)) : 1.0D;
    }

    /** True when this body can be ridden at all. */
    public boolean mountable() {
        // Only the kind decides this. Seat height and speed do not.
        return kind != Kind.NONE;
    }
}
