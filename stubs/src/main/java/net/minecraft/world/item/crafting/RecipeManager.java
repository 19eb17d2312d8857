// Stand-in for the host's net.minecraft.world.item.crafting.RecipeManager (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Recipes by id, found as data/namespace/recipe/path.json on the class path. */
public class RecipeManager {
    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json";
        String json = readResource(path);
        return json == null ? Optional.empty() : Optional.of(new RecipeHolder<>(id, new Recipe<>() {
        }, json));
    }

    /** The text of a class path resource, or null. */
    public static String readResource(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = RecipeManager.class.getClassLoader();
        }
        try (var in = cl.getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
