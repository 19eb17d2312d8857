// Stand-in for the host's net.neoforged.fml.IExtensionPoint (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml;

/** Marker for objects a mod offers to the loader through its container. */
public interface IExtensionPoint {
}
