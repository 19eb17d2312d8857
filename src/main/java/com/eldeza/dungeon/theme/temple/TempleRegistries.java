/*
 * Declares the module's three deferred registers under the "eldeza" namespace and attaches every
 * temple entity type, block, block item and item to them. Nothing is created while this class
 * loads: each entry is a supplier held by a DeferredHolder, built once TempleModule.init attaches
 * the registers to the mod bus. Later fields refer to earlier holders, so declaration order
 * matters: block items wrap the block holders above them, and spawn eggs wrap the entity holders.
 * TempleEvents reads the entity holders for attributes and the ITEMS entries for the creative tab.
 */
package com.eldeza.dungeon.theme.temple;

import com.eldeza.dungeon.theme.temple.block.TempleBlocks;
import com.eldeza.dungeon.theme.temple.entity.AngelStatue;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.Kasaka;
import com.eldeza.dungeon.theme.temple.entity.Naga;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;
import com.eldeza.dungeon.theme.temple.item.KasakaKey;
import com.eldeza.dungeon.theme.temple.item.VenomGlandItem;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity/block/item types owned by this module. */
public final class TempleRegistries {

    /**
     * Entity type register. The five DeferredHolder entity fields below are only valid after
     * TempleModule.init registers it on the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");
    /**
     * Block register. Its holders are wrapped by BLOCK_ITEMS.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("eldeza");
    /**
     * Item register holding block items, the key, the venom gland and spawn eggs. TempleEvents
     * adds all of its entries to the creative tab.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("eldeza");

    // === Temple entities ===
    public static final DeferredHolder<EntityType<?>, EntityType<GuardianStatue>> GUARDIAN_STATUE =
            ENTITIES.register("guardian_statue", () -> EntityType.Builder
                    .<GuardianStatue>of(GuardianStatue::new, MobCategory.MONSTER)
                    .sized(1.1f, 2.7f).fireImmune().clientTrackingRange(10).build("guardian_statue"));

    /**
     * sized gives hitbox width and height in blocks. clientTrackingRange is in chunks. All three
     * statue types are fire immune; NAGA and KASAKA are not.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AngelStatue>> ANGEL_STATUE =
            ENTITIES.register("angel_statue", () -> EntityType.Builder
                    .<AngelStatue>of(AngelStatue::new, MobCategory.MONSTER)
                    .sized(0.9f, 2.3f).fireImmune().clientTrackingRange(10).build("angel_statue"));

    /**
     * Largest hitbox in the module, 3.6 by 7.6 blocks, with the widest tracking range so clients
     * still see it from afar.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StatueOfGod>> STATUE_OF_GOD =
            ENTITIES.register("statue_of_god", () -> EntityType.Builder
                    .<StatueOfGod>of(StatueOfGod::new, MobCategory.MONSTER)
                    .sized(3.6f, 7.6f).fireImmune().clientTrackingRange(12).build("statue_of_god"));

    // === The Kasaka Den ===
    public static final DeferredHolder<EntityType<?>, EntityType<Naga>> NAGA =
            ENTITIES.register("naga", () -> EntityType.Builder
                    .<Naga>of(Naga::new, MobCategory.MONSTER)
                    .sized(0.8f, 1.9f).clientTrackingRange(8).build("naga"));

    /**
     * A 2.2 by 3.0 hitbox, bigger than the Naga's 0.8 by 1.9.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Kasaka>> KASAKA =
            ENTITIES.register("kasaka", () -> EntityType.Builder
                    .<Kasaka>of(Kasaka::new, MobCategory.MONSTER)
                    .sized(2.2f, 3.0f).clientTrackingRange(10).build("kasaka"));

    // === Blocks ===
    private static BlockBehaviour.Properties stone() {
        // Fresh properties on each call, with hardness 3 and blast resistance 9. Every caller gets
        // its own instance, so sacred and stone never share state.
        return BlockBehaviour.Properties.of().mapColor(MapColor.SAND)
                .strength(3f, 9f).sound(SoundType.DEEPSLATE_BRICKS);
    }

    /** Unbreakable variant for the temple's functional blocks. */
    private static BlockBehaviour.Properties sacred() {
        // A hardness of -1 makes the block unbreakable by hand in vanilla, and the huge resistance
        // keeps explosions from removing it.
        return BlockBehaviour.Properties.of().mapColor(MapColor.SAND)
                .strength(-1f, 3_600_000f).sound(SoundType.DEEPSLATE_BRICKS);
    }

    /**
     * Plain blocks with the breakable stone() properties. Each gets a matching entry in
     * BLOCK_ITEMS.
     */
    public static final DeferredBlock<Block> TEMPLE_STONE =
            BLOCKS.registerSimpleBlock("temple_stone", stone());
    public static final DeferredBlock<Block> TEMPLE_BRICKS =
            BLOCKS.registerSimpleBlock("temple_bricks", stone());
    public static final DeferredBlock<Block> STATUE_PEDESTAL =
            BLOCKS.registerSimpleBlock("statue_pedestal", stone());

    /**
     * registerBlock hands the sacred properties to the TempleBlocks constructor reference. The
     * same holds for ALTAR and TEMPLE_DOOR.
     */
    public static final DeferredBlock<TempleBlocks.RuleTablet> RULE_TABLET =
            BLOCKS.registerBlock("rule_tablet", TempleBlocks.RuleTablet::new, sacred());
    /**
     * The light function ignores the block state, so every altar state gives off light level 10.
     */
    public static final DeferredBlock<TempleBlocks.Altar> ALTAR =
            BLOCKS.registerBlock("altar", TempleBlocks.Altar::new, sacred().lightLevel(s -> 10));
    /**
     * Registered as "temple_door" but built from TempleBlocks.HiddenDoor.
     */
    public static final DeferredBlock<TempleBlocks.HiddenDoor> TEMPLE_DOOR =
            BLOCKS.registerBlock("temple_door", TempleBlocks.HiddenDoor::new, sacred());

    /**
     * One BlockItem for each of the six blocks, in declaration order. These must come after the
     * block fields they wrap.
     */
    public static final List<DeferredItem<BlockItem>> BLOCK_ITEMS = List.of(
            ITEMS.registerSimpleBlockItem(TEMPLE_STONE),
            ITEMS.registerSimpleBlockItem(TEMPLE_BRICKS),
            ITEMS.registerSimpleBlockItem(STATUE_PEDESTAL),
            ITEMS.registerSimpleBlockItem(RULE_TABLET),
            ITEMS.registerSimpleBlockItem(ALTAR),
            ITEMS.registerSimpleBlockItem(TEMPLE_DOOR));

    // === Items ===
    public static final DeferredItem<KasakaKey.KeyItem> KASAKA_KEY = ITEMS.register("kasaka_key",
            () -> new KasakaKey.KeyItem(
                    new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

    /**
     * Stacks to 16 like the key, but with EPIC rarity instead of RARE.
     */
    public static final DeferredItem<VenomGlandItem> VENOM_GLAND = ITEMS.register("kasaka_venom_gland",
            () -> new VenomGlandItem(
                    new Item.Properties().stacksTo(16).rarity(Rarity.EPIC)));

    /**
     * DeferredSpawnEggItem takes the entity holder rather than a built EntityType, so it can be
     * declared before entity registration runs. The two hex values are the egg's base and spot
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GUARDIAN_STATUE_EGG = ITEMS.register("guardian_statue_spawn_egg",
            () -> new DeferredSpawnEggItem(GUARDIAN_STATUE, 0x8D887C, 0xFF3B2F, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ANGEL_STATUE_EGG = ITEMS.register("angel_statue_spawn_egg",
            () -> new DeferredSpawnEggItem(ANGEL_STATUE, 0xDDD7C8, 0xFFD76A, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> STATUE_OF_GOD_EGG = ITEMS.register("statue_of_god_spawn_egg",
            () -> new DeferredSpawnEggItem(STATUE_OF_GOD, 0xBDB397, 0xC9A24A, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> NAGA_EGG = ITEMS.register("naga_spawn_egg",
            () -> new DeferredSpawnEggItem(NAGA, 0x2F6F86, 0xCBBF86, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> KASAKA_EGG = ITEMS.register("kasaka_spawn_egg",
            () -> new DeferredSpawnEggItem(KASAKA, 0x2A5BB8, 0x58F0B0, new Item.Properties()));

    /**
     * Holds only static registry fields; it is never instantiated.
     */
    private TempleRegistries() { }
}
