// Stand-in for the host's net.minecraft.ChatFormatting (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft;

import java.util.regex.Pattern;

import net.minecraft.util.StringRepresentable;

/** Legacy text colours and formats, each with its section-sign code. */
public enum ChatFormatting implements StringRepresentable {
    BLACK("BLACK", '0', true, 0x000000),
    DARK_BLUE("DARK_BLUE", '1', true, 0x0000AA),
    DARK_GREEN("DARK_GREEN", '2', true, 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', true, 0x00AAAA),
    DARK_RED("DARK_RED", '4', true, 0xAA0000),
    DARK_PURPLE("DARK_PURPLE", '5', true, 0xAA00AA),
    GOLD("GOLD", '6', true, 0xFFAA00),
    GRAY("GRAY", '7', true, 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', true, 0x555555),
    BLUE("BLUE", '9', true, 0x5555FF),
    GREEN("GREEN", 'a', true, 0x55FF55),
    AQUA("AQUA", 'b', true, 0x55FFFF),
    RED("RED", 'c', true, 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', true, 0xFF55FF),
    YELLOW("YELLOW", 'e', true, 0xFFFF55),
    WHITE("WHITE", 'f', true, 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', false, -1),
    BOLD("BOLD", 'l', false, -1),
    STRIKETHROUGH("STRIKETHROUGH", 'm', false, -1),
    UNDERLINE("UNDERLINE", 'n', false, -1),
    ITALIC("ITALIC", 'o', false, -1),
    RESET("RESET", 'r', false, -1);

    public static final char PREFIX_CODE = '\u00a7';
    private static final Pattern STRIP_FORMATTING_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final String name;
    private final char code;
    private final boolean isColor;
    private final Integer color;

    ChatFormatting(String name, char code, boolean isColor, int color) {
        this.name = name;
        this.code = code;
        this.isColor = isColor;
        this.color = isColor ? color : null;
    }

    public char getChar() {
        return code;
    }

    public boolean isFormat() {
        return !isColor && this != RESET;
    }

    public boolean isColor() {
        return isColor;
    }

    /** RGB of a colour, null for formats. */
    public Integer getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }

    /** The text without any section-sign codes; null stays null. */
    public static String stripFormatting(String text) {
        return text == null ? null : STRIP_FORMATTING_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * The stub compares the lowercased argument with the lowercased constant name, so "dark_blue"
     * matches but "darkblue" does not. The real ChatFormatting strips non-letters from both before
     * looking the name up, so both spellings match there.
     */
    public static ChatFormatting getByName(String name) {
        if (name == null) {
            return null;
        }
        for (ChatFormatting f : values()) {
            if (f.getName().equals(name.toLowerCase(java.util.Locale.ROOT))) {
                return f;
            }
        }
        return null;
    }

    public static ChatFormatting getByCode(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) {
            if (f.code == c) {
                return f;
            }
        }
        return null;
    }
}
