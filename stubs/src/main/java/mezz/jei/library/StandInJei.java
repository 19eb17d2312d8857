// Stand-in for the host's recipe viewer runtime (JEI): plain, it loads the plugins and keeps their information pages.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/** Instantiates each {@code @JeiPlugin} class once the client has joined a world and hands it a registration. */
public final class StandInJei {
    private static final List<IModPlugin> PLUGINS = new ArrayList<>();
    private static final Map<Item, List<Component>> INFO_PAGES = new LinkedHashMap<>();

    private StandInJei() {
    }

    /** Loads the plugins and calls their {@code registerRecipes}. */
    public static void load(List<Class<?>> pluginClasses) throws ReflectiveOperationException {
        PLUGINS.clear();
        INFO_PAGES.clear();
        IRecipeRegistration registration = (ingredient, lines) ->
                INFO_PAGES.computeIfAbsent(ingredient.asItem(), i -> new ArrayList<>()).addAll(List.of(lines));
        for (Class<?> c : pluginClasses) {
            IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
            PLUGINS.add(plugin);
            plugin.registerRecipes(registration);
        }
    }

    public static List<IModPlugin> plugins() {
        return List.copyOf(PLUGINS);
    }

    /** The information page registered for an item, one component per line; empty when none. */
    public static List<Component> infoPage(Item item) {
        return INFO_PAGES.getOrDefault(item, List.of());
    }
}
