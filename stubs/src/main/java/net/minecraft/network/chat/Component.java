// Stand-in for the host's net.minecraft.network.chat.Component (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.mojang.brigadier.Message;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/** A chat text: own contents, a style and appended siblings. */
public interface Component extends Message, FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** A mutable copy of the contents and style, without siblings. */
    default MutableComponent plainCopy() {
        // Keeps the style, unlike the game's plainCopy, which returns only the contents with an
        // empty style.
        return MutableComponent.create(getContents()).setStyle(getStyle());
    }

    /** A mutable copy including siblings. */
    default MutableComponent copy() {
        // Copies siblings deeply; the game's copy puts the same sibling objects into a new list.
        MutableComponent c = plainCopy();
        for (Component s : getSiblings()) {
            c.append(s.copy());
        }
        return c;
    }

    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    @Override
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> r = getContents().visit(consumer);
        if (r.isPresent()) {
            return r;
        }
        for (Component s : getSiblings()) {
            r = s.visit(consumer);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> r = getContents().visit(consumer, style);
        if (r.isPresent()) {
            return r;
        }
        for (Component s : getSiblings()) {
            r = s.visit(consumer, style);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    default FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }

    default List<Component> toFlatList() {
        // Returns only this component; the game splits it into one styled literal per non-empty
        // text piece.
        return List.of(this);
    }

    static MutableComponent empty() {
        return MutableComponent.create(ComponentContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(new PlainTextContents(text));
    }

    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, new Object[0]));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }
}
