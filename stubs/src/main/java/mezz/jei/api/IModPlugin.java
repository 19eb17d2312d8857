// Stand-in for the host's mezz.jei.api.IModPlugin (JEI API): plain, written from the mod's calls.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

/** A recipe-viewer plugin: identified by its uid, called to register its information pages. */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
