// Stand-in for the host's net.minecraft.world.level.material.FluidState (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid in a block: its type and whether it is a source. */
public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return !isEmpty() && source;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    /** Membership in the water and lava fluid tags. */
    public boolean is(TagKey<Fluid> tag) {
        String path = tag.location().getPath();
        if (!"minecraft".equals(tag.location().getNamespace())) {
            return false;
        }
        return ("water".equals(path) && type == Fluids.WATER) || ("lava".equals(path) && type == Fluids.LAVA);
    }

    public float getOwnHeight() {
        return isEmpty() ? 0.0F : 8.0F / 9.0F;
    }

    public int getAmount() {
        return isEmpty() ? 0 : 8;
    }

    @Override
    public String toString() {
        return type + (source ? "[source]" : "[flowing]");
    }
}
