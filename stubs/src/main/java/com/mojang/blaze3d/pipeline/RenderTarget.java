// Stand-in for the host's com.mojang.blaze3d.pipeline.RenderTarget (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.pipeline;

/** A frame buffer; the stand-in keeps only its size. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
