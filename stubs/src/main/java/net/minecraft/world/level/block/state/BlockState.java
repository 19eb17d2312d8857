// Stand-in for the host's net.minecraft.world.level.block.state.BlockState (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One block with values for its properties; an immutable value (setValue returns a new state). */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return block;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return Blocks.isInTag(block, tag.location());
    }

    public boolean isAir() {
        return block.properties().isAir;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> java.util.Optional<T> getOptionalValue(Property<T> property) {
        return java.util.Optional.ofNullable((T) values.get(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // Minecraft throws IllegalArgumentException for a property the state lacks or a value
        // outside its possible values; this stub copies the map and adds or replaces the entry, so
        // it never fails.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public FluidState getFluidState() {
        return block.fluidStateOf(this);
    }

    /** An empty-handed use of this block: the block's own reaction. */
    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.shapeOf(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.collisionShapeOf(this, level, pos, context);
    }

    /** Whether entities are stopped by this block (it has collision and is neither air nor liquid). */
    public boolean blocksMotion() {
        return block.hasCollision() && !isAir() && !block.properties().liquid;
    }

    public boolean isSolid() {
        return blocksMotion() && block.isFullCube();
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return isSolid() && block.properties().canOcclude;
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // The face argument is ignored, so a block is sturdy on all faces or on none; Minecraft
        // checks each face separately.
        if (!blocksMotion()) {
            return false;
        }
        if (block.isFullCube()) {
            return true;
        }
        return Shapes.block().equals(getCollisionShape(level, pos));
    }

    public boolean isBurning(BlockGetter level, BlockPos pos) {
        return block.isBurning(this);
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable || isAir();
    }

    public boolean liquid() {
        return block.properties().liquid;
    }

    public int getLightEmission() {
        return block.properties().lightEmission.applyAsInt(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties().requiresCorrectToolForDrops;
    }

    public net.minecraft.world.level.material.MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return block.properties().mapColor;
    }

    public net.minecraft.world.level.material.PushReaction getPistonPushReaction() {
        return block.properties().pushReaction;
    }

    public net.minecraft.world.level.block.SoundType getSoundType() {
        return block.properties().soundType;
    }

    @Override
    public boolean equals(Object o) {
        // Minecraft interns states and compares them by identity; here each setValue makes a new
        // object, so two states match only through this equals on block identity and the property
        // map.
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(block), values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(e.getKey().getName()).append('=').append(e.getValue());
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
