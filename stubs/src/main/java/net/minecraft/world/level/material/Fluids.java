// Stand-in for the host's net.minecraft.world.level.material.Fluids (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

/** The vanilla fluids. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty") {
    };
    public static final FlowingFluid WATER = new FlowingFluid("water");
    public static final FlowingFluid LAVA = new FlowingFluid("lava");

    private Fluids() {
    }
}
