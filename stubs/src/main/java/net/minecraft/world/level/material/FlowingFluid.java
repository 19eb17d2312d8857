// Stand-in for the host's net.minecraft.world.level.material.FlowingFluid (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

/** A fluid with a source form. */
public class FlowingFluid extends Fluid {
    private final FluidState source;
    private final FluidState flowing;

    public FlowingFluid(String name) {
        super(name);
        this.source = defaultFluidState();
        this.flowing = new FluidState(this, false);
    }

    public FluidState getSource(boolean falling) {
        return source;
    }

    public FluidState getFlowing() {
        return flowing;
    }
}
