// Stand-in for the host's net.minecraft.client.gui.GuiGraphics (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector4f;

/**
 * The 2D drawing surface of one frame. Nothing is drawn: every call is recorded as a
 * {@link Drawn} entry (kind, text, screen-space rectangle after the current pose, colour, the
 * scissor rectangle in force) that a run or a test reads with {@link #drawn()} or
 * {@link #texts()}.
 */
public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private float[] color = {1f, 1f, 1f, 1f};
    private int flushes;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this(guiWidth, guiHeight, MultiBufferSource.recording());
    }

    /**
     * Width and height are fixed here at construction, whereas the real class takes the game
     * client and reads both from the window's scaled size on each call.
     */
    public GuiGraphics(int guiWidth, int guiHeight, MultiBufferSource.BufferSource bufferSource) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.bufferSource = bufferSource;
    }

    /** What a draw call asked for. */
    public enum Kind {
        TEXT,
        FILL,
        GRADIENT,
        OUTLINE,
        ITEM,
        TOOLTIP
    }

    /**
     * One recorded draw: {@code x0,y0,x1,y1} are screen coordinates after the pose (for text,
     * x1/y1 are x0 + width and y0 + line height); {@code color2} is the second gradient colour;
     * {@code clip} is the active scissor rectangle or null.
     */
    public record Drawn(Kind kind, String text, int x0, int y0, int x1, int y1, int color, int color2,
                        boolean shadow, ItemStack item, int[] clip) {
        @Override
        public String toString() {
            return kind + (text != null ? " '" + text + "'" : "") + " at " + x0 + "," + y0 + ".." + x1 + "," + y1
                    + String.format(" #%08X", color);
        }
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        flushes++;
        bufferSource.endBatch();
    }

    /** How many times the frame was flushed (for tests). */
    public int flushCount() {
        return flushes;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color = new float[] {red, green, blue, alpha};
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    /** The colour multiplier last set with {@link #setColor}. */
    public float[] getColor() {
        return color.clone();
    }

    /**
     * The rectangle is pushed as given after the pose; the real scissor stack intersects each new
     * rectangle with the one beneath it and clips drawing, while here it is only recorded on later
     * draws.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] p0 = screen(x0, y0);
        int[] p1 = screen(x1, y1);
        scissors.push(new int[] {p0[0], p0[1], p1[0], p1[1]});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        add(Kind.FILL, null, x0, y0, x1, y1, color, color, false, null);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        add(Kind.GRADIENT, null, x0, y0, x1, y1, colorFrom, colorTo, false, null);
    }

    /**
     * Records one outline entry, where the real call draws four one-pixel edge fills.
     */
    public void renderOutline(int x, int y, int width, int height, int color) {
        add(Kind.OUTLINE, null, x, y, x + width, y + height, color, color, false, null);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        return text(font, text, x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, Font.plain(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        add(Kind.ITEM, String.valueOf(stack), x, y, x + 16, y + 16, -1, -1, false, stack);
    }

    /**
     * Records only the hover name; the real call builds the full item tooltip lines and draws them
     * in a box near the point.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        add(Kind.TOOLTIP, stack.getHoverName().getString(), x, y, x, y, -1, -1, false, stack);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        StringBuilder sb = new StringBuilder();
        for (FormattedCharSequence line : lines) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(Font.plain(line));
        }
        add(Kind.TOOLTIP, sb.toString(), x, y, x, y, -1, -1, false, null);
    }

    private int text(Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.width(text);
        add(Kind.TEXT, text, x, y, x + w, y + font.lineHeight, color, color, shadow, null);
        return x + w + (shadow ? 1 : 0);
    }

    private void add(Kind kind, String text, int x0, int y0, int x1, int y1, int color, int color2, boolean shadow,
                     ItemStack item) {
        int[] a = screen(x0, y0);
        int[] b = screen(x1, y1);
        int[] clip = scissors.peek();
        drawn.add(new Drawn(kind, text, Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]),
                Math.max(a[1], b[1]), color, color2, shadow, item, clip == null ? null : clip.clone()));
    }

    private int[] screen(float x, float y) {
        Vector4f v = pose.last().pose().transform(new Vector4f(x, y, 0f, 1f));
        return new int[] {Math.round(v.x()), Math.round(v.y())};
    }

    /** Every draw of this frame, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** The text of every TEXT draw, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d.kind() == Kind.TEXT) {
                out.add(d.text());
            }
        }
        return out;
    }

    /** Whether any drawn text contains the given fragment. */
    public boolean hasText(String fragment) {
        for (Drawn d : drawn) {
            if (d.kind() == Kind.TEXT && d.text().contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /** Drops every recorded draw. */
    public void clearDrawn() {
        drawn.clear();
    }
}
