// Stand-in for the host's net.minecraft.client.model.geom.EntityModelSet (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * The layer definitions known to the client: the game's own (player, player armour, zombie) plus those the mod
 * registers through EntityRenderersEvent.RegisterLayerDefinitions. Baking an unknown layer fails.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        roots.put(ModelLayers.PLAYER_INNER_ARMOR,
                LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5f), 0f), 64, 32));
        roots.put(ModelLayers.PLAYER_OUTER_ARMOR,
                LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0f), 64, 32));
        roots.put(ModelLayers.ZOMBIE, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64));
    }

    /** Builds and stores the definition of a layer (as the registration event hands them over). */
    public void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        roots.put(location, definition.get());
    }

    public boolean has(ModelLayerLocation location) {
        return roots.containsKey(location);
    }

    public Set<ModelLayerLocation> layers() {
        return Set.copyOf(roots.keySet());
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
