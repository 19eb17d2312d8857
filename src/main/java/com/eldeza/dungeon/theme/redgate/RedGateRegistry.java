/*
 * Declares deferred registrations for the Red Gate theme: six monster entity types, two blocks
 * with their block items, and one spawn egg per monster. Every field is a holder whose supplier
 * runs only when registration fires, after RedGateModule.init has attached the registers. The
 * spawn eggs receive entity holders rather than resolved types, so they can be constructed before
 * the entity types are looked up. The nested IceCrystalBlock supplies the crystal's reduced
 * outline shape.
 */
package com.eldeza.dungeon.theme.redgate;

import com.eldeza.dungeon.theme.redgate.entity.AlphaIceBear;
import com.eldeza.dungeon.theme.redgate.entity.Baruka;
import com.eldeza.dungeon.theme.redgate.entity.IceBear;
import com.eldeza.dungeon.theme.redgate.entity.IceElfArcher;
import com.eldeza.dungeon.theme.redgate.entity.IceElfWarrior;
import com.eldeza.dungeon.theme.redgate.entity.KimChul;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Deferred content for the Red Gate theme. */
public final class RedGateRegistry {

    /**
     * Static holder only; never instantiated.
     */
    private RedGateRegistry() {}

    /**
     * All three registers use the "eldeza" namespace, so ids come out as
     * eldeza:ice_bear and so on. Nothing is registered until RedGateModule.init hands the
     * registers to the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("eldeza");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("eldeza");

    /**
     * Registers a monster entity type and keeps its concrete class in the returned holder's type.
     * The supplier is stored, not run, until the entity registry event.
     */
    private static <T extends Mob> DeferredHolder<EntityType<?>, EntityType<T>> mob(
            String id, Supplier<EntityType<T>> sup) {
        return ENTITY_TYPES.register(id, sup);
    }

    // --- Entities ---
    public static final DeferredHolder<EntityType<?>, EntityType<IceElfWarrior>> ICE_ELF_WARRIOR = mob("ice_elf_warrior", () ->
            EntityType.Builder.of(IceElfWarrior::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(8).build("ice_elf_warrior"));
    /**
     * Same hitbox as the warrior, 0.6 blocks wide and 1.95 tall, and a client tracking range of 8
     * chunks. The string passed to build matches the registry id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceElfArcher>> ICE_ELF_ARCHER = mob("ice_elf_archer", () ->
            EntityType.Builder.of(IceElfArcher::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(8).build("ice_elf_archer"));
    /**
     * Bear-sized hitbox of 1.5 by 1.6 blocks. The larger monsters from here on use a tracking
     * range of 10 chunks, so clients see them from farther away than the elves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceBear>> ICE_BEAR = mob("ice_bear", () ->
            EntityType.Builder.of(IceBear::new, MobCategory.MONSTER)
                    .sized(1.5F, 1.6F).clientTrackingRange(10).build("ice_bear"));
    /**
     * The largest hitbox in the theme, 2.3 blocks wide and 2.5 tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AlphaIceBear>> ICE_BEAR_ALPHA = mob("ice_bear_alpha", () ->
            EntityType.Builder.of(AlphaIceBear::new, MobCategory.MONSTER)
                    .sized(2.3F, 2.5F).clientTrackingRange(10).build("ice_bear_alpha"));
    /**
     * A tall humanoid hitbox of 0.9 by 2.45 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<KimChul>> KIM_CHUL = mob("kim_chul", () ->
            EntityType.Builder.of(KimChul::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.45F).clientTrackingRange(10).build("kim_chul"));
    /**
     * The boss keeps a player-like width of 0.6 with a height of 2.1 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Baruka>> BARUKA = mob("baruka", () ->
            EntityType.Builder.of(Baruka::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.1F).clientTrackingRange(10).build("baruka"));

    // --- Blocks ---
    public static final DeferredBlock<Block> FROZEN_BRICKS = BLOCKS.register("redgate_frozen_bricks",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.ICE)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.STONE)
                    .friction(0.8F)));

    /**
     * noCollission lets entities walk through the crystal, and noOcclusion keeps neighbouring
     * faces rendered behind it. The light level lambda returns 6 for every block state. The
     * single-argument strength sets both hardness and blast resistance to 0.4.
     */
    public static final DeferredBlock<Block> ICE_CRYSTAL = BLOCKS.register("redgate_ice_crystal",
            () -> new IceCrystalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.ICE)
                    .strength(0.4F)
                    .sound(SoundType.GLASS)
                    .noCollission()
                    .noOcclusion()
                    .lightLevel(state -> 6)));

    // --- Items ---
    public static final DeferredItem<BlockItem> FROZEN_BRICKS_ITEM =
            ITEMS.registerSimpleBlockItem(FROZEN_BRICKS);
    /**
     * registerSimpleBlockItem reuses the block's registry name, so the item id is
     * redgate_ice_crystal in the eldeza namespace.
     */
    public static final DeferredItem<BlockItem> ICE_CRYSTAL_ITEM =
            ITEMS.registerSimpleBlockItem(ICE_CRYSTAL);

    /**
     * The two hex values are the egg's base and spot colours. The egg holds the entity holder and
     * resolves the type only when used.
     */
    public static final DeferredItem<DeferredSpawnEggItem> ICE_ELF_WARRIOR_SPAWN_EGG =
            ITEMS.register("ice_elf_warrior_spawn_egg", () -> new DeferredSpawnEggItem(
                    ICE_ELF_WARRIOR, 0x3F6F9C, 0xEEF3F8, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ICE_ELF_ARCHER_SPAWN_EGG =
            ITEMS.register("ice_elf_archer_spawn_egg", () -> new DeferredSpawnEggItem(
                    ICE_ELF_ARCHER, 0x5B86A8, 0x5D4630, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ICE_BEAR_SPAWN_EGG =
            ITEMS.register("ice_bear_spawn_egg", () -> new DeferredSpawnEggItem(
                    ICE_BEAR, 0xEEF2F6, 0xA6E6FF, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ICE_BEAR_ALPHA_SPAWN_EGG =
            ITEMS.register("ice_bear_alpha_spawn_egg", () -> new DeferredSpawnEggItem(
                    ICE_BEAR_ALPHA, 0xD4DDE8, 0x2F6F9F, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> KIM_CHUL_SPAWN_EGG =
            ITEMS.register("kim_chul_spawn_egg", () -> new DeferredSpawnEggItem(
                    KIM_CHUL, 0x5F6872, 0xA7843F, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> BARUKA_SPAWN_EGG =
            ITEMS.register("baruka_spawn_egg", () -> new DeferredSpawnEggItem(
                    BARUKA, 0x141F2E, 0x5FD8FF, new Item.Properties()));

    /** Non-colliding ice crystal with an outline inset from the block edges. */
    public static final class IceCrystalBlock extends Block {
        /**
         * Block.box works in sixteenths of a block: x and z run from 2 to 14 (a 12-pixel,
         * 0.75-block square centred in the cell) and y from 0 to 14, so the outline stops two
         * pixels short of the top.
         */
        private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 14, 14);
        public IceCrystalBlock(BlockBehaviour.Properties props) {
            super(props);
        }
        /**
         * Collision is already switched off by the block properties, so this shape only affects
         * the outline and targeting of the crystal.
         */
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return SHAPE;
        }
    }
}
