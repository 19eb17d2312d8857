// Stand-in for the host's net.minecraft.client.gui.narration.NarratableEntry (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.narration;

/** A screen element the narrator can read. */
public interface NarratableEntry {
    /** How strongly the element asks to be narrated. */
    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED
    }

    NarrationPriority narrationPriority();

    void updateNarration(NarrationElementOutput output);

    default boolean isActive() {
        return true;
    }
}
