package com.eldeza.shadow;

/**
 * Entity event bytes used to trigger shadow body animations. {@link #MELEE} is the plain
 * attack byte; the others form the custom range checked by {@link #isCustom(byte)}.
 */
public final class ShadowAnimEvents {
    /**
     * isCustom relies on RANGED through WINDUP forming the contiguous range 64..73. A new event
     * byte outside that range is not treated as custom, and MELEE (4) is outside it.
     */
    private ShadowAnimEvents() {}

    /** Melee strike. */
    public static final byte MELEE = 4;
    /** Ranged shot. */
    public static final byte RANGED = 64;
    /** Special ability #1. */
    public static final byte SPECIAL_1 = 65;
    /** Special ability #2. */
    public static final byte SPECIAL_2 = 66;
    /** Combo finisher. */
    public static final byte COMBO = 67;
    /** Block. */
    public static final byte BLOCK = 68;
    /** Charge attack. */
    public static final byte CHARGE = 69;
    /** Leap. */
    public static final byte LEAP = 70;
    /** Summon entrance. */
    public static final byte SUMMONED = 71;
    /** Defeat. */
    public static final byte DEFEATED = 72;
    /** Wind-up. */
    public static final byte WINDUP = 73;

    /** True for the custom event bytes 64..73. */
    public static boolean isCustom(byte b) { return b >= (byte) 64 && b <= (byte) 73; }
}
