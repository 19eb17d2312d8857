// Stand-in for the host's net.minecraft.client.model.geom.ModelLayers (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The game's own model layers that the mod bakes. */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = create("player");
    public static final ModelLayerLocation PLAYER_SLIM = create("player_slim");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = new ModelLayerLocation(
            ResourceLocation.withDefaultNamespace("player"), "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = new ModelLayerLocation(
            ResourceLocation.withDefaultNamespace("player"), "outer_armor");
    public static final ModelLayerLocation ZOMBIE = create("zombie");

    private ModelLayers() {
    }

    private static ModelLayerLocation create(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
