// Stand-in for the host's com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.systems;

/** Global render state; the stand-in keeps the few flags asked for and runs what it is given. */
public final class RenderSystem {
    private static boolean cull = true;
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    public static void enableCull() {
        cull = true;
    }

    /** Whether culling was last enabled (for tests). */
    public static boolean isCullEnabled() {
        return cull;
    }

    public static void runAsFancy(Runnable action) {
        action.run();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

}
