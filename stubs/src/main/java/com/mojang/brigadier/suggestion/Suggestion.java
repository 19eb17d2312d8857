// Stand-in for the host's com.mojang.brigadier.suggestion.Suggestion (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.suggestion;

import java.util.Objects;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/** One completion: the text that replaces a range of the input, with an optional tooltip. */
public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text) {
        this(range, text, null);
    }

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }

    /** The input with this suggestion's range replaced by its text. */
    public String apply(String input) {
        StringBuilder b = new StringBuilder();
        b.append(input, 0, Math.min(range.getStart(), input.length()));
        b.append(text);
        if (range.getEnd() < input.length()) {
            b.append(input.substring(range.getEnd()));
        }
        return b.toString();
    }

    /** This suggestion widened to cover {@code wider}, taking the extra input text into its own text. */
    public Suggestion expand(String command, StringRange wider) {
        if (wider.equals(range)) {
            return this;
        }
        StringBuilder b = new StringBuilder();
        if (wider.getStart() < range.getStart()) {
            b.append(command, wider.getStart(), range.getStart());
        }
        b.append(text);
        if (wider.getEnd() > range.getEnd()) {
            b.append(command, range.getEnd(), wider.getEnd());
        }
        return new Suggestion(wider, b.toString(), tooltip);
    }

    @Override
    public int compareTo(Suggestion o) {
        return text.compareTo(o.text);
    }

    public int compareToIgnoreCase(Suggestion o) {
        return text.compareToIgnoreCase(o.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text)
                && Objects.equals(s.tooltip, tooltip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text, tooltip);
    }

    @Override
    public String toString() {
        return "Suggestion{" + range + " '" + text + "'" + (tooltip == null ? "" : " tooltip='" + tooltip.getString() + "'") + "}";
    }
}
