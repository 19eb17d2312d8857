/*
 * Registers the demon theme's six monster entity types, three castle blocks with their block
 * items, a castle key, a soul item and one spawn egg per monster, all under the "eldeza" namespace
 * through three deferred registers. Each static field holds a holder whose value exists only after
 * register() has attached the registers to the mod event bus and the registry events have run. For
 * that reason every .get() sits inside a supplier or an event handler. Two event handlers finish
 * the wiring: one supplies attribute sets for the entity types, and the other puts the items into
 * the progression creative tab.
 */
package com.eldeza.dungeon.theme.demon;

import com.eldeza.dungeon.theme.demon.entity.BaranBoss;
import com.eldeza.dungeon.theme.demon.entity.CerberusBoss;
import com.eldeza.dungeon.theme.demon.entity.DemonKnight;
import com.eldeza.dungeon.theme.demon.entity.KaiselBoss;
import com.eldeza.dungeon.theme.demon.entity.LesserDemon;
import com.eldeza.dungeon.theme.demon.entity.VulcanBoss;
import com.eldeza.progression.ProgressionRegistries;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "eldeza")
public final class DemonRegistries {

    /**
     * All three registers share the namespace, and register() must attach each of them or the
     * holders declared below are never filled.
     */
    public static final DeferredRegister<EntityType<?>> DEMON_ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");
    public static final DeferredRegister.Blocks DEMON_BLOCKS =
            DeferredRegister.createBlocks("eldeza");
    public static final DeferredRegister.Items DEMON_ITEMS =
            DeferredRegister.createItems("eldeza");

    private DemonRegistries() {}

    /**
     * The builder is configured eagerly when the class loads, but build(id) runs only inside the
     * supplier when the entity-type registry fires, and the same id serves as both the registry
     * name and the build argument.
     */
    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> entity(
            String id, EntityType.Builder<T> builder) {
        return DEMON_ENTITY_TYPES.register(id, () -> builder.build(id));
    }

    // ---- entities ----
    public static final DeferredHolder<EntityType<?>, EntityType<LesserDemon>> LESSER_DEMON =
            entity("lesser_demon", EntityType.Builder.of(LesserDemon::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.0F).clientTrackingRange(8));
    public static final DeferredHolder<EntityType<?>, EntityType<DemonKnight>> DEMON_KNIGHT =
            entity("demon_knight", EntityType.Builder.of(DemonKnight::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.3F).clientTrackingRange(8));
    /**
     * Cerberus and Vulcan are the only fire-immune types, and the four boss types track at 10
     * chunks against 8 for the two regular monsters.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CerberusBoss>> CERBERUS =
            entity("cerberus", EntityType.Builder.of(CerberusBoss::new, MobCategory.MONSTER)
                    .sized(2.4F, 3.0F).fireImmune().clientTrackingRange(10));
    public static final DeferredHolder<EntityType<?>, EntityType<VulcanBoss>> VULCAN =
            entity("vulcan", EntityType.Builder.of(VulcanBoss::new, MobCategory.MONSTER)
                    .sized(2.0F, 5.2F).fireImmune().clientTrackingRange(10));
    public static final DeferredHolder<EntityType<?>, EntityType<BaranBoss>> BARAN =
            entity("baran", EntityType.Builder.of(BaranBoss::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.6F).clientTrackingRange(10));
    /**
     * Kaisel is the one type whose hitbox is wider (2.6) than it is tall (1.8).
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KaiselBoss>> KAISEL =
            entity("kaisel", EntityType.Builder.of(KaiselBoss::new, MobCategory.MONSTER)
                    .sized(2.6F, 1.8F).clientTrackingRange(10));

    // ---- castle blocks ----
    private static BlockBehaviour.Properties castle() {
        // A new Properties object is returned on every call, so DEMON_BRICK can override the map
        // colour without touching CASTLE_STONE. Both blocks get hardness 50 and blast resistance
        // 1200, and they drop only when mined with the correct tool.
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK)
                .strength(50.0F, 1200.0F).sound(SoundType.DEEPSLATE_BRICKS).requiresCorrectToolForDrops();
    }

    public static final DeferredBlock<Block> CASTLE_STONE =
            DEMON_BLOCKS.register("demon_castle_stone", () -> new Block(castle()));
    public static final DeferredBlock<Block> DEMON_BRICK =
            DEMON_BLOCKS.register("demon_brick", () -> new Block(castle().mapColor(MapColor.CRIMSON_STEM)));
    /**
     * A destroy time of -1 makes the portal unbreakable. It has no loot table and gives light
     * level 12 in every state.
     */
    public static final DeferredBlock<FloorPortalBlock> FLOOR_PORTAL =
            DEMON_BLOCKS.register("demon_floor_portal", () -> new FloorPortalBlock(
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                            .strength(-1.0F, 3_600_000.0F).lightLevel(s -> 12).noLootTable().sound(SoundType.AMETHYST)));

    // ---- items ----
    public static final DeferredItem<BlockItem> CASTLE_STONE_ITEM =
            DEMON_ITEMS.register("demon_castle_stone", () -> new BlockItem(CASTLE_STONE.get(), new Item.Properties()));
    /**
     * Block items call .get() on their block only inside the supplier, because the block holder is
     * still unbound when this class initialises.
     */
    public static final DeferredItem<BlockItem> DEMON_BRICK_ITEM =
            DEMON_ITEMS.register("demon_brick", () -> new BlockItem(DEMON_BRICK.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> FLOOR_PORTAL_ITEM =
            DEMON_ITEMS.register("demon_floor_portal", () -> new BlockItem(FLOOR_PORTAL.get(), new Item.Properties()));
    public static final DeferredItem<DemonCastleKeyItem> DEMON_CASTLE_KEY =
            DEMON_ITEMS.register("demon_castle_key", () -> new DemonCastleKeyItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    public static final DeferredItem<Item> DEMON_SOUL =
            DEMON_ITEMS.register("demon_soul", () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * Spawn eggs receive the entity holder itself rather than a resolved type, so the type is
     * looked up later. The two integers are the egg's base and spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> LESSER_DEMON_SPAWN_EGG =
            DEMON_ITEMS.register("lesser_demon_spawn_egg", () -> new DeferredSpawnEggItem(LESSER_DEMON, 0x7A3A34, 0xE2D6BC, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> DEMON_KNIGHT_SPAWN_EGG =
            DEMON_ITEMS.register("demon_knight_spawn_egg", () -> new DeferredSpawnEggItem(DEMON_KNIGHT, 0x25222A, 0x8C1D1D, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> CERBERUS_SPAWN_EGG =
            DEMON_ITEMS.register("cerberus_spawn_egg", () -> new DeferredSpawnEggItem(CERBERUS, 0x2A262D, 0xFF6A10, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> VULCAN_SPAWN_EGG =
            DEMON_ITEMS.register("vulcan_spawn_egg", () -> new DeferredSpawnEggItem(VULCAN, 0x3D2A25, 0xFF7417, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> BARAN_SPAWN_EGG =
            DEMON_ITEMS.register("baran_spawn_egg", () -> new DeferredSpawnEggItem(BARAN, 0x1D1A24, 0x8FD8FF, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> KAISEL_SPAWN_EGG =
            DEMON_ITEMS.register("kaisel_spawn_egg", () -> new DeferredSpawnEggItem(KAISEL, 0x3C4A5C, 0xC8F4FF, new Item.Properties()));

    /**
     * Call this once with the mod event bus during mod construction. Without it every holder here
     * stays unbound, and the .get() calls in the handlers below fail.
     */
    static void register(IEventBus modBus) {
        DEMON_ENTITY_TYPES.register(modBus);
        DEMON_BLOCKS.register(modBus);
        DEMON_ITEMS.register(modBus);
    }

    /**
     * Each of the six entity types gets its attribute set from its own class's createAttributes().
     * A type registered above without an entry here would have no attributes to spawn with.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(LESSER_DEMON.get(), LesserDemon.createAttributes().build());
        event.put(DEMON_KNIGHT.get(), DemonKnight.createAttributes().build());
        event.put(CERBERUS.get(), CerberusBoss.createAttributes().build());
        event.put(VULCAN.get(), VulcanBoss.createAttributes().build());
        event.put(BARAN.get(), BaranBoss.createAttributes().build());
        event.put(KAISEL.get(), KaiselBoss.createAttributes().build());
    }

    /**
     * This runs for every creative tab being built but returns at once unless the tab is the
     * progression tab. The list order is the order in which the eleven items are added to that
     * tab.
     */
    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() != ProgressionRegistries.TAB.getKey()) return;
        for (DeferredItem<?> item : List.of(DEMON_CASTLE_KEY, DEMON_SOUL,
                CASTLE_STONE_ITEM, DEMON_BRICK_ITEM, FLOOR_PORTAL_ITEM,
                LESSER_DEMON_SPAWN_EGG, DEMON_KNIGHT_SPAWN_EGG, CERBERUS_SPAWN_EGG,
                VULCAN_SPAWN_EGG, BARAN_SPAWN_EGG, KAISEL_SPAWN_EGG)) {
            event.accept(item.get());
        }
    }
}
