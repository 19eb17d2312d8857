// Stand-in for the host's com.mojang.blaze3d.platform.Window (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * The game window: a real GLFW window, opened headless on GLFW's null platform with no graphics
 * context (nothing is drawn). The size is fixed (1280 x 720 pixels, GUI scale 2) unless set; the
 * GUI size is the pixel size divided by the GUI scale.
 */
public final class Window {
    private final long window;
    private int width = 1280;
    private int height = 720;
    private double guiScale = 2.0;

    public Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        window = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (window == 0L) {
            throw new IllegalStateException("GLFW could not open the window");
        }
    }

    public long getWindow() {
        return window;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale <= 0 ? 1.0 : scale;
    }

    /** Sets the pixel size (for tests). */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
