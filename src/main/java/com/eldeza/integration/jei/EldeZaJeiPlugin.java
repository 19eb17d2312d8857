/*
 * Builds JEI information pages for the mod's progression items and spawn eggs. registerRecipes
 * reads three progression config values once and passes the two boss levels as translation
 * arguments, so the pages show the levels configured when registration runs. The sigil page is
 * assembled in a list because one of its lines depends on config. A final registry scan gives
 * every remaining spawn egg in the eldeza namespace a single generic line.
 */
package com.eldeza.integration.jei;

import com.eldeza.EldeZaMod;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.progression.ProgressionRegistries;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;

@JeiPlugin
public class EldeZaJeiPlugin implements IModPlugin {
    /**
     * JEI identifies this plugin by this id, which getPluginUid returns.
     */
    private static final ResourceLocation UID = EldeZaMod.id("jei");
    /**
     * Every key is this prefix plus a suffix, e.g. integration.eldeza.jei.info.spawn_egg.
     */
    private static final String P = "integration.eldeza.jei.info.";

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // These values are read once here and reused by both the item pages and the matching
        // spawn-egg pages, so both pages always show the same level.
        int antLevel = ProgressionConfig.get(ProgressionConfig.ANT_KING_LEVEL);
        int marshalLevel = ProgressionConfig.get(ProgressionConfig.ABYSSAL_MARSHAL_LEVEL);
        boolean needsGenerals = ProgressionConfig.get(ProgressionConfig.MARSHAL_REQUIRES_GENERALS);

        registration.addIngredientInfo(
                ProgressionRegistries.ANT_QUEEN_PHEROMONE.get(),
                Component.translatable(P + "ant_queen_pheromone.obtain"),
                Component.translatable(P + "ant_queen_pheromone.use", antLevel),
                Component.translatable(P + "ant_queen_pheromone.reward"),
                Component.translatable(P + "summon_rules")
        );

        // A list is used instead of varargs so the generals line can be left out. Lines are added
        // in display order: obtain, use, optional generals, reward, summon rules.
        List<Component> sigil = new ArrayList<>();
        sigil.add(Component.translatable(P + "abyssal_sigil.obtain"));
        sigil.add(Component.translatable(P + "abyssal_sigil.use", marshalLevel));
        if (needsGenerals) sigil.add(Component.translatable(P + "abyssal_sigil.generals"));
        sigil.add(Component.translatable(P + "abyssal_sigil.reward"));
        sigil.add(Component.translatable(P + "summon_rules"));
        // The list is turned into the Component varargs array that addIngredientInfo expects.
        registration.addIngredientInfo(ProgressionRegistries.ABYSSAL_SIGIL.get(), sigil.toArray(Component[]::new));

        registration.addIngredientInfo(
                ProgressionRegistries.RANDOM_BOX.get(),
                Component.translatable(P + "random_box.obtain"),
                Component.translatable(P + "random_box.use")
        );
        registration.addIngredientInfo(
                ProgressionRegistries.RED_KNIGHT_SPAWN_EGG.get(),
                Component.translatable(P + "red_knight_spawn_egg"),
                Component.translatable(P + "spawn_egg")
        );
        registration.addIngredientInfo(
                ProgressionRegistries.ANT_KING_SPAWN_EGG.get(),
                Component.translatable(P + "ant_king_spawn_egg", antLevel),
                Component.translatable(P + "spawn_egg")
        );
        registration.addIngredientInfo(
                ProgressionRegistries.ABYSSAL_MARSHAL_SPAWN_EGG.get(),
                Component.translatable(P + "abyssal_marshal_spawn_egg", marshalLevel),
                Component.translatable(P + "spawn_egg")
        );

        // Remaining spawn eggs of this mod get the generic description
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            // Only items whose registry namespace is literally "eldeza" pass, so spawn eggs from
            // other mods get no page.
            if (!"eldeza".equals(key.getNamespace())) continue;
            if (!(item instanceof DeferredSpawnEggItem)) continue;
            // These are compared by identity because the three boss eggs already got their own
            // pages above. Skipping them stops a second, generic-only entry from being added.
            if (item == ProgressionRegistries.RED_KNIGHT_SPAWN_EGG.get()
                    || item == ProgressionRegistries.ANT_KING_SPAWN_EGG.get()
                    || item == ProgressionRegistries.ABYSSAL_MARSHAL_SPAWN_EGG.get()) continue;
            registration.addIngredientInfo(item, Component.translatable(P + "spawn_egg"));
        }
    }
}
