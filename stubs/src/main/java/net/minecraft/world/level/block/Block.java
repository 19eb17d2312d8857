// Stand-in for the host's net.minecraft.world.level.block.Block (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block type: its properties, its default state and its shape. */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    /** Block to the item that places it (filled by BlockItem). */
    public static final Map<Block, Item> BY_ITEM = new HashMap<>();

    private BlockState defaultState;
    private boolean fullCube = true;
    private Boolean overridesShape;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // The state starts with no properties at all, whereas in the game the default state comes
        // from the block's state definition and carries every property it declares.
        this.defaultState = new BlockState(this, Map.of());
    }

    /** A shape from pixel coordinates (0 to 16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** A map codec that builds the block from default properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        // This codec always builds the block from fresh default properties and reads nothing,
        // whereas the game's simple codec decodes the properties from the encoded data before
        // calling the factory.
        return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of()));
    }

    protected MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** Marks the block's shape as smaller than a full cube (stand-in helper for vanilla blocks). */
    protected final Block notFullCube() {
        this.fullCube = false;
        return this;
    }

    /** Whether the collision shape is the whole cube (no override of getShape and not marked partial). */
    public boolean isFullCube() {
        if (!fullCube || !hasCollision) {
            return false;
        }
        if (overridesShape == null) {
            boolean found = false;
            for (Class<?> c = getClass(); c != Block.class && c != null && !found; c = c.getSuperclass()) {
                try {
                    c.getDeclaredMethod("getShape", BlockState.class, BlockGetter.class, BlockPos.class,
                            CollisionContext.class);
                    found = true;
                } catch (NoSuchMethodException e) {
                    // keep looking up the hierarchy
                }
            }
            overridesShape = found;
        }
        return !overridesShape;
    }

    /** Called when an entity stands on the block. */
    public void stepOn(net.minecraft.world.level.Level level, BlockPos pos, BlockState state,
            net.minecraft.world.entity.Entity entity) {
    }

    public FluidState fluidStateOf(BlockState state) {
        return getFluidState(state);
    }

    public VoxelShape shapeOf(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    public VoxelShape collisionShapeOf(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCollisionShape(state, level, pos, context);
    }

    public boolean isBurning(BlockState state) {
        return Blocks.isInTag(this, ResourceLocation.withDefaultNamespace("fire"))
                || this == Blocks.LAVA || this == Blocks.LAVA_CAULDRON;
    }

    @Override
    public Item asItem() {
        Item item = BY_ITEM.get(this);
        return item != null ? item : Items.AIR;
    }

    public static Block byItem(Item item) {
        return item instanceof net.minecraft.world.item.BlockItem bi ? bi.getBlock() : Blocks.AIR;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public net.minecraft.network.chat.MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + id + "}";
    }
}
