// Stand-in for the host's net.minecraft.tags.BlockTags (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The vanilla BLOCK tags the mod checks, with their vanilla members. */
public final class BlockTags {
    public static final TagKey<Block> CAMPFIRES = create("campfires").bind("minecraft:campfire", "minecraft:soul_campfire");
    public static final TagKey<Block> FIRE = create("fire").bind("minecraft:fire", "minecraft:soul_fire");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
