// Stand-in for the host's net.minecraft.tags.FluidTags (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** The vanilla FLUID tags the mod checks, with their vanilla members. */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water").bind("minecraft:water", "minecraft:flowing_water");
    public static final TagKey<Fluid> LAVA = create("lava").bind("minecraft:lava", "minecraft:flowing_lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
    }
}
