package com.eldeza.fx;

/**
 * Math for the dragon animation: wing-flap speed, body yaw and the ring buffer of past (yaw, y)
 * samples that tail and neck segments read with a delay.
 */
public final class DragonAnimMath {
    /**
     * latency masks indices with RING - 1, so RING must stay a power of two. The positions array
     * must have exactly RING rows for push and latency to agree.
     */
    public static final int RING = 64;
    public static final float SITTING_FLAP = 0.1F;

    private DragonAnimMath() {}

    /**
     * The flap time increment for one frame. {@code horizontalSpeed}/{@code vy} are the current
     * speeds; {@code flapBoost} is a multiplier (at least 1). Grounded and nearly still, the wings
     * barely move.
     */
    public static float flapIncrement(double horizontalSpeed, double vy, boolean grounded, float flapBoost) {
        // A NaN, infinite or below-1 boost counts as 1.
        float boost = Float.isFinite(flapBoost) ? Math.max(1.0F, flapBoost) : 1.0F;
        // This test uses the raw speeds. A NaN speed fails the comparisons, takes the moving path,
        // and is then treated as 0 there.
        if (grounded && horizontalSpeed < 0.02 && Math.abs(vy) < 0.02) {
            return SITTING_FLAP * boost;
        }
        double s = Double.isFinite(horizontalSpeed) ? Math.max(0.0, horizontalSpeed) : 0.0;
        double v = Double.isFinite(vy) ? Math.max(-2.0, Math.min(2.0, vy)) : 0.0;
        // At s = 0, v = 0 this gives 0.2. At s = 0.1 it gives 0.1. Each unit of vy doubles the
        // value, and the ±2 clamp keeps the factor in 0.25..4.
        float base = (float) (0.2 / (s * 10.0 + 1.0) * Math.pow(2.0, v));
        return base * boost;
    }

    /** Body yaw for the dragon model: mob yaw turned by 180 degrees, wrapped. */
    public static float dragonYaw(float mobYaw) {
        return wrapDegrees(mobYaw + 180.0F);
    }

    public static float wrapDegrees(float deg) {
        // Java's % keeps the sign of deg, so f lies in (-360, 360). The two corrections bring it
        // to [-180, 180): 190 becomes -170 and -190 becomes 170.
        float f = deg % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    // --- position history ring ---

    /**
     * Push one (yaw, y) sample. If the ring is not started yet (pointer < 0) every slot is filled
     * with the first sample, so there is no swing from 0. Returns the new write pointer.
     */
    public static int push(double[][] positions, int pointer, double yaw, double y) {
        int n = positions.length;
        // With an empty ring nothing is written and the pointer is returned unchanged.
        if (n == 0) {
            return pointer;
        }
        // The first push comes with pointer -1. All slots are filled first, and then slot 0 is
        // written.
        if (pointer < 0) {
            for (double[] p : positions) {
                p[0] = yaw;
                p[1] = y;
            }
        }
        int next = pointer + 1;
        // The next < 0 check also wraps if pointer + 1 has overflowed.
        if (next >= n || next < 0) {
            next = 0;
        }
        positions[next][0] = yaw;
        positions[next][1] = y;
        return next;
    }

    /**
     * The interpolated (yaw, y) for a segment {@code offset} samples behind the newest one, at
     * {@code partialTick}; the yaw delta is wrapped to [-180, 180). Returns {yaw, y}.
     */
    public static double[] latency(double[][] positions, int pointer, int offset, float partialTick) {
        // pt runs from 1 to 0 as partialTick goes from 0 to 1. At partialTick 0 the result is the
        // older sample j, and at 1 it is sample i.
        float pt = 1.0F - partialTick;
        // The mask wraps negative indices: pointer 2 with offset 5 gives -3 & 63 = 61.
        int i = (pointer - offset) & (RING - 1);
        int j = (pointer - offset - 1) & (RING - 1);
        double yaw = positions[i][0] + wrapDegrees((float) (positions[j][0] - positions[i][0])) * pt;
        double y = positions[i][1] + (positions[j][1] - positions[i][1]) * pt;
        return new double[] {yaw, y};
    }
}
