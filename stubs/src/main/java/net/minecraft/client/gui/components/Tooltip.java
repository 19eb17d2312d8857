// Stand-in for the host's net.minecraft.client.gui.components.Tooltip (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A widget's hover text. */
public final class Tooltip {
    private final Component message;
    @Nullable
    private final Component narration;

    private Tooltip(Component message, @Nullable Component narration) {
        this.message = message;
        this.narration = narration;
    }

    public static Tooltip create(Component message) {
        // Narration stays null here, while Minecraft's one-argument create reuses the message as
        // the narration.
        return new Tooltip(message, null);
    }

    public static Tooltip create(Component message, @Nullable Component narration) {
        return new Tooltip(message, narration);
    }

    public Component message() {
        return message;
    }

    @Nullable
    public Component narration() {
        return narration;
    }
}
