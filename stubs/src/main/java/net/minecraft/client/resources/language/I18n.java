// Stand-in for the host's net.minecraft.client.resources.language.I18n (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** Client-side translation lookups through the loaded language. */
public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
