// Stand-in for the host's net.minecraft.network.chat.FormattedText (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/** Text that can be walked piece by piece, with or without styles. */
public interface FormattedText {
    /** Returned by a consumer to stop the walk. */
    Optional<Unit> STOP_ITERATION = Optional.of(Unit.INSTANCE);

    FormattedText EMPTY = new FormattedText() {
        @Override
        public <T> Optional<T> visit(ContentConsumer<T> consumer) {
            return Optional.empty();
        }

        @Override
        public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
            return Optional.empty();
        }
    };

    <T> Optional<T> visit(ContentConsumer<T> consumer);

    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                return consumer.accept(style, text);
            }
        };
    }

    static FormattedText of(String text, Style own) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                return consumer.accept(own.applyTo(style), text);
            }
        };
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(Arrays.asList(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        List<? extends FormattedText> copy = List.copyOf(parts);
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                for (FormattedText p : copy) {
                    Optional<T> r = p.visit(consumer);
                    if (r.isPresent()) {
                        return r;
                    }
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText p : copy) {
                    Optional<T> r = p.visit(consumer, style);
                    if (r.isPresent()) {
                        return r;
                    }
                }
                return Optional.empty();
            }
        };
    }

    /** All the text concatenated. */
    default String getString() {
        StringBuilder b = new StringBuilder();
        visit(s -> {
            b.append(s);
            return Optional.empty();
        });
        return b.toString();
    }

    /** Receives plain text pieces. */
    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    /** Receives text pieces with their resolved style. */
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    /** The single "stop" marker value. */
    enum Unit {
        /**
         * The game's STOP_ITERATION holds net.minecraft.util.Unit.INSTANCE; this nested enum is a
         * separate type.
         */
        INSTANCE
    }
}
