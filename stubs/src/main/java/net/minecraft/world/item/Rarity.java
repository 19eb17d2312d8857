// Stand-in for the host's net.minecraft.world.item.Rarity (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/** Item rarity and its name colour. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }

    public ChatFormatting getStyleModifier() {
        return color;
    }
}
