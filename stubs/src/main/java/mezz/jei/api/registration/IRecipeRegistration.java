// Stand-in for the host's mezz.jei.api.registration.IRecipeRegistration (JEI API): plain, written from the mod's calls.
package mezz.jei.api.registration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** What a plugin registers its recipes and information pages with. */
public interface IRecipeRegistration {
    /** Adds an information page, one line per component, for the item. */
    void addIngredientInfo(ItemLike ingredient, Component... descriptionComponents);
}
