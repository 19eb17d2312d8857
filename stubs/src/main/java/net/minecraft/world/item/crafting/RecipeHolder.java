// Stand-in for the host's net.minecraft.world.item.crafting.RecipeHolder (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A recipe with its id (and its JSON text as loaded). */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value, String json) {
}
