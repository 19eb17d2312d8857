package com.eldeza.progression;

import com.eldeza.progression.item.BossSummonItem;
import com.eldeza.progression.item.RandomBoxItem;
import com.eldeza.registry.ModEntities;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry wiring for the items this system owns: the two boss summon items,
 * the Random Box, the three boss spawn eggs, and the mod creative tab.
 */
public final class ProgressionRegistries {

    /**
     * Not instantiable; the class only holds static registry fields.
     */
    private ProgressionRegistries() {}

    /**
     * Both registers use the "eldeza" namespace. Entries are built lazily from their
     * suppliers, so get() on any holder is only valid once registration has run.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("eldeza");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "eldeza");

    // ==================== Summon items ====================

    public static final DeferredItem<BossSummonItem> ANT_QUEEN_PHEROMONE =
            ITEMS.register("ant_queen_pheromone",
                    () -> new BossSummonItem(BossSummonItem.Kind.ANT_KING,
                            new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

    /**
     * Also supplies the creative tab icon, so renaming or removing it changes the tab as well.
     */
    public static final DeferredItem<BossSummonItem> ABYSSAL_SIGIL =
            ITEMS.register("abyssal_sigil",
                    () -> new BossSummonItem(BossSummonItem.Kind.ABYSSAL_MARSHAL,
                            new Item.Properties().stacksTo(16).rarity(Rarity.EPIC)));

    // ==================== Random Box ====================

    public static final DeferredItem<RandomBoxItem> RANDOM_BOX =
            ITEMS.register("random_box",
                    () -> new RandomBoxItem(new Item.Properties().stacksTo(64)
                            .rarity(Rarity.UNCOMMON)));

    // ==================== Spawn eggs ====================
    // One per boss; base and spot colors as RGB.

    public static final DeferredItem<DeferredSpawnEggItem> RED_KNIGHT_SPAWN_EGG =
            ITEMS.register("red_knight_spawn_egg",
                    () -> new DeferredSpawnEggItem(ModEntities.RED_KNIGHT,
                            0x7A0A0A, 0x3A3A3A, new Item.Properties()));

    /**
     * The egg takes the deferred entity holder, not a resolved type, so it can be built before the
     * entity type exists. Colors are 0xRRGGBB, base then spots.
     */
    public static final DeferredItem<DeferredSpawnEggItem> ANT_KING_SPAWN_EGG =
            ITEMS.register("ant_king_spawn_egg",
                    () -> new DeferredSpawnEggItem(ModEntities.ANT_KING,
                            0x2B1D0E, 0x7A5C1E, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> ABYSSAL_MARSHAL_SPAWN_EGG =
            ITEMS.register("abyssal_marshal_spawn_egg",
                    () -> new DeferredSpawnEggItem(ModEntities.ABYSSAL_MARSHAL,
                            0x120A24, 0x6A2FD1, new Item.Properties()));

    // ==================== Creative tab ====================
    // Localized title key; every item is listed explicitly via displayItems.

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("eldeza", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.eldeza"))
                    .icon(() -> new ItemStack(ABYSSAL_SIGIL.get()))
                    .displayItems((params, output) -> {
                        // The order of these calls is the order shown in the tab. A newly
                        // registered item needs its own line here, or it never appears in this
                        // tab.
                        output.accept(ANT_QUEEN_PHEROMONE.get());
                        output.accept(ABYSSAL_SIGIL.get());
                        output.accept(RANDOM_BOX.get());
                        output.accept(RED_KNIGHT_SPAWN_EGG.get());
                        output.accept(ANT_KING_SPAWN_EGG.get());
                        output.accept(ABYSSAL_MARSHAL_SPAWN_EGG.get());
                    })
                    .build());
}
