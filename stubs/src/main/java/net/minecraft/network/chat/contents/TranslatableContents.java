// Stand-in for the host's net.minecraft.network.chat.contents.TranslatableContents (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with arguments. Resolved through {@link Language#getInstance()} each time it
 * is walked: "%s" and "%n$s" take the arguments in order or by position, "%%" is a percent sign;
 * an unknown key (or a malformed pattern) shows the fallback or the key itself.
 */
public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The pieces of the resolved text, each a plain string or an argument component. */
    private List<FormattedText> decompose() {
        Language lang = Language.getInstance();
        String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        List<FormattedText> out = new ArrayList<>();
        try {
            int next = 0;
            int i = 0;
            StringBuilder lit = new StringBuilder();
            while (i < pattern.length()) {
                char c = pattern.charAt(i);
                if (c != '%') {
                    lit.append(c);
                    i++;
                    continue;
                }
                if (i + 1 >= pattern.length()) {
                    throw new IllegalArgumentException("dangling %");
                }
                char n = pattern.charAt(i + 1);
                if (n == '%') {
                    lit.append('%');
                    i += 2;
                    continue;
                }
                int idx;
                int end;
                if (n == 's') {
                    idx = next++;
                    end = i + 2;
                } else {
                    int j = i + 1;
                    while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                        j++;
                    }
                    if (j == i + 1 || j + 1 >= pattern.length() || pattern.charAt(j) != '$' || pattern.charAt(j + 1) != 's') {
                        throw new IllegalArgumentException("bad format at " + i);
                    }
                    idx = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                    end = j + 2;
                }
                if (lit.length() > 0) {
                    out.add(FormattedText.of(lit.toString()));
                    lit.setLength(0);
                }
                out.add(argument(idx));
                i = end;
            }
            if (lit.length() > 0) {
                out.add(FormattedText.of(lit.toString()));
            }
            return out;
        } catch (IllegalArgumentException e) {
            return List.of(FormattedText.of(pattern));
        }
    }

    private FormattedText argument(int idx) {
        if (idx < 0 || idx >= args.length) {
            throw new IllegalArgumentException("missing argument " + idx);
        }
        Object a = args[idx];
        if (a instanceof Component c) {
            return c;
        }
        return FormattedText.of(a == null ? "null" : a.toString());
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        // Each visit parses the pattern again through decompose, while Minecraft keeps the
        // decomposed pieces and rebuilds them only when the language instance changes.
        for (FormattedText t : decompose()) {
            Optional<T> r = t.visit(consumer);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText t : decompose()) {
            Optional<T> r = t.visit(consumer, style);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
