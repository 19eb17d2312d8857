// Stand-in for the host's net.minecraft.client.gui.narration.NarratedElementType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.narration;

/** Part of a narrated element. */
public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
