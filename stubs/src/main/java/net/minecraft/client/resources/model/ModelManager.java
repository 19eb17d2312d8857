// Stand-in for the host's net.minecraft.client.resources.model.ModelManager (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.resources.model;

/** Baked block and item models (and the armour trim atlas); the stand-in holds none. */
public class ModelManager {
}
