// Stand-in for the host's net.minecraft.util.Mth (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

/** Math helpers (degrees, clamping, interpolation) on float and double. */
public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static final float EPSILON = 1.0E-5F;
    public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

    private Mth() {
    }

    /**
     * These sine and cosine helpers call Math.sin and Math.cos, so they are exact up to float
     * rounding. The game's Mth instead reads a 65536-entry sine table spanning one full turn,
     * which gives slightly stepped values. Results here can therefore differ slightly from the
     * game's.
     */
    public static float sin(float v) {
        return (float) Math.sin(v);
    }

    public static float cos(float v) {
        return (float) Math.cos(v);
    }

    public static float sin(double v) {
        return (float) Math.sin(v);
    }

    public static float cos(double v) {
        return (float) Math.cos(v);
    }

    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }

    public static int floor(float v) {
        return (int) Math.floor(v);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static long lfloor(double v) {
        return (long) Math.floor(v);
    }

    public static int ceil(float v) {
        return (int) Math.ceil(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static long clamp(long v, long min, long max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clampedLerp(double from, double to, double t) {
        if (t < 0) {
            return from;
        }
        return t > 1 ? to : lerp(t, from, to);
    }

    public static float clampedLerp(float from, float to, float t) {
        if (t < 0) {
            return from;
        }
        return t > 1 ? to : lerp(t, from, to);
    }

    public static float lerp(float t, float from, float to) {
        return from + t * (to - from);
    }

    public static double lerp(double t, double from, double to) {
        return from + t * (to - from);
    }

    public static int lerpInt(float t, int from, int to) {
        return from + floor(t * (to - from));
    }

    public static double inverseLerp(double v, double from, double to) {
        return (v - from) / (to - from);
    }

    public static float inverseLerp(float v, float from, float to) {
        return (v - from) / (to - from);
    }

    public static double map(double v, double fromA, double fromB, double toA, double toB) {
        return lerp(inverseLerp(v, fromA, fromB), toA, toB);
    }

    public static float map(float v, float fromA, float fromB, float toA, float toB) {
        return lerp(inverseLerp(v, fromA, fromB), toA, toB);
    }

    public static double clampedMap(double v, double fromA, double fromB, double toA, double toB) {
        return clampedLerp(toA, toB, inverseLerp(v, fromA, fromB));
    }

    public static float clampedMap(float v, float fromA, float fromB, float toA, float toB) {
        return clampedLerp(toA, toB, inverseLerp(v, fromA, fromB));
    }

    /** Angle in degrees wrapped into [-180, 180). */
    public static float wrapDegrees(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    public static double wrapDegrees(double v) {
        double d = v % 360.0;
        if (d >= 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    public static int wrapDegrees(int v) {
        int i = v % 360;
        if (i >= 180) {
            i -= 360;
        }
        if (i < -180) {
            i += 360;
        }
        return i;
    }

    public static float degreesDifference(float from, float to) {
        return wrapDegrees(to - from);
    }

    public static float degreesDifferenceAbs(float from, float to) {
        return Math.abs(degreesDifference(from, to));
    }

    public static float rotateIfNecessary(float value, float target, float max) {
        float d = degreesDifference(value, target);
        float c = clamp(d, -max, max);
        return target - c;
    }

    /** Moves value toward target by at most step. */
    public static float approach(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? clamp(value + step, value, target) : clamp(value - step, target, value);
    }

    /** Moves an angle toward a target angle by at most step, the short way round. */
    public static float approachDegrees(float value, float target, float step) {
        float d = degreesDifference(value, target);
        return approach(value, value + d, step);
    }

    public static float rotLerp(float t, float from, float to) {
        return from + t * wrapDegrees(to - from);
    }

    public static double rotLerp(double t, double from, double to) {
        return from + t * wrapDegrees(to - from);
    }

    /**
     * This returns the exact Math.atan2 result. The game's Mth.atan2 uses a table-based
     * approximation, so angles computed here may differ slightly from the game's.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int sign(double v) {
        return v == 0 ? 0 : (v > 0 ? 1 : -1);
    }

    public static float square(float v) {
        return v * v;
    }

    public static double square(double v) {
        return v * v;
    }

    public static int square(int v) {
        return v * v;
    }

    public static double length(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double length(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static float frac(float v) {
        return v - floor(v);
    }

    public static double frac(double v) {
        return v - lfloor(v);
    }

    public static int positiveModulo(int v, int m) {
        return Math.floorMod(v, m);
    }

    public static float positiveModulo(float v, float m) {
        return (v % m + m) % m;
    }

    public static double positiveModulo(double v, double m) {
        return (v % m + m) % m;
    }

    public static boolean equal(float a, float b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static boolean equal(double a, double b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static int nextInt(RandomSource random, int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    public static float nextFloat(RandomSource random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }

    public static double nextDouble(RandomSource random, double min, double max) {
        return min >= max ? min : random.nextDouble() * (max - min) + min;
    }

    public static int hsvToRgb(float h, float s, float v) {
        return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF;
    }

    public static int color(float r, float g, float b) {
        return color(floor(r * 255), floor(g * 255), floor(b * 255));
    }

    public static int color(int r, int g, int b) {
        return (r << 16) | (g << 8) | b;
    }

    public static long getSeed(int x, int y, int z) {
        long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }
}
