package com.eldeza.client.ui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Drawing primitives for the menu: gradient quads, soft sectors/rings, layered glow borders,
 * sci-fi panels, corner brackets, scanlines, bars, and width-safe text. Most primitives take an
 * {@code alpha} factor that is multiplied into every color via {@link #fade}.
 *
 * <p>Gradient quads adapt to winding: vertices are always emitted counter-clockwise on screen,
 * so clockwise input (such as ring/sector strips) is emitted reversed.
 */
public final class UiDraw {

    private UiDraw() {
    }

    /** Panel / card surfaces. */
    public static final int BG_TOP = 0xE00A1830;
    public static final int BG_BOTTOM = 0xE0050C1C;
    public static final int BG_INNER = 0x9010243F;
    public static final int BG_ROW = 0x6012284A;
    public static final int BG_ROW_HOVER = 0x90205A8C;
    public static final int BG_ROW_SELECTED = 0xA02A72B0;

    /** Theme accents (ARGB with full alpha). */
    public static final int CYAN = 0xFF4FD8FF;
    public static final int CYAN_SOFT = 0xFF2C8FC4;
    public static final int CYAN_DARK = 0xFF16405F;
    public static final int TEXT = 0xFFE8F6FF;
    public static final int TEXT_DIM = 0xFF8DB0C8;
    public static final int TEXT_FAINT = 0xFF5D7A92;
    public static final int TEXT_ACCENT = 0xFF79E6FF;
    public static final int GOLD = 0xFFFFD66B;
    public static final int GREEN = 0xFF6CFFB4;
    public static final int RED = 0xFFFF5F6D;
    public static final int PURPLE = 0xFFB07CFF;

    public static final int MANA_FROM = 0xFF5B3BFF;
    public static final int MANA_TO = 0xFF3DB4FF;
    public static final int XP_FROM = 0xFF22C7F0;
    public static final int XP_TO = 0xFFA8F7FF;
    public static final int HP_FROM = 0xFFA3122C;
    public static final int HP_TO = 0xFFFF4F6B;

    // ===== color =========================================================================

    /** Replaces the alpha byte (clamped to 0..255). */
    public static int withAlpha(int argb, int alpha) {
        // Example: withAlpha(0x80FF0000, 300) gives 0xFFFF0000. Only the alpha byte changes.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0xFFFFFF);
    }

    /** Multiplies an ARGB color's alpha by a 0..1 factor. */
    public static int fade(int argb, float factor) {
        // The unsigned shift avoids sign extension for colors whose alpha is 0x80 or more.
        int a = (argb >>> 24) & 0xFF;
        return withAlpha(argb, Math.round(a * UiMath.clamp01(factor)));
    }

    /** Straight ARGB lerp. */
    public static int lerpColor(int from, int to, float t) {
        t = UiMath.clamp01(t);
        // Each channel is interpolated separately and truncated toward zero. Example: blue 0x00 to
        // 0xFF at t=0.5 gives 127.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * t));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ===== quads / sectors ===============================================================

    /**
     * A convex quad with per-vertex colors, emitted in counter-clockwise order regardless of the
     * caller's winding (detected from the vertex cycle's signed area in screen space).
     */
    public static void quad(GuiGraphics g, float x1, float y1, int c1, float x2, float y2, int c2,
                            float x3, float y3, int c3, float x4, float y4, int c4) {
        // Twice the signed (shoelace) area of the vertex cycle. A degenerate quad with area 0 is
        // emitted in the given order.
        double area = x1 * y2 - x2 * y1 + (x2 * y3 - x3 * y2) + (x3 * y4 - x4 * y3) + (x4 * y1 - x1 * y4);
        Matrix4f m = g.pose().last().pose();
        // The GUI buffer takes vertices in groups of four, so each call must emit exactly four.
        VertexConsumer vc = g.bufferSource().getBuffer(RenderType.gui());
        if (area <= 0) { // slot order is already counter-clockwise on-screen
            vc.addVertex(m, x1, y1, 0).setColor(c1);
            vc.addVertex(m, x2, y2, 0).setColor(c2);
            vc.addVertex(m, x3, y3, 0).setColor(c3);
            vc.addVertex(m, x4, y4, 0).setColor(c4);
        } else { // clockwise: walk the cycle backwards to emit CCW
            vc.addVertex(m, x4, y4, 0).setColor(c4);
            vc.addVertex(m, x3, y3, 0).setColor(c3);
            vc.addVertex(m, x2, y2, 0).setColor(c2);
            vc.addVertex(m, x1, y1, 0).setColor(c1);
        }
    }

    /** Horizontal gradient rect (same winding-safe quad underneath). */
    public static void gradientH(GuiGraphics g, float x0, float y0, float x1, float y1, int left, int right) {
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        // The vertices run top-left, bottom-left, bottom-right, top-right. Each x carries its own
        // color, which gives the horizontal gradient.
        quad(g, x0, y0, left, x0, y1, left, x1, y1, right, x1, y0, right);
        // Flushing submits these raw vertices now, so they stay in draw order with the surrounding
        // GuiGraphics fills.
        g.flush();
    }

    /**
     * An annular sector (ring wedge) gradient — inner color at {@code r0}, outer at {@code r1}.
     * Angles sweep clockwise on screen from {@code a0} to {@code a1} (radians).
     */
    public static void sector(GuiGraphics g, float cx, float cy, float r0, float r1,
                              double a0, double a1, int innerColor, int outerColor) {
        // An empty or reversed sweep draws nothing. A full ring passes 0 to 2π.
        if (a1 <= a0) {
            return;
        }
        // One quad per ~3.75° keeps the arc smooth.
        int steps = Math.max(2, (int) Math.ceil((a1 - a0) / (Math.PI / 48)));
        // Equal steps make the last wedge end exactly at a1. A full circle is 96 quads, and any
        // arc gets at least 2.
        double step = (a1 - a0) / steps;
        for (int i = 0; i < steps; i++) {
            double s = a0 + i * step;
            double e = s + step;
            float cs = (float) Math.cos(s), ss = (float) Math.sin(s);
            float ce = (float) Math.cos(e), se = (float) Math.sin(e);
            quad(g,
                    cx + cs * r0, cy + ss * r0, innerColor,
                    cx + cs * r1, cy + ss * r1, outerColor,
                    cx + ce * r1, cy + se * r1, outerColor,
                    cx + ce * r0, cy + se * r0, innerColor);
        }
        g.flush();
    }

    /** A pure annular ring (for unfilled rings). */
    public static void ring(GuiGraphics g, float cx, float cy, float r, float thickness, int color) {
        // Example: r 20 with thickness 4 spans radii 18 to 22.
        sector(g, cx, cy, r - thickness / 2f, r + thickness / 2f, 0, Math.PI * 2, color, color);
    }

    // ===== panels / borders ==============================================================

    /** 1 px border with two halo layers so it reads as soft light, not a hard-coloured outline. */
    public static void glowBorder(GuiGraphics g, int x, int y, int w, int h, int color, float alpha) {
        // Both halos replace the color's own alpha (0x22 outer, 0x55 inner), so that alpha only
        // affects the center line.
        int halo2 = fade(withAlpha(color, 0x22), alpha);
        int halo1 = fade(withAlpha(color, 0x55), alpha);
        int line = fade(color, alpha);
        g.renderOutline(x - 2, y - 2, w + 4, h + 4, halo2);
        g.renderOutline(x - 1, y - 1, w + 2, h + 2, halo1);
        g.renderOutline(x, y, w, h, line);
    }

    /**
     * The menu's main surface: a deep vertical gradient, a soft top glow, a layered border and
     * four L-shaped corner brackets. {@code accent} tints the glow/border/brackets.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int accent, float alpha) {
        g.fillGradient(x, y, x + w, y + h, fade(BG_TOP, alpha), fade(BG_BOTTOM, alpha));
        // top glow line (two halves), faded towards the edges
        gradientH(g, x + 1, y + 1, x + w / 2f, y + 2, fade(withAlpha(accent, 0), alpha), fade(withAlpha(accent, 0x90), alpha));
        gradientH(g, x + w / 2f, y + 1, x + w - 1, y + 2, fade(withAlpha(accent, 0x90), alpha), fade(withAlpha(accent, 0), alpha));
        glowBorder(g, x, y, w, h, withAlpha(accent, 0xC0), alpha);
        // Bracket length is a quarter of the shorter side, capped at 10. Example: a 60×30 panel
        // gets 7 px brackets.
        corners(g, x, y, w, h, Math.min(10, Math.min(w, h) / 4), fade(withAlpha(0xFFFFFF, 0xF0), alpha), fade(accent, alpha));
    }

    /** Four L-shaped corner brackets — two bars per corner, tech-HUD style. */
    public static void corners(GuiGraphics g, int x, int y, int w, int h, int len, int bright, int accent) {
        // Every bar is 2 px thick and straddles the edge by 1 px, so the right and bottom bars
        // reach x2+1 and y2+1. The bright bars are drawn last so they sit on top.
        int x2 = x + w, y2 = y + h;
        // accent brackets first, then short bright bars on two opposite corners
        g.fill(x - 1, y - 1, x + len, y + 1, accent);
        g.fill(x - 1, y - 1, x + 1, y + len, accent);
        g.fill(x2 - len, y - 1, x2 + 1, y + 1, accent);
        g.fill(x2 - 1, y - 1, x2 + 1, y + len, accent);
        g.fill(x - 1, y2 - 1, x + len, y2 + 1, accent);
        g.fill(x - 1, y2 - len, x + 1, y2 + 1, accent);
        g.fill(x2 - len, y2 - 1, x2 + 1, y2 + 1, accent);
        g.fill(x2 - 1, y2 - len, x2 + 1, y2 + 1, accent);
        g.fill(x - 1, y - 1, x + 2, y + 1, bright);
        g.fill(x2 - 2, y2 - 1, x2 + 1, y2 + 1, bright);
    }

    /** A solid card plus outline. */
    public static void card(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
        g.fill(x, y, x + w, y + h, bg);
        g.renderOutline(x, y, w, h, border);
    }

    /**
     * Horizontal scanlines plus one slow sweeping highlight across the panel, so large panels
     * don't look flat. Time-driven → smooth at any frame rate.
     */
    public static void scanlines(GuiGraphics g, int x, int y, int w, int h, long timeMs, float alpha) {
        final int spacing = 4;
        // Lines shift 1 px every 60 ms and wrap every 4 px, a 240 ms loop.
        int offset = (int) ((timeMs / 60) % spacing);
        int c = fade(0x0C9FE8FF, alpha);
        for (int yy = y + offset; yy < y + h; yy += spacing) {
            g.fill(x, yy, x + w, yy + 1, c);
        }
        // a faint bright band sweeping top → bottom
        int sweepH = Math.max(8, h / 6);
        // The band starts fully above the panel and moves 1 px per 25 ms until it is fully below.
        // Example: h=120 gives sweepH 20, a 140 px period and a 3.5 s loop.
        int period = h + sweepH;
        // max(1, …) avoids modulo by zero for a non-positive height.
        int sy = (y - sweepH) + (int) ((timeMs / 25) % Math.max(1, period));
        // The band is clipped to the panel, so it is drawn only while it overlaps.
        int top = Math.max(y, sy), bottom = Math.min(y + h, sy + sweepH);
        if (bottom > top) {
            g.fillGradient(x, top, x + w, bottom, fade(0x004FD8FF, alpha), fade(0x184FD8FF, alpha));
        }
    }

    // ===== bars ==========================================================================

    /** A HP/MP/XP bar: dark well → gradient fill → top gloss → thin accent border. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int from, int to, float alpha) {
        g.fill(x, y, x + w, y + h, fade(0xC0050A16, alpha));
        // The fill width excludes the 1 px border on each side. Example: w=52 at frac 0.5 gives
        // 25.
        int fw = Math.round((w - 2) * UiMath.clamp01(frac));
        if (fw > 0) {
            // The end color is taken at frac, so a partly filled bar stops at an intermediate
            // color rather than reaching "to".
            gradientH(g, x + 1, y + 1, x + 1 + fw, y + h - 1, fade(from, alpha), fade(lerpColor(from, to, frac), alpha));
            g.fill(x + 1, y + 1, x + 1 + fw, y + 2, fade(0x50FFFFFF, alpha)); // gloss
        }
        g.renderOutline(x, y, w, h, fade(withAlpha(CYAN_SOFT, 0xB0), alpha));
    }

    // ===== text ==========================================================================

    /** Truncates to {@code maxWidth} with an ellipsis. */
    public static FormattedCharSequence ellipsize(Font font, Component text, int maxWidth) {
        if (maxWidth <= 0) {
            return FormattedCharSequence.EMPTY;
        }
        if (font.width(text) <= maxWidth) {
            return text.getVisualOrderText();
        }
        // The dots' width is reserved first. If maxWidth is narrower than the dots, the cut is
        // empty and only "..." is drawn.
        int dots = font.width("...");
        FormattedText cut = font.substrByWidth(text, Math.max(0, maxWidth - dots));
        // The result is reordered for display so right-to-left text still reads correctly.
        return Language.getInstance().getVisualOrder(FormattedText.composite(cut, FormattedText.of("...")));
    }

    /** Truncated shadowed text — never overflows {@code maxWidth}. */
    public static void text(GuiGraphics g, Font font, Component text, int x, int y, int color, int maxWidth) {
        g.drawString(font, ellipsize(font, text, maxWidth), x, y, color, true);
    }

    /** Centered truncated text. */
    public static void textCentered(GuiGraphics g, Font font, Component text, int cx, int y, int color, int maxWidth) {
        FormattedCharSequence seq = ellipsize(font, text, maxWidth);
        // Centers on the truncated width, with integer division.
        g.drawString(font, seq, cx - font.width(seq) / 2, y, color, true);
    }

    /** Right-aligned truncated text ({@code rightX} is the right edge). */
    public static void textRight(GuiGraphics g, Font font, Component text, int rightX, int y, int color, int maxWidth) {
        FormattedCharSequence seq = ellipsize(font, text, maxWidth);
        g.drawString(font, seq, rightX - font.width(seq), y, color, true);
    }

    /** Word-wrapped shadowed text. Returns the height used. */
    public static int wrapped(GuiGraphics g, Font font, Component text, int x, int y, int width, int color) {
        int yy = y;
        // A 10 px minimum width keeps a tiny width from splitting into one line per glyph.
        for (FormattedCharSequence line : font.split(text, Math.max(10, width))) {
            g.drawString(font, line, x, yy, color, true);
            yy += font.lineHeight + 1;
        }
        // The height includes the 1 px gap after the last line. Example: 3 lines at lineHeight 9
        // give 30.
        return yy - y;
    }

    /** Measured wrap height without drawing. */
    public static int wrappedHeight(Font font, Component text, int width) {
        // Must use the same width floor and line step as wrapped(), or measured and drawn heights
        // diverge.
        return font.split(text, Math.max(10, width)).size() * (font.lineHeight + 1);
    }

    // ===== tiny icons ====================================================================

    /** A small padlock glyph: shackle outline, body and keyhole. {@code x,y} = top-left. */
    public static void lock(GuiGraphics g, int x, int y, int color) {
        // The glyph is 7×8 px. The keyhole is always opaque black, whatever color is passed.
        g.renderOutline(x + 1, y, 5, 4, color); // shackle
        g.fill(x, y + 3, x + 7, y + 8, color); // body
        g.fill(x + 3, y + 5, x + 4, y + 7, 0xFF000000); // keyhole
    }
}
