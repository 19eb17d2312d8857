// Stand-in for the host's net.neoforged.neoforge.common.TranslatableEnum (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

/** An enum whose constants have a display name (used by config screens). */
public interface TranslatableEnum {
    Component getTranslatedName();
}
