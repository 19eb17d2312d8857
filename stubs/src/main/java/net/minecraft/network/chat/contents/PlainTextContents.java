// Stand-in for the host's net.minecraft.network.chat.contents.PlainTextContents (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
    /**
     * Here the record itself holds the literal text; in Minecraft PlainTextContents is an
     * interface, and its nested LiteralContents record does this.
     */
    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return consumer.accept(text);
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, text);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
