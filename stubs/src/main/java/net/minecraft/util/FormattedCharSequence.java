// Stand-in for the host's net.minecraft.util.FormattedCharSequence (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** A display-ordered sequence of styled code points. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds each code point to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence codepoint(int codePoint, Style style) {
        return sink -> sink.accept(0, style, codePoint);
    }

    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> {
            int pos = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(pos++, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence a, FormattedCharSequence b) {
        return sink -> a.accept(sink) && b.accept(sink);
    }

    static FormattedCharSequence composite(FormattedCharSequence... parts) {
        return composite(List.of(parts));
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        List<FormattedCharSequence> copy = List.copyOf(parts);
        return sink -> {
            for (FormattedCharSequence p : copy) {
                if (!p.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The plain text of a sequence (stand-in helper for readers of drawn text). */
    static String plainText(FormattedCharSequence seq) {
        StringBuilder b = new StringBuilder();
        seq.accept((pos, style, cp) -> {
            b.appendCodePoint(cp);
            return true;
        });
        return b.toString();
    }
}
