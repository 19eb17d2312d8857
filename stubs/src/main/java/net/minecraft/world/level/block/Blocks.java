// Stand-in for the host's net.minecraft.world.level.block.Blocks (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla blocks the mod names; each registers itself under minecraft:name when the class
 * loads. Also holds the built-in block tag memberships the mod asks about.
 */
public final class Blocks {
    private static final Map<ResourceLocation, Set<Block>> TAGS = new HashMap<>();

    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air().noCollission().noLootTable().replaceable()));
    /**
     * Most blocks here share strength 2.0 and blast resistance 6.0 whatever their game values. In
     * the game, glass, sand, dirt and wool, for example, break far faster, so hardness-based
     * results for them differ from the game.
     */
    public static final Block ANDESITE = register("andesite", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block BLUE_ICE = register("blue_ice", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).friction(0.989F)));
    public static final Block BONE_BLOCK = register("bone_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block BROWN_WOOL = register("brown_wool", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(BlockBehaviour.Properties.of().strength(50.0F, 1200.0F).lightLevel(s -> 10)));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block GLOWSTONE = register("glowstone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 15)));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 3)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block MUD = register("mud", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block MUD_BRICKS = register("mud_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 15)));
    public static final Block PACKED_ICE = register("packed_ice", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).friction(0.98F)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block RED_WOOL = register("red_wool", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 15)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 15)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block TUFF = register("tuff", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).lightLevel(s -> 15)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SANDSTONE = register("sandstone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(BlockBehaviour.Properties.of().strength(50.0F, 1200.0F)));
    public static final Block NETHERRACK = register("netherrack", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).friction(0.98F)));
    public static final Block GLASS = register("glass", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block END_STONE = register("end_stone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block BASALT = register("basalt", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F)));
    public static final Block SPRUCE_LOG = register("spruce_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block HAY_BLOCK = register("hay_block", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().strength(100.0F).noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().strength(100.0F).lightLevel(s -> 15).noLootTable()));
    public static final Block FIRE = register("fire", new Block(BlockBehaviour.Properties.of().noCollission().instabreak().lightLevel(s -> 15).replaceable()).notFullCube());
    public static final Block SOUL_FIRE = register("soul_fire", new Block(BlockBehaviour.Properties.of().noCollission().instabreak().lightLevel(s -> 10).replaceable()).notFullCube());
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, BlockBehaviour.Properties.of().strength(2.0F).lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, BlockBehaviour.Properties.of().strength(2.0F).lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0).noOcclusion()));
    public static final Block LANTERN = register("lantern", new LanternBlock(BlockBehaviour.Properties.of().strength(3.5F).lightLevel(s -> 15).noOcclusion().sound(SoundType.LANTERN)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(BlockBehaviour.Properties.of().strength(3.5F).lightLevel(s -> 10).noOcclusion().sound(SoundType.LANTERN)));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final Block BARREL = register("barrel", new BarrelBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).noOcclusion()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).noOcclusion()));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new SkullBlock(BlockBehaviour.Properties.of().strength(1.0F)));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new SkullBlock(BlockBehaviour.Properties.of().strength(1.0F)));
    public static final Block POLISHED_BLACKSTONE_STAIRS = register("polished_blackstone_stairs", new StairBlock(POLISHED_BLACKSTONE.defaultBlockState(), BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    /**
     * From here to the end, walls, fences, cactus, snow, dripstone, cobweb, bushes and the like
     * are plain blocks with no state properties and no shape override. In the game each has its
     * own block class with its own properties and shapes, such as snow layers or wall sides.
     */
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = register("polished_blackstone_brick_wall", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block SPRUCE_FENCE = register("spruce_fence", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block CACTUS = register("cactus", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(BlockBehaviour.Properties.of().strength(1.0F).lightLevel(s -> 15).noOcclusion()).notFullCube());
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block SNOW = register("snow", new Block(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()).notFullCube());
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noCollission().strength(0.1F)).notFullCube());
    /**
     * Lily pad and powder snow are made without collision here. In the game a lily pad has a
     * collision shape, and powder snow's collision depends on the entity touching it. Cobweb's
     * strength is also much lower here than in the game.
     */
    public static final Block LILY_PAD = register("lily_pad", new Block(BlockBehaviour.Properties.of().noCollission().strength(0.1F)).notFullCube());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(BlockBehaviour.Properties.of().noCollission().strength(0.1F)).notFullCube());
    public static final Block WITHER_ROSE = register("wither_rose", new Block(BlockBehaviour.Properties.of().noCollission().strength(0.1F)).notFullCube());
    public static final Block POWDER_SNOW = register("powder_snow", new Block(BlockBehaviour.Properties.of().noCollission().strength(0.1F)).notFullCube());

    static {
        // Tag contents are fixed here and hold only blocks this class defines. In the game, tags
        // come from data packs. For example, wool holds all sixteen colours, ice also holds
        // frosted ice, and base_stone_overworld also holds granite and diorite.
        tag("fire", FIRE, SOUL_FIRE);
        tag("campfires", CAMPFIRE, SOUL_CAMPFIRE);
        tag("leaves", SPRUCE_LEAVES, OAK_LEAVES);
        tag("logs", SPRUCE_LOG, STRIPPED_DARK_OAK_LOG, STRIPPED_SPRUCE_LOG, OAK_LOG);
        tag("ice", ICE, PACKED_ICE, BLUE_ICE);
        tag("walls", COBBLESTONE_WALL, POLISHED_BLACKSTONE_BRICK_WALL);
        tag("fences", SPRUCE_FENCE);
        tag("stairs", POLISHED_BLACKSTONE_STAIRS);
        tag("wool", WHITE_WOOL, RED_WOOL, BROWN_WOOL);
        tag("base_stone_overworld", STONE, DEEPSLATE, TUFF, ANDESITE);
    }

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }

    private static void tag(String name, Block... blocks) {
        Set<Block> set = TAGS.computeIfAbsent(ResourceLocation.withDefaultNamespace(name), k -> new HashSet<>());
        for (Block b : blocks) {
            set.add(b);
        }
    }

    /** Adds a block to a tag (for the host's data loading). */
    public static void addToTag(ResourceLocation tag, Block block) {
        TAGS.computeIfAbsent(tag, k -> new HashSet<>()).add(block);
    }

    /** Whether the block is in the tag with this id. */
    public static boolean isInTag(Block block, ResourceLocation tag) {
        Set<Block> set = TAGS.get(tag);
        return set != null && set.contains(block);
    }
}
