package com.eldeza.dungeon.theme.temple;

import net.minecraft.world.phys.Vec3;

/**
 * Pure decision logic for the Temple trial. It holds no world state, so the
 * rules are testable without a server.
 */
public final class TrialMath {

    /** The four trial phases, in order. */
    public enum Phase {
        WORSHIP,
        PRAISE,
        FAITH,
        JUDGEMENT;

        /** Phase for an ordinal, clamped to the valid range. */
        public static Phase byOrdinal(int ordinal) {
            // Out-of-range input clamps to the ends: -3 gives WORSHIP, 9 gives JUDGEMENT.
            return values()[Math.max(0, Math.min(values().length - 1, ordinal))];
        }
    }

    /** Worship duration in ticks (5s). */
    public static final int WORSHIP_TICKS = 100;
    /** Ticks into the worship phase before punishment starts (60s). */
    public static final int GRACE_TICKS = 1200;
    /** Ticks between punishments (10s). */
    public static final int PUNISH_INTERVAL = 200;
    /** Waves in the Faith trial. */
    public static final int WAVES = 3;
    /** Ticks between waves (25s). */
    public static final int WAVE_TICKS = 500;
    /** Facing threshold while worshipping (~50 degrees). */
    public static final double FACING_DOT = 0.64;

    private TrialMath() { }

    /** Look direction points from eye toward target within the facing band; degenerate vectors count as facing. */
    public static boolean facing(Vec3 look, Vec3 eye, Vec3 target, double minDot) {
        Vec3 to = target.subtract(eye);
        // A near-zero look vector or a target at the eye counts as facing, so standing on the
        // target is never punished.
        if (to.lengthSqr() < 1e-6 || look.lengthSqr() < 1e-6) return true;
        // 0.64 is roughly cos 50°, so the player must look within about 50° of the target.
        return look.normalize().dot(to.normalize()) >= minDot;
    }

    /** Guardians in wave n (0-based): two, plus one per wave. */
    public static int waveGuardians(int wave) {
        // Wave 0 has 2, wave 1 has 3, wave 2 has 4; 9 guardians across the three waves.
        return 2 + wave;
    }

    /** The wave that begins on this phase tick, or -1. */
    public static int waveStartingAt(int faithTicks) {
        // Waves start at ticks 0, 500 and 1000. At tick 1500, wave 3 is out of range and returns
        // -1.
        if (faithTicks < 0 || faithTicks % WAVE_TICKS != 0) return -1;
        int wave = faithTicks / WAVE_TICKS;
        return wave < WAVES ? wave : -1;
    }

    public static boolean faithComplete(int faithTicks) {
        // Completes at 1500 ticks, the tick a fourth wave would have started.
        return faithTicks >= WAVE_TICKS * WAVES;
    }

    /** True at GRACE_TICKS and every PUNISH_INTERVAL ticks after. */
    public static boolean punishNow(int worshipPhaseTicks) {
        // True at 1200, 1400, 1600 and so on; false at every tick before 1200.
        return worshipPhaseTicks >= GRACE_TICKS
                && (worshipPhaseTicks - GRACE_TICKS) % PUNISH_INTERVAL == 0;
    }
}
