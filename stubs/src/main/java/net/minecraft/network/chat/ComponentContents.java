// Stand-in for the host's net.minecraft.network.chat.ComponentContents (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own content of a component (without siblings or style). */
public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override
        public String toString() {
            return "empty";
        }
    };

    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        return Optional.empty();
    }

    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }
}
