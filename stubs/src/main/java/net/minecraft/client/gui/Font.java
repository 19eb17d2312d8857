// Stand-in for the host's net.minecraft.client.gui.Font (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * The text renderer with a fixed advance of {@link #CHAR_WIDTH} pixels per character and a line
 * height of 9. Nothing is drawn; world-space text asked through {@code drawInBatch} is recorded
 * (see {@link #batched()}).
 */
public class Font {
    /** Advance of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;
    private static final int MAX_BATCHED = 512;

    public final int lineHeight = 9;
    private final List<Batched> batched = new ArrayList<>();

    /** How world-space text is drawn relative to the depth buffer. */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    /** One recorded {@code drawInBatch}: the text, its transformed origin, colour and mode. */
    public record Batched(String text, float x, float y, float z, int color, boolean shadow, DisplayMode mode,
                          int backgroundColor, int light) {
    }

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** Word-wraps the text to lines no wider than {@code maxWidth} (a word wider than that is cut). */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            out.add(sequence(line));
        }
        return out;
    }

    /** The longest prefix of the text that fits in {@code maxWidth}. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int cps = text.codePointCount(0, text.length());
        if (cps <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        Vector4f at = pose.transform(new Vector4f(x, y, 0f, 1f));
        synchronized (batched) {
            if (batched.size() >= MAX_BATCHED) {
                batched.remove(0);
            }
            batched.add(new Batched(text, at.x(), at.y(), at.z(), color, shadow, mode, backgroundColor, packedLight));
        }
        return Math.round(x) + width(text) + (shadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, pose, buffers, mode, backgroundColor, packedLight);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(plain(text), x, y, color, shadow, pose, buffers, mode, backgroundColor, packedLight);
    }

    /** World-space text drawn so far (the last 512), oldest first. */
    public List<Batched> batched() {
        synchronized (batched) {
            return Collections.unmodifiableList(new ArrayList<>(batched));
        }
    }

    public void clearBatched() {
        synchronized (batched) {
            batched.clear();
        }
    }

    /** The characters of a display-order sequence, as a plain string. */
    public static String plain(FormattedCharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    /** A display-order sequence holding the given plain string. */
    public static FormattedCharSequence sequence(String text) {
        return Language.getInstance().getVisualOrder(FormattedText.of(text));
    }

    private List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (candidate.codePointCount(0, candidate.length()) <= perLine) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                String rest = word;
                while (rest.codePointCount(0, rest.length()) > perLine) {
                    int cut = rest.offsetByCodePoints(0, perLine);
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut);
                }
                line.append(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
