// Stand-in for the host's com.mojang.blaze3d.platform.Lighting (Minecraft 1.21.1): plain, written from the mod's calls.
package com.mojang.blaze3d.platform;

/** Shader light setups; the stand-in only remembers the last one asked for. */
public final class Lighting {
    private static volatile String current = "none";

    private Lighting() {
    }

    public static void setupForEntityInInventory() {
        current = "entity_in_inventory";
    }

    public static void setupFor3DItems() {
        current = "3d_items";
    }

    /** The last light setup asked for (for tests). */
    public static String current() {
        return current;
    }
}
