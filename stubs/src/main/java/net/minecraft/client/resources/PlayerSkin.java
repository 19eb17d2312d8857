// Stand-in for the host's net.minecraft.client.resources.PlayerSkin (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/** A player's skin texture and arm model. */
public record PlayerSkin(ResourceLocation texture, Model model) {
    /** The arm width of the skin. */
    public enum Model {
        SLIM,
        WIDE
    }
}
