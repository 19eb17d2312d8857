/*
 * Checks the mod's registrations once the game has booted: every entity type in the "eldeza"
 * namespace that creates a LivingEntity has default attributes, and every "eldeza" item appears in
 * the mod's creative tab. Both tests collect all offending ids into a list and compare it with an
 * empty list, so one failure reports every missing id at once.
 */
package com.eldeza.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.eldeza.testutil.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** S3: every living entity type of the mod has its attributes; the mod's tab lists every item of the mod. */
class RegistrationTest {

    @Test
    void livingTypesHaveAttributes() {
        TestGame.boot();
        List<ResourceLocation> missing = new ArrayList<>();
        int living = 0;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = EntityType.getKey(type);
            // Creating an instance is the only way the check can tell whether a type is living,
            // because an EntityType carries no class check of its own.
            if (id.getNamespace().equals("eldeza") && type.create(TestGame.overworld()) instanceof LivingEntity) {
                living++;
                if (!DefaultAttributes.hasSupplier(type)) {
                    missing.add(id);
                }
            }
        }
        assertEquals(List.of(), missing);
        // Guards against a pass in which no living type of the mod was found at all.
        assertNotEquals(0, living);
    }

    @Test
    void creativeTabListsEveryItem() {
        TestGame.boot();
        // The tab is looked up by the id eldeza:eldeza.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("eldeza", "eldeza"));
        List<ResourceLocation> missing = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id.getNamespace().equals("eldeza") && !tab.contains(new ItemStack(item))) {
                missing.add(id);
            }
        }
        assertEquals(List.of(), missing);
    }
}
