// Stand-in for the host's com.mojang.blaze3d.platform.InputConstants (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * Key codes and keys. The stand-in has no window: the "physical" keyboard is a set of pressed key
 * codes that a test or the loader sets with {@link #press(int)} / {@link #release(int)}, and
 * {@link #isKeyDown(long, int)} reads it.
 */
public final class InputConstants {
    public static final int KEY_0 = 48;
    public static final int KEY_9 = 57;
    public static final int KEY_A = 65;
    public static final int KEY_Z = 90;
    public static final int KEY_SPACE = 32;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_DOWN = 264;
    public static final int KEY_UP = 265;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_RALT = 346;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final int MOUSE_BUTTON_MIDDLE = 2;

    private static final Set<Integer> PRESSED = new HashSet<>();
    private static final Map<String, Key> BY_NAME = new HashMap<>();

    /** The "not bound" key. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** Key for a code of the given type. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Key for a name such as {@code key.keyboard.g} or {@code key.mouse.left}. */
    public static Key getKey(String name) {
        Key known = BY_NAME.get(name);
        if (known != null) {
            return known;
        }
        for (Type type : Type.values()) {
            if (name.startsWith(type.prefix + ".")) {
                String rest = name.substring(type.prefix.length() + 1);
                for (int code = -1; code < 400; code++) {
                    if (type.nameOf(code).equals(name)) {
                        return type.getOrCreate(code);
                    }
                }
                try {
                    return type.getOrCreate(Integer.parseInt(rest));
                } catch (NumberFormatException ignored) {
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** Whether the key code is held on the stand-in keyboard. */
    public static boolean isKeyDown(long window, int keyCode) {
        // The window argument is ignored: Minecraft asks GLFW for that window's key state, while
        // this stub only reports codes set through press and release.
        synchronized (PRESSED) {
            return PRESSED.contains(keyCode);
        }
    }

    /** Holds a key on the stand-in keyboard (for tests and the loader). */
    public static void press(int keyCode) {
        synchronized (PRESSED) {
            PRESSED.add(keyCode);
        }
    }

    /** Releases a key on the stand-in keyboard. */
    public static void release(int keyCode) {
        synchronized (PRESSED) {
            PRESSED.remove(keyCode);
        }
    }

    /** Releases every key. */
    public static void releaseAll() {
        synchronized (PRESSED) {
            PRESSED.clear();
        }
    }

    /** Kind of input a key comes from. */
    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            String name = nameOf(value);
            synchronized (keys) {
                Key known = keys.get(value);
                if (known != null) {
                    return known;
                }
                Key k = new Key(name, this, value);
                keys.put(value, k);
                synchronized (BY_NAME) {
                    BY_NAME.putIfAbsent(name, k);
                }
                return k;
            }
        }

        String nameOf(int value) {
            if (this == MOUSE) {
                return switch (value) {
                    case 0 -> "key.mouse.left";
                    case 1 -> "key.mouse.right";
                    case 2 -> "key.mouse.middle";
                    default -> "key.mouse." + (value + 1);
                };
            }
            if (this == SCANCODE) {
                return "scancode." + value;
            }
            if (value == -1) {
                return "key.keyboard.unknown";
            }
            if (value >= KEY_A && value <= KEY_Z) {
                return "key.keyboard." + (char) ('a' + value - KEY_A);
            }
            if (value >= KEY_0 && value <= KEY_9) {
                return "key.keyboard." + (char) ('0' + value - KEY_0);
            }
            if (value >= 290 && value <= 314) {
                return "key.keyboard.f" + (value - 289);
            }
            String named = switch (value) {
                case KEY_SPACE -> "space";
                case KEY_ESCAPE -> "escape";
                case KEY_RETURN -> "enter";
                case KEY_TAB -> "tab";
                case KEY_BACKSPACE -> "backspace";
                case KEY_DELETE -> "delete";
                case KEY_RIGHT -> "right";
                case KEY_LEFT -> "left";
                case KEY_DOWN -> "down";
                case KEY_UP -> "up";
                case KEY_NUMPADENTER -> "keypad.enter";
                case KEY_LSHIFT -> "left.shift";
                case KEY_LCONTROL -> "left.control";
                case KEY_LALT -> "left.alt";
                case KEY_RSHIFT -> "right.shift";
                case KEY_RCONTROL -> "right.control";
                case KEY_RALT -> "right.alt";
                default -> null;
            };
            return "key.keyboard." + (named != null ? named : String.valueOf(value));
        }
    }

    /** One key: its type, code and name. */
    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The key's readable name, e.g. "G", "Left Shift", "Not bound". */
        public Component getDisplayName() {
            // Minecraft builds the display name from translations or GLFW's key name, with "Not
            // bound" coming from a translation; this stub always returns fixed English literal
            // text built from the key's name.
            if (type == Type.KEYSYM && value == -1) {
                return Component.literal("Not bound");
            }
            String last = name.substring(name.lastIndexOf('.', name.lastIndexOf('.') - 1) + 1);
            String tail = name.startsWith("key.keyboard.") ? name.substring("key.keyboard.".length())
                    : name.startsWith("key.mouse.") ? "mouse " + name.substring("key.mouse.".length()) : last;
            StringBuilder sb = new StringBuilder();
            for (String part : tail.split("[. ]")) {
                if (part.isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
            return Component.literal(sb.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
