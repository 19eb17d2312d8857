// Stand-in for the host's net.minecraft.client.gui.narration.NarrationElementOutput (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives the parts a widget narrates. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);

    default void add(NarratedElementType type, String contents) {
        add(type, Component.literal(contents));
    }
}
