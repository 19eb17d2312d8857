package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.SpectralMath;

import java.util.function.IntUnaryOperator;
import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Buffer wrappers that turn any renderer's output into a shadow look: vertex colours tinted and
 * faded, render types swapped for translucent or outline-hull ones, and a hull pass that pushes
 * every model vertex out along its normal.
 */
public final class ShadowBuffers {

    private ShadowBuffers() {
    }

    /**
     * The shadow body: tinted, and drawn translucent only when {@code alpha} is below opaque, so
     * an opaque body keeps its own render types.
     */
    public static MultiBufferSource body(MultiBufferSource buffers, float[] tint, float strength,
                                         float alpha) {
        return SpectralMath.needsTranslucency(alpha)
                ? translucent(buffers, tint, strength, alpha)
                : tinted(buffers, tint, strength, alpha);
    }

    /** Same render types; every vertex colour tinted by {@code tint} and its alpha scaled. */
    public static MultiBufferSource tinted(MultiBufferSource buffers, float[] tint, float strength,
                                           float alpha) {
        return wrap(buffers, UnaryOperator.identity(),
                argb -> FxMath.tintArgb(argb, tint, strength, alpha), -1, 0.0F);
    }

    /** Tinted as {@link #tinted}, each render type swapped for its translucent counterpart. */
    public static MultiBufferSource translucent(MultiBufferSource buffers, float[] tint,
                                                float strength, float alpha) {
        return wrap(buffers, TranslucentTypes::of,
                argb -> FxMath.tintArgb(argb, tint, strength, alpha), -1, 0.0F);
    }

    /**
     * The outline hull: each render type becomes the hull layer of its texture, every vertex takes
     * {@code color} and is pushed {@code thickness} blocks out along its normal.
     */
    public static MultiBufferSource hull(MultiBufferSource buffers, int color, float thickness) {
        return wrap(buffers, OutlineTypes::hullFor, argb -> color, -1, thickness);
    }

    /**
     * Each render type replaced through {@code remap}, vertex colours multiplied by {@code color},
     * and the light replaced by {@code light} unless it is -1.
     */
    public static MultiBufferSource remapped(MultiBufferSource buffers,
                                             UnaryOperator<RenderType> remap, int color, int light) {
        return wrap(buffers, remap, argb -> multiply(argb, color), light, 0.0F);
    }

    private static MultiBufferSource wrap(MultiBufferSource buffers, UnaryOperator<RenderType> remap,
                                          IntUnaryOperator color, int light, float push) {
        return type -> new Recolored(buffers.getBuffer(remap.apply(type)), color, light, push);
    }

    /** Channel-wise product of two ARGB colours. */
    private static int multiply(int a, int b) {
        int alpha = ((a >>> 24) * (b >>> 24)) / 255;
        int r = (((a >> 16) & 0xFF) * ((b >> 16) & 0xFF)) / 255;
        int g = (((a >> 8) & 0xFF) * ((b >> 8) & 0xFF)) / 255;
        int bl = ((a & 0xFF) * (b & 0xFF)) / 255;
        return (alpha << 24) | (r << 16) | (g << 8) | bl;
    }

    /** Passes vertices through, rewriting their colour, light and (for a hull) position. */
    private static final class Recolored implements VertexConsumer {
        private final VertexConsumer out;
        private final IntUnaryOperator color;
        /** Packed light to force, or -1 to keep the renderer's own. */
        private final int light;
        /** Distance each model vertex moves out along its normal; 0 for none. */
        private final float push;

        Recolored(VertexConsumer out, IntUnaryOperator color, int light, float push) {
            this.out = out;
            this.color = color;
            this.light = light;
            this.push = push;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            out.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            int argb = color.applyAsInt((a << 24) | (r << 16) | (g << 8) | b);
            out.setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            out.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            out.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            if (light == -1) {
                out.setUv2(u, v);
            } else {
                out.setUv2(light & 0xFFFF, (light >> 16) & 0xFFFF);
            }
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            out.setNormal(x, y, z);
            return this;
        }

        /** Model parts emit whole vertices here, normal included, so the hull push happens here. */
        @Override
        public void addVertex(float x, float y, float z, int argb, float u, float v, int overlay,
                              int packedLight, float nx, float ny, float nz) {
            addVertex(x + nx * push, y + ny * push, z + nz * push);
            setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24);
            setUv(u, v);
            setUv1(overlay & 0xFFFF, (overlay >> 16) & 0xFFFF);
            setUv2(packedLight & 0xFFFF, (packedLight >> 16) & 0xFFFF);
            setNormal(nx, ny, nz);
        }
    }
}
