// Stand-in for the host's net.minecraft.world.level.ClipContext (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/** A ray cast request: the segment and which blocks and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block getBlock() {
        return block;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Which block shapes stop the ray. */
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL,
        FALLDAMAGE_RESETTING;

        /** Whether this block state stops a ray of this kind. */
        public boolean blocks(BlockState state) {
            if (state.isAir()) {
                return false;
            }
            if (this == COLLIDER || this == FALLDAMAGE_RESETTING) {
                return state.blocksMotion();
            }
            return state.getFluidState().isEmpty() || state.blocksMotion();
        }
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        public boolean canPick(FluidState state) {
            if (state.isEmpty()) {
                return false;
            }
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> true;
                case WATER -> state.is(net.minecraft.tags.FluidTags.WATER);
            };
        }
    }
}
