// Stand-in for the host's net.minecraft.world.level.material.Fluid (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

/** A fluid type (empty, water, lava). */
public abstract class Fluid {
    private final String name;
    private final FluidState defaultState;

    protected Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this, true);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Fluid{minecraft:" + name + "}";
    }
}
