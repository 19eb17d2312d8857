// Stand-in for the host's net.minecraft.util.FormattedCharSink (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
