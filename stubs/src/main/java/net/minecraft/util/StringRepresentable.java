// Stand-in for the host's net.minecraft.util.StringRepresentable (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

/** A value with a stable lower-case serialized name. */
public interface StringRepresentable {
    String getSerializedName();
}
